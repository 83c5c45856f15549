/*
 * Backs a list view with one row per FeeBack, showing its remark and the sender's name with the
 * time. Rows whose u_id equals the uname_id given at construction are right-aligned with
 * img_k_cust shown and img_k_co hidden. Every other row is left-aligned with the two images
 * swapped. createDrawable draws text over a marker bitmap, and stripUnderlines swaps link spans
 * for bold ones without an underline.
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
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.FeeBack;
import com.txbuy168.jiyun.R;

import java.util.List;

public class TrackFeeBacksAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context_track;
	
	
	private Bitmap imgMarker;
	private Bitmap imgTemp;
	private int width;
	private int height;

	private int resouce;
	private List<FeeBack> feebacks;
	
	/**
	 * Compared with each row's u_id to choose the alignment; if it is null, no row matches.
	 */
	private String uname_id = "";

	public TrackFeeBacksAdapter(Context context_track, List<FeeBack> feebacks,
			int resouce,String uname_id ) {
		this.context_track = context_track;
		this.feebacks = feebacks;
		this.resouce = resouce;
		this.uname_id = uname_id;
		

		inflater = (LayoutInflater) context_track
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		

	}

	@Override
	public int getCount() {

		return feebacks.size();
	}

	@Override
	public Object getItem(int arg0) {
		return feebacks.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 1.确定ListView的每个Item项是什么

		if (convertView == null) {

			// Only a new row is inflated; a recycled row is reused, so every view state below is
			// set again.
			convertView = inflater.inflate(resouce, null);
		}

		FeeBack feeback = feebacks.get(position);
		
		
		feeback.getId();
		feeback.getK_no();
		String rem = feeback.getRem();
		String u_id = feeback.getU_id();
		String u_name = feeback.getU_name();
		String u_at = feeback.getU_at();
		
		TextView tv_status_content = (TextView) convertView.findViewById(R.id.tv_status_content);
		tv_status_content.setText(rem);
		TextView tv_status_time = (TextView) convertView.findViewById(R.id.tv_status_time);
		// A null name or time prints as "null" in this line.
		tv_status_time.setText(u_name +" "+ u_at);
		
		ImageView  img_k_co = (ImageView) convertView.findViewById(R.id.img_k_co);
		ImageView  img_k_cust = (ImageView) convertView.findViewById(R.id.img_k_cust);
		
		
		// u_id must not be null, since equals is called on it.
		if (u_id.equals(uname_id)) {
			// INVISIBLE keeps the hidden image's space in the layout, unlike GONE. Both branches
			// set all four views, so a recycled row takes on the current item's side.
			img_k_co.setVisibility(View.INVISIBLE);
			img_k_cust.setVisibility(View.VISIBLE);
			tv_status_content.setGravity(Gravity.RIGHT);
			tv_status_time.setGravity(Gravity.RIGHT);
		} else {
			img_k_co.setVisibility(View.VISIBLE);
			img_k_cust.setVisibility(View.INVISIBLE);
			tv_status_content.setGravity(Gravity.LEFT);
			tv_status_time.setGravity(Gravity.LEFT);
		}
		

		return convertView;
	}

	// 实现绘制
	private Drawable createDrawable(String num) {

		/*
		 * 3. 使用Bitmap的createBitmap方法,使其成为一个可编辑的对象，并以Bitmap实例imgTemp保存
		 */
		imgTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		/* 4. 拿到Bitmap的Canvas，为绘制准备 */
		Canvas canvas = new Canvas(imgTemp);

		/* 5. 设定绘制属性（抖动，和滤图） */
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);

		// 源图绘制区域
		Rect src = new Rect(0, 0, width, height);
		// 目标绘制区域
		Rect dst = new Rect(0, 0, width, height);

		// 6. 开始将原图，绘制到画布中
		canvas.drawBitmap(imgMarker, src, dst, paint);

		// 7. 绘制文字, 获得一个Paint实例, 抗锯齿
		Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);

		paintText.setTextSize(50);

		paintText.setTypeface(Typeface.DEFAULT_BOLD);

		paintText.setColor(Color.RED);

		// With width 90 and height 70, "3" is drawn at x=30, y=53 and "45" at x=17. Three or more
		// characters use size 30 at y=45.
		if (num.length() == 1) {
			canvas.drawText(String.valueOf(num), (width / 2) - 15,
					(height / 2) + 18, paintText);
		} else if (num.length() == 2) {
			canvas.drawText(String.valueOf(num), (width / 2) - 28,
					(height / 2) + 18, paintText);
		} else {
			paintText.setTextSize(30);
			canvas.drawText(String.valueOf(num), (width / 2) - 28,
					(height / 2) + 10, paintText);
		}

		canvas.save();
		canvas.restore();
		return new BitmapDrawable(context_track.getResources(), imgTemp);
	}

	/**
	 * Copies the text, replaces each URLSpan with a URLSpanNoUnderline that has the same URL over
	 * the same range, and sets the copy back on the view.
	 */
	private void stripUnderlines(TextView textView) {
		SpannableString s = new SpannableString(textView.getText());
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		textView.setText(s);
	}

	/**
	 * Draws as a URLSpan does, then makes the text fake-bold and removes the underline.
	 */
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setFakeBoldText(true);
			ds.setUnderlineText(false);
		}
	}

}
