/*
 * Adapter for NavEntity rows. Each row shows the name, the hint, an icon looked up as the drawable
 * named by img_nav, and a check image set from b_sel. Rows reuse convertView, so every view is set
 * again on each call. getItemId is simply the position.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.NavEntity;
import com.txbuy168.jiyun.R;

import java.util.List;

/**
 * 支付方式列表：名称、提示（按汇率换算的金额）、按 img_nav 名称取图标、b_sel 选中标记
 */
public class NavBankAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context_track;
	/**
	 * Layout resource inflated for each new row.
	 */
	private int resouce;
	private List<NavEntity> lobj;

	public NavBankAdapter(Context context_track, List<NavEntity> lobj,
			int resouce, int flag) {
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
		if (convertView == null) {
			convertView = inflater.inflate(resouce, null);
		}
		NavEntity obj = lobj.get(position);

		((TextView) convertView.findViewById(R.id.tv_name)).setText(obj.getName());
		((TextView) convertView.findViewById(R.id.tv_gt)).setText(obj.getHint());

		ImageView img_nav = (ImageView) convertView.findViewById(R.id.img_coname);
		// getIdentifier returns 0 when no drawable has that name. The + "" turns a null img_nav
		// into the text "null" instead of throwing, and any 0 result falls back to the logo.
		int img_id = context_track.getResources().getIdentifier(obj.getImg_nav() + "", "drawable",
				context_track.getPackageName());
		img_nav.setImageResource(img_id > 0 ? img_id : R.drawable.logo);

		Integer b_sel = obj.getB_sel();
		ImageView img_chk_sel = (ImageView) convertView.findViewById(R.id.img_chk_sel);
		// b_sel may be null, and only a value of 1 marks the row selected. Both branches set the
		// image, so a reused row never keeps an old mark.
		if (b_sel != null && b_sel == 1) {
			img_chk_sel.setImageResource(R.drawable.chk_sel);
		} else {
			img_chk_sel.setImageResource(R.drawable.chk_empty);
		}
		return convertView;
	}
}
