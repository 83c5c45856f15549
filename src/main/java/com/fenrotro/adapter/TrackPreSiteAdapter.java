/*
 * Shows PreSite items as rows of names with a letter header that appears only on the first row of
 * each run of items whose py starts with the same uppercase character. getView asks
 * getSectionForPosition for the row's first character and getPositionForSection for the first
 * index with that character, and shows the header only where the two match. For one header per
 * group, items with equal first characters must be next to each other in the list. updateListView
 * swaps in a new list and asks the list view to redraw.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenrotro.bean.PreSite;
import com.txbuy168.jiyun.R;

import java.util.List;

public class TrackPreSiteAdapter extends BaseAdapter implements SectionIndexer{
	private Context context_track;
	private List<PreSite> lobj;
	private LayoutInflater inflater;
	private int resouce;
	
	public TrackPreSiteAdapter(Context context,List<PreSite> lobj ,int resouce){
		this.context_track=context;
		this.lobj=lobj;
		this.resouce=resouce;
		inflater=(LayoutInflater)context_track.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	// 当ListView数据发生变化时,调用此方法来更新ListView;
	public void updateListView(List<PreSite> lobj) {
		// The adapter keeps the caller's list, so later changes to it show on the next redraw.
		this.lobj = lobj;
		notifyDataSetChanged();
	}
	public int getCount() {
		return lobj.size();
	}

	public Object getItem(int arg0) {
		return lobj.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		//view的优化
		if(convertView==null){
				View show_id=inflater.inflate(resouce,null);
				convertView=show_id;
		}
		//获取某一列的信息
		PreSite obj=lobj.get(position);
		
		String py=obj.getPy();
		String name=obj.getName();
		//排序
		if (py == null) {  
            // A null py is shown as "#" in the header.
            py = "#";  
        }  
		// An empty py also becomes "#"; otherwise the trimmed first character is shown, for
		// example "ABCD" gives "A".
		String py_one = ("".equals(py) ? "#" : py).trim();
		if (py_one.length() > 0) {
			py_one = py_one.substring(0, 1);
		}
		TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);  
        TextView tv_name_track=(TextView)convertView.findViewById(R.id.tv_name);
		// Trace for py values "ABCD", "ABCD", "EFG": position 1 has section 'A', whose first index
		// is 0, so its header is hidden, while position 2 maps to index 2 and shows "E". The
		// section lookup reads getPy directly, without the "#" fallback used for the header text.
		int mark = getPositionForSection(getSectionForPosition(position));
		if(position == mark){
			tv_letter.setVisibility(View.VISIBLE);
			tv_letter.setText(py_one);
		}else{					
			// Hiding must be explicit because a recycled row may still have its header showing
			// from an earlier position.
			tv_letter.setVisibility(View.GONE);
		}			
		tv_name_track.setText(name); 
		return convertView;
	}
	
	@Override
	public int getSectionForPosition(int position) {
		//获取字母的位置
		return lobj.get(position).getPy().toUpperCase().charAt(0);  
	}
	/** 
     * 获取item的索引位置
     * 
     */  
	@Override
	public int getPositionForSection(int section) {
		// 获取对应首字母的listview位置      
        for (int i = 0; i < getCount(); i++)  
        {  
            // A linear scan from the top, so the first matching item wins and each call costs up
            // to one pass over the list.
            String sortStr = lobj.get(i).getPy();  
            char firstChar = sortStr.toUpperCase().charAt(0);  
            if (firstChar == section)  
            {  
                return i;  
            }  
        }  
        // No item starts with that character.
        return -1; 
	}
	@Override
	public Object[] getSections() {
		//获取索引
		return null;
	}

	/** 
     * 提取字符串的第一个字母 
     */  
    private String getAlpha(String str)  
    {  
        // Takes the trimmed first character, uppercased, and keeps it only if it is an ASCII
        // letter A to Z, so "b1" gives "B" and "3x" gives "#".
        String  s = str.trim().substring(0,1).toUpperCase();  
        if (s.matches("[A-Z]"))  
        {  
            return s;  
        }  
        else  
        {  
            return "#";  
        }  
    }
}
