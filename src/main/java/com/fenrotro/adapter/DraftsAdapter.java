/*
 * Shows draft entries held as string maps. Each row has a title, a time and a delete check box
 * whose checked state comes from the map's "flag" value. Rows reuse their views through a
 * ViewHolder stored as the view's tag. Every check box bound in getView is recorded, so setShow
 * and setHide can switch the visibility of all recorded boxes at once.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.txbuy168.jiyun.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DraftsAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> list;

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Gains one entry on every getView call, including calls for reused rows.
	 */
	private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	private int resouce;

	/** 加载listview行布局 */
	public DraftsAdapter(Context context, ArrayList<HashMap<String, String>> list, int resouce) {
		this.resouce = resouce;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up once when a row is inflated and kept in the holder. Recycled rows
		// read them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(resouce, null);
			holder.ItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
			holder.ItemDate = (TextView) convertView.findViewById(R.id.ItemDate);
			holder.draftsDelete = (CheckBox) convertView.findViewById(R.id.draftsDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each map needs non-null "Name", "Time" and "flag" entries; a missing key gives null, and
		// the following toString or equals call throws. Only a flag of exactly "true" checks the
		// box.
		holder.ItemTitle.setText(list.get(position).get("Name").toString());
		holder.ItemDate.setText(list.get(position).get("Time").toString());
		holder.draftsDelete.setChecked(list.get(position).get("flag").equals("true") ? true : false);
		checkBoxs.add(holder.draftsDelete);

		return convertView;
	}

	public final class ViewHolder {
		public TextView ItemTitle;
		public TextView ItemDate;
		public CheckBox draftsDelete;
	}

	/**
	 * Acts only on check boxes recorded by earlier getView calls.
	 */
	public void setShow() {
		for (CheckBox cb : checkBoxs) {
			cb.setVisibility(View.VISIBLE);
		}
	}

	public void setHide() {
		for (CheckBox cb : checkBoxs) {
			cb.setVisibility(View.GONE);
		}
	}
}
