/*
 * Shows a pull-to-refresh list of the user's delivery addresses for a shipment, lets the user mark
 * one, and forwards it with the incoming shipment extras to JiyunInfoSelActivity. initData builds
 * the header and a badge image showing the piece count, and getData creates the DAO. queryData
 * fetches the addresses on a worker thread and posts message 2 to the handler, which stores the
 * list and server flags and rebuilds the adapter. The commit button runs Initginfos to validate
 * the marked row and copy its fields, then starts the next screen. A successful result from the
 * next screen closes this one, and a successful edit reloads the list.
 */
package com.fenrotro.activity.bill;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.my.CustAddrDtlActivity;
import com.fenrotro.adapter.TrackCustAddrAdapter;
import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.DoAccInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.JiyunDoAccInfoDao;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;
import com.txbuy168.jiyun.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JiyunAddrSelGuojiActivity extends BaseActivity  implements
		TrackCustAddrAdapter.DtlCallback {

	/**
	 * Request code for the next step; when it returns RESULT_OK, onActivityResult closes this
	 * screen with RESULT_OK as well.
	 */
	private static final int NEXT_CCTYPE = 31;
	public static final int msg_upload_successful = 11;
	private Bitmap imgTemp;
	private EditText edtacc_man;
	private EditText edtacc_phone;
	private EditText edtacc_addr;
	private String g_acc_man = "";
	private String g_acc_phone = "";
	private String g_acc_addr = "";
	private String g_acc_city = "";
	private String g_acc_postcode = "";
	private String g_acc_goodstype = "";
	/**
	 * Initginfos always resets this to 0.0 before it is forwarded.
	 */
	private Double g_acc_feeinsured = 0.0;
	/**
	 * Filled from the chosen address only when the server flag k_b_addr_audit is "1"; otherwise it
	 * stays 0.0.
	 */
	private Double g_acc_feedisp = 0.0;
	/**
	 * Holds the chosen address id only when k_b_addr_audit is "1"; otherwise it is the empty
	 * string.
	 */
	private String g_addrid = "";
	/**
	 * Starts as "0" on every load and is then replaced by the server's k_b_addr_audit value (null
	 * if the key is absent); the adapter receives it.
	 */
	private String g_b_addr_audit="0";
	/**
	 * Null until the first load finishes; afterwards it is the server list, or an empty list when
	 * the request fails.
	 */
	private List<AccAddr> laddr = null;
	/**
	 * Server key/value pairs from getData_three, cleared at the start of each load.
	 */
	HashMap<String, String> lkvs = new HashMap<String, String>();

	private DoAccInfo dodict;
	private ResultDesc result;
	/**
	 * Set in getData and used by the worker thread in queryData, so getData must run before any
	 * query.
	 */
	private static JiyunDoAccInfoDao resultDao;
	private Display display;

	private TrackCustAddrAdapter itemAdapter;

	private PullToRefreshListView lv_pull2refresh;

	/**
	 * Back cancels with RESULT_CANCELED; commit validates the selection and moves on.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {// 退回到前一页面
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
			if (id == R.id.btnCommit) {// 下一步
				Order_Three_SelInfo();

			}
		}
	};

	/**
	 * Copies the image onto a new ARGB_8888 bitmap of the same size and draws sortLetters over it
	 * in bold red. Offsets depend on length: 1 char at size 50 shifted 15 px left of centre, 2
	 * chars shifted 28 px, and longer text at size 30 with a baseline 10 px below centre. Example:
	 * a 100x100 image with "3" draws at (35, 68).
	 */
	private Drawable createDrawable(Bitmap image, String sortLetters) {
		int wight = image.getWidth();
		int higth = image.getHeight();
		imgTemp = Bitmap.createBitmap(wight, higth, Bitmap.Config.ARGB_8888);// 得到新的图片
		Canvas canvas = new Canvas(imgTemp);
		Paint p = new Paint();
		p.setDither(true);
		p.setFilterBitmap(true);
		Rect src = new Rect(0, 0, wight, higth);
		Rect dst = new Rect(0, 0, wight, higth);
		canvas.drawBitmap(image, src, dst, p);
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		textPaint.setTextSize(50);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(Color.RED);

		// A null sortLetters throws here, so the incoming bundle must carry g_piece.
		if (sortLetters.length() == 1) {
			canvas.drawText(String.valueOf(sortLetters), wight / 2 - 15, higth
					/ 2 + 18, textPaint);
		} else if (sortLetters.length() == 2) {
			canvas.drawText(String.valueOf(sortLetters), wight / 2 - 28, higth
					/ 2 + 18, textPaint);
		} else {
			textPaint.setTextSize(30);
			canvas.drawText(String.valueOf(sortLetters), wight / 2 - 28, higth
					/ 2 + 10, textPaint);
		}
		canvas.save();
		canvas.restore();
		return new BitmapDrawable(getResources(), imgTemp);
	}

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.jiyun_do_sel_addr_guoji);
		display = this.getWindowManager().getDefaultDisplay();
		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setOnClickListener(listener);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.jiyun_addr_sel);
		Button btnNextStep = (Button) findViewById(R.id.btnCommit);
		btnNextStep.setText(R.string.hint_next);
		btnNextStep.setOnClickListener(listener);
		CheckBox cb_zz = (CheckBox) findViewById(R.id.check_bill);
		// The check box from the shared layout has no use on this screen.
		cb_zz.setVisibility(View.GONE);
		ImageView iview = (ImageView) findViewById(R.id.img_xh);
		Bitmap xhimg = BitmapFactory.decodeResource(getResources(),
				R.drawable.xh);
		// The piece count from the previous screen becomes the badge text.
		Drawable xhdraw = createDrawable(xhimg, fbundle.getString("g_piece"));
		iview.setBackgroundDrawable(xhdraw);
		TextView tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_weight.setText(fbundle.getString("g_weight"));
		TextView tv_exp_number = (TextView) findViewById(R.id.tv_exp_number);
		tv_exp_number.setText(fbundle.getString("g_co") + " "
				+ "运费:" + fbundle.getString("g_fee"));
		// The list must be looked up before initpull2fresh, which configures it.
		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initpull2fresh();
	}

	@Override
	protected void getData() {
		super.getData();
		resultDao = new JiyunDoAccInfoDao(this);
	}
	private void initIndicator(){
		// (true, false) addresses only the header (pull-down) labels, and (false, true) only the
		// footer (pull-up) labels.
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(true, false);
		if(startLabels == null)
			System.out.println("error");
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示
		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
	}
	private void initpull2fresh() {
		// BOTH enables pulling down and pulling up.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();
		lv_pull2refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down stamps the refresh time and reloads through queryData.
						// GetDataTask ends the refresh animation after about 100 ms, whether or
						// not the query has finished.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						queryData();
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up loads nothing new; it only ends the refresh animation.
						new GetDataTask().execute();
					}
				});
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The list's header row occupies position 0, so the first address is at
						// position 1.
						AccAddr a = laddr.get(position - 1);
						Integer bsel=a.getB_sel();
						if(bsel==null){
							bsel=0;
						}
						// Tapping a row that is already marked does nothing, so a tap can never
						// leave zero rows marked.
						if (bsel == 0) {
							Integer bsaveoff = 0;
							Integer bsaveon = 1;
							// only the tapped address stays selected
							for (AccAddr b : laddr) {
								b.setB_sel(bsaveoff);
							}
							a.setB_sel(bsaveon);
							itemAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	protected void queryData() {
		super.queryData();
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.tle_loading));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams loutParams = dialog.getWindow().getAttributes();
		loutParams.alpha = 0.85f;
		dialog.getWindow().setAttributes(loutParams);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancelled dialog makes the handler drop the next result.
				dialogMark = false;
			}
		});

		dialog.show();
		final String moreparams = "'dt':'" + fbundle.getString("g_dt") + "'";
		final String udata = "{" + this.uparam_base + "," + moreparams + "}";
		new Thread() {
			public void run() {
				// result is written on the worker thread and read by the handler on the main
				// thread only after the message arrives.
				result = resultDao.trackbags(udata);
				handler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		}.start();
	}

	/**
	 * True means accept the next result. After a cancel, exactly one result is skipped and the
	 * flag resets.
	 */
	private boolean dialogMark = true;
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				lkvs.clear();
				g_b_addr_audit="0";
				// On success, the list comes from DoAccInfo and the flags from getData_three. On
				// failure, an empty list is shown and the server description is toasted.
				if (result.isSuccess()) {
					dodict = (DoAccInfo) result.getData();
					laddr = dodict.getLaddr();
					lkvs.putAll((HashMap<String, String>) result.getData_three());
					g_b_addr_audit=lkvs.get("k_b_addr_audit");
				} else {
					laddr = new ArrayList<AccAddr>();
					Toast.makeText(JiyunAddrSelGuojiActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				// A new adapter is built on every load, carrying the g_zqaddr extra and the audit
				// flag. The activity is its DtlCallback for row tool clicks.
				itemAdapter = new TrackCustAddrAdapter(
						JiyunAddrSelGuojiActivity.this, laddr,
						R.layout.layout_cofee_list_item,
						JiyunAddrSelGuojiActivity.this,fbundle.getString("g_zqaddr"),g_b_addr_audit);
				lv_pull2refresh.setAdapter(itemAdapter);
				
			}
		}
	};

	/**
	 * Does no loading; it waits 100 ms so onRefreshComplete runs after the refresh has started.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			lv_pull2refresh.onRefreshComplete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == NEXT_CCTYPE) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}else if (requestCode == 52){
			if (resultCode == RESULT_OK) {
				queryData();
			}
		}
	}

	private void initGaddrid(AccAddr a) {
		// Cleared first so an id from an earlier selection is not forwarded.
		g_addrid = "";
		if (a == null) {
			return;
		}
		String k_b_addr_audit=lkvs.get("k_b_addr_audit");
		if(!"1".equals(k_b_addr_audit)){
			return;
		}
		g_addrid = a.getId();
	}

	/**
	 * Returns false after showing a toast when nothing can be forwarded. When several rows are
	 * marked, the scan keeps the last one.
	 */
	private boolean Initginfos() {
		if (laddr == null) {
			Toast.makeText(JiyunAddrSelGuojiActivity.this,
					R.string.b_must_sel_acc_man, Toast.LENGTH_SHORT).show();
			return false;
		}
		AccAddr aaddr = null;
		for (int i = 0; i < laddr.size(); i++) {
			AccAddr a = laddr.get(i);
			Integer bsel = a.getB_sel();
			if (bsel == null) {
				bsel = 0;
			}
			if (bsel == 1) {
				aaddr = a;
			}
		}
		if (aaddr == null) {
			Toast.makeText(JiyunAddrSelGuojiActivity.this,
					R.string.b_must_sel_acc_man, Toast.LENGTH_SHORT).show();
			return false;
		}
		initGaddrid(aaddr);
		// Appending "" turns a null linkman into the text "null", so the empty check below only
		// catches an actual empty name.
		g_acc_man = aaddr.getLinkman() + "";
		g_acc_phone = aaddr.getPhone();
		g_acc_addr = aaddr.getAddress();
		// A non-empty g_zqaddr extra replaces the address of the chosen row.
		if(!"".equals(fbundle.getString("g_zqaddr"))){
			g_acc_addr = fbundle.getString("g_zqaddr");
		}
		// The address is encoded here, so the empty check further down tests the encoded value.
		g_acc_addr = JsonRNT.getInstance().rntEncode(g_acc_addr);
		g_acc_goodstype = "";
		g_acc_feeinsured = 0.0;
		g_acc_city = aaddr.getCity();
		g_acc_postcode = aaddr.getPost_code();
		g_acc_feedisp=0.0;
		if("1".equals(lkvs.get("k_b_addr_audit"))){
			g_acc_feedisp=KDCommon.getInstance().getDouble(aaddr.getFee_disp());
		}
		if ("".equals(g_acc_man)) {
			Toast.makeText(JiyunAddrSelGuojiActivity.this,
					R.string.b_must_input_acc_man, Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("".equals(g_acc_phone)) {

			Toast.makeText(JiyunAddrSelGuojiActivity.this,
					R.string.b_must_input_acc_phone, Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("".equals(g_acc_addr)) {
			Toast.makeText(JiyunAddrSelGuojiActivity.this,
					R.string.b_must_input_acc_addr, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Copies the shipment extras forward unchanged and adds the chosen address fields.
	 * g_acc_feedisp is sent as text, for example 0.0 becomes "0.0".
	 */
	private void Order_Three_SelInfo() {
		if (Initginfos() == false) {
			return;
		}
		Intent intent = new Intent(JiyunAddrSelGuojiActivity.this,
				JiyunInfoSelActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("g_piece", fbundle.getString("g_piece"));
		bundle.putString("g_weight", fbundle.getString("g_weight"));
		bundle.putString("g_ccs", fbundle.getString("g_ccs"));
		bundle.putString("g_co", fbundle.getString("g_co"));
		bundle.putString("g_dt", fbundle.getString("g_dt"));
		bundle.putString("g_fee", fbundle.getString("g_fee"));

		bundle.putString("g_acc_man", g_acc_man);
		bundle.putString("g_acc_phone", g_acc_phone);
		bundle.putString("g_acc_addr", g_acc_addr);
		bundle.putString("g_acc_goodstype", g_acc_goodstype);
		bundle.putDouble("g_acc_feeinsured", g_acc_feeinsured);
		bundle.putString("g_acc_city", g_acc_city);
		bundle.putString("g_acc_postcode", g_acc_postcode);
		bundle.putString("g_site_id", fbundle.getString("g_site_id"));
		bundle.putString("g_acc_feedisp", g_acc_feedisp+"");
		bundle.putString("g_addrid", g_addrid);
		intent.putExtras(bundle);
		startActivityForResult(intent, NEXT_CCTYPE);
	}

	/**
	 * _tag is the row index stored as the clicked view's tag. The editor opens in "edit" mode for
	 * that address id under request code 52.
	 */
	private void editAccAddr(Integer _tag) {
		AccAddr a = laddr.get(_tag);
		Intent intent = new Intent(JiyunAddrSelGuojiActivity.this,
				CustAddrDtlActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("g_op", "edit");
		bundle.putString("addr_id", a.getId());
		intent.putExtras(bundle);
		startActivityForResult(intent, 52);
	}

	@Override
	public void click(View v) {
		System.out.println("dtlok");
		Integer position = (Integer) v.getTag();
		if (v.getId() == R.id.layout_item_tool_right) {
			editAccAddr(position);
		}
	}

}
