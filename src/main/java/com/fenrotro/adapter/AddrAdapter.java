/*
 * Binds a list of AccAddr records to address rows, filling the contact name, phone, address with
 * post code, audit state and default-address marker. getView reuses a recycled row when one is
 * given. It tags three clickable layouts in each row with the row position, and every click on
 * them goes through onClick to the single Callback passed in. The adapter keeps the caller's list
 * by reference, so the position in a tag indexes the same list the host holds.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;
import com.txbuy168.jiyun.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

public class AddrAdapter extends BaseAdapter implements View.OnClickListener {
    private Callback mCallback;
    private List<AccAddr> objs;
    private LayoutInflater inflater;
    private Context context_item;
    /**
     * Layout resource id inflated for each new row.
     */
    private int resouce;

    public AddrAdapter(Context context_item, List<AccAddr> objs, int resouce, Callback cb) {
        this.context_item = context_item;
        this.objs = objs;
        this.resouce = resouce;
        // The inflater is fetched once from the context and reused for every row.
        this.inflater = (LayoutInflater)context_item.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mCallback = cb;
    }
    @Override
    public int getCount() {
        return objs.size();
    }

    @Override
    public Object getItem(int position) {
        return  objs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old content until each setter below overwrites it, so every
        // view must be set on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(resouce, null);
        }
        AccAddr addr = objs.get(position);

        String phone = addr.getPhone();
        String name = addr.getLinkman();
        String address = addr.getAddress();
        String postcode = addr.getPost_code();
        addr.getNation();
        addr.getCity();
        String def_flag = KDCommon.getInstance().getStr(addr.getB_def(),"0");
        address = KDCommon.getInstance().getStr(address, "");
        address = JsonRNT.getInstance().emptyDecode(address);
        String b_audit = KDCommon.getInstance().getStr(addr.getB_audit(), "0");
        String fee_disp = KDCommon.getInstance().getStr(addr.getFee_disp(), "0");
        String fee_str = "已审核 派送附加费:" + fee_disp;
        // Only b_audit equal to "1" shows the audited label with fee_disp. Any other value,
        // including the "0" fallback used for a missing flag, shows the unaudited label.
        if(!"1".equals(b_audit)){
            fee_str = "未审核";
        }
        ((TextView) convertView.findViewById(R.id.tv_audit_status)).setText(fee_str);
        ((TextView) convertView.findViewById(R.id.tv_accman)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_accphone)).setText(phone);
        ((TextView) convertView.findViewById(R.id.tv_accaddr)).setText(address+"  邮编: "+postcode);
        ((ImageView) convertView.findViewById(R.id.img_def_addr)).setImageResource(R.drawable.btn_c_close);
        ((TextView) convertView.findViewById(R.id.tv_hintDef)).setVisibility(View.INVISIBLE);
        // The icon and hint were reset to the non-default look just above. Without that reset, a
        // recycled row that showed the default address would keep its marker even when def_flag is
        // not "1".
        if("1".equals(def_flag)){
            ((ImageView) convertView.findViewById(R.id.img_def_addr)).setImageResource(R.drawable.btn_c_open);
            ((TextView) convertView.findViewById(R.id.tv_hintDef)).setVisibility(View.VISIBLE);
        }
        // All three layouts get the position tag again on every bind, so a recycled row reports
        // its current position rather than the one it was first built for.
        PercentRelativeLayout addrDef = (PercentRelativeLayout) convertView.findViewById(R.id.layout_def_addr);
        addrDef.setOnClickListener(this);
        addrDef.setTag(position);
        PercentRelativeLayout addrEdit = (PercentRelativeLayout) convertView.findViewById(R.id.layout_addr_edit);
        addrEdit.setOnClickListener(this);
        addrEdit.setTag(position);
        PercentRelativeLayout addrDel = (PercentRelativeLayout) convertView.findViewById(R.id.layout_addr_del);
        addrDel.setOnClickListener(this);
        addrDel.setTag(position);


        return convertView;
    }

    /**
     * Copies the text into a SpannableString and swaps every URLSpan for a URLSpanNoUnderline over
     * the same start and end. It then sets the copy back; text with no URL spans is set back with
     * the same characters.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            // The old span is removed first so that its own underline drawing no longer applies to
            // that range.
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Link span that keeps the base link styling from super.updateDrawState, then turns the
     * underline off and draws fake bold text.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }
        @Override public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setFakeBoldText(true);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Every click from the default, edit and delete layouts lands here. mCallback must be
     * non-null, or the call throws.
     */
    @Override
    public void onClick(View v) {
        mCallback.click(v);
    }

    /**
     * Receives the clicked layout; its Integer tag is the row position in the adapter's list.
     */
    public interface Callback{
        public void click(View v);
    }
}
