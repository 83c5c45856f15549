/*
 * Backs a list view of DestInfo names grouped by pinyin initial, with a letter header shown only
 * on the first row of each group. The group key comes from getSectionForPosition, which uses the
 * uppercased first character of py, or '#' when py is null or empty. getPositionForSection scans
 * from the top for the first row with that key, so each group shows as one block only when the
 * list is sorted by py. updateListView swaps in a new list and redraws.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenrotro.db.entity.DestInfo;
import com.txbuy168.jiyun.R;

import java.util.List;

public class TrackDestInfoAdapter extends BaseAdapter implements SectionIndexer {

	private LayoutInflater inflater;

	private Context context_track;

	private int resouce;

	private List<DestInfo> lobj;


	public TrackDestInfoAdapter(Context context_track, List<DestInfo> lobj, int resouce) {
		this.context_track = context_track;
		this.lobj = lobj;
		this.resouce = resouce;

		inflater = (LayoutInflater) context_track
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the view recounts and rebinds
	 * its rows.
	 */
	public void updateListView(List<DestInfo> items) {
		this.lobj = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return this.lobj.size();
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

			convertView = inflater.inflate(resouce, null);
		}

		DestInfo obj = lobj.get(position);

		String py = obj.getPy();
		String name = obj.getName();

		// The header text is built apart from the group key and is not uppercased: py "beijing"
		// shows "b" in a group keyed 'B'. A blank py such as " " trims to "" and shows an empty
		// header.
		py = null == py ? "#" : py;
		py = "".equals(py) ? "#" : py;
		py = py.trim();
		if (py.length()>0) py = py.substring(0, 1);

		TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		
		// 分组的第一项显示首字母
		int section = getSectionForPosition(position);
		// With py values "an", "bei", "bo", position 2 has key 'B', whose first row is 1, so row 2
		// hides its header.
		if(position == getPositionForSection(section)){
			tv_letter.setVisibility(View.VISIBLE);
			tv_letter.setText(py);
        }else{
        	tv_letter.setVisibility(View.GONE);
        }
		tv_name.setText(name);
		
		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The key is the uppercased first character, as getPositionForSection compares.
		String py = lobj.get(position).getPy();
		// 拼音为空时归入"#"分组
		return (py == null || py.length() == 0) ? '#' : py.toUpperCase().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		  // A linear scan; getView runs it once per bound row. It returns -1 when no row has the
		  // key.
		  for (int i = 0; i < getCount(); i++) {
	            String sortStr = lobj.get(i).getPy();
	            if (sortStr == null || sortStr.length() == 0) sortStr = "#";
	            char firstChar = sortStr.toUpperCase().charAt(0);
	            if (firstChar == section) {
	                return i;
	            }
	        }
	        return -1;
	}

	@Override
	public Object[] getSections() {
		// Returns no section objects; only the two position lookups are in use.
		return null;
	}
	
	/**
	 * Gives the first non-space character uppercased when it is A–Z, else "#": " x" gives "X" and
	 * "1a" gives "#". str must hold a non-blank character, or substring throws.
	 */
	private String getAlpha(String str) {  
        String  sortStr = str.trim().substring(0, 1).toUpperCase();  
        // 正则表达式，判断首字母是否是英文字母  
        if (sortStr.matches("[A-Z]")) {  
            return sortStr;  
        } else {  
            return "#";  
        }     
  
    }  

}
