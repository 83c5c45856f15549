/*
 * Runs each DAO's jobs against the local backend server and checks what each call puts in the data
 * slots of `ResultDesc`. `@Before` signs in and stores the uid, and `q` wraps extra fields into a
 * single-quoted JSON request that always carries that uid. Within a test, ids returned by one call
 * feed the next, so the order of calls matters. The `order` helper places a standard order and
 * returns its id.
 */
package com.fenrotro.dao;

import static com.fenrotro.TestSupport.context;
import static com.fenrotro.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.CoNews;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.DoAccInfo;
import com.fenrotro.bean.DoCoInfo;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.FeeBack;
import com.fenrotro.bean.PreSite;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Scans;
import com.fenrotro.bean.Track;
import com.fenrotro.bean.TrafficCoFee;
import com.fenrotro.bean.WebKv;

import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data jobs of dao/, each through its dao against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class DaoJobsTest {
    /**
     * The uid that `signIn` returns, prepended to every request.
     */
    private String uid;
    private String base;

    @Before
    public void user() throws Exception {
        uid = signIn();
        base = "'uid':'" + uid + "'";
    }

    /**
     * With uid 7, `q("")` gives "{'uid':'7'}" and `q("'id':'3'")` gives "{'uid':'7','id':'3'}".
     */
    private String q(String more) {
        return "{" + base + (more.isEmpty() ? "" : "," + more) + "}";
    }

    private static void ok(ResultDesc r) {
        // The failure message carries the code and description, so a failed call shows why.
        assertTrue(r.getCode() + " " + r.getDesc(), r.isSuccess());
    }

    private String order(String weight) {
        ResultDesc r = new JiyunOrderDao(context()).commitorder(q("'piece':'2','weight':'" + weight + "','co':'EMS','dt':'日本',"
                + "'acc_man':'王五','acc_phone':'138','acc_addr':'东京都','fee_disp':'5','cc_type':'食品'"));
        ok(r);
        return (String) r.getData();
    }

    @Test
    public void parcels() {
        BagsListDao dao = new BagsListDao(context());
        for (String cc : new String[] {"SF001", "SF002", "SF003"}) {
            // Every parcel goes to site 2, which the listing resolves to a site name.
            ok(dao.savebag(q("'cc':'" + cc + "','weight':'1.5','site_id':'2'")));
        }
        List<Bag> bags = (List<Bag>) dao.trackbags(q("")).getData();
        assertEquals(3, bags.size());
        assertEquals("SF001", bags.get(0).getCc());
        assertEquals("北海驿站", bags.get(0).getSite_name());
        // Of the three parcels saved, only the third is checked to come back with `b_sel` set to
        // 1.
        assertEquals(Integer.valueOf(1), bags.get(2).getB_sel());

        // `commitBagCb` returns the updated `Bag`, which echoes the new `b_cb` value.
        ResultDesc cb = dao.commitBagCb(q("'id':'" + bags.get(1).getId() + "','b_cb':'1','weight':'2.0'"));
        ok(cb);
        assertEquals("1", ((Bag) cb.getData()).getB_cb());
        ok(dao.deletebag(q("'id':'" + bags.get(0).getId() + "'")));
        // Deleting an id that is already gone fails.
        assertFalse(dao.deletebag(q("'id':'" + bags.get(0).getId() + "'")).isSuccess());

        ResultDesc k = new KhanDao(context()).queryBags(q(""));
        List<Bag> left = (List<Bag>) k.getData();
        assertEquals(2, left.size());
        assertEquals("2.0", left.get(0).getWeight());
        // `KhanDao.queryBags` returns the remaining parcels, with the 2.0 weight from the update
        // on the first, plus a flag map in `data_three`.
        assertEquals("1", ((Map<String, String>) k.getData_three()).get("k_b_addr_audit"));
    }

    @Test
    public void preSitesAndTheirPinyinGroups() {
        List<PreSite> sites = (List<PreSite>) new BagsListDao(context()).trackPreSites(q("")).getData();
        assertEquals(10, sites.size());
        // `BagsListDao` replaces each site's pinyin with its letter group, while `KhanDao` returns
        // the raw letter, "D" for the third site.
        String[] groups = {"ABCD", "ABCD", "ABCD", "EFG", "HIJK", "LMN", "OPQ", "RST", "UVW", "XYZ"};
        for (int i = 0; i < groups.length; i++) {
            assertEquals(sites.get(i).getName(), groups[i], sites.get(i).getPy());
        }
        List<PreSite> raw = (List<PreSite>) new KhanDao(context()).trackPreSites(q("")).getData();
        assertEquals("D", raw.get(2).getPy());
    }

    @Test
    public void destinationsCarriersAndFees() {
        // For 3.5 kg to the destination named in `dt`, the `DoCoInfo` holds four destinations,
        // three carriers and two priced fees; the other slots carry the dict lists.
        ResultDesc r = new JiyunDoCoInfoDao(context()).trackDos(q("'weight':'3.5','dt':'韩国'"));
        ok(r);
        DoCoInfo co = (DoCoInfo) r.getData();
        assertEquals(4, co.getLdest().size());
        assertEquals(3, co.getLco().size());
        List<TrafficCoFee> fees = co.getLfee();
        assertEquals(2, fees.size());
        assertEquals("EMS", fees.get(0).getCo());
        assertEquals("140.0", fees.get(0).getFee());
        assertEquals("44.0", fees.get(1).getFee());
        assertEquals("韩国", co.getDt());
        assertEquals(10, ((List<Dict>) r.getData_two()).size());
        assertEquals("+852", ((List<Dict>) r.getData_four()).get(1).getCode());
    }

    @Test
    public void account() {
        MgrUInfoDao dao = new MgrUInfoDao(context());
        // A newline inside the address survives the round trip.
        ok(dao.updateuinfo(q("'linkman':'张三','phone':'139','address':'一号楼\n二单元','email':'z@example.com'")));
        EmployeeInfo info = (EmployeeInfo) dao.getuinfo(q("")).getData();
        assertEquals("一号楼\n二单元", info.getAddress());
        // `kno` equals the uid as an integer, so this test relies on `signIn` returning digits.
        assertEquals(Integer.valueOf(uid), info.getKno());
        ok(new KhanDao(context()).updateUserInfo(q("'city':'上海'")));
        assertEquals("上海", ((EmployeeInfo) dao.getuinfo(q("")).getData()).getCity());

        assertFalse(dao.updatePassword(q("'pwd_old':'bad','pwd_new':'x'")).isSuccess());
        // "pw" is the old password that passes, and it is changed to "pw2".
        ok(dao.updatePassword(q("'pwd_old':'pw','pwd_new':'pw2'")));
        String uname = "login" + uid;
        Object[] first = (Object[]) new KhanDao(context()).phoneGReg("{'uname':'" + uname + "','pwd':'a'}").getData();
        Object[] again = (Object[]) dao.phoneGReg("{'uname':'" + uname + "','pwd':'a'}").getData();
        // Registering the same name twice returns the same first element, so the second call finds
        // the existing account.
        assertEquals(first[0], again[0]);

        // The email set above is accepted for password recovery, and an unknown one is refused.
        ok(new KhanDao(context()).backUserPwd("{'email':'z@example.com'}"));
        assertFalse(new KhanDao(context()).backUserPwd("{'email':'nobody@example.com'}").isSuccess());

        CustomerInfo c = new CustomerInfo();
        c.setPhone("150" + uid);
        c.setPassword("secret");
        ResultDesc reg = dao.register(c);
        assertTrue(reg.isSuccess());
        assertEquals("注册成功", reg.getDesc());
        ResultDesc twice = dao.register(c);
        assertFalse(twice.isSuccess());
        assertEquals("手机号已经被使用", twice.getDesc());
        // Recovery for a registered phone answers 1202, and an unknown phone fails.
        assertEquals("1202", dao.getBackPassword(c).getCode());
        c.setPhone("000");
        assertFalse(dao.getBackPassword(c).isSuccess());
    }

    @Test
    public void addressBook() {
        MgrUInfoDao dao = new MgrUInfoDao(context());
        // "oknok" in the address comes back as a line break ("A街\n1号"); the second address is
        // marked default with `b_def`.
        ok(dao.nCustAddr(q("'linkman':'甲','phone':'1','address':'A街oknok1号','post_code':'100','nation':'日本','city':'东京'")));
        ok(dao.nCustAddr(q("'linkman':'乙','phone':'2','address':'B街','b_def':'1'")));
        JiyunDoAccInfoDao acc = new JiyunDoAccInfoDao(context());
        ResultDesc r = acc.trackbags(q("'dt':'日本'"));
        DoAccInfo info = (DoAccInfo) r.getData();
        assertEquals(2, info.getLaddr().size());
        assertEquals("A街\n1号", info.getLaddr().get(0).getAddress());
        assertEquals("乙", info.getDefaddr().getLinkman());
        assertEquals(4, info.getLkjlx().size());

        String id = info.getLaddr().get(0).getId();
        // Only the linkman is sent; the city stays as first saved.
        ok(dao.uCustAddr(q("'id':'" + id + "','linkman':'甲二'")));
        AccAddr a = (AccAddr) dao.gCustAddr(q("'id':'" + id + "'")).getData();
        assertEquals("甲二", a.getLinkman());
        assertEquals("东京", a.getCity());
        ok(dao.deleteCustAddr(q("'id':'" + id + "'")));
        assertEquals(1, ((DoAccInfo) acc.trackbags(q("")).getData()).getLaddr().size());

        List<AccAddr> sites = (List<AccAddr>) new KhanDao(context()).trackSiteAddr(q("")).getData();
        assertEquals("510000", sites.get(0).getPost_code());
        DoAccInfo types = (DoAccInfo) acc.trackinfos(q("")).getData();
        assertEquals("普通货物", types.getDefbagdotype().getName());
        assertEquals("请如实选择物品类型，敏感物品需另行申报", types.getDbfs_hint());
    }

    @Test
    public void ordersBillsAndTracking() throws Exception {
        // The same parcel code is saved under another signed-in user and under this one, so the
        // order below has to pick only this user's parcel.
        new BagsListDao(context()).savebag("{'uid':'" + signIn() + "','cc':'YT9'}");
        new BagsListDao(context()).savebag(q("'cc':'YT9'"));
        ResultDesc made = new KhanDao(context()).commitorder(q("'weight':'2','co':'DHL','dt':'美国','ccs':'YT9',"
                + "'acc_man':'A','acc_phone':'1','acc_addr':'X'"));
        ok(made);
        Bill b = (Bill) made.getData();
        // A 2 kg order to the destination in `dt` with that carrier is charged 125.0.
        assertEquals("125.0", b.getFee_bill());
        String id = order("1");

        List<Bill> bills = (List<Bill>) new KhanDao(context()).trackbags(q("")).getData();
        assertEquals(2, bills.size());
        // Bills come back in creation order, and the 1 kg order from `order("1")` costs 55.0 and
        // is unpaid.
        assertEquals("55.0", bills.get(1).getFee_bill());
        assertEquals("0", bills.get(1).getB_pay());

        ResultDesc dtl = new KhanDao(context()).trackOrderDtl(q("'order_id':'" + b.getId() + "'"));
        assertEquals("美国", ((Bill) dtl.getData()).getDest_name_src());
        // `data_two` holds only this user's parcel, now in the ordered state.
        assertEquals(1, ((List<Bag>) dtl.getData_two()).size());
        assertEquals("已下单", ((List<Bag>) dtl.getData_two()).get(0).getCc_status());

        List<Track> events = (List<Track>) new KhanDao(context()).trackDtl(q("'order_id':'" + id + "'")).getData_two();
        assertEquals("已下单", events.get(0).getOpt_content());
        // Asking for another uid's order fails.
        assertFalse(new KhanDao(context()).trackDtl("{'uid':'nobody','order_id':'" + id + "'}").isSuccess());
    }

    @Test
    public void paymentCalls() throws Exception {
        KhanDao dao = new KhanDao(context());
        String first = order("1");
        ok(dao.commitpay(q("'orderid':'" + first + "','b_pay_cust':'0','cid':'1','b_score':'1','pay_tye':'daofu'")));
        Bill paid = (Bill) dao.trackwebpay(q("'order_id':'" + first + "'")).getData_three();
        assertEquals("10", paid.getCoupon_money());
        // With coupon 1 and `b_score` set, the bill records a coupon of 10 and a final fee of 40.0
        // against the 55.0 list fee.
        assertEquals("40.0", paid.getFee_last());
        assertEquals("0", paid.getI_score());

        String second = order("3");
        ResultDesc init = dao.commitInitPay(q("'orderid':'" + second + "','cid':'','b_score':'0','channelid':'3','tye':'2'"));
        // `commitInitPay` returns a JSON object whose first data row holds the native amount and
        // currency; its `me_id` is the `pay_id` that `commitpayed` needs.
        JSONObject row = ((JSONObject) init.getData()).getJSONArray("data").getJSONObject(0);
        assertEquals("16.1", row.getString("fee_native"));
        assertEquals("USD", row.getString("ctye"));
        ok(dao.commitpayed(q("'pay_id':'" + row.getString("me_id") + "','out_id':'X1'")));
        // The confirmed payment marks the second bill paid, and an unknown `pay_id` is refused.
        assertEquals("1", ((List<Bill>) dao.trackbags(q("")).getData()).get(1).getB_pay());
        assertFalse(dao.commitpayed(q("'pay_id':'nope'")).isSuccess());

        String third = order("1");
        // `commitwebpay` returns the raw JSON string rather than a `ResultDesc`; channel 1 charges
        // the full 55.0.
        String charge = dao.commitwebpay(q("'orderid':'" + third + "','channelid':'1','tye':'2'"));
        assertEquals("55.0", new JSONObject(charge).getJSONArray("data").getJSONObject(0).getString("fee_native"));
        ok(new JiyunOrderDao(context()).commitpay(q("'orderid':'" + third + "','b_pay_cust':'1','cid':'','b_score':'0'")));
        // `b_pay_cust` "1" records a customer-declared payment on the third bill.
        assertEquals("1", ((List<Bill>) dao.trackbags(q("")).getData()).get(2).getB_pay_cust());
    }

    @Test
    public void theCouponAlreadyOnTheOrderCountsOnce() throws Exception {
        KhanDao dao = new KhanDao(context());
        String id = order("1");
        ok(dao.commitpay(q("'orderid':'" + id + "','b_pay_cust':'1','cid':'1','b_score':'0'")));
        // The coupon taken at `commitpay` leaves 45.0, and passing the same coupon again to
        // `commitInitPay` still gives 45.0, so it is not deducted twice.
        assertEquals("45.0", ((Bill) dao.trackwebpay(q("'order_id':'" + id + "'")).getData_three()).getFee_last());
        ResultDesc init = dao.commitInitPay(q("'orderid':'" + id + "','cid':'1','b_score':'0','channelid':'1','tye':'2'"));
        assertEquals("45.0", ((JSONObject) init.getData()).getJSONArray("data").getJSONObject(0).getString("fee_native"));
    }

    @Test
    public void settingsAndService() throws Exception {
        List<WebKv> kvs = (List<WebKv>) new KhanDao(context()).trackWebkvs(q("")).getData();
        assertEquals("pay_link", kvs.get(0).getK());
        // Both DAOs return the same settings list.
        assertEquals(kvs.size(), ((List<WebKv>) new MgrUInfoDao(context()).trackwebkvs(q("")).getData()).size());
        List<Dict> service = (List<Dict>) new KhanDao(context()).trackCustService(q("")).getData();
        assertEquals("jiyun_hk", service.get(1).getName());
        ResultDesc saved = new KhanDao(context()).saveCustService(q("'code':'" + service.get(1).getCode() + "'"));
        // Saving a service code returns the contact name in `data` and the phone in `data_two`; a
        // code not in the list fails.
        assertEquals("客服小李", saved.getData());
        assertEquals("852-3000-0002", saved.getData_two());
        assertFalse(new KhanDao(context()).saveCustService(q("'code':'+1'")).isSuccess());

        order("2");
        JSONObject mine = ((JSONObject) new MgrUInfoDao(context()).trackMyInfo(q("")).getData()).getJSONArray("data").getJSONObject(0);
        // After one unpaid order the summary counts one unpaid bill and two coupons.
        assertEquals(1, mine.getInt("unpaid_count"));
        assertEquals(2, mine.getInt("coupon_count"));
        ResultDesc share = new MgrUInfoDao(context()).trackMyShareLink(q(""));
        // The share code is "C" plus the uid, and the first setting's value is the share link that
        // ends with that code.
        assertEquals("C" + uid, share.getData_two());
        assertEquals("https://server.example:8080/share/C" + uid, ((List<WebKv>) share.getData()).get(0).getV());
    }

    @Test
    public void feedbackNewsAndPush() {
        MgrUInfoDao dao = new MgrUInfoDao(context());
        ok(dao.updatefeebacks(q("'rem':'包裹破损'")));
        List<FeeBack> mine = (List<FeeBack>) dao.trackfeebacks(q("")).getData();
        // A follow-up names the first entry as `pid` and is listed second; an empty `rem` is
        // refused.
        ok(dao.updatefeebacks(q("'rem':'补充照片','pid':'" + mine.get(0).getId() + "'")));
        mine = (List<FeeBack>) dao.trackfeebacks(q("")).getData();
        assertEquals(2, mine.size());
        assertEquals("补充照片", mine.get(1).getRem());
        assertEquals("U" + uid, mine.get(0).getU_id());
        assertFalse(dao.updatefeebacks(q("'rem':''")).isSuccess());

        assertEquals("春节停运通知", ((List<CoNews>) dao.trackconews(q("")).getData()).get(0).getTitle());

        ok(dao.phoneGCommitToken(q("'token':'t1'")));
        // Before any order the push text is empty; a new order produces a message ending in the
        // ordered state, and marking it read clears it again.
        assertEquals("", dao.phoneGTrackPush(q("")).getData());
        order("1");
        assertTrue(((String) dao.phoneGTrackPush(q("")).getData()).endsWith("已下单"));
        ok(dao.phoneGCommitPushRead(q("")));
        assertEquals("", dao.phoneGTrackPush(q("")).getData());
    }

    @Test
    public void couponsLeaveOutExpiredOnes() {
        List<Coupon> coupons = (List<Coupon>) new MgrUInfoDao(context()).trackCoupon(q("")).getData();
        // Two coupons come back, so the expired one is left out.
        assertEquals(2, coupons.size());
        assertEquals("50", coupons.get(0).getMoney_mini());
        assertEquals("2099-12-31 23:59", coupons.get(0).getAt_e());
    }

    @Test
    public void scans() throws Exception {
        ScansDao dao = new ScansDao(context());
        // The comma list "B1,B2" is stored as two scans, so one more insert makes three.
        ok(dao.uploadscans(q("'billcode':'B1,B2'")));
        Scans s = new Scans();
        s.setUid(uid);
        s.setBillcode("B3");
        ResultDesc in = dao.insertScans(s);
        assertTrue(in.isSuccess());
        JSONArray list = new JSONArray((String) dao.findScansList(s).getData());
        assertEquals(3, list.length());
        Scans gone = new Scans();
        gone.setId((String) in.getData());
        // The delete message ends with a space, and deleting the same id again fails.
        assertEquals("删除成功 ", dao.deleteScans(gone).getDesc());
        assertEquals(2, new JSONArray((String) dao.findScansList(s).getData()).length());
        assertFalse(dao.deleteScans(gone).isSuccess());
    }
}
