/*
 * Runs the freight payment screen for one order. getData creates the DAO and getNavData fetches
 * the bill, coupons, key-value settings and payment channels on a worker thread, and the handler
 * stores them in shared fields that later steps read. The user can pick a coupon, toggle score
 * deduction and choose a channel, and refreshFeeData recomputes the amount due each time.
 * commitwebpay then either commits directly, opens JiyunShopPayActivity, or asks the server for a
 * payment record that the handler hands to the PayPal helper, the Alipay PayTask or a web page. A
 * successful commit or payment report sets RESULT_OK and finishes.
 */
package com.fenrotro.activity.bill;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.SelCouponActivity;
import com.fenrotro.activity.WebCommonActivity;
import com.fenrotro.adapter.NavBankAdapter;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.NavEntity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.WebKv;
import com.fenrotro.dao.KhanDao;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.PayPalHelper;
import com.fenrotro.util.SysCache;
import com.txbuy168.jiyun.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Implements PayPalHelper.DoResult so the helper can report PayPal outcomes back here; of those
 * callbacks, only confirmSuccess acts.
 */
public class JiyunWebPayActivity extends BaseActivity implements PayPalHelper.DoResult {
	private PullToRefreshListView lv_pull2refresh;
	/**
	 * Payment channel rows backing the list adapter; reloads clear and refill this same list, and
	 * b_sel marks the chosen row.
	 */
	private List<NavEntity> lobj = new ArrayList<NavEntity>();
	private NavBankAdapter itemAdapter = null;
	private TextView txt_pay_fee_total;
	private TextView txt_pay_fee_coupon;
	private TextView txt_pay_fee_couponid;
	private TextView txt_pay_fee;
	private TextView txt_fee_score_hint; 
	private TextView txt_pay_fee_score; 
	private EditText edtpay_rem;
	private Button btnupload;
	/**
	 * String flag "0"/"1" sent as b_pay_cust; commitwebpay sets it to "1" for the daofu channel,
	 * and changePayResult toggles it.
	 */
	private String g_payed="0";
	private String g_i_score="0";
	private String g_d_score="0";
	/**
	 * "1" when the score deduction switch is on; refreshFeeData subtracts the score amount only
	 * then, and every commit sends it as b_score.
	 */
	private String g_b_score="0";
	/**
	 * Currency unit shown beside the total; initPaypalInfo replaces it from the ctye_s setting
	 * when that yields a non-empty value.
	 */
	String ctye = "元";

	private KhanDao orderDao = null;
	private List<Coupon> coupons = new ArrayList<Coupon>();
	private List<WebKv> kvs=new ArrayList<WebKv>();
	private Bill orderbill=null;
	/**
	 * Last load or commit response, overwritten by each handler case that reads msg.obj.
	 */
	private ResultDesc result = null;
	/**
	 * Response from commitInitPay for the paypal, alipay and qf channels; a worker thread writes
	 * it and the handler reads it after msg_commitwebpay_successful.
	 */
	private ResultDesc result_paypal = null;
	private String result_charge="";
	/**
	 * Channel the user tapped; it stays null until a row is selected, and commitwebpay refuses
	 * non-zero payments without it.
	 */
	private NavEntity selEntity = null;
	/**
	 * Request code for JiyunShopPayActivity; a RESULT_OK coming back on it finishes this screen
	 * with RESULT_OK too.
	 */
	private static final int NEXT_SHOPPAY = 5;
	  
	private static final String CONFIG_ENVIRONMENT = "live";
	  
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_UPACP = "upacp";
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Request code whose result onActivityResult forwards to PayPalHelper.confirmPayResult.
	 */
	private static final int REQUEST_CODE_PAYMENT_PAYPAL = 11;
	private static final int REQUEST_CODE_PAYMENT_ZFB = 12;	
	private static final int REQUEST_CODE_PAYMENT_ZSK = 13;	

	private TextView topLeftBtn;
	/**
	 * Has the same value as NEXT_QFWEBPAY, so the web page opened by doPay_QFang reports back
	 * through the NEXT_QFWEBPAY branch of onActivityResult.
	 */
	private static final int NEXT_WEBPAY=6;
	/**
	 * Message code used to carry the Alipay PayTask result map from the worker thread to the
	 * handler.
	 */
	private static final int SDK_PAY_FLAG = 111;

	/**
	 * Handler code posted when an init or web pay request returns; the stored result then decides
	 * which payment path follows.
	 */
	public static final int msg_commitwebpay_successful=15;
	public static final int msg_commitpayed_successful=16;
	

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			
			// Only the back button is handled here: it cancels and finishes. Every other id
			// continues into the if chain below.
			switch(vid){
			case R.id.topLeftBtn:
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
			
			if(vid==R.id.img_pay_coupon){
				selectCoupon();
			}else if(vid==R.id.txt_pay_fee_coupon){
				selectCoupon();
			}else if(vid==R.id.layout_item_score_right){
				changePayScoreResult();
			}else if(vid==R.id.img_pay){
				webPay();
			}else if(vid==R.id.btnupload){
				commitwebpay();
			}			
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence c, int start, int before,
				int count) {
			
			// Toggles the paid switch on a text change only while the order is not yet marked
			// paid.
			if(!"1".equals(g_payed)){
				changePayResult();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void initIndicator() {

		// The true/false flags give the header (pull-down) labels, and the later call gives the
		// footer (pull-up) labels.
		ILoadingLayout startLabels = lv_pull2refresh
				.getLoadingLayoutProxy(true, false);
		if (startLabels == null) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));
		startLabels.setRefreshingLabel(getString(R.string.loading));
		startLabels.setReleaseLabel(getString(R.string.release_to_load));

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));
		endLabels.setReleaseLabel(getString(R.string.release_to_load));
	}

	private void initPullToRefreshListView() {

		// BOTH lets the list refresh from either end; each gesture ends through GetDataTask.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);

		initIndicator();

		lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// queryData here only defers to BaseActivity; the channel data is not refetched,
				// and GetDataTask just closes the refresh indicator.
				queryData();

				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});

		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int offset, long rid) {

						// Positions are shifted by one because the refreshable list puts its own
						// header row at position 0, so offset 1 is lobj index 0.
						NavEntity node = lobj.get(offset - 1);
						// A null selection flag counts as unselected.
						Integer nsel=node.getB_sel()==null?0:node.getB_sel();
						// Tapping the row that is already selected changes nothing; otherwise all
						// flags are cleared first so that exactly one row carries b_sel 1.
						if(nsel==0){
							selEntity=node;
							for(NavEntity subnode : lobj){
								subnode.setB_sel(0);
							}
							node.setB_sel(1);
							itemAdapter.notifyDataSetChanged();
						}
						
						// The label matches what commitwebpay will do: "下一步" (next) for shop,
						// because another screen follows, and "提交" (submit) for the rest.
						Button btnupload=(Button)findViewById(R.id.btnupload);
						if("shop".equals(node.getNav_class())){
							btnupload.setText("下一步");
						}else{
							btnupload.setText("提交");
						}
					}
				});

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = mInflater.inflate(R.layout.express_result_footer,
				null);

		// listview 添加尾
		lv_pull2refresh.getRefreshableView().addFooterView(footerView, null,
				false);
	}

	/**
	 * Fills the score hint by replacing the placeholder word "score" in the resource text with
	 * i_score, and shows the score's money value.
	 */
	protected void setfeescore(String i_score,String d_feescore){
		String srpl=getResources().getString(R.string.c_score_canused);
		// For example, i_score "120" turns each "score" in the template into "120".
		String relres=srpl.replace("score", i_score);
		
		txt_fee_score_hint.setText(relres);
		txt_pay_fee_score.setText(d_feescore);
	}
	
	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.jiyun_do_pay_afterbag);
		
	    topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
	    topLeftBtn.setBackgroundResource(R.drawable.nav_back);
	    topLeftBtn.setOnClickListener(listener);
		// The g_paytype passed in decides whether the back button shows: it is hidden for pt_do
		// and pt_dogj and shown for pt_afterbag.
		if("pt_do".equals(fbundle.getString("g_paytype"))){
			topLeftBtn.setVisibility(View.GONE);
		}else if("pt_dogj".equals(fbundle.getString("g_paytype"))){
			topLeftBtn.setVisibility(View.GONE);
		}else if("pt_afterbag".equals(fbundle.getString("g_paytype"))){
			topLeftBtn.setVisibility(View.VISIBLE);
		}
		
		TextView tv=(TextView)findViewById(R.id.topTitle);
		tv.setText(R.string.jiyun_freight_pay);
		
		TextView topRightBtn = (TextView) findViewById(R.id.topRightBtn);
	    topRightBtn.setVisibility(View.GONE);
		
		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();

		txt_pay_fee_total = (TextView) findViewById(R.id.txt_pay_fee_total);
		// Until the server bill arrives, the total and the amount due show the g_fee passed in by
		// the caller.
		txt_pay_fee_total.setText(fbundle.getString("g_fee"));

		txt_pay_fee_coupon = (TextView) findViewById(R.id.txt_pay_fee_coupon);
		// Seeded before the watcher is attached below, so this initial value does not trigger
		// refreshFeeData.
		txt_pay_fee_coupon.setText("0");
		txt_pay_fee_coupon.setOnKeyListener(null);
		txt_pay_fee_coupon.setOnClickListener(listener);
		
		txt_pay_fee_couponid = (TextView) findViewById(R.id.txt_pay_fee_couponid);
		txt_pay_fee_couponid.setText("");

		ImageView img_pay_coupon = (ImageView) findViewById(R.id.img_pay_coupon);
		img_pay_coupon.setOnClickListener(listener);

		txt_pay_fee = (TextView) findViewById(R.id.txt_pay_fee);
		txt_pay_fee.setText(fbundle.getString("g_fee"));
		
		txt_fee_score_hint = (TextView) findViewById(R.id.txt_fee_score_hint);
		txt_pay_fee_score = (TextView) findViewById(R.id.txt_pay_fee_score);
		
		setfeescore("0","0");		
		
		RelativeLayout layout_item_score_right = (RelativeLayout) findViewById(R.id.layout_item_score_right);
		layout_item_score_right.setOnClickListener(listener);		
		
		btnupload = (Button) findViewById(R.id.btnupload);
		btnupload.setOnClickListener(listener);
		
		// From here on, every change to the coupon amount, whether from SelCouponActivity or
		// initOrderInfo, recomputes the amount due and the channel amounts.
		txt_pay_fee_coupon.addTextChangedListener(watcher);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
		
	/**
	 * Builds a single WeChat client row ("微信客户端支付") with nav_class wx and adds it to the channel
	 * list, unselected.
	 */
	private void initObjs(){
		NavEntity row=new NavEntity();
		row.setName("微信客户端支付");
		row.setHint("");
		row.setImg_nav("pay_wx");
		row.setImg_hint("");
		row.setNav_class("wx");
		row.setNav_group("0");		
		row.setB_sel(0);
		lobj.add(row);
	}
	
	@Override
	protected void getData() {
		super.getData();
		
		// The DAO has to exist before getNavData, because that method's worker thread calls
		// orderDao.trackwebpay.
		orderDao=new KhanDao(this);
		getNavData();
	}

	/**
	 * Needs kvs filled, so it runs from handler case 1 after a successful load. It starts the
	 * PayPal service only when b_pay_paypal is "1", and relabels the total with the currency unit.
	 */
	private void initPaypalInfo(){
		if("1".equals(getKvs("b_pay_paypal"))){
			PayPalHelper.getInstance().startPayPalService(this, getKvs("paypal_clientid"));  
		}
		
		String sctye=KDCommon.getInstance().getStr(getKvs("ctye_s"), ctye);
		if(!"".equals(sctye)){
			ctye=sctye;
		}

		String relres=getResources().getString(R.string.jiyun_pay_fee_total)+"("+ctye+")";
		TextView txt_pay_fee_total_hint = (TextView) findViewById(R.id.txt_pay_fee_total_hint);
		txt_pay_fee_total_hint.setText(relres);
	}
	@Override
	protected void releaseData() {
		// The same b_pay_paypal check as in initPaypalInfo, so the service is stopped only when it
		// was started.
		if("1".equals(getKvs("b_pay_paypal"))){
			PayPalHelper.getInstance().stopPayPalService(this);
		}
	}
	
	/**
	 * Loads the order's payment data. Cancelling the dialog clears dialogMark, so handler case 1
	 * drops the reply that arrives next.
	 */
	protected void getNavData(){
		super.queryData();
		
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.85f;
		window.setAttributes(wl);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		progressDialog.show();		
		
		// The request body is built from single-quoted key/value text appended to uparam_base,
		// giving something like {base,'order_id':'42','dtye':'android'}.
		String s1="'order_id':'"+fbundle.getString("g_orderid")+"','dtye':'android'";
		
		final String udata="{"+uparam_base+","+s1+"}";
	
	    new Thread() {
			@Override
			public void run() {
				// The DAO call runs off the main thread; its result goes to the handler as what 1,
				// which is then the only place that touches the views.
				handler.obtainMessage(1, orderDao.trackwebpay(udata)).sendToTarget();
				progressDialog.dismiss();
			}
		}.start();		
	}
	@Override
	protected void queryData() {
		super.queryData();
	}

	@Override
	protected void CommitData(){
		// Used when the amount due is zero, so the order is committed with pay_tye pay_shop and no
		// external payment.
		commitDataEx("pay_shop");
	}

	/**
	 * Commits the order with the given pay type, coupon id, score flag and channel id, or an empty
	 * channel id when none is selected. The handler's case 11 finishes with RESULT_OK on success
	 * or shows the server description.
	 */
	protected void commitDataEx(String pay_tye){		
		String udata;
		String s1="'orderid':'"+fbundle.getString("g_orderid")+"'," +
				"'feeno':'','rem':'','b_pay_cust':'"+g_payed+"'," +
				"'cid':'"+txt_pay_fee_couponid.getText().toString()+"'" +
				",'pay_tye':'"+pay_tye+"'" +
				",'b_score':'"+g_b_score+"'" +
				",'channelid':'"+KDCommon.getInstance().getStr(selEntity==null?"":selEntity.getId())+"'"
				;		
		
		System.out.println(s1);
		
		udata="{"+uparam_base+","+s1+"}";
		
		try {
			queryDialog = new ProgressDialog(this);
			queryDialog.setMessage(getString(R.string.hint_upload_wait));
			queryDialog.setIndeterminate(false);
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);

			Window window = queryDialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.alpha = 0.8f;
			window.setAttributes(wl);
			
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogMark = false;
				}
			});
			queryDialog.show();
			
			final String udata_order=udata;
			new Thread() {
				@Override
				public void run() {
					handler.obtainMessage(11, orderDao.commitpay(udata_order)).sendToTarget();
					queryDialog.dismiss();
				}
			}.start();

		} catch (Exception e1) {
			Toast.makeText(this, e1.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}		
	}	

	/**
	 * Hands payment over to JiyunShopPayActivity. g_fee is the channel-converted amount in
	 * nav_remthree, which only refreshFeeData fills in.
	 */
	private void jiyunShopPay(NavEntity node){

		Intent intent = new Intent(this,JiyunShopPayActivity.class);
		Bundle extras=new Bundle();

		extras.putString("g_fee", node.getNav_remthree());
		extras.putString("g_couponfee", txt_pay_fee_coupon.getText().toString());
		extras.putString("g_i_score", orderbill.getI_score());
		extras.putString("g_d_score", orderbill.getD_feescore());
		extras.putString("g_orderid", fbundle.getString("g_orderid"));
	    extras.putString("g_paytype","pt_webpaynext");
	    extras.putString("g_acc_rem", orderbill.getRem());
	    extras.putString("g_b_score", g_b_score);
	    extras.putString("g_cid", txt_pay_fee_couponid.getText().toString());
	    extras.putString("g_paylink", getKvs("pay_link"));
	    extras.putString("g_channelid", node.getId());
	    
	    intent.putExtras(extras);
	    startActivityForResult(intent, NEXT_SHOPPAY);
	}
	
	/**
	 * Sends the chosen payment. It parses the displayed amount due, so that text must be numeric,
	 * as refreshFeeData and the server bill keep it.
	 */
	private void commitwebpay(){
		Double feepay=Double.parseDouble(txt_pay_fee.getText().toString());
		// A zero amount skips channel selection: for example "0.0" goes straight to CommitData
		// even when no channel is chosen.
		if(feepay.floatValue()==0){
			CommitData();
			return;
		}
			
		if(this.selEntity==null){
			Toast.makeText(this, "请选择一个支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// daofu needs no external payment: it sets b_pay_cust to "1" and commits with pay_tye
		// daofu.
		if("daofu".equals(selEntity.getNav_class())){
			g_payed="1";
			commitDataEx("daofu");
			return;
		}

		if("shop".equals(selEntity.getNav_class())){
			jiyunShopPay(this.selEntity);
			return;
		}

		if("paypal".equals(selEntity.getNav_class())){
			// PayPal needs at least 1 here; for example 0.5 is rejected with a toast and nothing
			// is sent.
			if(feepay.floatValue()<1){
				Toast.makeText(this, "要求付款金额>1元，以便换换成美元，请选择其它付款方式", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		String udata;
		String s1="'orderid':'"+fbundle.getString("g_orderid")+"'," +
				"'feeno':'','rem':'','b_pay_cust':'"+g_payed+"'," +
				"'cid':'"+txt_pay_fee_couponid.getText().toString()+"'" +
				",'b_score':'"+g_b_score+"'"
				;
		
		// Adds the channel id and tye '2' to the common order fields for the init or web pay
		// request.
		String paydata="'channelid':'"+this.selEntity.getId()+"'"
				+",'tye':'2'"
				;
		System.out.println("paydata = "+paydata);
		s1=s1+","+paydata;
		
		udata="{"+uparam_base+","+s1+"}";
		System.out.println(udata);
		
		try {
			queryDialog = new ProgressDialog(this);
			queryDialog.setMessage(getString(R.string.hint_upload_wait));
			queryDialog.setIndeterminate(false);
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);

			Window window = queryDialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.alpha = 0.8f;
			window.setAttributes(wl);
			
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogMark = false;
				}
			});
			queryDialog.show();
			
			final String udata_order=udata;
			
			// paypal, alipay and the qf classes ask for an init record into result_paypal; every
			// other class uses commitwebpay into result_charge. All of them then post
			// msg_commitwebpay_successful.
			if("paypal".equals(selEntity.getNav_class())){
				new Thread() {
					@Override
					public void run() {
						result_paypal = orderDao.commitInitPay(udata_order);
						handler.sendEmptyMessage(msg_commitwebpay_successful);
						queryDialog.dismiss();
					}
				}.start();				
			}else if("alipay".equals(selEntity.getNav_class())){
				new Thread() {
					@Override
					public void run() {
						result_paypal = orderDao.commitInitPay(udata_order);
						handler.sendEmptyMessage(msg_commitwebpay_successful);
						queryDialog.dismiss();
					}
				}.start();
			}else if("qfzfb".equals(selEntity.getNav_class())
					||"qfwechat".equals(selEntity.getNav_class())
					||"qfpay".equals(selEntity.getNav_class())){
				new Thread() {
					@Override
					public void run() {
						result_paypal = orderDao.commitInitPay(udata_order);
						handler.sendEmptyMessage(msg_commitwebpay_successful);
						queryDialog.dismiss();
					}
				}.start();
			}else{
				new Thread() {
					@Override
					public void run() {
						result_charge = orderDao.commitwebpay(udata_order);
						handler.sendEmptyMessage(msg_commitwebpay_successful);
						queryDialog.dismiss();
					}
				}.start();
			}
			

		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}		
	}

	private static final int NEXT_QFWEBPAY=6;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent loIntent) {
		super.onActivityResult(requestCode, resultCode, loIntent);
		// 53 is the request code used by selectCoupon. Setting the coupon text fires the watcher,
		// so the amounts are recomputed straight away.
		if (requestCode == 53 && resultCode == RESULT_OK) {
			String reco = loIntent.getExtras().getString("g_couponfee");
			String reco_id = loIntent.getExtras().getString("g_couponid");
			
			txt_pay_fee_coupon.setText(reco);
			txt_pay_fee_couponid.setText(reco_id);

		}else if(requestCode==NEXT_SHOPPAY&&resultCode==RESULT_OK){
			setResult(RESULT_OK,new Intent());
			finish();
		}else if(requestCode==NEXT_QFWEBPAY&&resultCode==RESULT_OK){
			setResult(RESULT_OK,new Intent());
			finish();
		}else if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {
				loIntent.getExtras().getString("pay_result");
			}
		}else if (requestCode == REQUEST_CODE_PAYMENT_PAYPAL) {
			// Passes this activity as the DoResult receiver, so the outcome arrives in
			// confirmSuccess or the other callbacks below.
			PayPalHelper.getInstance().confirmPayResult(this, requestCode, resultCode, loIntent, this);
		}
	}

	/**
	 * Reports a finished external payment (payment id, outside transaction id, amount, time). The
	 * reply goes to the handler as msg_commitpayed_successful, which finishes on success.
	 */
	protected void CommitPayed(String ps_pay_id,String s_out_id,String dpay_amount,String s_pay_at){
		String udata;
		String infodata="'pay_id':'"+ps_pay_id+"'," +
				"'out_id':'"+s_out_id+"'" 
				+",'pay_amount':'"+dpay_amount+"'" +
				",'pay_at':'"+s_pay_at+"'"
				;
		System.out.println("infodata = "+infodata);
		udata="{"+uparam_base+","+infodata+"}";
		
		
		try {
			queryDialog = new ProgressDialog(this);
			queryDialog.setMessage(getString(R.string.hint_upload_wait));
			queryDialog.setIndeterminate(false);
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);

			Window window = queryDialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.alpha = 0.8f;
			window.setAttributes(wl);
			
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogMark = false;
				}
			});
			queryDialog.show();
			
			final String udata_order=udata;
			new Thread() {
				@Override
				public void run() {
					handler.obtainMessage(msg_commitpayed_successful, orderDao.commitpayed(udata_order)).sendToTarget();
					queryDialog.dismiss();
				}
			}.start();
			
		} catch (Exception e1) {
			Toast.makeText(this, e1.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * Flips the score deduction flag and its switch image and hint, then recomputes the amount due
	 * with or without the score value.
	 */
	private void changePayScoreResult() {
		ImageView imgpaytype = (ImageView) findViewById(R.id.imgview_score_used);
		TextView uscore_usedhint=(TextView)findViewById(R.id.txt_pay_fee_score_usedhint);
				
		if("1".equals(g_b_score)){
			g_b_score="0";
			imgpaytype.setImageResource(R.drawable.switch_off);
			uscore_usedhint.setText(R.string.c_score_unused);
		}else{
			g_b_score="1";
			imgpaytype.setImageResource(R.drawable.switch_on);
			uscore_usedhint.setText(R.string.c_score_used);
		}
		
		refreshFeeData();
	}

	/**
	 * Flips the paid flag between "0" and "1" and updates the switch image and the text of the
	 * view with id tv_right.
	 */
	private void changePayResult() {
		ImageView imgpaytype = (ImageView) findViewById(R.id.imgview_payresult);
		TextView uPayHint = (TextView) findViewById(R.id.tv_right);
		
		if("1".equals(g_payed)){
			g_payed="0";
			imgpaytype.setImageResource(R.drawable.switch_off);
			uPayHint.setText(R.string.c_shop_unpay);
		}else{
			g_payed="1";
			imgpaytype.setImageResource(R.drawable.switch_on);
			uPayHint.setText(R.string.c_shop_payed);
		}
	}

	public void selectCoupon() {
		// With no coupons it only shows a hint, where the coupon_invite_money_nc placeholder is
		// replaced by the setting of the same name (empty when that setting is missing).
		if(coupons.size()==0){
			String coupon_invite_money_nc=getKvs("coupon_invite_money_nc");
			String hint=getResources().getString(R.string.hint_coupons_select_zero).
					replace("coupon_invite_money_nc", coupon_invite_money_nc);
			Toast.makeText(this,hint,Toast.LENGTH_LONG).show();
			return;
		}
		
		Intent intent = new Intent(this, SelCouponActivity.class);
		Bundle extras=new Bundle();
		Gson gson=new Gson();
		// The coupon list travels to SelCouponActivity as JSON; the chosen amount and id come back
		// under request code 53.
		extras.putString("go_lobj", gson.toJson(coupons));
		intent.putExtras(extras);
		startActivityForResult(intent, 53);
	}

	/**
	 * Opens the pay_link setting with an ACTION_VIEW intent, so a browser or another app that
	 * handles the URL shows the payment page.
	 */
	public void webPay() {
		String url=getKvs("pay_link");
		Uri uri = Uri.parse(url);   
		Intent intent = new Intent().setAction("android.intent.action.VIEW");
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * Linear search over kvs that returns the first match, or "" when the key is absent, so checks
	 * against "1" read a missing setting as off.
	 */
	private String getKvs(String k){
		String result="";
		for(WebKv each:kvs){
			if(k.equals(each.getK())){
				result=each.getV();
				break;
			}
		}
		return result;
	}
	
	  public void onBuyPressed_paypal(String pay_id,String fee_native,String ctye,String s_browser) { 
		  
		  System.out.println("pay_id = "+pay_id);
		  System.out.println("fee_native = "+fee_native);
		  
		  // The order title from the init record is passed in as s_browser.
		  PayPalHelper.getInstance().doPayPalPay(this, pay_id, fee_native, ctye, s_browser);
	  }

	/**
	 * PayTask.payV2 blocks while the Alipay flow runs, so it is called on a worker thread, and its
	 * result map is posted to the handler as SDK_PAY_FLAG.
	 */
	private void doPay_zfb(String orderInfo){
		final String lorderInfo=orderInfo;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(JiyunWebPayActivity.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(lorderInfo, true);

				System.out.println("result = "+result.toString());
				
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	private void doPay_QFang(String ps_url,String ps_orderid){
		Intent intent = new Intent(this,WebCommonActivity.class);
		Bundle		bundle = new Bundle();
		// For example, with base B, uid 7 and order 42 the URL is B + "ur/apppay/7/42.html"; the
		// base is the sign field from the init record.
		String url=ps_url+"ur/apppay/"+SysCache.getInstance().getUid()+"/"+ps_orderid+".html";
		System.out.println("url = "+url);
		bundle.putString("url", url);
		bundle.putString("title", "集運付款");
		// Opens in WebCommonActivity titled "集運付款" with the left button hidden and the right one
		// shown; its result arrives under code 6.
		bundle.putString("b_hideleft", "1");
		bundle.putString("b_showright", "1");
		intent.putExtras(bundle);
		startActivityForResult(intent, NEXT_WEBPAY);
	}
	
	/**
	 * Set to false when a progress dialog is cancelled. The next result message checks it, resets
	 * it to true and discards itself, so one cancelled reply is ignored.
	 */
	private boolean dialogMark = true;
	/**
	 * Created as a field initializer of the activity, so it runs on the main thread and all view
	 * updates after background calls happen here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				// The load result carries four slots: coupons, key-value settings, the bill, and
				// the channel rows.
				result = (ResultDesc) msg.obj;

				// The old bill and rows are cleared before the new ones are applied, so a failed
				// load leaves an empty channel list.
				orderbill=null;
				lobj.clear();
				if (result.isSuccess()) {
					coupons = (List<Coupon>) result.getData();
					kvs = (List<WebKv>) result.getData_two();
					orderbill = (Bill) result.getData_three();
					// The rows must be in lobj before initOrderInfo, because setting the coupon
					// text there fires the watcher, and refreshFeeData walks lobj to set each
					// channel's converted amount.
					lobj.addAll((List<NavEntity>) result.getData_four());
					initOrderInfo(orderbill);
					initPaypalInfo();
				} else {
					// On failure the lists are emptied, so getKvs returns "" for every key and
					// selectCoupon only shows its hint.
					coupons = new ArrayList<Coupon>();
					kvs = new ArrayList<WebKv>();
					Toast.makeText(JiyunWebPayActivity.this, result.getDesc(),Toast.LENGTH_SHORT).show();
				}
				
				// The adapter is created once over lobj; later loads change that same list instead
				// of creating a new adapter.
				if(itemAdapter==null){
					itemAdapter = new NavBankAdapter(JiyunWebPayActivity.this,
							lobj, R.layout.layout_list_item_navbank, 0);
					lv_pull2refresh.setAdapter(itemAdapter);
				}

				break;
			case msg_commitwebpay_successful:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				
				// PayPal reads the first row of the returned data array: me_id, fee_native, ctye
				// and title. An empty array does nothing.
				if("paypal".equals(selEntity.getNav_class())){
					if(result_paypal==null){
						return;
					}
					
					System.out.println("result_paypal.toString() = "+result_paypal.toString());
					
					System.out.println("1 = 1");
					
					try {
						System.out.println("1 = 2");

						System.out
						.println("result_paypal.getData() = "+result_paypal.getData().toString());
						JSONObject data=(JSONObject)result_paypal.getData();

						System.out
						.println("1 = 3");

						if(data.getJSONArray("data").length()==0){
							return;
						}
						System.out
						.println("1 = 4");
						
						JSONObject row=(JSONObject)data.getJSONArray("data").get(0);
						System.out
						.println("1 = 5");
						final String pay_id=row.getString("me_id");
						final String fee_native=row.getString("fee_native");
						final String mctye=row.getString("ctye");
						final String mrem=row.getString("title");
						
						System.out
						.println("1 = 6");
						
						System.out.println("a111pay_id:"+pay_id+" fee_native:"+fee_native);
						
						onBuyPressed_paypal(pay_id,fee_native,mctye,mrem);
						System.out.println("a222pay_id:"+pay_id+" fee_native:"+fee_native);
					} catch (JSONException e) {
						e.printStackTrace();
						System.out.println("e.toString() = "+e.toString());
					}					
				}else if("alipay".equals(selEntity.getNav_class())){
					if(result_paypal==null){
						return;
					}
					
					System.out.println("result_paypal.toString() = "+result_paypal.toString());
					
					System.out.println("1 = 1");
					
					try {
						System.out.println("1 = 2");

						System.out
						.println("result_paypal.getData() = "+result_paypal.getData().toString());
						JSONObject data=(JSONObject)result_paypal.getData();

						System.out
						.println("1 = 3");

						if(data.getJSONArray("data").length()==0){
							return;
						}
						JSONObject row=(JSONObject)data.getJSONArray("data").get(0);
						
						final String pay_id=row.getString("me_id");
						final String fee_native=row.getString("fee_native");
						final String billsigninfo=row.getString("sign");						
						
						System.out.println("a111pay_id:"+pay_id+" fee_native:"+fee_native);
						System.out.println("billsigninfo:"+billsigninfo);
						
						doPay_zfb(billsigninfo);
						
					} catch (JSONException e) {
						e.printStackTrace();
						System.out.println("e.toString() = "+e.toString());
					}					
				}else if("qfzfb".equals(selEntity.getNav_class())
						||"qfwechat".equals(selEntity.getNav_class())
						||"qfpay".equals(selEntity.getNav_class())){
					if(result_paypal==null){
						return;
					}
					
					System.out.println("result_paypal.toString() = "+result_paypal.toString());
					
					System.out.println("1 = 1");
					
					try {
						System.out.println("1 = 2");

						System.out
						.println("result_paypal.getData() = "+result_paypal.getData().toString());
						JSONObject data=(JSONObject)result_paypal.getData();

						System.out
						.println("1 = 3");

						if(data.getJSONArray("data").length()==0){
							return;
						}
						JSONObject row=(JSONObject)data.getJSONArray("data").get(0);
						
						final String pay_id=row.getString("me_id");

						final String billsigninfo=row.getString("sign");						
						
						doPay_QFang(billsigninfo,pay_id);
						
					} catch (JSONException e) {
						e.printStackTrace();
						System.out.println("e.toString() = "+e.toString());
					}					
				}				
				
				break;
			// This case does not check dialogMark; it parses the Alipay result once the PayTask
			// returns.
			case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					
						JSONObject data=null;
						try {
							System.out.println("1 = 2");

							System.out
							.println("result_paypal.getData() = "+result_paypal.getData().toString());
							// On status 9000, resultInfo is parsed as JSON, and the fields of
							// alipay_trade_app_pay_response (out_trade_no, trade_no, total_amount,
							// timestamp) are reported to the server through CommitPayed.
							data = new JSONObject(resultInfo);
							JSONObject node=null;
							if(data.has("alipay_trade_app_pay_response")){
								node=data.getJSONObject("alipay_trade_app_pay_response");
							}							
							final String pay_id=node.getString("out_trade_no");

							final String out_id=node.getString("trade_no");
							
							final String pay_amount=node.getString("total_amount");
							final String pay_time=node.getString("timestamp");

							CommitPayed(pay_id,out_id,pay_amount,pay_time);
							
						} catch (JSONException e) {
							e.printStackTrace();
							System.out.println("e.toString() = "+e.toString());
						}	
					}else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						showAlert(JiyunWebPayActivity.this, getString(R.string.pay_failed) + payResult);
					}
				}
				break;
			// Reply to CommitPayed: success toasts, returns RESULT_OK and finishes; failure shows
			// the server's description and stays.
			case msg_commitpayed_successful:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				result = (ResultDesc) msg.obj;
				
				if (result.isSuccess()) {
					Toast.makeText(JiyunWebPayActivity.this, R.string.hint_commit_order_successful,Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK, new Intent());
					finish();
				} else {
					Toast.makeText(JiyunWebPayActivity.this, result.getDesc(),Toast.LENGTH_SHORT).show();
				}

				break;
			// Reply to commitDataEx, handled the same way as msg_commitpayed_successful.
			case 11:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				result = (ResultDesc) msg.obj;
				
				if (result.isSuccess()) {
					Toast.makeText(JiyunWebPayActivity.this, R.string.hint_commit_order_successful,Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK, new Intent());
					finish();
				} else {
					Toast.makeText(JiyunWebPayActivity.this, result.getDesc(),Toast.LENGTH_SHORT).show();
				}

				break;
			}//end switch
		}
	};

	/**
	 * Copies the server bill into the fee views. The views are looked up again, and the fields are
	 * reassigned to the same views.
	 */
	private void initOrderInfo(Bill obj){
		TextView txt_pay_fee_total=(TextView)findViewById(R.id.txt_pay_fee_total);
		txt_pay_fee_total.setText(obj.getFee_bill());
		
		txt_pay_fee_coupon=(TextView)findViewById(R.id.txt_pay_fee_coupon);
		// This fires the coupon watcher, so refreshFeeData runs with the new total and coupon and
		// fills in each channel's converted amount.
		txt_pay_fee_coupon.setText(obj.getCoupon_money());
		
		txt_pay_fee_couponid=(TextView)findViewById(R.id.txt_pay_fee_couponid);
		txt_pay_fee_couponid.setText(obj.getCoupon_id());
		
		txt_pay_fee=(TextView)findViewById(R.id.txt_pay_fee);
		// Runs after the watcher, so the displayed amount due ends up as the server's fee_last
		// rather than the locally computed value.
		txt_pay_fee.setText(obj.getFee_last());
		setfeescore(obj.getI_score(),obj.getD_feescore());
	}

	/**
	 * Recomputes the amount due as total minus coupon, minus the score value when score use is on,
	 * clamped at zero and rounded through KDCommon.RoundEx with 2 places.
	 */
	private void refreshFeeData(){
		Double fee_total=Double.parseDouble(txt_pay_fee_total.getText().toString());
		Double fee_coupon=Double.parseDouble(txt_pay_fee_coupon.getText().toString());
		Double fee_score=0.0;
		
		if("1".equals(g_b_score)){
			fee_score=Double.parseDouble(txt_pay_fee_score.getText().toString());
		}
		
		// For example, total 100, coupon 10 and score 5 with the switch on give 85; total 10 with
		// coupon 20 gives -10, which becomes 0.
		Double fee_last=fee_total-fee_coupon-fee_score;
		if(fee_last.floatValue()<0){
			fee_last=0.0;
		}
		
		fee_last= KDCommon.RoundEx(fee_last, 2 );	
		
		// The text is Double concatenation, so 85 shows as "85.0"; commitwebpay later parses this
		// text back.
		txt_pay_fee.setText(fee_last+"");
		
		// 备注字段存放按汇率换算的金额
		for(NavEntity each:lobj){
			double s_exchg_rate=Double.parseDouble(each.getNav_remtwo());
			Double feelast=fee_last*s_exchg_rate;
			feelast= KDCommon.RoundEx(feelast, 2 );	
			each.setHint(feelast+each.getNav_remone());
			each.setNav_remthree(feelast+"");
		}
		
		if(itemAdapter!=null){
			itemAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows a message with a single confirm button and no dismiss listener.
	 */
	private static void showAlert(Context context, String message) {
		showAlert(context, message, null);
	}
	
	private static void showAlert(Context context, String message, DialogInterface.OnDismissListener listener) {
		new AlertDialog.Builder(context)
		.setMessage(message)
		.setPositiveButton(R.string.confirm, null)
		.show();
	}

	private static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Pauses 100 ms off the main thread, then ends the pull-to-refresh animation on the main
	 * thread; no data is fetched.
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
		protected void onPostExecute(String retcode) {

			lv_pull2refresh.onRefreshComplete();
		}
	}

	/**
	 * Attached to the coupon amount field in initData, so each change recomputes the amount due.
	 */
	private TextWatcher watcher = new TextWatcher() {
	    	 
	        @Override
	        public void afterTextChanged(Editable s) {
	        	refreshFeeData();
	        }
	 
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        }
	 
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        }
	    };

	@Override
	public void confirmSuccess(String ms_pay_id, String ms_out_id) {
		// Reports the PayPal ids through CommitPayed with a fixed amount of "0.0" and a fixed time
		// literal, so the handler finishes on a successful server reply.
		CommitPayed(ms_pay_id, ms_out_id, "0.0", "2020-10-10 10:10:10");
	}

	/**
	 * The remaining DoResult callbacks take no action, so network errors, future payments,
	 * configuration problems and cancellation leave the screen as it is.
	 */
	@Override
	public void confirmNetWorkError() {
		
	}

	@Override
	public void confirmFuturePayment() {
		
	}

	@Override
	public void invalidPaymentConfiguration() {
		
	}

	@Override
	public void customerCanceled() {
		
	}

}
