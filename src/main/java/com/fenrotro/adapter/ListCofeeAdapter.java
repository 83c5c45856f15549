/*
 * Shows TrafficCoFee quotes as list rows. Each row has the carrier with its fee, a remark, a
 * carrier image looked up by drawable name, and the weight rounded to two decimals followed by the
 * date. getView hides the layout_check_bill area on every row. createDrawable paints a string in
 * red over the imgMarker bitmap at width by height and wraps the result as a Drawable.
 * stripUnderlines rewrites a TextView's URL spans as URLSpanNoUnderline.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.bean.TrafficCoFee;
import com.txbuy168.jiyun.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.List;

public class ListCofeeAdapter extends BaseAdapter {
    private List<TrafficCoFee> cofees;
    private LayoutInflater inflater;
    private Context context_track;
    /**
     * Bitmap replaced on each createDrawable call; the drawable returned by that call wraps it.
     */
    private Bitmap imgTemp;
    private Bitmap imgMarker;
    /**
     * Size of the bitmap createDrawable builds, and of the source and destination rectangles it
     * copies from imgMarker.
     */
    private int width;// 宽和高
    private int height;
    private int resouce;
    public ListCofeeAdapter(Context context_track, List<TrafficCoFee> cofees, int resouce) {
        this.context_track = context_track;
        this.cofees = cofees;
        this.resouce = resouce;
        // The inflater is obtained once here and used for every newly inflated row.
        this.inflater = (LayoutInflater)context_track.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return cofees.size();
    }

    @Override
    public Object getItem(int position) {
        return  cofees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(resouce, null);
        }
        TrafficCoFee cofee = cofees.get(position);
        String co = cofee.getCo();
        String fee = cofee.getFee();
        String wt = cofee.getWt();
        String dt = cofee.getDt();
        String rem = cofee.getRem();
        // Weight stays 0.0 when wt is null or not a number, because any parse failure is caught
        // and ignored. Otherwise it is rounded half up to two places: "1.235" becomes 1.24 and
        // shows as "1.24KG", and "2" becomes 2.0.
        Double d = 0.00;
        try {
            d = Double.parseDouble(wt);
            d = BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        } catch (Exception ex) {
        }

        Integer b_sel = 0;
        if(cofee.getB_sel()==null){
            b_sel = 0;
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(co + " 运费:"
                + fee);


        ((TextView) convertView.findViewById(R.id.tv_gt)).setText(rem);
        // The image is set on every bind, so a recycled row never keeps the previous carrier's
        // picture.
        CircleImageView img = (CircleImageView) convertView
                .findViewById(R.id.img_coname);
        String imgname = cofee.getImgname();
        // A null name becomes the text "null" here, an unknown name, shown as "logo" below.
        imgname = "" + imgname;
        imgname = imgname.replace(".png", "");
        if ("".equals(imgname)) {
            imgname = "logo";
        }
        // getIdentifier returns 0 when no drawable has this name: "logo" then replaces what a
        // recycled row showed.
        int rsId = context_track.getResources().getIdentifier(imgname, "drawable", context_track.getPackageName());
        img.setImageResource(rsId > 0 ? rsId : R.drawable.logo);

        ((TextView) convertView.findViewById(R.id.tv_status)).setText(d + "KG " + dt);
        ((RelativeLayout) convertView.findViewById(R.id.layout_check_bill)).setVisibility(View.GONE);
        return convertView;
    }

    /**
     * imgMarker must be set and width and height must be positive before the call, or creating or
     * drawing the bitmap fails. Text length picks the layout. One character is drawn at size 50
     * from x width/2-15, y height/2+18; on a 100 by 100 bitmap that is x 35, y 68. Two characters
     * use size 50 at x width/2-28. Three or more drop to size 30 at x width/2-28, y height/2+10.
     */
    private Drawable createDrawable(String puStr) {
        imgTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imgTemp);
        Paint imgPaint = new Paint();
        imgPaint.setDither(true);
        imgPaint.setFilterBitmap(true);
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(imgMarker, src, dst, imgPaint);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        mPaint.setTextSize(50);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setColor(Color.RED);
        if (puStr.length() == 1) {
            canvas.drawText(String.valueOf(puStr), width / 2 - 15, height / 2
                    + 18, mPaint);
        } else if (puStr.length() == 2) {
            canvas.drawText(String.valueOf(puStr), width / 2 - 28, height / 2
                    + 18, mPaint);
        } else {
            mPaint.setTextSize(30);
            canvas.drawText(String.valueOf(puStr), width / 2 - 28, height / 2
                    + 10, mPaint);
        }
        canvas.save();
        canvas.restore();
        // Each call makes a new bitmap, so a drawable returned earlier keeps its own image after
        // imgTemp is replaced.
        Drawable drawable = new BitmapDrawable(context_track.getResources(), imgTemp);
        return drawable;
    }

    /**
     * Builds a spannable copy of the text, replaces each URLSpan with a URLSpanNoUnderline over
     * the same range, and sets the copy on the view. The old span is removed before the new one is
     * added, so its underline styling stops applying to that range.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Link span that applies the base link styling, then draws fake bold text with no underline.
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
}
