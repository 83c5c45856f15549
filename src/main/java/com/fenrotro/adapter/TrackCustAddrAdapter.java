/*
 * Backs a list view with one row per AccAddr, showing contact and phone, an address with post
 * code, an optional surcharge and a selection box. Taps on a row's right-hand tool area go to the
 * DtlCallback passed in at construction. Each tool area gets this adapter as its click listener
 * and the row position as its tag, so the callback receives the tapped view and can read that
 * Integer tag to find the item. A non-empty faddr_zqd replaces every row's own address.
 * createDrawable and stripUnderlines draw text over a marker bitmap and restyle link spans.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.util.KDCommon;
import com.txbuy168.jiyun.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TrackCustAddrAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private Context context_track;
	/**
	 * When not empty, this one address is shown on every row in place of the row's own.
	 */
	private String faddr_zqd;

	private Bitmap imgMarker;
	private Bitmap imgTemp;
	private int width;
	private int height;
	/**
	 * Receives every tap on a tool area; it must be set before the list can be tapped.
	 */
	private DtlCallback mCallback;
	private int resouce;
	private List<AccAddr> addrs;
	
	/**
	 * Only the value "1" turns on the surcharge text in getView.
	 */
	private String Fb_audit = "0";

	public TrackCustAddrAdapter(Context context_track, List<AccAddr> addrs,
			int resouce, DtlCallback mCallback,String faddr_zqd,String fb_audit) {
		this.context_track = context_track;
		this.addrs = addrs;
		this.resouce = resouce;

		inflater = (LayoutInflater) context_track
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCallback = mCallback;
		
		this.faddr_zqd = KDCommon.getInstance().getStr(faddr_zqd);
		// Stored as given; a null value makes the "1".equals check false.
		this.Fb_audit = fb_audit;
	}

	@Override
	public int getCount() {

		return addrs.size();
	}

	@Override
	public Object getItem(int arg0) {
		return addrs.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 1.确定ListView的每个Item项是什么

		if (convertView == null) {

			convertView = inflater.inflate(resouce, null);
		}

		AccAddr addr = addrs.get(position);
		
		
		addr.getId();
		String linkman = addr.getLinkman();
		String phone = addr.getPhone();
		String address = addr.getAddress();
		address = !"".equals(faddr_zqd)? faddr_zqd : address;
		String nation = addr.getNation()+"";
		String city = addr.getCity()+"";
		String post_code = addr.getPost_code();
		Integer b_sel = addr.getB_sel();
		if (b_sel==null) b_sel = 0;
		
		((TextView) convertView.findViewById(R.id.tv_name)).setText(linkman +" "+ phone);
		((TextView) convertView.findViewById(R.id.tv_gt)).setText(address +" 邮编:"+ post_code);

		CircleImageView img_coname = (CircleImageView) convertView.findViewById(R.id.img_coname);
		// The circular logo is hidden on every address row.
		img_coname.setVisibility(View.GONE);

		// Outside this branch tv_status is not touched.
		if ("1".equals(Fb_audit)) {
			
			// 如果需要审核
			Double fee_disp = KDCommon.getInstance().getDouble(addr.getFee_disp());
			TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			// A surcharge of 5.0 shows "附加费:5.0"; zero or a negative value clears the text.
			if (fee_disp>0)
				tv_status.setText("附加费:" + fee_disp);
			else
				tv_status.setText("");
		}

		RelativeLayout layout_item_tool_right = (RelativeLayout) convertView
				.findViewById(R.id.layout_item_tool_right);
		layout_item_tool_right.setVisibility(View.VISIBLE);
		// The listener and the tag are set on every call, so a recycled row reports its current
		// position and not the one it had before.
		layout_item_tool_right.setOnClickListener(TrackCustAddrAdapter.this);
		layout_item_tool_right.setTag(position);
		
		ImageView img_chk_sel = (ImageView) convertView
				.findViewById(R.id.img_chk_sel);
		
		// Only b_sel 1 shows the checked box; null was turned into 0 above.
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

		// With width 100 and height 80, a single character is drawn at x=35, y=58. Two characters
		// start at x=22, and three or more at size 30 with y=50.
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
	 * Each URLSpan in a copy of the text is replaced by a URLSpanNoUnderline with the same URL and
	 * range, then the copy is set on the view.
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

	/**
	 * Implemented by the owner of the list; click gets the tapped tool-area view, whose tag holds
	 * the row position.
	 */
	public interface DtlCallback {
		public void click(View v);
	}

	@Override
	public void onClick(View v) {
		// Forwards the tap unchanged; mCallback must not be null by then.
		mCallback.click(v);

	}

}
