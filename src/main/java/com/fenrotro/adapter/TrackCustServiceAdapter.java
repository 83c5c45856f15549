/*
 * Backs a list view with one row per Dict entry, reusing a recycled row when given one and
 * rewriting both text views each time. The name line joins the entry's code, "转" and the uname
 * passed in at construction. The remark line shows the entry's name after the "客服微信号:" label.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.bean.Dict;
import com.txbuy168.jiyun.R;

import java.util.List;

public class TrackCustServiceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context_track;

	private int resouce;
	private List<Dict> lobj;
	private String uname = "";

	public TrackCustServiceAdapter(Context context_track, List<Dict> lobj,
			int resouce,String uname) {
		this.context_track = context_track;
		this.lobj = lobj;
		this.resouce = resouce;

		inflater = (LayoutInflater) context_track
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The same uname appears on every row; a null value prints as "null" when joined.
		this.uname = uname;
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

			// Only a new row is inflated; a recycled one keeps its views and gets new text below.
			convertView = inflater.inflate(resouce, null);
		}

		Dict obj = lobj.get(position);
		
		String code = obj.getCode();
		String name = obj.getName();
		
		
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_rem = (TextView) convertView.findViewById(R.id.tv_rem);
		tv_name.setText(code + "转" + uname);
		tv_rem.setText("客服微信号:" + name);

		return convertView;
	}

}
