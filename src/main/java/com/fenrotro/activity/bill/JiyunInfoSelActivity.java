/*
 * Order step that loads item types, lets the user pick one as cc_type, and submits the order with
 * the values carried in fbundle. Both requests go through run, which shows a progress dialog and
 * makes the DAO call on a worker thread. handler gets the ResultDesc on the main thread. It fills
 * the type list for msg_infos, or opens JiyunWebPayActivity with the new order id for msg_commit.
 * A RESULT_OK from payment is passed back up and this screen finishes.
 */
package com.fenrotro.activity.bill;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.TrackItemAdapter;
import com.fenrotro.bean.BagDoType;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.DoAccInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.JiyunDoAccInfoDao;
import com.fenrotro.dao.JiyunOrderDao;
import com.txbuy168.jiyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单第三步：选择物品类型（cc_type），提交订单，再转到运费支付
 */
public class JiyunInfoSelActivity extends BaseActivity {
	/**
	 * Request code for the payment screen; onActivityResult matches it to pass a successful
	 * payment back to the caller.
	 */
	private static final int NEXT_PAY = 32;
	/**
	 * msg_infos and msg_commit tell run which dialog text and DAO call to use, and come back as
	 * msg.what so handler can branch.
	 */
	private static final int msg_infos = 1;
	private static final int msg_commit = 2;
	/**
	 * Backing list of the adapter. handler clears and refills it in place, so the adapter keeps
	 * the same object and only needs notifyDataSetChanged.
	 */
	private List<Dict> ltypes = new ArrayList<Dict>();
	/**
	 * Chosen item type. It stays empty until a row is tapped or the info reply carries a default,
	 * and CommitData sends whatever it holds.
	 */
	private String g_cc_type = "";
	private TextView tv_cc_type;
	private ResultDesc result;
	private JiyunDoAccInfoDao infoDao;
	private JiyunOrderDao orderDao;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.topLeftBtn) {
				setResult(RESULT_CANCELED, new Intent());
				finish();
			} else if (v.getId() == R.id.btnCommit) {
				CommitData();
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.jiyun_do_sel_info);
		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setOnClickListener(listener);
		((TextView) findViewById(R.id.topTitle)).setText("选择物品类型");
		tv_cc_type = (TextView) findViewById(R.id.tv_cc_type);
		findViewById(R.id.btnCommit).setOnClickListener(listener);

		ListView lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(new TrackItemAdapter(this, ltypes, R.layout.layout_text_item));
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setCcType(ltypes.get(position).getName());
			}
		});
	}

	/**
	 * Keeps the chosen type and its label in step, for both list taps and the default from the
	 * info reply.
	 */
	private void setCcType(String cc_type) {
		g_cc_type = cc_type;
		tv_cc_type.setText("物品类型：" + cc_type);
	}

	@Override
	protected void getData() {
		super.getData();
		infoDao = new JiyunDoAccInfoDao(this);
		orderDao = new JiyunOrderDao(this);
	}

	@Override
	protected void queryData() {
		super.queryData();
		// The info request carries only the uid fragment, giving {'uid':'<uid>'}.
		run(msg_infos, "{" + uparam_base + "}");
	}

	@Override
	protected void CommitData() {
		super.CommitData();
		// Each fbundle value goes through quote, so a missing extra is sent as an empty string.
		// For example, a g_piece of 2 adds ,'piece':'2'. Most keys drop the g_ prefix, but
		// fee_disp reads g_acc_feedisp.
		String udata = "{" + uparam_base
				+ ",'piece':'" + quote(fbundle.getString("g_piece")) + "'"
				+ ",'weight':'" + quote(fbundle.getString("g_weight")) + "'"
				+ ",'ccs':'" + quote(fbundle.getString("g_ccs")) + "'"
				+ ",'co':'" + quote(fbundle.getString("g_co")) + "'"
				+ ",'dt':'" + quote(fbundle.getString("g_dt")) + "'"
				+ ",'fee':'" + quote(fbundle.getString("g_fee")) + "'"
				+ ",'acc_man':'" + quote(fbundle.getString("g_acc_man")) + "'"
				+ ",'acc_phone':'" + quote(fbundle.getString("g_acc_phone")) + "'"
				+ ",'acc_addr':'" + quote(fbundle.getString("g_acc_addr")) + "'"
				+ ",'acc_city':'" + quote(fbundle.getString("g_acc_city")) + "'"
				+ ",'acc_postcode':'" + quote(fbundle.getString("g_acc_postcode")) + "'"
				+ ",'site_id':'" + quote(fbundle.getString("g_site_id")) + "'"
				+ ",'fee_disp':'" + quote(fbundle.getString("g_acc_feedisp")) + "'"
				+ ",'addrid':'" + quote(fbundle.getString("g_addrid")) + "'"
				+ ",'cc_type':'" + quote(g_cc_type) + "'}";
		run(msg_commit, udata);
	}

	/**
	 * what picks both the dialog text and the DAO call. The result is posted with the same what so
	 * handler can branch on it.
	 */
	private void run(final int what, final String udata) {
		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(what == msg_infos ? R.string.tle_loading : R.string.hint_upload_wait));
		queryDialog.show();
		new Thread() {
			@Override
			public void run() {
				// The DAO call runs off the main thread. sendToTarget hands the result to handler,
				// which runs on the main thread where it was created.
				handler.obtainMessage(what, what == msg_infos ? infoDao.trackinfos(udata) : orderDao.commitorder(udata)).sendToTarget();
				queryDialog.dismiss();
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			result = (ResultDesc) msg.obj;
			// On failure only the description is shown; the list and the chosen type keep their
			// previous state.
			if (!result.isSuccess()) {
				Toast.makeText(JiyunInfoSelActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg.what == msg_infos) {
				DoAccInfo info = (DoAccInfo) result.getData();
				((TextView) findViewById(R.id.tv_hint)).setText(info.getDbfs_hint());
				ltypes.clear();
				// Only each type's name is copied into a Dict for the text list.
				for (BagDoType t : info.getlBagDoType()) {
					Dict d = new Dict();
					d.setName(t.getName());
					ltypes.add(d);
				}
				// When the reply has a default type, it preselects the type before any tap.
				if (info.getDefbagdotype() != null) {
					setCcType(info.getDefbagdotype().getName());
				}
				((TrackItemAdapter) ((ListView) findViewById(R.id.lv_list)).getAdapter()).notifyDataSetChanged();
			} else {
				Intent intent = new Intent(JiyunInfoSelActivity.this, JiyunWebPayActivity.class);
				Bundle extras = new Bundle();
				extras.putString("g_paytype", "pt_dogj");
				// The commit reply's data is the new order id. The fee passed on is the one this
				// screen received, unchanged.
				extras.putString("g_orderid", (String) result.getData());
				extras.putString("g_fee", fbundle.getString("g_fee"));
				intent.putExtras(extras);
				startActivityForResult(intent, NEXT_PAY);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful payment closes this screen; any other result leaves the user here.
		if (requestCode == NEXT_PAY && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
}
