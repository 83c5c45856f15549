/*
 * Backs a list view with one row per Coupon, reusing a recycled row when given one and rewriting
 * each text view on every call. A row shows the amount rounded to a whole number, the end time cut
 * to ten characters and a minimum-spend line. createDrawable draws red text over imgMarker into a
 * new bitmap, and stripUnderlines swaps link spans for bold ones without an underline, in the same
 * steps as TrackCofeeAdapter.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.bean.Coupon;
import com.fenrotro.util.KDCommon;
import com.txbuy168.jiyun.R;

import java.math.BigDecimal;
import java.util.List;

public class TrackCouponAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context_track;

	/**
	 * createDrawable needs imgMarker set and width and height positive before it is called.
	 */
	private Bitmap imgMarker;
	private Bitmap imgTemp;
	private int width;
	private int height;

	private int resouce;
	/**
	 * Kept by reference; the adapter reads the caller's list directly.
	 */
	private List<Coupon> lobj;

	public TrackCouponAdapter(Context context_track, List<Coupon> lobj,
			int resouce) {
		this.context_track = context_track;
		this.lobj = lobj;
		this.resouce = resouce;

		inflater = (LayoutInflater) context_track
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		

	}

	@Override
	public int getCount() {

		return lobj.size();
	}

	@Override
	public Object getItem(int arg0) {
		return lobj.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 1.确定ListView的每个Item项是什么

		if (convertView == null) {

			// Only a new row is inflated; a recycled one keeps its views, and the setText calls
			// below overwrite the old item's values.
			convertView = inflater.inflate(resouce, null);
		}

		Coupon obj = lobj.get(position);
		
		
		obj.getId();
		obj.getCode();
		// A null, "null" or "" amount shows 0; text that is no number is shown as it is.
		String money = KDCommon.getInstance().getStr(obj.getMoney(), "0");
		try {
			// Rounds HALF_UP to no decimals: "12.5" shows "13" and "12.4" shows "12".
			money = new BigDecimal(money).setScale(0, BigDecimal.ROUND_HALF_UP)+"";
		} catch (NumberFormatException e) {
		}
		String at_e = obj.getAt_e()+"";
		// Only the first 10 characters are kept; a null end time shows as "null".
		at_e = at_e.length()>10?at_e.substring(0,10):at_e;
		obj.getTye();
		
		
		((TextView) convertView.findViewById(R.id.tv_money)).setText(money);
		((TextView) convertView.findViewById(R.id.tv_at)).setText(at_e);
		
		// Unlike the amount, the minimum spend is shown without rounding.
		String money_mini = KDCommon.getInstance().getStr(obj.getMoney_mini(), "0");
		((TextView) convertView.findViewById(R.id.tv_money_mini)).setText("最低消费"+money_mini+"元");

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

		// The x offset depends on text length: with width 120 and height 60, "5" starts at x=45
		// and "10" at x=32, both at y=48. Three or more characters drop to size 30 at y=40.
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
	 * Replaces each URLSpan in a copy of the text with a URLSpanNoUnderline that has the same URL
	 * and range, then sets the copy on the view.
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
	 * Applies URLSpan's usual link drawing first, then turns on fake bold and turns off the
	 * underline.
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
