/*
 * Tests that inflate rows of each list adapter from the project's real layouts and check the text,
 * drawables, visibility and click callbacks each row gets. The `row`, `text` and `image` helpers
 * build a row through `getView` and read back what was bound. The factory methods fill in only the
 * bean fields the adapters read. Click listeners append the clicked view's tag to the shared
 * `clicked` list, and JUnit builds a new test instance per method, so that list starts empty in
 * each test. Several tests pass an already built row back as `convertView` to check that a
 * recycled row is fully rebound.
 */
package com.fenrotro.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.FeeBack;
import com.fenrotro.bean.NavEntity;
import com.fenrotro.bean.PreSite;
import com.fenrotro.bean.TrafficCoFee;
import com.fenrotro.db.entity.CheckRecord;
import com.fenrotro.db.entity.DestInfo;
import com.fenrotro.db.entity.OrderRecord;
import com.txbuy168.jiyun.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each adapter binds real rows of the layouts the project ships. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRowsTest {
    /**
     * Robolectric application context, used by every adapter to inflate its rows.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Receives the tag of every view handed to an adapter's click callback, so assertions can
     * check which positions fired.
     */
    private final List<Object> clicked = new ArrayList<>();

    /**
     * Passes a null `convertView` so the adapter has to inflate a fresh row, and gives it a
     * throwaway `FrameLayout` as the parent for inflation.
     */
    private View row(BaseAdapter adapter, int position) {
        return adapter.getView(position, null, new FrameLayout(context));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the resource id that Robolectric's shadow recorded when the drawable was created, so
     * comparing it with an `R.drawable` id shows which image the adapter picked.
     */
    private static int image(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The phone number is "13" followed by the id, so id "1" gives "131", as the customer-address
     * test expects; the post code is always "100".
     */
    private static AccAddr addr(String id, String linkman, String address, String bDef, String bAudit, String feeDisp) {
        AccAddr a = new AccAddr();
        a.setId(id);
        a.setLinkman(linkman);
        a.setPhone("13" + id);
        a.setAddress(address);
        a.setPost_code("100");
        a.setB_def(bDef);
        a.setB_audit(bAudit);
        a.setFee_disp(feeDisp);
        return a;
    }

    @Test
    public void addressRowsMarkTheDefaultAndCallBackWithThePosition() {
        // The first address is default and audited, and the second is neither; the first address
        // text contains "oknok", which the row is expected to drop.
        List<AccAddr> list = Arrays.asList(addr("1", "甲", "X街oknok1号", "1", "1", "8"), addr("2", "乙", "Y街", "0", "0", "8"));
        AddrAdapter adapter = new AddrAdapter(context, list, R.layout.layout_addr_list_item, v -> clicked.add(v.getTag()));
        View def = row(adapter, 0);
        // The expected text shows "oknok" removed from the address, then two spaces and the
        // post-code label.
        assertEquals("X街1号  邮编: 100", text(def, R.id.tv_accaddr));
        assertEquals("已审核 派送附加费:8", text(def, R.id.tv_audit_status));
        assertEquals(View.VISIBLE, def.findViewById(R.id.tv_hintDef).getVisibility());
        assertEquals(R.drawable.btn_c_open, image(def, R.id.img_def_addr));
        // Hands the first row back as `convertView` with a null parent, so the adapter must reuse
        // it and reset the hint visibility and default image for a non-default address.
        View other = adapter.getView(1, def, null);
        assertEquals("未审核", text(other, R.id.tv_audit_status));
        assertEquals(View.INVISIBLE, other.findViewById(R.id.tv_hintDef).getVisibility());
        assertEquals(R.drawable.btn_c_close, image(other, R.id.img_def_addr));
        // Each of the three click areas on row 1 must report tag 1, its position, giving [1, 1,
        // 1].
        for (int id : new int[] {R.id.layout_def_addr, R.id.layout_addr_edit, R.id.layout_addr_del}) {
            other.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList(1, 1, 1), clicked);
    }

    /**
     * `b_pay` marks a bill as paid and `b_pay_cust` marks a payment the customer has declared; the
     * fee is kept as a string so an empty value can be tested.
     */
    private static Bill bill(String bPay, String bPayCust, String fee) {
        Bill b = new Bill();
        b.setCo_name("EMS");
        b.setPiece("3");
        b.setWeight_bill("2.5");
        b.setFee_bill(fee);
        b.setB_pay(bPay);
        b.setB_pay_cust(bPayCust);
        b.setBill_status("已发件");
        b.setRec_at("2026-12-01");
        return b;
    }

    @Test
    public void billRowsShowTheirStateAndOnlyUnpaidOnesPay() {
        // Covers four cases: a paid bill, a customer-declared payment awaiting confirmation, an
        // unpaid 50, and an unpaid bill with an empty fee; "100" is shown as "100.0".
        List<Bill> list = Arrays.asList(bill("1", "0", "100"), bill("0", "1", "100"), bill("0", "0", "50"), bill("0", "0", ""));
        BillAdapter adapter = new BillAdapter(context, list, R.layout.layout_bill_list_item, v -> clicked.add(v.getTag()));
        View done = row(adapter, 0);
        assertEquals("EMS 3件 2.5KG", text(done, R.id.tv_name));
        assertEquals("费用:100.0元 【已完成】", text(done, R.id.tv_status));
        assertEquals("查看", text(done, R.id.tv_right));
        assertEquals("费用:100.0元 【待付款确认】", text(row(adapter, 1), R.id.tv_status));
        View unpaid = row(adapter, 2);
        assertEquals("费用:50.0元 【未付款】", text(unpaid, R.id.tv_status));
        assertEquals("付款", text(unpaid, R.id.tv_right));
        // Only the unpaid row's click is recorded (position 2); the click on the completed row
        // adds nothing, so the list stays [2].
        unpaid.findViewById(R.id.layout_right).performClick();
        done.findViewById(R.id.layout_right).performClick();
        assertEquals(Arrays.asList(2), clicked);
        // With an empty fee the amount shows as "?" and the status becomes packing instead of
        // unpaid, even though `b_pay` is "0".
        assertEquals("费用: ? 元 【正在打包】", text(row(adapter, 3), R.id.tv_status));
    }

    @Test
    public void aPaidBillInARecycledUnpaidRowDoesNotPay() {
        List<Bill> list = Arrays.asList(bill("0", "0", "50"), bill("1", "0", "100"));
        BillAdapter adapter = new BillAdapter(context, list, R.layout.layout_bill_list_item, v -> clicked.add(v.getTag()));
        // An unpaid row is reused for a paid bill; its button must change to view, and the pay
        // callback left over from the unpaid binding must not fire.
        View recycled = adapter.getView(1, row(adapter, 0), new FrameLayout(context));
        assertEquals("查看", text(recycled, R.id.tv_right));
        recycled.findViewById(R.id.layout_right).performClick();
        assertEquals(Arrays.asList(), clicked);
    }

    @Test
    public void draftRowsShowAndHideTheirBoxes() {
        // Draft rows are maps keyed "Name", "Time" and "flag"; the strings "true" and "false" in
        // "flag" set each row's checkbox.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (String flag : new String[] {"true", "false"}) {
            HashMap<String, String> m = new HashMap<>();
            m.put("Name", "草稿" + flag);
            m.put("Time", "12:00");
            m.put("flag", flag);
            list.add(m);
        }
        DraftsAdapter adapter = new DraftsAdapter(context, list, R.layout.layout_drafts_item);
        View first = row(adapter, 0);
        View second = row(adapter, 1);
        assertEquals("草稿true", text(first, R.id.ItemTitle));
        android.widget.CheckBox box = (android.widget.CheckBox) first.findViewById(R.id.draftsDelete);
        assertEquals(true, box.isChecked());
        assertEquals(false, ((android.widget.CheckBox) second.findViewById(R.id.draftsDelete)).isChecked());
        // Visibility is checked on rows built earlier, not fetched again, so `setShow` and
        // `setHide` must reach rows that are already inflated.
        adapter.setShow();
        assertEquals(View.VISIBLE, box.getVisibility());
        adapter.setHide();
        assertEquals(View.GONE, second.findViewById(R.id.draftsDelete).getVisibility());
    }

    @Test
    public void historyRowsAddAndDeleteByIdCountingTheSet() {
        CheckRecord c = new CheckRecord();
        c.setId("1");
        c.setBillcode("B1");
        c.setDetails("已签收");
        HistoryCheckAdapter checks = new HistoryCheckAdapter(context, new ArrayList<>(Arrays.asList(c)), R.layout.layout_history_item);
        assertEquals("已签收", text(row(checks, 0), R.id.details));
        CheckRecord more = new CheckRecord();
        more.setId("2");
        // Adding id 2 next to the existing id 1 makes two distinct ids in the adapter's set.
        checks.add(Arrays.asList(more));
        assertEquals(2, checks.getSetSize());
        CheckRecord same = new CheckRecord();
        same.setId("1");
        // A different object with the same id is deleted, so removal matches by id; the second
        // delete finds nothing and the count stays at 1.
        checks.del(same);
        checks.del(same);
        assertEquals(1, checks.getSetSize());
        // `getCount` also drops to 1, so `del` removes the row from the list as well as from the
        // set.
        assertEquals(1, checks.getCount());

        OrderRecord o = new OrderRecord();
        o.setId("9");
        o.setOrderNo("JY9");
        o.setSender("甲");
        o.setReceiver("乙");
        // Order history reuses the history layout, with the order number in the bill-code field.
        HistoryOrderAdapter orders = new HistoryOrderAdapter(context, new ArrayList<>(Arrays.asList(o)), R.layout.layout_history_item);
        View r = row(orders, 0);
        assertEquals("JY9", text(r, R.id.tv_billcode));
        assertEquals("乙", text(r, R.id.tv_receiver));
        orders.del(o);
        assertEquals(0, orders.getSetSize());
    }

    /**
     * `b_sel` is an `Integer` so a null selection can be tested.
     */
    private static TrafficCoFee fee(String wt, String img, Integer bSel) {
        TrafficCoFee f = new TrafficCoFee();
        f.setCo("EMS");
        f.setFee("140.0");
        f.setWt(wt);
        f.setDt("日本");
        f.setRem("5天");
        f.setImgname(img);
        f.setB_sel(bSel);
        return f;
    }

    @Test
    public void carrierFeeRowsRoundTheWeightAndTickTheSelection() {
        // The first fee has weight "2.456", which shows rounded to "2.46", an image name
        // "pay_wx.png" mapped to `R.drawable.pay_wx`, and a selected flag. The second has weight
        // "x", shown as "0.0", an empty image name that falls back to the logo, and a null
        // selection that shows unticked.
        List<TrafficCoFee> list = Arrays.asList(fee("2.456", "pay_wx.png", 1), fee("x", "", null));
        TrackCofeeAdapter track = new TrackCofeeAdapter(context, list, R.layout.layout_cofee_list_item);
        View sel = row(track, 0);
        assertEquals("EMS 运费:140.0", text(sel, R.id.tv_name));
        assertEquals("2.46KG 日本", text(sel, R.id.tv_status));
        assertEquals(R.drawable.pay_wx, image(sel, R.id.img_coname));
        assertEquals(R.drawable.chk_sel, image(sel, R.id.img_chk_sel));
        View plain = row(track, 1);
        assertEquals("0.0KG 日本", text(plain, R.id.tv_status));
        assertEquals(R.drawable.logo, image(plain, R.id.img_coname));
        assertEquals(R.drawable.chk_empty, image(plain, R.id.img_chk_sel));

        // The list variant formats the weight the same way but hides the bill-check area.
        ListCofeeAdapter listed = new ListCofeeAdapter(context, list, R.layout.layout_cofee_list_item);
        View first = row(listed, 0);
        assertEquals("2.46KG 日本", text(first, R.id.tv_status));
        assertEquals(View.GONE, first.findViewById(R.id.layout_check_bill).getVisibility());
    }

    @Test
    public void couponRowsRoundTheMoneyAndCutTheDate() {
        Coupon c = new Coupon();
        // "12.5" is shown rounded up to "13", and the expiry keeps only the part before the space.
        c.setMoney("12.5");
        c.setAt_e("2099-12-31 23:59");
        c.setMoney_mini("50");
        Coupon free = new Coupon();
        free.setMoney("免运费");
        // A coupon with non-numeric money shows that text as is, and a coupon with no money set
        // shows "0".
        TrackCouponAdapter adapter = new TrackCouponAdapter(context, Arrays.asList(c, free, new Coupon()), R.layout.layout_coupon_item);
        View r = row(adapter, 0);
        assertEquals("13", text(r, R.id.tv_money));
        assertEquals("2099-12-31", text(r, R.id.tv_at));
        assertEquals("最低消费50元", text(r, R.id.tv_money_mini));
        assertEquals("免运费", text(row(adapter, 1), R.id.tv_money));
        assertEquals("0", text(row(adapter, 2), R.id.tv_money));
    }

    @Test
    public void customerAddressRowsShareTheAddressAndShowTheAuditFee() {
        AccAddr a = addr("1", "甲", "Y街", "0", "1", "5");
        a.setB_sel(1);
        // The last two arguments are a label shown instead of the address and a "1" flag that
        // turns on the surcharge line.
        TrackCustAddrAdapter audited = new TrackCustAddrAdapter(context, Arrays.asList(a, addr("2", "乙", "Z街", "0", "1", "0")),
                R.layout.layout_cofee_list_item, v -> clicked.add(v.getTag()), "自提点", "1");
        View r = row(audited, 0);
        assertEquals("甲 131", text(r, R.id.tv_name));
        // With a label passed, the second line shows the label and post code; a `fee_disp` of "5"
        // shows as "5.0".
        assertEquals("自提点 邮编:100", text(r, R.id.tv_gt));
        assertEquals("附加费:5.0", text(r, R.id.tv_status));
        assertEquals(R.drawable.chk_sel, image(r, R.id.img_chk_sel));
        View second = row(audited, 1);
        // A surcharge of "0" leaves the status empty instead of showing "附加费:0.0".
        assertEquals("", text(second, R.id.tv_status));
        second.findViewById(R.id.layout_item_tool_right).performClick();
        // The right-hand tool area reports the row's tag, which is its position, 1.
        assertEquals(Arrays.asList(1), clicked);

        // With a null label, a null listener and the flag "0", the address comes back and the
        // surcharge is hidden even though `fee_disp` is "5".
        View plain = row(new TrackCustAddrAdapter(context, Arrays.asList(a), R.layout.layout_cofee_list_item, null, null, "0"), 0);
        assertEquals("Y街 邮编:100", text(plain, R.id.tv_gt));
        assertEquals("", text(plain, R.id.tv_status));
    }

    private static Dict dict(String code, String name) {
        Dict d = new Dict();
        d.setCode(code);
        d.setName(name);
        return d;
    }

    @Test
    public void serviceAndItemRows() {
        View service = row(new TrackCustServiceAdapter(context, Arrays.asList(dict("+86", "jiyun_cn")), R.layout.layout_text_item, "U7"), 0);
        // The row joins the dict code, a fixed joiner and the user id given to the constructor;
        // the name gets a service-account prefix.
        assertEquals("+86转U7", text(service, R.id.tv_name));
        assertEquals("客服微信号:jiyun_cn", text(service, R.id.tv_rem));
        // An item with an empty code shows only its name.
        assertEquals("食品", text(row(new TrackItemAdapter(context, Arrays.asList(dict("", "食品")), R.layout.layout_text_item), 0), R.id.tv_name));
    }

    @Test
    public void letterHeadersOnlyOnTheFirstRowOfEachSection() {
        List<DestInfo> dests = new ArrayList<>();
        List<PreSite> sites = new ArrayList<>();
        // The sites get "st" appended to the same keys, which leaves the first letters unchanged,
        // so both adapters must produce the same headers.
        for (String[] each : new String[][] {{"han", "韩国"}, {"ri", "日本"}, {"Ri", "日本关西"}}) {
            DestInfo d = new DestInfo();
            d.setPy(each[0]);
            d.setName(each[1]);
            dests.add(d);
            PreSite s = new PreSite();
            s.setPy(each[0] + "st");
            s.setName(each[1]);
            sites.add(s);
        }
        for (BaseAdapter adapter : new BaseAdapter[] {new TrackDestInfoAdapter(context, dests, R.layout.layout_letter_item),
                new TrackPreSiteAdapter(context, sites, R.layout.layout_letter_item)}) {
            View first = row(adapter, 1);
            // Position 1 starts the "r" section because the key before it starts with "h", so its
            // header shows the lowercase letter.
            assertEquals("r", text(first, R.id.tv_letter));
            assertEquals(View.VISIBLE, first.findViewById(R.id.tv_letter).getVisibility());
            assertEquals("日本关西", text(row(adapter, 2), R.id.tv_name));
            // "Ri" follows "ri", and the header stays hidden, so first letters are compared
            // without regard to case.
            assertEquals(View.GONE, row(adapter, 2).findViewById(R.id.tv_letter).getVisibility());
        }
    }

    @Test
    public void feedbackRowsPutTheUsersOwnOnTheRight() {
        FeeBack mine = new FeeBack();
        mine.setU_id("U7");
        mine.setU_name("我");
        mine.setU_at("2026-12-01");
        mine.setRem("包裹破损");
        FeeBack reply = new FeeBack();
        reply.setU_id("S1");
        reply.setU_name("客服");
        reply.setU_at("2026-12-02");
        // The last argument is the signed-in user's id; rows whose `u_id` matches it are laid out
        // as the user's own.
        TrackFeeBacksAdapter adapter = new TrackFeeBacksAdapter(context, Arrays.asList(mine, reply), R.layout.layout_feeback_item, "U7");
        View own = row(adapter, 0);
        assertEquals("我 2026-12-01", text(own, R.id.tv_status_time));
        // `getGravity` also holds the vertical bits, so only the horizontal part is compared.
        assertEquals(Gravity.RIGHT, ((TextView) own.findViewById(R.id.tv_status_content)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(View.INVISIBLE, own.findViewById(R.id.img_k_co).getVisibility());
        View theirs = row(adapter, 1);
        assertEquals(View.INVISIBLE, theirs.findViewById(R.id.img_k_cust).getVisibility());
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.img_k_co).getVisibility());
        // A reply bound into a row built for the user's own message must switch back to left
        // alignment and show the other side's avatar, and the reverse case below must show the
        // customer avatar again, so every branch has to reset these properties.
        View replyInOwnRow = adapter.getView(1, row(adapter, 0), new FrameLayout(context));
        assertEquals(Gravity.LEFT, ((TextView) replyInOwnRow.findViewById(R.id.tv_status_content)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(View.VISIBLE, replyInOwnRow.findViewById(R.id.img_k_co).getVisibility());
        View ownInReplyRow = adapter.getView(0, row(adapter, 1), new FrameLayout(context));
        assertEquals(View.VISIBLE, ownInReplyRow.findViewById(R.id.img_k_cust).getVisibility());
    }

    @Test
    public void paymentChannelRows() {
        NavEntity wx = new NavEntity();
        wx.setName("微信支付");
        wx.setHint("140.0元");
        wx.setImg_nav("pay_wx");
        wx.setB_sel(1);
        NavEntity other = new NavEntity();
        other.setName("PayPal");
        other.setImg_nav("none");
        // The image name "pay_wx" is mapped to `R.drawable.pay_wx`; the entry with `b_sel` set to
        // 1 is ticked.
        NavBankAdapter adapter = new NavBankAdapter(context, Arrays.asList(wx, other), R.layout.layout_list_item_navbank, 0);
        View r = row(adapter, 0);
        assertEquals("140.0元", text(r, R.id.tv_gt));
        assertEquals(R.drawable.pay_wx, image(r, R.id.img_coname));
        assertEquals(R.drawable.chk_sel, image(r, R.id.img_chk_sel));
        // A `b_sel` left unset shows the empty checkbox.
        assertEquals(R.drawable.chk_empty, image(row(adapter, 1), R.id.img_chk_sel));
    }
}
