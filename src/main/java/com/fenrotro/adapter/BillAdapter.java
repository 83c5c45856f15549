/*
 * Renders Bill records as list rows: company, piece count and weight on one line, recipient and
 * address lines, a fee-and-payment line and a right-hand action area. getView replaces null or
 * empty piece, weight and fee strings with defaults, parses weight and fee as doubles, and picks
 * one of four payment states in a fixed order. Only the unpaid state with a non-zero fee makes the
 * right-hand layout clickable. Those clicks reach the OnBillItemRightCallback given at
 * construction, with the row position in the view's tag.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.bean.Bill;
import com.fenrotro.util.KDCommon;
import com.txbuy168.jiyun.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BillAdapter extends BaseAdapter implements View.OnClickListener {
    private OnBillItemRightCallback mCallback;
    private LayoutInflater inflater;
    private List<Bill> objs;
    private Context context_track;
    private int resouce;
    public BillAdapter(Context context_track, List<Bill> objs, int resouce, OnBillItemRightCallback cb) {
        this.context_track = context_track;
        this.objs = objs;
        this.resouce = resouce;
        // The inflater is fetched once from the context and reused for every inflated row.
        this.inflater = (LayoutInflater)context_track.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // A recycled row keeps its old text, image and listener until the code below overwrites
        // each of them.
        if (convertView == null) {
            convertView = inflater.inflate(resouce, null);
        }
        Bill b = objs.get(position);

        b.getId();
        b.getK_no();
        b.getCc();
        String co_name = b.getCo_name();
        String piece = b.getPiece();
        b.getWeight();
        b.getFee_freight();
        String rec_at = b.getRec_at();
        b.getOrder_type();
        b.getOpt_at();
        b.getOpt_content();
        String status = b.getBill_status();
        String accept_man = b.getAccept_man();
        String accept_man_phone = b.getAccept_man_phone();
        String accept_man_address = b.getAccept_man_address();
        b.getRem();

        String weight_bill = b.getWeight_bill();
        String fee_bill = b.getFee_bill();
        String rem = b.getRem();
        String b_pay = b.getB_pay();
        String b_pay_cust = b.getB_pay_cust();
        String bfeeUnit = KDCommon.getInstance().getStr(b.getBfee_unit(), "元");
        int showRight = 0;

        // A missing piece count shows nothing. Any other value gets the unit suffix, e.g. "3"
        // becomes "3件".
        if(piece==null){
            piece = "";
        }
        if(!"".equals(piece)){
            piece = piece+"件";
        }
        // Null or empty weight and fee become "0" so parseDouble has a number. A non-numeric
        // string still reaches parseDouble and throws NumberFormatException.
        if(weight_bill==null){
            weight_bill = "";
        }
        if("".equals(weight_bill)){
            weight_bill = "0";
        }
        if(fee_bill==null){
            fee_bill = "";
        }
        if("".equals(fee_bill)){
            fee_bill = "0";
        }
        Double b_weight = Double.parseDouble(weight_bill);
        String weight_str = "?KG";
        // Values at or below zero show a "?" placeholder. For example, weight_bill "2.5" shows
        // "2.5KG" and "0" shows "?KG"; the fee line works the same way with the unit from
        // bfee_unit.
        if(b_weight.floatValue()>0){
            weight_str = b_weight+"KG";
        }
        Double b_fee = Double.parseDouble(fee_bill);
        String fee_str = "费用: ? "+bfeeUnit;

        if(b_fee.floatValue()>0){
            fee_str = "费用:"+b_fee+bfeeUnit;
        }
        if (rem == null) {
            rem = "";
        }
        if(b_pay_cust==null){
            b_pay_cust = "0";
        }
        if(b_pay==null){
            b_pay = "0";
        }
        // The states are tested in order: b_pay "1" wins over b_pay_cust "1", which wins over a
        // non-zero fee. A zero fee with neither flag set falls to the last branch. For example,
        // b_pay "0", b_pay_cust "0" and fee_bill "12" give the unpaid label and showRight 1, which
        // is the only case that sets it. Any fee other than zero, including a negative one, counts
        // as non-zero here.
        if("1".equals(b_pay)){
            fee_str = fee_str+" 【已完成】";
            showRight = 0;
        }else if("1".equals(b_pay_cust)){
            fee_str = fee_str+" 【待付款确认】";
            status = "待付款确认";
            showRight = 0;
        }else if(b_fee.floatValue()!=0){
            fee_str = fee_str+" 【未付款】";
            status = "未付款";
            showRight = 1;
        }else{
            fee_str = fee_str+" 【正在打包】";
            status = "已申请";
            showRight = 0;
        }

        String status_str = "";
        if("已发件".equals(status)){
            status_str = "已完成 "+rec_at+" ";
        }else{
            status_str = status+" "+rec_at+" ";
        }

        ((TextView) convertView.findViewById(R.id.tv_name)).setText(co_name+" "+piece+" "+weight_str);
        ((TextView) convertView.findViewById(R.id.tv_bc)).setText(accept_man+" "+accept_man_phone);
        ((TextView) convertView.findViewById(R.id.tv_gt)).setText(accept_man_address+" "+rem);

        CircleImageView img = (CircleImageView) convertView.findViewById(R.id.img_coname);
        String imgname = b.getImgname();
        if(imgname==null){
            imgname = "";
        }
        // ".png" is removed to match a drawable resource name. An empty name falls back to "logo".
        // getIdentifier returns 0 for an unknown name, which shows "logo" as well.
        imgname = imgname.replace(".png", "");
        if ("".equals(imgname)) {
            imgname = "logo";
        }
        int rsId = context_track.getResources().getIdentifier(imgname, "drawable", context_track.getPackageName());
        img.setImageResource(rsId > 0 ? rsId : R.drawable.logo);

        ((TextView) convertView.findViewById(R.id.tv_status)).setText(fee_str);
        // The right-hand layout and its label are both rewritten below for every row, whichever
        // branch runs.
        RelativeLayout b_pay_rl = (RelativeLayout) convertView.findViewById(R.id.layout_right);
        TextView b_pay_tv = (TextView) convertView.findViewById(R.id.tv_right);
        // The listener and position tag are set only when showRight is 1; other rows drop them.
        if(showRight!=0) {
            b_pay_rl.setOnClickListener(this);
            b_pay_tv.setText(R.string.b_pay);
            b_pay_tv.setTextColor(context_track.getResources().getColor(R.color.font_color_main));
            b_pay_rl.setTag(position);
        }else{
            // Clearing the listener and tag matters for recycled rows. Without it, a row once
            // bound as unpaid would keep forwarding clicks with a stale position.
            b_pay_rl.setOnClickListener(null);
            b_pay_rl.setTag(null);
            b_pay_tv.setText(R.string.b_view);
            b_pay_tv.setTextColor(context_track.getResources().getColor(R.color.font_color_status));
        }

        return convertView;
    }

    /**
     * Only reached from layout_right on rows with showRight 1, because every other row has its
     * listener removed.
     */
    @Override
    public void onClick(View v) {
        mCallback.click(v);
    }

    /**
     * Receives the clicked right-hand layout; its Integer tag is the row position in the bill
     * list.
     */
    public interface OnBillItemRightCallback{
        public void click(View v);
    }
}
