/*
 * Runs the freight payment screen for one order: it shows the bill total, coupon discount, points
 * deduction and the amount left to pay, and sends the user's choices to the server through
 * KhanDao. On start the screen is filled from the caller's bundle. Outside the pt_webpaynext mode,
 * queryData then asks the server for the coupons, key/value settings and bill. Each server call
 * runs on its own thread and hands its ResultDesc to one Handler keyed by message code. The
 * dialogMark flag lets a cancelled progress dialog drop the next reply. The fee text views are the
 * shared state: changing the coupon amount or the points switch recomputes the payable amount from
 * them.
 */
package com.fenrotro.activity.bill;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.SelCouponActivity;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.WebKv;
import com.fenrotro.dao.KhanDao;
import com.fenrotro.util.KDCommon;
import com.txbuy168.jiyun.R;

import java.util.ArrayList;
import java.util.List;

public class JiyunShopPayActivity extends BaseActivity {

    /**
     * Handler codes 2 and 11 are written as literals in queryData and CommitData; these two
     * constants name the codes for the remaining replies and must not collide with 2 or 11.
     */
    public static final int msg_commitpayed_successful = 16;
    public static final int msg_commitwebpay_successful = 15;

    private TextView txt_pay_fee_total;
    private TextView txt_pay_fee;

    private TextView txt_pay_fee_coupon;
    private TextView txt_pay_fee_couponid;

    private TextView txt_pay_fee_score;
    private TextView txt_fee_score_hint;

    private EditText edtpay_rem;

    /**
     * These flags are kept as the strings "0" and "1" because CommitData pastes them straight into
     * the request text.
     */
    private String g_payed = "0"; //是否已支付：0否 1是
    private String g_i_score = "0";//总积分
    private String g_d_score = "0";//积分抵扣
    private String g_b_score = "0";//是否使用积分

    private KhanDao orderDao = null;
    /**
     * Both lists start empty, so selectCoupon and getKvs can run before any server reply without
     * meeting null.
     */
    private List<Coupon> coupons = new ArrayList<Coupon>();
    private List<WebKv> kvs = new ArrayList<WebKv>();

    /**
     * Holds whichever reply the handler received last; every message overwrites it.
     */
    private ResultDesc result;

    /**
     * Fills the "points available" hint by replacing the placeholder word score in the
     * c_score_canused string with i_score, then shows d_score as the deduction amount.
     */
    protected void setfeescore(String i_score, String d_score) {
        String c_score_canused = getResources().getString(R.string.c_score_canused);
        String txt_fee_score_hint_txt = c_score_canused.replace("score", i_score);
        txt_fee_score_hint.setText(txt_fee_score_hint_txt);
        txt_pay_fee_score.setText(d_score);
    }

    @Override
    protected void initData() {
        super.initData();
        this.setContentView(R.layout.jiyun_do_pay_shop);

        TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
        topLeftBtn.setBackgroundResource(R.drawable.nav_back);
        topLeftBtn.setOnClickListener(listener);

        TextView topTitle = (TextView) findViewById(R.id.topTitle);
        topTitle.setText(R.string.jiyun_freight_pay);

        TextView topRightBtn = (TextView) findViewById(R.id.topRightBtn);
        topRightBtn.setVisibility(View.GONE);

        txt_pay_fee_total = (TextView) findViewById(R.id.txt_pay_fee_total);
        // The caller's g_fee serves as both the total and the payable amount until a server bill
        // replaces them.
        txt_pay_fee_total.setText(fbundle.getString("g_fee"));

        txt_pay_fee = (TextView) findViewById(R.id.txt_pay_fee);
        txt_pay_fee.setText(fbundle.getString("g_fee"));

        txt_pay_fee_coupon = (TextView) findViewById(R.id.txt_pay_fee_coupon);
        txt_pay_fee_coupon.setText("0");
        txt_pay_fee_couponid = (TextView) findViewById(R.id.txt_pay_fee_couponid);
        txt_pay_fee_couponid.setText("");

        txt_fee_score_hint = (TextView) findViewById(R.id.txt_fee_score_hint);
        txt_pay_fee_score = (TextView) findViewById(R.id.txt_pay_fee_score);
        this.setfeescore("0", "0");

        Button btnshoplink = (Button) findViewById(R.id.btnshoplink);
        btnshoplink.setOnClickListener(this.listener);

        edtpay_rem = (EditText) findViewById(R.id.edtpay_rem);
        edtpay_rem.setText(fbundle.getString("g_acc_rem"));
        edtpay_rem.addTextChangedListener(textWatcher);

        RelativeLayout layout_item_tool_right = (RelativeLayout) findViewById(R.id.layout_item_tool_right);
        layout_item_tool_right.setOnClickListener(listener);

        // The watcher is attached only after the coupon text is reset to "0", so that reset does
        // not recompute the fee, but every later change to the coupon amount does.
        txt_pay_fee_coupon.addTextChangedListener(watcher);

        Button btnCommit = (Button) findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(listener);

        RelativeLayout layout_item_score_right = (RelativeLayout) findViewById(R.id.layout_item_score_right);
        // In pt_webpaynext mode the coupon, points and link values all come from the bundle, and
        // the coupon and points rows get no click handlers, so they cannot be changed here.
        if ("pt_webpaynext".equals(fbundle.getString("g_paytype"))) {

            //隐藏支付选项
            txt_pay_fee_coupon = (TextView) findViewById(R.id.txt_pay_fee_coupon);
            txt_pay_fee_coupon.setText(fbundle.getString("g_couponfee"));

            txt_pay_fee_couponid = (TextView) findViewById(R.id.txt_pay_fee_couponid);
            txt_pay_fee_couponid.setText(fbundle.getString("g_cid"));

            String c_score_canused = getResources().getString(R.string.c_score_canused);
            String txt_fee_score_hint_txt = c_score_canused.replace("score", fbundle.getString("g_i_score"));
            txt_fee_score_hint.setText(txt_fee_score_hint_txt);
            txt_pay_fee_score.setText(fbundle.getString("g_d_score"));
            //b_score
            if ("1".equals(fbundle.getString("g_b_score"))) {
                g_b_score = "0";
                this.changePayScoreResult();
            }

            // The shop link comes from the caller, as this mode loads no kvs.
            WebKv pay_link = new WebKv();
            pay_link.setK("pay_link");
            pay_link.setV(fbundle.getString("g_paylink"));
            kvs = new ArrayList<WebKv>();
            kvs.add(pay_link);

            RelativeLayout layout_payinfo = (RelativeLayout) findViewById(R.id.layout_payinfo);
            layout_payinfo.setVisibility(View.GONE);
        } else {
            //可以选择支付
            txt_pay_fee_coupon.setOnKeyListener(null);
            // Only outside pt_webpaynext does tapping the coupon amount open the coupon picker.
            txt_pay_fee_coupon.setOnClickListener(this.listener);

            layout_item_score_right.setOnClickListener(listener);
        }

        // pt_do and pt_dogj hide the back button, and pt_afterbag and pt_webpaynext show it; any
        // other pay type leaves it as the layout sets it.
        if ("pt_do".equals(fbundle.getString("g_paytype"))) {
            topLeftBtn.setVisibility(View.GONE);
        } else if ("pt_dogj".equals(fbundle.getString("g_paytype"))) {
            topLeftBtn.setVisibility(View.GONE);
        } else if ("pt_afterbag".equals(fbundle.getString("g_paytype"))) {
            topLeftBtn.setVisibility(View.VISIBLE);
        } else if ("pt_webpaynext".equals(fbundle.getString("g_paytype"))) {
            topLeftBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void getData() {
        super.getData();

        // The worker threads in queryData, CommitData and CommitPayed all call this DAO, so it has
        // to exist before any of them starts.
        orderDao = new KhanDao(this);

    }

    @Override
    protected void queryData() {
        // No server query in this mode: kvs come from the bundle, and coupons are not picked here.
        if ("pt_webpaynext".equals(fbundle.getString("g_paytype"))) {
            return;
        }

        super.queryData();

        // Cancelling this dialog clears dialogMark, which makes the handler discard the reply that
        // follows.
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

        // With an order id of 42, this gives 'order_id':'42'. It is joined with uparam_base inside
        // braces to form the request text.
        String arg1 = "'order_id':'" + fbundle.getString("g_orderid") + "'";

        final String udata = "{" + uparam_base + "," + arg1 + "}";

        new Thread() {
            @Override
            public void run() {
                // 支付信息已获取: the answer goes with the message, not through a field the commit thread also sets
                handler.obtainMessage(2, orderDao.trackwebpay(udata)).sendToTarget();

                // The dialog is dismissed only after the reply is queued, so it stays up for the
                // whole request.
                progressDialog.dismiss();
            }

        }.start();

    }

    @Override
    protected void CommitData() {
        super.CommitData();

        String rem = edtpay_rem.getText().toString();
        // 转义备注中的引号，避免破坏请求数据
        rem = rem.replace("\\", "\\\\").replace("'", "\\'");

        // With order 42, no remark, unpaid, no coupon and points off, this yields
        // 'orderid':'42','feeno':'','rem':'','b_pay_cust':'0','cid':'','b_score':'0'.
        String arg1 = "'orderid':'" + fbundle.getString("g_orderid") + "','feeno':'','rem':'" + rem + "','b_pay_cust':'" + g_payed + "','cid':'" + txt_pay_fee_couponid.getText().toString() + "','b_score':'" + g_b_score + "'";
        System.out.println(arg1);
        String udata_order = "{" + uparam_base + "," + arg1 + "}";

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

            new Thread() {
                public void run() {
                    // 提交结果
                    handler.obtainMessage(11, orderDao.commitpay(udata_order)).sendToTarget();
                    queryDialog.dismiss();
                }
            }.start();

        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * While g_payed is not "1", each edit of the remark calls changePayResult, which sets it to
     * "1". The first edit therefore marks the order as paid in the shop, and later edits change
     * nothing.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (!"1".equals(g_payed)) {
                changePayResult();
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int viewId = v.getId();
            if (viewId == R.id.topLeftBtn) {
                // 返回
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            } else if (viewId == R.id.txt_pay_fee_coupon) {
                //选择优惠券
                selectCoupon();
            } else if (viewId == R.id.btnshoplink) {
                //跳到商铺支付
                shopLinkPay();
            } else if (viewId == R.id.btnCommit) {
                //提交
                CommitData();
            } else if (viewId == R.id.layout_item_tool_right) {
                // Tapping this row flips the paid flag in both directions, unlike the remark
                // watcher, which only sets it.
                changePayResult();
            } else if (viewId == R.id.layout_item_score_right) {
                changePayScoreResult();
            }

        }
    };

    /**
     * It is true while replies should be handled. A dialog cancel sets it false, and the next
     * reply of any code only sets it back to true and is otherwise ignored.
     */
    private boolean dialogMark = true;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every code is assumed to carry a ResultDesc in obj, because all senders in this
            // class post one.
            result = (ResultDesc) msg.obj;

            switch (msg.what) {
                case 2:
                    // 获取支付信息
                    if (!dialogMark) {
                        dialogMark = true;
                        break;
                    }
                    if (result.isSuccess()) {
                        // A successful reply must carry the coupon list in data, the key/value
                        // list in data_two and the Bill in data_three, because the casts depend on
                        // that layout.
                        coupons = (List<Coupon>) result.getData();
                        kvs = (List<WebKv>) result.getData_two();

                        Bill bill = (Bill) result.getData_three();
                        initOrderInfo(bill);
                    } else {
                        // After a failure both lists are empty, so the coupon tap does nothing and
                        // the shop link resolves to "".
                        coupons = new ArrayList<Coupon>();
                        kvs = new ArrayList<WebKv>();

                        Toast.makeText(JiyunShopPayActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 11:
                    //提交结果

                    if (!dialogMark) {
                        dialogMark = true;
                        break;
                    }

                    if (result.isSuccess()) {

                        Toast.makeText(JiyunShopPayActivity.this, R.string.hint_commit_order_successful, Toast.LENGTH_SHORT).show();

                        setResult(Activity.RESULT_OK, new Intent());
                        finish();

                    } else {
                        Toast.makeText(JiyunShopPayActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // This code only uses up a pending cancel; otherwise it has no effect.
                case msg_commitwebpay_successful:
                    //提交网上支付请求
                    if (!dialogMark) {
                        dialogMark = true;
                        break;
                    }
                    break;
                case msg_commitpayed_successful:
                    //支付成功，提交回馈情况
                    if (!dialogMark) {
                        dialogMark = true;
                        break;
                    }

                    // Shows the same success toast and RESULT_OK exit as the plain commit reply.
                    if (result.isSuccess()) {

                        Toast.makeText(JiyunShopPayActivity.this, R.string.hint_commit_order_successful, Toast.LENGTH_SHORT).show();

                        setResult(Activity.RESULT_OK, new Intent());
                        finish();

                    } else {
                        Toast.makeText(JiyunShopPayActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                    }

                    break;
            }

        }

    };


    /**
     * Fires whenever the coupon amount text changes, whether the user picked a coupon or a bill
     * arrived from the server, and recomputes the payable fee.
     */
    private TextWatcher watcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            refreshFeeData();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Flips the use-points flag, updates its switch image and hint, and recomputes the fee,
     * because the points deduction only counts while the flag is "1".
     */
    private void changePayScoreResult() {
        ImageView imgview_score_used = (ImageView) findViewById(R.id.imgview_score_used);
        TextView txt_pay_fee_score_usedhint = (TextView) findViewById(R.id.txt_pay_fee_score_usedhint);
        if ("1".equals(g_b_score)) {
            g_b_score = "0";
            imgview_score_used.setImageResource(R.drawable.switch_off);
            txt_pay_fee_score_usedhint.setText(R.string.c_score_unused);
        } else {
            g_b_score = "1";
            imgview_score_used.setImageResource(R.drawable.switch_on);
            txt_pay_fee_score_usedhint.setText(R.string.c_score_used);
        }
        refreshFeeData();
    }

    /**
     * Flips the paid-in-shop flag and its switch display. It does not touch the fee, since this
     * flag is only sent as b_pay_cust on commit.
     */
    private void changePayResult() {
        ImageView imgview_payresult = (ImageView) findViewById(R.id.imgview_payresult);
        TextView tv_right = (TextView) findViewById(R.id.tv_right);

        if ("1".equals(g_payed)) {
            g_payed = "0";
            imgview_payresult.setImageResource(R.drawable.switch_off);
            tv_right.setText(R.string.c_shop_unpay);
        } else {
            g_payed = "1";
            imgview_payresult.setImageResource(R.drawable.switch_on);
            tv_right.setText(R.string.c_shop_payed);
        }

    }

    public void selectCoupon() {

        System.out.println("coupons.size() = " + coupons.size());

        // With no coupons loaded, the tap does nothing and the picker is never opened.
        if (coupons.size() == 0) {
            return;
        }

        Intent intent = new Intent(JiyunShopPayActivity.this, SelCouponActivity.class);
        Bundle mBundle = new Bundle();
        // The picker receives the whole coupon list as a Gson JSON string under the key go_lobj.
        mBundle.putString("go_lobj", new Gson().toJson(coupons));
        intent.putExtras(mBundle);

        // Request code 53 is matched in onActivityResult to read back the chosen coupon.
        this.startActivityForResult(intent, 53);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 53:
                // Setting the coupon amount triggers the watcher, which recalculates the payable
                // fee. A cancelled pick leaves the coupon as it was.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String g_couponfee = bundle.getString("g_couponfee");
                    String g_couponid = bundle.getString("g_couponid");

                    txt_pay_fee_coupon.setText(g_couponfee);
                    txt_pay_fee_couponid.setText(g_couponid);

                }
                break;
        }
    }

    public void shopLinkPay() {
        // Resolves to "" when no pay_link entry exists.
        String pay_link = this.getKvs("pay_link");

        System.out.println("url:" + pay_link);
        Uri uri = Uri.parse(pay_link);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no link loaded, or nothing on the phone opens it
            Toast.makeText(this, R.string.hint_open_link_failed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Linear search that returns the value of the first entry whose key matches, or "" if none
     * does.
     */
    private String getKvs(String key) {
        for (WebKv webkv : kvs) {
            if (key.equals(webkv.getK())) {
                return webkv.getV();
            }
        }
        return "";
    }

    /**
     * Reports a completed payment, identified by pay_id and out_id, in the same single-quoted
     * request form as CommitData. The reply comes back as msg_commitpayed_successful.
     */
    protected void CommitPayed(String pay_id, String out_id) {

        String arg1 = "'pay_id':'" + pay_id + "','out_id':'" + out_id + "'";
        String udata_order = "{" + uparam_base + "," + arg1 + "}";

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

            new Thread() {
                public void run() {
                    handler.obtainMessage(msg_commitpayed_successful, orderDao.commitpayed(udata_order)).sendToTarget();
                    queryDialog.dismiss();
                }
            }.start();

        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The total is set before the coupon amount because setting the coupon fires refreshFeeData,
     * which reads the total. The server's fee_last is written afterwards and replaces the value
     * computed locally.
     */
    private void initOrderInfo(Bill order) {
        TextView txt_pay_fee_total = (TextView) findViewById(R.id.txt_pay_fee_total);
        txt_pay_fee_total.setText(order.getFee_bill());

        txt_pay_fee_coupon = (TextView) findViewById(R.id.txt_pay_fee_coupon);
        txt_pay_fee_coupon.setText(order.getCoupon_money());

        txt_pay_fee_couponid = (TextView) findViewById(R.id.txt_pay_fee_couponid);
        txt_pay_fee_couponid.setText(order.getCoupon_id());

        txt_pay_fee = (TextView) findViewById(R.id.txt_pay_fee);
        txt_pay_fee.setText(order.getFee_last());

        // The points deduction shown here counts toward the fee only when g_b_score is "1".
        this.setfeescore(order.getI_score(), order.getD_feescore());
    }

    /**
     * Payable is total minus coupon minus points, with points counted only when they are switched
     * on. For example, with a total of 100, a coupon of 20 and 5 points in use, the result is
     * 75.0. All three texts must hold numbers, because Double.parseDouble throws on anything else,
     * including empty text.
     */
    private void refreshFeeData() {
        Double fee_bill = Double.parseDouble(txt_pay_fee_total.getText().toString());
        Double fee_coupn = Double.parseDouble(txt_pay_fee_coupon.getText().toString());

        Double d_score = 0.00;
        if ("1".equals(g_b_score)) {
            d_score = Double.parseDouble(txt_pay_fee_score.getText().toString());
        }

        Double fee_last = fee_bill - fee_coupn - d_score;
        // A discount larger than the bill gives 0 rather than a negative amount. For example, a
        // total of 10 with a coupon of 15 shows 0.0.
        if (fee_last.floatValue() < 0) {
            fee_last = 0.00;
        }
        // The value is passed to KDCommon.RoundEx with 2 before it is shown, and then shown
        // through string concatenation, so 75 appears as 75.0.
        fee_last = KDCommon.RoundEx(fee_last, 2);

        txt_pay_fee.setText("" + fee_last);
    }

}
