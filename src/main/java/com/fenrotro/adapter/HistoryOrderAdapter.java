/*
 * Lists OrderRecord entries with order number, sender and receiver per row. The adapter works on
 * the list the caller passes in, which add extends and del shrinks. The static setSize is shared
 * by all instances: each constructor resets it to the new list's size, and add and del keep it
 * moving with the list. getSetSize therefore reflects the most recently constructed adapter plus
 * any later changes.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.db.entity.OrderRecord;
import com.txbuy168.jiyun.R;

import java.util.List;

public class HistoryOrderAdapter extends BaseAdapter {
    private List<OrderRecord> order;
    private LayoutInflater inflater;
    private static int setSize=0;
    private int resouce;
    /**
     * 返回当前插入的数据super set size
     * @return
     */
    public int getSetSize() {
        return setSize;
    }

    public HistoryOrderAdapter(Context context, List<OrderRecord> order, int resouce) {
        this.order = order;
        this.resouce = resouce;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Replaces the shared count with this list's size, dropping what earlier instances had
        // counted.
        setSize = order.size();
    }
    @Override
    public int getCount() {
        return order.size();
    }

    @Override
    public Object getItem(int position) {
        return  order.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row has all three text views overwritten below.
            convertView = inflater.inflate(resouce, null);
        }

        TextView tv_billcode = (TextView) convertView
                .findViewById(R.id.tv_billcode);
        TextView tv_sender = (TextView) convertView.findViewById(R.id.tv_sender);
        TextView tv_receiver = (TextView) convertView.findViewById(R.id.tv_receiver);

        OrderRecord record = order.get(position);
        tv_billcode.setText(record.getOrderNo());
        tv_sender.setText(record.getSender());
        tv_receiver.setText(record.getReceiver());

        return convertView;
    }

    /**
     * 新增数据
     * @param order
     */
    public void add(List<OrderRecord> order) {
        // Extends the caller's own list, then adds the number of new records to setSize. The list
        // view still needs a data-changed notice to show them.
        this.order.addAll(order);
        setSize += order.size();
    }

    public void del(OrderRecord record) {

        // Compares ids with equals, removes only the first matching record and decrements setSize
        // once. When nothing matches, the list and count stay as they were. A listed record whose
        // id is null throws on comparison.
        for (int i = 0 ;i < order.size(); i++) {
            if(order.get(i).getId().equals(record.getId())) {
                order.remove(i);
                setSize--;
                break;
            }
        }
    }
}
