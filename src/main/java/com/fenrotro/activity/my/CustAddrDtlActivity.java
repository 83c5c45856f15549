/*
 * Edits one delivery address. When g_op is "edit", it loads the address named by addr_id into the
 * six fields, and the commit button checks the fields and saves them. Both calls go through run,
 * which shows a progress dialog and calls MgrUInfoDao on a worker thread: what 1 loads with
 * gCustAddr and 2 saves with uCustAddr. handler then fills the fields, or reports success, returns
 * RESULT_OK and finishes.
 */
package com.fenrotro.activity.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;
import com.txbuy168.jiyun.R;

/**
 * 收货地址编辑：g_op 为 edit 时按 addr_id 读取地址（gCustAddr），保存（uCustAddr）后返回 RESULT_OK
 */
public class CustAddrDtlActivity extends BaseActivity {
	private EditText edt_linkman;
	private EditText edt_phone;
	private EditText edt_address;
	private EditText edt_post_code;
	private EditText edt_nation;
	private EditText edt_city;
	/**
	 * Created in getData, which the base onCreate calls before queryData, so it exists before the
	 * first run.
	 */
	private MgrUInfoDao dao;
	private ResultDesc result;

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
		setContentView(R.layout.cust_addr_dtl);
		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setOnClickListener(listener);
		((TextView) findViewById(R.id.topTitle)).setText("编辑收货地址");
		edt_linkman = (EditText) findViewById(R.id.edt_linkman);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_address = (EditText) findViewById(R.id.edt_address);
		edt_post_code = (EditText) findViewById(R.id.edt_post_code);
		edt_nation = (EditText) findViewById(R.id.edt_nation);
		edt_city = (EditText) findViewById(R.id.edt_city);
		findViewById(R.id.btnCommit).setOnClickListener(listener);
	}

	@Override
	protected void getData() {
		super.getData();
		dao = new MgrUInfoDao(this);
	}

	@Override
	protected void queryData() {
		super.queryData();
		// Any other g_op, including a missing one, skips the load and leaves the fields empty.
		if (!"edit".equals(fbundle.getString("g_op"))) {
			return;
		}
		final String udata = "{" + uparam_base + ",'id':'" + fbundle.getString("addr_id") + "'}";
		run(1, udata);
	}

	@Override
	protected void CommitData() {
		super.CommitData();
		String linkman = edt_linkman.getText().toString();
		String phone = edt_phone.getText().toString();
		String address = edt_address.getText().toString();
		// linkman, phone and address are required and are checked in that order. The first empty
		// one shows its message and stops the save. Only an exactly empty string fails, so a value
		// of spaces passes. Postcode, nation and city may be empty.
		if ("".equals(linkman)) {
			Toast.makeText(this, R.string.b_must_input_acc_man, Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(phone)) {
			Toast.makeText(this, R.string.b_must_input_acc_phone, Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(address)) {
			Toast.makeText(this, R.string.b_must_input_acc_addr, Toast.LENGTH_SHORT).show();
			return;
		}
		// The address goes through JsonRNT.rntEncode and then quote. The other entered fields only
		// go through quote.
		String udata = "{" + uparam_base + ",'id':'" + fbundle.getString("addr_id") + "'"
				+ ",'linkman':'" + quote(linkman) + "','phone':'" + quote(phone) + "'"
				+ ",'address':'" + quote(JsonRNT.getInstance().rntEncode(address)) + "'"
				+ ",'post_code':'" + quote(edt_post_code.getText().toString()) + "'"
				+ ",'nation':'" + quote(edt_nation.getText().toString()) + "'"
				+ ",'city':'" + quote(edt_city.getText().toString()) + "'}";
		run(2, udata);
	}

	private void run(final int what, final String udata) {
		queryDialog = new ProgressDialog(this);
		// what 1 shows the loading text and calls gCustAddr; any other value shows the upload text
		// and calls uCustAddr.
		queryDialog.setMessage(getString(what == 1 ? R.string.tle_loading : R.string.hint_upload_wait));
		queryDialog.show();
		new Thread() {
			@Override
			public void run() {
				// The DAO call runs on the worker thread, and its ResultDesc reaches handler on
				// the main thread, tagged with the same what.
				handler.obtainMessage(what, what == 1 ? dao.gCustAddr(udata) : dao.uCustAddr(udata)).sendToTarget();
				queryDialog.dismiss();
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			result = (ResultDesc) msg.obj;
			if (!result.isSuccess()) {
				Toast.makeText(CustAddrDtlActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				return;
			}
			// what 1 is the load reply, whose data is an AccAddr; every other what is the save
			// reply.
			if (msg.what == 1) {
				AccAddr a = (AccAddr) result.getData();
				edt_linkman.setText(KDCommon.getInstance().getStr(a.getLinkman()));
				edt_phone.setText(KDCommon.getInstance().getStr(a.getPhone()));
				edt_address.setText(KDCommon.getInstance().getStr(a.getAddress()));
				edt_post_code.setText(KDCommon.getInstance().getStr(a.getPost_code()));
				edt_nation.setText(KDCommon.getInstance().getStr(a.getNation()));
				edt_city.setText(KDCommon.getInstance().getStr(a.getCity()));
			} else {
				// A successful save returns only the result code, with no data in the intent.
				Toast.makeText(CustAddrDtlActivity.this, R.string.hint_commit_order_successful, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}
	};
}
