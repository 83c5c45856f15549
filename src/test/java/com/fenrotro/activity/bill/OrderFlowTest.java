/*
 * Drives the international order screens under Robolectric against the test backend. A signed-in
 * user with seeded addresses opens the address list and edits one entry through its detail screen.
 * The user then picks that address, chooses a goods type and commits. The test checks the stored
 * order and the extras carried to the pay screen. Started screens are not run by the shadows, so
 * follow builds each one from the intent its caller started for a result, and answer feeds a
 * finished screen's result back to that caller.
 */
package com.fenrotro.activity.bill;

import static com.fenrotro.TestSupport.context;
import static com.fenrotro.TestSupport.extras;
import static com.fenrotro.TestSupport.open;
import static com.fenrotro.TestSupport.signIn;
import static com.fenrotro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotro.activity.my.CustAddrDtlActivity;
import com.fenrotro.bean.Bill;
import com.fenrotro.dao.KhanDao;
import com.fenrotro.dao.MgrUInfoDao;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.txbuy168.jiyun.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The international order flow: address selection, address edit, goods type and order commit, on to payment. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
    /**
     * What the calling screen would pass: 2 pieces, weight 3.5, carrier EMS, fee 140.0 and
     * destination 日本, with g_zqaddr, g_site_id and g_ccs empty; the fee reappears on the pay
     * screen as "140.0".
     */
    private static final Bundle CALLER = extras("g_piece", "2", "g_weight", "3.5", "g_co", "EMS", "g_fee", "140.0",
            "g_dt", "日本", "g_zqaddr", "", "g_site_id", "", "g_ccs", "");

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_pull2refresh)).getRefreshableView();
    }

    /**
     * The pull-to-refresh list wraps its data adapter in a HeaderViewListAdapter; unwrapping makes
     * index 0 the first address rather than the header row.
     */
    private static ListAdapter rows(Activity a) {
        ListAdapter adapter = list(a).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String rowName(Activity a, int i) {
        return ((TextView) rows(a).getView(i, null, list(a)).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Takes the intent the screen last started for a result, checks its target class, then builds
     * and fully starts that screen from it; with no recorded intent the call fails.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Delivers the finished screen's result code and intent to the caller's onActivityResult,
     * using the finished screen's own intent to match the request code.
     */
    private static void answer(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void pickEditCommitAndPay() throws Exception {
        String uid = signIn();
        MgrUInfoDao addresses = new MgrUInfoDao(context());
        // Two addresses for the new user; only the second has a post_code, which later shows up as
        // g_acc_postcode "530".
        addresses.nCustAddr("{'uid':'" + uid + "','linkman':'甲','phone':'1','address':'A街','city':'东京'}");
        addresses.nCustAddr("{'uid':'" + uid + "','linkman':'乙','phone':'2','address':'B街','city':'大阪','post_code':'530'}");

        JiyunAddrSelGuojiActivity sel = open(JiyunAddrSelGuojiActivity.class, CALLER);
        // The list loads on a worker thread, so wait until both rows are bound.
        waitUntil(() -> rows(sel) != null && rows(sel).getCount() == 2);
        // Row text is linkman and phone joined by a space, and the second address inserted sits at
        // index 1.
        assertEquals("乙 2", rowName(sel, 1));

        // the tool area of the second row opens its edit; the saved name shows after the reload
        rows(sel).getView(1, null, list(sel)).findViewById(R.id.layout_item_tool_right).performClick();
        CustAddrDtlActivity edit = follow(sel, CustAddrDtlActivity.class);
        EditText linkman = (EditText) edit.findViewById(R.id.edt_linkman);
        // The detail screen also loads asynchronously; seeing 乙 proves it opened the clicked
        // address.
        waitUntil(() -> "乙".equals(linkman.getText().toString()));
        assertEquals("大阪", ((EditText) edit.findViewById(R.id.edt_city)).getText().toString());
        linkman.setText("乙二");
        edit.findViewById(R.id.btnCommit).performClick();
        // The save runs in the background; finishing with RESULT_OK is the sign it succeeded.
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Passing the OK result back makes the list reload, after which row 1 shows the new name.
        answer(sel, edit);
        waitUntil(() -> rowName(sel, 1).equals("乙二 2"));

        // Position 2 is the second address, because the header takes position 0.
        list(sel).performItemClick(null, 2, 2);
        sel.findViewById(R.id.btnCommit).performClick();
        // Commit on the list opens the type screen, carrying the picked address in extras such as
        // g_acc_man and g_acc_postcode.
        JiyunInfoSelActivity info = follow(sel, JiyunInfoSelActivity.class);
        Bundle carried = info.getIntent().getExtras();
        assertEquals("乙二", carried.getString("g_acc_man"));
        assertEquals("530", carried.getString("g_acc_postcode"));

        TextView type = (TextView) info.findViewById(R.id.tv_cc_type);
        // Once its load completes, the type label shows the default 普通货物.
        waitUntil(() -> type.getText().toString().equals("物品类型：普通货物"));
        ListView types = (ListView) info.findViewById(R.id.lv_list);
        // Position 1 of the plain type list, with no header; the stored order then reads 食品 as its
        // pro.
        types.performItemClick(null, 1, 1);
        info.findViewById(R.id.btnCommit).performClick();
        // Commit stores the order before opening payment, so a started intent means the order can
        // be read back.
        waitUntil(() -> shadowOf(info).peekNextStartedActivityForResult() != null);

        // Exactly one order for this user, holding the edited receiver name.
        List<Bill> bills = (List<Bill>) new KhanDao(context()).trackbags("{'uid':'" + uid + "'}").getData();
        assertEquals(1, bills.size());
        assertEquals("乙二", bills.get(0).getAccept_man());
        assertEquals("食品", ((Bill) new KhanDao(context()).trackOrderDtl("{'uid':'" + uid + "','order_id':'"
                + bills.get(0).getId() + "'}").getData()).getPro());
        JiyunWebPayActivity pay = follow(info, JiyunWebPayActivity.class);
        Bundle payExtras = pay.getIntent().getExtras();
        assertEquals(bills.get(0).getId(), payExtras.getString("g_orderid"));
        // The pay screen receives the new order id, the pay type pt_dogj, and the 140.0 fee given
        // at the start.
        assertEquals("pt_dogj", payExtras.getString("g_paytype"));
        waitUntil(() -> ((TextView) pay.findViewById(R.id.txt_pay_fee_total)).getText().toString().equals("140.0"));

        // the paid order unwinds the flow
        pay.setResult(Activity.RESULT_OK);
        // Each OK result finishes the screen that receives it, so the pay result closes the type
        // screen, and that closes the address list with RESULT_OK.
        answer(info, pay);
        assertTrue(info.isFinishing());
        answer(sel, info);
        assertTrue(sel.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
    }

    /**
     * With one address and none tapped, commit only shows a toast and starts no screen.
     */
    @Test
    public void nextWithoutAnAddressAsksForOne() throws Exception {
        String uid = signIn();
        new MgrUInfoDao(context()).nCustAddr("{'uid':'" + uid + "','linkman':'甲','phone':'1','address':'A街'}");
        JiyunAddrSelGuojiActivity sel = open(JiyunAddrSelGuojiActivity.class, CALLER);
        waitUntil(() -> rows(sel) != null && rows(sel).getCount() == 1);
        sel.findViewById(R.id.btnCommit).performClick();
        assertEquals("请选择一个收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(sel).peekNextStartedActivityForResult() == null);
    }
}
