/*
 * Shows the coupons passed in as JSON under go_lobj. A tapped coupon returns its money and id as
 * g_couponfee and g_couponid with RESULT_OK, and the back button returns RESULT_CANCELED with an
 * empty intent. All setup happens in initData, which the base onCreate calls first.
 */
package com.fenrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotro.adapter.TrackCouponAdapter;
import com.fenrotro.bean.Coupon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.txbuy168.jiyun.R;

import java.util.List;

/**
 * 选择优惠券：显示 go_lobj 中的优惠券，点选后返回 g_couponfee（金额）与 g_couponid
 */
public class SelCouponActivity extends BaseActivity {
	private List<Coupon> lobj;

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.sel_coupon);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
		});
		((TextView) findViewById(R.id.topTitle)).setText("选择优惠券");

		// A TypeToken gives Gson the full List<Coupon> type, since the element type is erased at
		// runtime. The adapter and the click handler share this same list object.
		lobj = new Gson().fromJson(fbundle.getString("go_lobj"), new TypeToken<List<Coupon>>() {
		}.getType());
		ListView lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(new TrackCouponAdapter(this, lobj, R.layout.layout_coupon_item));
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes lobj directly, which lines up with the rows because the adapter
				// was built on this list.
				Coupon c = lobj.get(position);
				Bundle extras = new Bundle();
				extras.putString("g_couponfee", c.getMoney());
				extras.putString("g_couponid", c.getId());
				setResult(RESULT_OK, new Intent().putExtras(extras));
				finish();
			}
		});
	}
}
