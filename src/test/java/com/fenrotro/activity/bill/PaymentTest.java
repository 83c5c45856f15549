/*
 * Exercises the pay screen and the screens it leads to against the local test backend, with a
 * fresh user and order in each test. Each test commits an order through the DAO and opens the pay
 * screen with an order id, a fee and a pay type. It then clicks through a channel and checks both
 * the screen reached and the order's b_pay or b_pay_cust on the backend. The setPaidForTest
 * switches on PayTask and PaymentActivity decide whether a payment succeeds, and unpaid resets
 * them after every test. follow and answer chain the screens by hand.
 */
package com.fenrotro.activity.bill;

import static com.fenrotro.TestSupport.context;
import static com.fenrotro.TestSupport.extras;
import static com.fenrotro.TestSupport.open;
import static com.fenrotro.TestSupport.signIn;
import static com.fenrotro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.alipay.sdk.app.PayTask;
import com.fenrotro.activity.SelCouponActivity;
import com.fenrotro.activity.WebCommonActivity;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.Track;
import com.fenrotro.dao.JiyunOrderDao;
import com.fenrotro.dao.KhanDao;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.txbuy168.jiyun.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The pay screen and each channel's path, the shop payment screen, the coupon pick and the web page. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Channel keys in the order the pay screen lists them. A key's index is its data row, and its
     * list position is index + 1 because of the header; e.g. paypal is index 2, clicked at
     * position 3.
     */
    private static final String[] CHANNELS = {"wx", "alipay", "paypal", "qfzfb", "shop", "daofu", "qfpay"};
    private String uid;
    private String orderId;

    /**
     * Turns both pay switches off after each test, so a paid setting cannot carry into the next
     * one.
     */
    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
        PaymentActivity.setPaidForTest(false);
    }

    /**
     * Signs in a fresh user and commits one order for it straight through the DAO, keeping uid and
     * orderId for later checks. The fee each screen shows comes from the g_fee extra passed to
     * payScreen, not from this call.
     */
    private String newOrder(String co, String weight) throws Exception {
        uid = signIn();
        orderId = (String) new JiyunOrderDao(context()).commitorder("{'uid':'" + uid + "','piece':'1','weight':'" + weight
                + "','co':'" + co + "','dt':'日本','acc_man':'甲','acc_phone':'1','acc_addr':'A街'}").getData();
        return orderId;
    }

    /**
     * Each user owns a single order, so index 0 is that order; after a second newOrder it is the
     * new user's order.
     */
    private Bill serverBill() {
        List<Bill> bills = (List<Bill>) new KhanDao(context()).trackbags("{'uid':'" + uid + "'}").getData();
        return bills.get(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView channels(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_pull2refresh)).getRefreshableView();
    }

    /**
     * Reads a channel row's hint from the wrapped adapter at the channel's data index, so no
     * header offset is added here.
     */
    private static String channelHint(Activity a, String navClass) {
        ListView lv = channels(a);
        int i = java.util.Arrays.asList(CHANNELS).indexOf(navClass);
        View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
        return ((TextView) row.findViewById(R.id.tv_gt)).getText().toString();
    }

    private JiyunWebPayActivity payScreen(String fee) throws Exception {
        JiyunWebPayActivity pay = open(JiyunWebPayActivity.class, extras("g_orderid", orderId, "g_fee", fee, "g_paytype", "pt_dogj"));
        // Ready once the count passes seven: the header row plus all seven channels gives at least
        // 8.
        waitUntil(() -> channels(pay).getAdapter() != null && channels(pay).getAdapter().getCount() > CHANNELS.length);
        return pay;
    }

    private static void submitWith(JiyunWebPayActivity pay, String navClass) {
        int i = java.util.Arrays.asList(CHANNELS).indexOf(navClass);
        // i + 1 skips the header row; the click selects the channel and the upload button submits
        // it.
        channels(pay).performItemClick(null, i + 1, i + 1);
        pay.findViewById(R.id.btnupload).performClick();
    }

    /**
     * Waits first, because these screens start the next one only after a background step, then
     * builds that screen from its intent after checking the class.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void answer(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /**
     * Finishing with RESULT_OK is how each successful payment path reports back to its caller.
     */
    private static void finishesOk(Activity a) throws Exception {
        waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void feeCouponsScoreAndChannelFees() throws Exception {
        newOrder("EMS", "3.5");
        JiyunWebPayActivity pay = payScreen("140.0");
        assertEquals("140.0", text(pay, R.id.txt_pay_fee_total));
        // A new user shows 500 points available.
        assertEquals("可用积分500", text(pay, R.id.txt_fee_score_hint));
        assertEquals("运费合计(元)", text(pay, R.id.txt_pay_fee_total_hint));
        // Channel hints show the fee converted: 140.0 appears as 19.6USD and 154.0HKD.
        assertEquals("19.6USD", channelHint(pay, "paypal"));
        assertEquals("154.0HKD", channelHint(pay, "qfzfb"));

        pay.findViewById(R.id.layout_item_score_right).performClick();
        // Using points takes 5.0 off: 140.0 becomes 135.0, and the PayPal hint follows at the same
        // ratio, 18.9USD.
        assertEquals("135.0", text(pay, R.id.txt_pay_fee));
        assertEquals("18.9USD", channelHint(pay, "paypal"));

        pay.findViewById(R.id.txt_pay_fee_coupon).performClick();
        SelCouponActivity pick = follow(pay, SelCouponActivity.class);
        ListView coupons = (ListView) pick.findViewById(R.id.lv_list);
        assertEquals(1, coupons.getAdapter().getCount());
        View row = coupons.getAdapter().getView(0, null, coupons);
        assertEquals("10", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("2099-12-31", ((TextView) row.findViewById(R.id.tv_at)).getText().toString());
        coupons.performItemClick(row, 0, 0);
        // The pick screen returns the chosen coupon's id as g_couponid; the only coupon here has
        // id 1 and value 10.
        assertEquals("1", shadowOf(pick).getResultIntent().getStringExtra("g_couponid"));
        answer(pay, pick);
        // Discounts stack: 140.0 minus 5.0 for points minus the 10 coupon gives 125.0.
        assertEquals("125.0", text(pay, R.id.txt_pay_fee));
    }

    @Test
    public void noCouponsAndNoChannelAreTold() throws Exception {
        // For this order the coupon tap only toasts and opens nothing, and uploading with no
        // channel picked asks for one.
        newOrder("海运", "1");
        JiyunWebPayActivity pay = payScreen("20.0");
        pay.findViewById(R.id.img_pay_coupon).performClick();
        assertEquals("没有可用的优惠券，邀请好友可得10元优惠券", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).peekNextStartedActivityForResult());
        pay.findViewById(R.id.btnupload).performClick();
        assertEquals("请选择一个支付方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void daofuAndAFeeOfZeroCommitDirectly() throws Exception {
        newOrder("EMS", "2");
        JiyunWebPayActivity pay = payScreen("80.0");
        submitWith(pay, "daofu");
        finishesOk(pay);
        assertEquals("1", serverBill().getB_pay_cust());
        assertEquals("0", serverBill().getB_pay());

        newOrder("EMS", "0");
        JiyunWebPayActivity free = payScreen("0");
        free.findViewById(R.id.btnupload).performClick();
        finishesOk(free);
        assertEquals("1", serverBill().getB_pay());
    }

    @Test
    public void shopChannelOpensTheShopScreenWhoseCommitFinishesBoth() throws Exception {
        newOrder("EMS", "3.5");
        JiyunWebPayActivity pay = payScreen("140.0");
        submitWith(pay, "shop");
        JiyunShopPayActivity shop = follow(pay, JiyunShopPayActivity.class);
        assertEquals("140.0", text(shop, R.id.txt_pay_fee_total));
        assertEquals("可用积分500", text(shop, R.id.txt_fee_score_hint));
        assertEquals(View.GONE, shop.findViewById(R.id.layout_payinfo).getVisibility());
        shop.findViewById(R.id.btnshoplink).performClick();
        assertEquals("https://server.example:8080/shop/pay.html", shadowOf(shop).getNextStartedActivity().getDataString());
        ((EditText) shop.findViewById(R.id.edtpay_rem)).setText("淘宝单号 123");
        shop.findViewById(R.id.btnCommit).performClick();
        finishesOk(shop);
        assertEquals("1", serverBill().getB_pay_cust());
        answer(pay, shop);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paypalIsUnpaidUntilATestPays() throws Exception {
        newOrder("EMS", "3.5");
        JiyunWebPayActivity pay = payScreen("140.0");
        submitWith(pay, "paypal");
        PaymentActivity cancelled = follow(pay, PaymentActivity.class);
        answer(pay, cancelled);
        assertFalse(pay.isFinishing());
        assertEquals("0", serverBill().getB_pay());

        PaymentActivity.setPaidForTest(true);
        pay.findViewById(R.id.btnupload).performClick();
        PaymentActivity paid = follow(pay, PaymentActivity.class);
        answer(pay, paid);
        finishesOk(pay);
        assertEquals("1", serverBill().getB_pay());
    }

    @Test
    public void alipayIsUnpaidUntilATestPays() throws Exception {
        newOrder("EMS", "3.5");
        JiyunWebPayActivity pay = payScreen("140.0");
        submitWith(pay, "alipay");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(pay.isFinishing());
        assertEquals("0", serverBill().getB_pay());

        PayTask.setPaidForTest(true);
        pay.findViewById(R.id.btnupload).performClick();
        finishesOk(pay);
        assertEquals("1", serverBill().getB_pay());
    }

    @Test
    public void qfpayOpensThePaymentPageToo() throws Exception {
        newOrder("EMS", "3.5");
        JiyunWebPayActivity pay = payScreen("140.0");
        submitWith(pay, "qfpay");
        WebCommonActivity web = follow(pay, WebCommonActivity.class);
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().contains("/ur/apppay/" + uid + "/P"));
    }

    @Test
    public void aCancelledLoadLeavesBothPayScreensUsable() throws Exception {
        newOrder("EMS", "3.5");
        // With checkActivities on, starting an intent that no activity handles throws as it would
        // on a device; the link button is expected to turn that into the 无法打开付款链接 toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // the backend answers nothing while this holds it, so the loads are cancelled before they answer
        synchronized (BackendServer.class) {
            JiyunShopPayActivity shop = open(JiyunShopPayActivity.class, extras("g_orderid", orderId, "g_fee", "140.0",
                    "g_paytype", "pt_afterbag"));
            // Cancels the loading dialog while the request is still blocked; the screen must stay
            // usable with its data never filled.
            ShadowDialog.getLatestDialog().cancel();
            ShadowLooper.idleMainLooper();
            // With nothing loaded, the coupon tap starts no screen.
            shop.findViewById(R.id.txt_pay_fee_coupon).performClick();
            assertNull(shadowOf(shop).peekNextStartedActivityForResult());
            shop.findViewById(R.id.btnshoplink).performClick();
            assertEquals("无法打开付款链接", ShadowToast.getTextOfLatestToast());

            Intent intent = new Intent(context(), JiyunWebPayActivity.class).putExtras(extras("g_orderid", orderId, "g_fee", "140.0",
                    "g_paytype", "pt_dogj"));
            ActivityController<JiyunWebPayActivity> pay =
                    Robolectric.buildActivity(JiyunWebPayActivity.class, intent).setup();
            ShadowDialog.getLatestDialog().cancel();
            ShadowLooper.idleMainLooper();
            // The pay screen still answers the coupon tap, but the amount in its message is empty
            // because the load never returned.
            pay.get().findViewById(R.id.txt_pay_fee_coupon).performClick();
            assertEquals("没有可用的优惠券，邀请好友可得元优惠券", ShadowToast.getTextOfLatestToast());
            // Destroys the pay screen while the backend is still held, so it is gone before its
            // request can answer.
            pay.pause().stop().destroy();
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    }

    @Test
    public void qfzfbOpensThePaymentPageWhoseRightButtonFinishes() throws Exception {
        newOrder("EMS", "3.5");
        JiyunWebPayActivity pay = payScreen("140.0");
        submitWith(pay, "qfzfb");
        WebCommonActivity web = follow(pay, WebCommonActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL must be the api host's payment path with the user's uid, then P, digits and
        // .html.
        assertTrue(url, url.matches("https://api\\.courier\\.example:8080/ur/apppay/" + uid + "/P\\d+\\.html"));
        // The page shows the title 集運付款 with back hidden, and its right button finishes with OK,
        // which also finishes the pay screen.
        assertEquals("集運付款", text(web, R.id.topTitle));
        assertEquals(View.GONE, web.findViewById(R.id.topLeftBtn).getVisibility());
        web.findViewById(R.id.topRightBtn).performClick();
        finishesOk(web);
        answer(pay, web);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void wxPostsTheWebPayment() throws Exception {
        newOrder("EMS", "3.5");
        JiyunWebPayActivity pay = payScreen("140.0");
        submitWith(pay, "wx");
        waitUntil(() -> {
            List<Track> events = (List<Track>) new KhanDao(context()).trackDtl("{'uid':'" + uid + "','order_id':'" + orderId + "'}").getData_two();
            return events.get(events.size() - 1).getOpt_content().equals("发起支付 微信支付 140.0元");
        });
    }

    @Test
    public void webPageBackButtonCancels() {
        WebCommonActivity web = open(WebCommonActivity.class, extras("url", "https://server.example:8080/help.html", "title", "帮助",
                "b_hideleft", "0", "b_showright", "0"));
        assertEquals(View.GONE, web.findViewById(R.id.topRightBtn).getVisibility());
        web.findViewById(R.id.topLeftBtn).performClick();
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
    }

    @Test
    public void shopScreenModes() throws Exception {
        newOrder("EMS", "3.5");
        // pt_do and pt_dogj both hide the back button on the shop screen.
        for (String mode : new String[] {"pt_do", "pt_dogj"}) {
            JiyunShopPayActivity hidden = open(JiyunShopPayActivity.class, extras("g_orderid", orderId, "g_fee", "1", "g_paytype", mode));
            assertEquals(View.GONE, hidden.findViewById(R.id.topLeftBtn).getVisibility());
        }
        JiyunShopPayActivity shop = open(JiyunShopPayActivity.class, extras("g_orderid", orderId, "g_fee", "1",
                "g_paytype", "pt_afterbag", "g_acc_rem", ""));
        // In pt_afterbag mode the screen loads the order's own fee, 140.0, over the "1" passed in,
        // and shows the payment info block.
        waitUntil(() -> text(shop, R.id.txt_pay_fee_total).equals("140.0"));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.layout_payinfo).getVisibility());

        shop.findViewById(R.id.layout_item_score_right).performClick();
        // Points take 5.0 off here too, and the hint switches to 使用积分.
        assertEquals("135.0", text(shop, R.id.txt_pay_fee));
        assertEquals("使用积分", text(shop, R.id.txt_pay_fee_score_usedhint));

        ((EditText) shop.findViewById(R.id.edtpay_rem)).setText("已转账");
        // Typing a remark sets the toggle to 已在商铺付款; the first tap turns it off and the second
        // turns it back on before commit.
        assertEquals("已在商铺付款", text(shop, R.id.tv_right));
        shop.findViewById(R.id.layout_item_tool_right).performClick();
        assertEquals("未在商铺付款", text(shop, R.id.tv_right));
        shop.findViewById(R.id.layout_item_tool_right).performClick();

        shop.findViewById(R.id.btnshoplink).performClick();
        Intent view = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://server.example:8080/shop/pay.html", view.getDataString());

        // Commit stores b_pay_cust 1 and saves the typed remark as bill_rem.
        shop.findViewById(R.id.btnCommit).performClick();
        finishesOk(shop);
        Bill bill = (Bill) new KhanDao(context()).trackOrderDtl("{'uid':'" + uid + "','order_id':'" + orderId + "'}").getData();
        assertEquals("1", bill.getB_pay_cust());
        assertEquals("已转账", bill.getBill_rem());
    }
}
