/*
 * Binds a list of Dict items to list rows, each row showing the item's name in its tv_name view. A
 * row is inflated from the layout resource given to the constructor only when no recycled view is
 * passed in, and otherwise the recycled view is reused.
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

public class TrackItemAdapter extends BaseAdapter{
	private Context context_track;
	private List<Dict> lobj;
	private LayoutInflater inflater;
	private int resouce;
	
	public TrackItemAdapter(Context context,List<Dict> lobj ,int resouce){
		this.context_track=context;
		this.lobj=lobj;
		this.resouce=resouce;
		// The inflater is fetched once here and reused by getView for every new row.
		inflater=(LayoutInflater)context_track.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return lobj.size();
	}

	public Object getItem(int arg0) {
		return lobj.get(arg0);
	}

	public long getItemId(int arg0) {
		// The position doubles as the row id, so ids change when the list changes.
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		//view的优化
		if(convertView==null){
				// Inflating with a null parent means the row layout's own layout params are not
				// applied against the list.
				View show_id=inflater.inflate(resouce,null);
				convertView=show_id;
		}
		//获取某一列的信息
		Dict obj=lobj.get(position);
		
		String name=obj.getName();
		
		// The row layout must contain a TextView with id tv_name, or this lookup returns null.
		TextView tv_name_track=(TextView)convertView.findViewById(R.id.tv_name);
		tv_name_track.setText(name);
		return convertView;
	}
}
