/*
 * Backs a list view with one row per TrafficCoFee, reusing a recycled row when one is passed in
 * and rewriting every field on each call so nothing stale stays from an earlier item. getView
 * shows the company and fee, the remark, the weight rounded to two decimals with the date, a logo
 * found among the drawables by name, and a checked or empty box from b_sel. createDrawable draws
 * red text over imgMarker into a new bitmap, and stripUnderlines replaces each link span in a
 * TextView with a bold one that has no underline.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.TrafficCoFee;
import com.txbuy168.jiyun.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.List;

public class TrackCofeeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context_track;

	/**
	 * Background bitmap and canvas size for createDrawable; they must hold a bitmap and positive
	 * sizes before it runs, since Bitmap.createBitmap rejects a zero size.
	 */
	private Bitmap imgMarker;
	/**
	 * Replaced by each createDrawable call; the drawable it returns wraps this bitmap.
	 */
	private Bitmap imgTemp;
	private int width;
	private int height;

	private int resouce;
	private List<TrafficCoFee> cofees;

	/**
	 * The list is kept by reference, not copied, so getCount and getView read whatever the caller
	 * later puts in it.
	 */
	public TrackCofeeAdapter(Context context_track, List<TrafficCoFee> cofees,
			int resouce) {
		this.context_track = context_track;
		this.cofees = cofees;
		this.resouce = resouce;

		inflater = (LayoutInflater) context_track
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		

	}

	@Override
	public int getCount() {

		return cofees.size();
	}

	@Override
	public Object getItem(int arg0) {
		return cofees.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		// The id is the position itself, so ids follow positions and not items when the list
		// changes.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 1.确定ListView的每个Item项是什么
		if (convertView == null) {

			// Inflated with no parent; a recycled convertView skips this and is reused as it is.
			convertView = inflater.inflate(resouce, null);
		}

		TrafficCoFee cofee = cofees.get(position);
		
		
		String co = cofee.getCo();
		String fee = cofee.getFee();
		// A null weight becomes "null", which fails to parse, so wt stays 0.0 and the row shows
		// "0.0KG". Otherwise HALF_UP to two places turns 12.345 into 12.35.
		String wt_ = cofee.getWt()+"";
		Double wt  = 0.0;
		try {
			wt = Double.parseDouble(wt_);
		    BigDecimal b = BigDecimal.valueOf(wt);  
		    wt = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
		}
		String dt = cofee.getDt();
		String rem = cofee.getRem();
		
		Integer b_sel = cofee.getB_sel();
		// A missing flag counts as unselected; only the value 1 shows the checked box.
		if (b_sel==null) b_sel = 0;
		
		((TextView) convertView.findViewById(R.id.tv_name)).setText(co +" 运费:"+ fee);
		((TextView) convertView.findViewById(R.id.tv_gt)).setText(rem);

		CircleImageView img_coname = (CircleImageView) convertView
				.findViewById(R.id.img_coname);

		// Every ".png" is removed, so "abc.png" looks up the drawable "abc". A null name becomes
		// "null", an unknown name, and so shows "logo" too.
		String imgname = (cofee.getImgname() + "").replace(".png", "");
		if ("".equals(imgname))
			imgname = "logo";
		int imgname_id = context_track.getResources().getIdentifier(imgname, "drawable",
				context_track.getPackageName());
		// getIdentifier returns 0 when no drawable has that name: "logo" then replaces what a
		// recycled row showed.
		img_coname.setImageResource(imgname_id>0 ? imgname_id : R.drawable.logo);

		((TextView) convertView.findViewById(R.id.tv_status)).setText(wt+"KG " + dt);

		ImageView img_chk_sel = (ImageView) convertView
				.findViewById(R.id.img_chk_sel);
		// Both branches set an image, so a recycled row never keeps the previous item's check
		// state.
		if (b_sel==1) {
			img_chk_sel.setImageResource(R.drawable.chk_sel);
		} else {
			img_chk_sel.setImageResource(R.drawable.chk_empty);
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

		// Shorter text shifts left less: with width 100 and height 80, "7" is drawn at x=35, y=58
		// and "12" at x=22, y=58. Three or more characters use size 30 at y=50.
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
	 * Works on a copy of the text: each URLSpan is removed and a URLSpanNoUnderline with the same
	 * URL is set over the same start and end, then the copy is set back on the view.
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
	 * Keeps the link styling URLSpan applies, then draws the text fake-bold and without an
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
