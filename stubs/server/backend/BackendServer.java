// Stand-in for the company's backend, which can't be had: a small working replacement on
// 127.0.0.1:8080 (HTTPS, its key in the keystore that the build makes, target/backend.p12) that
// serves every .action the dao files call. State lives in memory (users,
// addresses, parcels, orders, payments, feedback, push tokens and messages, scans); the fixed
// configuration (kvs, goods types, destinations, carriers and their prices, pre-sites, area codes,
// customer service, site addresses, news, coupons, payment channels) is read from
// stubs/backend-data.json. Every answer is computed from those two.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Imitates the app's backend from in-memory lists and a JSON configuration read once at start, so
 * every user, parcel, order and payment is lost when the JVM exits, and no mail, SMS, push or
 * payment provider is ever contacted.
 */
public class BackendServer {
    public static final int PORT = 8080;
    private static HttpsServer http;
    private static BackendServer instance;

    private final JsonObject config;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final List<JsonObject> addresses = new ArrayList<>();
    private final List<JsonObject> bags = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> payments = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<JsonObject> pushes = new ArrayList<>();
    private final List<JsonObject> scans = new ArrayList<>();
    private int nextId = 1;

    BackendServer(JsonObject config) {
        this.config = config;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend on 127.0.0.1:" + PORT);
    }

    /** Starts the listener (once); the state is kept across stop() and start(). */
    public static synchronized void start() throws IOException {
        if (instance == null) {
            String file = System.getProperty("backend.data", "stubs/backend-data.json");
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            instance = new BackendServer(JsonParser.parseString(text).getAsJsonObject());
        }
        if (http != null) {
            return;
        }
        // Binds to the loopback address only, so only clients on the same machine can reach it.
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http.createContext("/", BackendServer::serve);
        http.start();
    }

    /** The server's key from the keystore the build makes (backend.keystore, backend.storepass). */
    public static SSLContext tls() throws IOException {
        char[] pass = System.getProperty("backend.storepass", "changeit").toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        // the raw text: a path such as //phone/x.action would otherwise parse as an authority
        String path = ex.getRequestURI().toString();
        String action = path.substring(path.lastIndexOf('/') + 1).replace(".action", "");
        String answer;
        synchronized (BackendServer.class) {
            answer = instance.handle(action, path.contains("/phone/"), form);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // Every answer goes out as HTTP 200; a refusal travels only in the status field of the
        // JSON body.
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A reply that the client can't parse, or a refusal with a status and message. */
    static class Refusal extends RuntimeException {
        final String status;

        Refusal(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    String handle(String action, boolean phoneApi, Map<String, String> form) {
        if (phoneApi) {
            return phone(action, JsonParser.parseString(form.getOrDefault("data", "{}")).getAsJsonObject()).toString();
        }
        JsonObject req;
        try {
            req = JsonParser.parseString(form.getOrDefault("udata", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply("400", "请求参数格式错误").toString();
        }
        try {
            return udata(action, req).toString();
        } catch (Refusal r) {
            return reply(r.status, r.getMessage()).toString();
        }
    }

    // ---- /phone/*.action: ReqJson in `data`, answers {"code","success","data"} ----

    private JsonObject phone(String action, JsonObject reqJson) {
        JsonObject p = JsonParser.parseString(str(reqJson, "params").isEmpty() ? "{}" : str(reqJson, "params")).getAsJsonObject();
        JsonObject r = new JsonObject();
        String code;
        String data = "";
        switch (action) {
            case "register": {
                code = "1200";
                for (JsonObject u : users.values()) {
                    if (!str(p, "phone").isEmpty() && str(p, "phone").equals(str(u, "phone"))) {
                        code = "1107";
                    } else if (!str(p, "email").isEmpty() && str(p, "email").equals(str(u, "email"))) {
                        code = "1108";
                    }
                }
                if (str(p, "phone").isEmpty() && str(p, "email").isEmpty()) {
                    code = "1106";
                }
                if ("1200".equals(code)) {
                    newUser(str(p, "phone").isEmpty() ? str(p, "email") : str(p, "phone"), str(p, "password"), p);
                }
                break;
            }
            case "getBackPassword": {
                JsonObject u = findUser(p);
                // Only reports whether the account exists and which code applies; no message is
                // sent to the phone or mailbox.
                code = u == null ? "1102" : (str(p, "phone").isEmpty() ? "1201" : "1202");
                break;
            }
            case "insertScans": {
                JsonObject s = p.deepCopy();
                s.addProperty("id", String.valueOf(nextId++));
                s.addProperty("scan_at", now());
                scans.add(s);
                code = "210";
                data = str(s, "id");
                break;
            }
            case "findScansList": {
                JsonArray list = new JsonArray();
                for (JsonObject s : scans) {
                    if (str(p, "uid").isEmpty() || str(p, "uid").equals(str(s, "uid"))) {
                        list.add(s);
                    }
                }
                code = list.size() == 0 ? "300" : "200";
                data = list.toString();
                break;
            }
            case "deleteScans": {
                code = scans.removeIf(s -> str(s, "id").equals(str(p, "id"))) ? "230" : "300";
                break;
            }
            default:
                code = "400";
        }
        boolean success = code.equals("200") || code.equals("210") || code.equals("230")
                || code.equals("1200") || code.equals("1201") || code.equals("1202");
        r.addProperty("code", code);
        r.addProperty("success", String.valueOf(success));
        r.addProperty("data", data);
        return r;
    }

    // ---- udata actions: answers {"status":"200","message":...} plus the fields each dao reads ----

    private Reply udata(String action, JsonObject q) {
        switch (action) {
            case "phoneGReg": return register(q);
            case "phoneUMgrUInfo": {
                JsonObject u = user(q);
                for (String k : new String[] {"linkman", "phone", "address", "nation", "city", "post_code", "email"}) {
                    if (q.has(k)) {
                        u.addProperty(k, str(q, k));
                    }
                }
                return reply("200", "更新成功");
            }
            case "phoneUMgrUPwd": {
                JsonObject u = user(q);
                if (!str(u, "pwd").equals(str(q, "pwd_old"))) {
                    throw new Refusal("1103", "密码错误");
                }
                u.addProperty("pwd", str(q, "pwd_new"));
                return reply("200", "更新成功");
            }
            case "phoneGCommitPwdEmail": {
                if (findUser(q) == null) {
                    throw new Refusal("1102", "账号不存在");
                }
                // Answers that the password will be mailed, but sends nothing; it only checks that
                // the account exists.
                return reply("200", "稍后将密码以邮件方式发送致您的邮箱");
            }
            case "phoneGMgrUInfo": {
                JsonObject u = user(q);
                JsonObject row = pick(u, "phone", "linkman", "address", "nation", "city", "post_code", "email");
                row.addProperty("k_no", Integer.parseInt(str(u, "uid")));
                row.addProperty("b_email", str(u, "email").isEmpty() ? "0" : "1");
                return ok().add1("data", list(row));
            }
            case "phoneGMyInfo": {
                JsonObject u = user(q);
                JsonObject row = pick(u, "uid", "uname", "score");
                int unpaid = 0;
                int count = 0;
                for (JsonObject o : orders) {
                    if (str(o, "uid").equals(str(u, "uid"))) {
                        count++;
                        unpaid += "1".equals(str(o, "b_pay")) ? 0 : 1;
                    }
                }
                row.addProperty("order_count", count);
                row.addProperty("unpaid_count", unpaid);
                row.addProperty("coupon_count", usableCoupons(u, -1).size());
                return ok().add1("data", list(row));
            }
            case "phoneGMyShareLink": {
                JsonObject u = user(q);
                JsonArray kvs = new JsonArray();
                kvs.add(kv("share_link", str(config, "share_link") + str(u, "uchannel")));
                kvs.add(kv("share_title", kvValue("share_title")));
                return ok().add1("uchannel", str(u, "uchannel")).add1("data", kvs);
            }
            case "phoneGWebkvs": {
                JsonArray codes = new JsonArray();
                for (JsonElement e : config.getAsJsonArray("area_codes")) {
                    codes.add(e);
                }
                return ok().add1("data", config.get("kvs")).add1("data_areacode", codes);
            }
            case "phoneUServiceNo": {
                JsonObject u = user(q);
                for (JsonElement e : config.getAsJsonArray("cust_services")) {
                    if (str(e.getAsJsonObject(), "code").equals(str(q, "code"))) {
                        u.addProperty("service_code", str(q, "code"));
                        return ok().add1("link_man", str(e.getAsJsonObject(), "link_man"))
                                .add1("link_phone", str(e.getAsJsonObject(), "link_phone"));
                    }
                }
                throw new Refusal("300", "没有记录");
            }
            // Site addresses, pre-sites and news come straight from the fixed configuration and
            // never change while the server runs.
            case "phoneGTrackSiteAddr": return ok().add1("data", config.get("site_addrs"));
            case "phoneGTrackPreSite": return ok().add1("data", config.get("pre_sites"));
            case "phoneGTrackCoNews": return ok().add1("data", config.get("news"));
            case "phoneGTrackCoupon": {
                JsonArray out = new JsonArray();
                for (JsonObject c : usableCoupons(user(q), -1)) {
                    out.add(c);
                }
                return ok().add1("data", out);
            }
            // address book
            case "phoneGTrackDoaccs": {
                JsonObject u = user(q);
                JsonArray def = new JsonArray();
                JsonArray all = new JsonArray();
                for (JsonObject a : addresses) {
                    if (str(a, "uid").equals(str(u, "uid"))) {
                        all.add(a);
                        if ("1".equals(str(a, "b_def"))) {
                            def.add(a);
                        }
                    }
                }
                return ok().add1("data_def", def).add1("data_addr", all).add1("data_kjlx", goodsTypes())
                        .add1("data_kvs", config.get("kvs"));
            }
            case "phoneGTrackDoinfos": return ok().add1("data_kjlx", goodsTypes()).add1("data_info", str(config, "goods_hint"));
            case "phoneGCustAddr": return ok().add1("data", list(address(q)));
            case "phoneGCommitCustAddr": {
                JsonObject u = user(q);
                JsonObject a = new JsonObject();
                a.addProperty("id", String.valueOf(nextId++));
                a.addProperty("uid", str(u, "uid"));
                a.addProperty("b_audit", "0");
                a.addProperty("fee_disp", "0");
                a.addProperty("b_def", "0");
                for (String k : new String[] {"linkman", "phone", "address", "post_code", "nation", "city", "idcard"}) {
                    a.addProperty(k, "");
                }
                updateAddress(a, q);
                addresses.add(a);
                return reply("210", "插入成功").add1("status", "200").add1("id", str(a, "id"));
            }
            case "phoneUCustAddr": {
                updateAddress(address(q), q);
                return reply("200", "更新成功");
            }
            case "phoneGDeleteCustAddr": {
                addresses.remove(address(q));
                return reply("200", "删除成功");
            }
            // parcels
            case "phoneGTrackBags": {
                JsonObject u = user(q);
                JsonArray out = new JsonArray();
                for (JsonObject b : bags) {
                    if (str(b, "uid").equals(str(u, "uid"))) {
                        out.add(b);
                    }
                }
                return ok().add1("data", out).add1("data_kvs", config.get("kvs"));
            }
            case "phoneGCommitBag": {
                JsonObject u = user(q);
                if (str(q, "cc").isEmpty()) {
                    throw new Refusal("400", "请输入快递单号");
                }
                JsonObject b = new JsonObject();
                int id = nextId++;
                b.addProperty("id", String.valueOf(id));
                b.addProperty("seq", id);
                b.addProperty("uid", str(u, "uid"));
                b.addProperty("k_no", String.valueOf(id));
                b.addProperty("cc", str(q, "cc"));
                // Parcels stay in the status set here until an order marks them; no warehouse
                // intake ever changes it, and w_max and imgname stay at these fixed values.
                b.addProperty("cc_status", "待入库");
                b.addProperty("comes_at", now());
                b.addProperty("goods_type", str(q, "goods_type"));
                b.addProperty("traffic_co_name", str(q, "traffic_co_name"));
                b.addProperty("weight", str(q, "weight").isEmpty() ? "0" : str(q, "weight"));
                b.addProperty("rem", str(q, "rem"));
                b.addProperty("b_cb", "0");
                b.addProperty("imgname", "");
                b.addProperty("w_max", "0");
                JsonObject site = find(config.getAsJsonArray("pre_sites"), "id", str(q, "site_id"));
                b.addProperty("site_id", site == null ? "" : str(site, "id"));
                b.addProperty("site_name", site == null ? "" : str(site, "name"));
                bags.add(b);
                return reply("210", "插入成功").add1("status", "200").add1("id", str(b, "id"));
            }
            case "phoneGCommitBagCB": {
                JsonObject b = owned(bags, q, "id");
                b.addProperty("b_cb", str(q, "b_cb"));
                if (!str(q, "weight").isEmpty()) {
                    b.addProperty("weight", str(q, "weight"));
                }
                return ok().add1("data", list(pick(b, "id", "cc", "b_cb")));
            }
            case "phoneGDeleteBag": {
                bags.remove(owned(bags, q, "id"));
                return reply("200", "删除成功");
            }
            // destinations, carriers and fees
            case "phoneGTrackDos": return dos(q);
            // orders, bills and tracking
            case "phoneGCommitOrder": return commitOrder(q);
            case "phoneGTrackBillsOpt": {
                JsonObject u = user(q);
                JsonArray out = new JsonArray();
                for (JsonObject o : orders) {
                    if (str(o, "uid").equals(str(u, "uid"))) {
                        out.add(bill(o));
                    }
                }
                return ok().add1("data", out);
            }
            case "phoneGTrackBillsDtl": {
                JsonObject o = order(q);
                JsonArray inOrder = new JsonArray();
                for (JsonObject b : bags) {
                    if (o.getAsJsonArray("bag_ccs").contains(b.get("cc")) && str(b, "uid").equals(str(o, "uid"))) {
                        inOrder.add(b);
                    }
                }
                return ok().add1("data_main", list(bill(o))).add1("data", inOrder).add1("data_kvs", config.get("kvs"));
            }
            case "phoneGTrackDtl": {
                JsonObject o = order(q);
                JsonObject main = bill(o);
                main.addProperty("cnt_f", String.valueOf(o.getAsJsonArray("bag_ccs").size()));
                return ok().add1("data_main", list(main)).add1("data", o.get("events"));
            }
            // payment
            case "phoneGTrackDoWeb": return payInfo(q);
            case "phoneGCommitPay": return commitPay(q);
            case "phoneGInitPay": return initPay(q);
            case "phoneGCommitWebPay": return initPay(q);
            // Marks the payment paid on the request alone, without asking any payment provider;
            // out_id is stored as given, and a repeat call for a paid payment changes nothing.
            case "phoneGPayed": {
                JsonObject pay = null;
                for (JsonObject p : payments) {
                    if (str(p, "me_id").equals(str(q, "pay_id"))) {
                        pay = p;
                    }
                }
                if (pay == null) {
                    throw new Refusal("300", "没有记录");
                }
                if (!"1".equals(str(pay, "paid"))) {
                    pay.addProperty("paid", "1");
                    pay.addProperty("out_id", str(q, "out_id"));
                    JsonObject o = find(orders, "id", str(pay, "orderid"));
                    settle(o, str(pay, "cid"), str(pay, "b_score"), str(pay, "channel"));
                    o.addProperty("b_pay", "1");
                    event(o, "已付款 " + str(pay, "fee_native") + str(pay, "ctye"));
                }
                return reply("200", "支付成功");
            }
            // feedback, news, push
            case "phoneGTrackFeeBacks": {
                JsonObject u = user(q);
                JsonArray titles = new JsonArray();
                JsonArray dtl = new JsonArray();
                for (JsonObject f : feedbacks) {
                    if (str(f, "owner").equals(str(u, "uid"))) {
                        (str(f, "pid").isEmpty() ? titles : dtl).add(f);
                    }
                }
                return ok().add1("data_title", titles).add1("data_dtl", dtl);
            }
            case "phoneUMgrKhan": {
                JsonObject u = user(q);
                if (str(q, "rem").isEmpty()) {
                    throw new Refusal("400", "请输入留言内容");
                }
                JsonObject f = new JsonObject();
                f.addProperty("id", String.valueOf(nextId++));
                f.addProperty("k_no", str(f, "id"));
                f.addProperty("pid", str(q, "pid"));
                f.addProperty("owner", str(u, "uid"));
                f.addProperty("u_id", str(u, "uname_id"));
                f.addProperty("u_name", str(u, "uname"));
                f.addProperty("u_at", now());
                f.addProperty("rem", str(q, "rem"));
                feedbacks.add(f);
                return reply("210", "插入成功").add1("status", "200");
            }
            case "phoneGCommitToken": {
                // Only stores the token on the user; no push is ever delivered through it, and
                // messages exist only in the pushes list.
                user(q).addProperty("token", str(q, "token"));
                return reply("200", "更新成功");
            }
            case "phoneGTrackPush": {
                JsonObject u = user(q);
                JsonArray out = new JsonArray();
                for (JsonObject m : pushes) {
                    if (str(m, "uid").equals(str(u, "uid")) && !"1".equals(str(m, "b_read"))) {
                        out.add(m);
                    }
                }
                return ok().add1("data", out);
            }
            case "phoneGCommitPushRead": {
                JsonObject u = user(q);
                for (JsonObject m : pushes) {
                    if (str(m, "uid").equals(str(u, "uid"))
                            && (str(q, "id").isEmpty() || str(q, "id").equals(str(m, "id")))) {
                        m.addProperty("b_read", "1");
                    }
                }
                return reply("200", "更新成功");
            }
            // scans
            case "phoneGScans": {
                JsonObject u = user(q);
                String[] codes = str(q, "billcode").split(",");
                for (String c : codes) {
                    if (!c.trim().isEmpty()) {
                        JsonObject s = new JsonObject();
                        s.addProperty("id", String.valueOf(nextId++));
                        s.addProperty("uid", str(u, "uid"));
                        s.addProperty("billcode", c.trim());
                        s.addProperty("scan_at", now());
                        scans.add(s);
                    }
                }
                return reply("210", "插入成功").add1("status", "200");
            }
            default:
                throw new Refusal("404", "未知接口 " + action);
        }
    }

    // ---- users ----

    private Reply register(JsonObject q) {
        String uname = str(q, "uname");
        if (uname.isEmpty()) {
            throw new Refusal("1101", "账号格式错误");
        }
        JsonObject u = null;
        for (JsonObject each : users.values()) {
            if (uname.equals(str(each, "uname"))) {
                u = each;
            }
        }
        if (u == null) {
            u = newUser(uname, str(q, "pwd"), q);
        } else if (!str(u, "pwd").equals(str(q, "pwd"))) {
            throw new Refusal("1103", "密码错误");
        }
        JsonObject data = pick(u, "uid", "uname_id", "uname", "employee_id", "employee_name", "site_id", "site_name", "b_guoji");
        return reply("200", "登录成功").add1("data", data);
    }

    private JsonObject newUser(String uname, String pwd, JsonObject from) {
        String uid = String.valueOf(nextId++);
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("uname_id", "U" + uid);
        u.addProperty("uname", uname);
        u.addProperty("pwd", pwd);
        u.addProperty("phone", str(from, "phone"));
        u.addProperty("email", str(from, "email"));
        u.addProperty("employee_id", "");
        u.addProperty("employee_name", "");
        u.addProperty("site_id", "");
        u.addProperty("site_name", "");
        u.addProperty("b_guoji", "1");
        // New users start with the fixed score from the configuration, not one earned anywhere.
        u.addProperty("score", config.get("new_user_score").getAsInt());
        u.addProperty("uchannel", "C" + uid);
        u.add("used_coupons", new JsonArray());
        users.put(uid, u);
        return u;
    }

    private JsonObject findUser(JsonObject q) {
        for (JsonObject u : users.values()) {
            for (String k : new String[] {"uname", "phone", "email"}) {
                if (!str(q, k).isEmpty() && (str(q, k).equals(str(u, "uname")) || str(q, k).equals(str(u, k)))) {
                    return u;
                }
            }
        }
        return null;
    }

    private JsonObject user(JsonObject q) {
        JsonObject u = users.get(str(q, "uid"));
        if (u == null) {
            throw new Refusal("1102", "账号不存在");
        }
        return u;
    }

    // ---- addresses ----

    private JsonObject address(JsonObject q) {
        return owned(addresses, q, "id");
    }

    private void updateAddress(JsonObject a, JsonObject q) {
        for (String k : new String[] {"linkman", "phone", "address", "post_code", "nation", "city", "idcard"}) {
            if (q.has(k)) {
                a.addProperty(k, str(q, k));
            }
        }
        if ("1".equals(str(q, "b_def"))) {
            for (JsonObject other : addresses) {
                if (str(other, "uid").equals(str(a, "uid"))) {
                    other.addProperty("b_def", "0");
                }
            }
            a.addProperty("b_def", "1");
        }
    }

    // ---- carriers, fees and orders ----

    private Reply dos(JsonObject q) {
        double weight = num(str(q, "weight"));
        String dt = str(q, "dt");
        JsonArray traffic = new JsonArray();
        JsonArray fees = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("carriers")) {
            JsonObject c = e.getAsJsonObject();
            traffic.add(pick(c, "id", "co_id", "k_no", "code", "name", "rem", "name_ft", "w_first", "w_next"));
            if (dt.isEmpty() || c.getAsJsonArray("dests").contains(new com.google.gson.JsonPrimitive(dt))) {
                JsonObject f = new JsonObject();
                f.addProperty("co", str(c, "name"));
                f.addProperty("fee", String.valueOf(freight(c, weight)));
                f.addProperty("rem", str(c, "rem"));
                f.addProperty("wt", String.valueOf(weight));
                f.addProperty("dt", dt);
                f.addProperty("imgname", str(c, "imgname"));
                fees.add(f);
            }
        }
        JsonArray sites = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("pre_sites")) {
            sites.add(pick(e.getAsJsonObject(), "id", "name"));
        }
        return ok().add1("data_dest", config.get("destinations")).add1("data_traffic", traffic).add1("data_fee", fees)
                .add1("data_site", sites).add1("data_kvs", config.get("kvs")).add1("data_area", config.get("area_codes"));
    }

    /** First weight price for the first kilo, the next weight price for each kilo begun after it. */
    static double freight(JsonObject carrier, double weight) {
        double first = num(str(carrier, "w_first"));
        double next = num(str(carrier, "w_next"));
        double extra = Math.max(0, Math.ceil(weight - 1));
        return round(weight <= 0 ? 0 : first + extra * next);
    }

    private Reply commitOrder(JsonObject q) {
        JsonObject u = user(q);
        JsonObject carrier = null;
        for (JsonElement e : config.getAsJsonArray("carriers")) {
            if (str(e.getAsJsonObject(), "name").equals(str(q, "co"))) {
                carrier = e.getAsJsonObject();
            }
        }
        if (carrier == null) {
            throw new Refusal("400", "请选择物流公司");
        }
        if (str(q, "acc_man").isEmpty() || str(q, "acc_phone").isEmpty() || str(q, "acc_addr").isEmpty()) {
            throw new Refusal("400", "收货信息不完整");
        }
        double weight = num(str(q, "weight"));
        double feeDisp = num(str(q, "fee_disp"));
        JsonObject o = new JsonObject();
        int id = nextId++;
        o.addProperty("id", String.valueOf(id));
        o.addProperty("uid", str(u, "uid"));
        o.addProperty("k_no", String.valueOf(id));
        o.addProperty("cc", "JY" + (100000 + id));
        o.addProperty("co_name", str(carrier, "name"));
        o.addProperty("imgname", str(carrier, "imgname"));
        o.addProperty("piece", str(q, "piece"));
        o.addProperty("weight", String.valueOf(weight));
        o.addProperty("weight_bill", String.valueOf(weight));
        double freight = freight(carrier, weight);
        o.addProperty("fee_freight", String.valueOf(freight));
        o.addProperty("fee_bill", String.valueOf(round(freight + feeDisp)));
        o.addProperty("order_type", "集运");
        o.addProperty("accept_man", str(q, "acc_man"));
        o.addProperty("accept_man_phone", str(q, "acc_phone"));
        o.addProperty("accept_man_address", str(q, "acc_addr"));
        o.addProperty("city", str(q, "acc_city"));
        o.addProperty("post_code", str(q, "acc_postcode"));
        o.addProperty("addrid", str(q, "addrid"));
        o.addProperty("site_id", str(q, "site_id"));
        o.addProperty("dest_name_src", str(q, "dt"));
        o.addProperty("pro", str(q, "cc_type"));
        o.addProperty("rem", str(q, "rem"));
        o.addProperty("bill_rem", "");
        o.addProperty("b_pay", "0");
        o.addProperty("b_pay_cust", "0");
        o.addProperty("b_web", "0");
        o.addProperty("coupon_id", "");
        o.addProperty("coupon_money", "0");
        o.addProperty("d_score", "0");
        o.addProperty("rec_at", now());
        JsonArray ccs = new JsonArray();
        for (String cc : str(q, "ccs").split(",")) {
            if (!cc.trim().isEmpty()) {
                ccs.add(cc.trim());
                for (JsonObject b : bags) {
                    if (cc.trim().equals(str(b, "cc")) && str(b, "uid").equals(str(u, "uid"))) {
                        b.addProperty("cc_status", "已下单");
                    }
                }
            }
        }
        o.add("bag_ccs", ccs);
        o.add("events", new JsonArray());
        orders.add(o);
        event(o, "已下单");
        return reply("200", "下单成功").add1("orderid", str(o, "id")).add1("data", list(bill(o)))
                .add1("data_kvs", config.get("kvs"));
    }

    private JsonObject order(JsonObject q) {
        String id = str(q, "order_id").isEmpty() ? str(q, "orderid") : str(q, "order_id");
        JsonObject o = find(orders, "id", id);
        if (o == null || !str(o, "uid").equals(str(user(q), "uid"))) {
            throw new Refusal("300", "没有记录");
        }
        return o;
    }

    private JsonObject bill(JsonObject o) {
        JsonObject b = pick(o, "id", "k_no", "cc", "co_name", "piece", "weight", "fee_freight", "rec_at", "order_type",
                "accept_man", "accept_man_phone", "accept_man_address", "rem", "weight_bill", "fee_bill", "bill_rem",
                "b_pay", "b_pay_cust", "b_web", "imgname", "dest_name_src", "pro");
        JsonArray events = o.getAsJsonArray("events");
        JsonObject last = events.get(events.size() - 1).getAsJsonObject();
        b.addProperty("opt_at", str(last, "time"));
        b.addProperty("opt_content", str(last, "context"));
        b.addProperty("bill_status", "1".equals(str(o, "b_pay")) ? "已付款" : "已申请");
        return b;
    }

    private void event(JsonObject o, String text) {
        JsonObject e = new JsonObject();
        e.addProperty("time", now());
        e.addProperty("context", text);
        o.getAsJsonArray("events").add(e);
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(nextId++));
        m.addProperty("uid", str(o, "uid"));
        m.addProperty("msg_content", "订单" + str(o, "cc") + text);
        m.addProperty("b_read", "0");
        pushes.add(m);
    }

    // ---- coupons, score and payment ----

    private List<JsonObject> usableCoupons(JsonObject u, double fee) {
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : config.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            boolean used = u.getAsJsonArray("used_coupons").contains(c.get("id"));
            boolean live = str(c, "at_e").compareTo(today) >= 0;
            if (!used && live && (fee < 0 || num(str(c, "money_mini")) <= fee)) {
                out.add(c);
            }
        }
        return out;
    }

    private double scoreMoney(JsonObject u, double fee) {
        return round(Math.min(u.get("score").getAsInt() / config.get("score_per_yuan").getAsDouble(), fee));
    }

    private Reply payInfo(JsonObject q) {
        JsonObject u = user(q);
        JsonObject o = order(q);
        double fee = num(str(o, "fee_bill"));
        JsonArray coupons = new JsonArray();
        for (JsonObject c : usableCoupons(u, fee)) {
            coupons.add(c);
        }
        JsonArray channels = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("channels")) {
            channels.add(e);
        }
        return ok().add1("fee_bill", str(o, "fee_bill")).add1("coupon_id", str(o, "coupon_id"))
                .add1("coupon_money", str(o, "coupon_money"))
                .add1("fee_last", String.valueOf(due(u, o, "", "0")))
                .add1("i_score", u.get("score").getAsString())
                .add1("d_feescore", String.valueOf(scoreMoney(u, fee)))
                .add1("data", coupons).add1("data_kvs", config.get("kvs")).add1("data_nav", channels);
    }

    /** The coupon picked for an order that holds none yet, if the user can still use it; else null. */
    private JsonObject pickedCoupon(JsonObject u, JsonObject o, String cid) {
        for (JsonObject c : usableCoupons(u, num(str(o, "fee_bill")))) {
            if (str(c, "id").equals(cid) && str(o, "coupon_id").isEmpty()) {
                return c;
            }
        }
        return null;
    }

    /** What is left to pay after the order's coupon and score, else the coupon picked (if usable) and the score (if asked). */
    private double due(JsonObject u, JsonObject o, String cid, String bScore) {
        double fee = num(str(o, "fee_bill"));
        double left = fee - num(str(o, "coupon_money")) - num(str(o, "d_score"));
        JsonObject c = pickedCoupon(u, o, cid);
        if (c != null) {
            left -= num(str(c, "money"));
        }
        if ("1".equals(bScore) && num(str(o, "d_score")) == 0) {
            left -= scoreMoney(u, fee);
        }
        return round(Math.max(0, left));
    }

    /** Uses the coupon and the score for the order, once. */
    private void settle(JsonObject o, String cid, String bScore, String channel) {
        JsonObject u = users.get(str(o, "uid"));
        double fee = num(str(o, "fee_bill"));
        JsonObject c = pickedCoupon(u, o, cid);
        if (c != null) {
            u.getAsJsonArray("used_coupons").add(str(c, "id"));
            o.addProperty("coupon_id", cid);
            o.addProperty("coupon_money", str(c, "money"));
        }
        if ("1".equals(bScore) && num(str(o, "d_score")) == 0) {
            double money = scoreMoney(u, fee);
            o.addProperty("d_score", String.valueOf(money));
            u.addProperty("score", u.get("score").getAsInt() - (int) Math.round(money * config.get("score_per_yuan").getAsDouble()));
        }
        o.addProperty("pay_channel", channel);
    }

    private Reply commitPay(JsonObject q) {
        JsonObject u = user(q);
        JsonObject o = order(q);
        if ("1".equals(str(o, "b_pay"))) {
            throw new Refusal("400", "订单已付款");
        }
        double left = due(u, o, str(q, "cid"), str(q, "b_score"));
        settle(o, str(q, "cid"), str(q, "b_score"), str(q, "pay_tye"));
        o.addProperty("b_pay_cust", "1".equals(str(q, "b_pay_cust")) ? "1" : "0");
        if (!str(q, "rem").isEmpty()) {
            o.addProperty("bill_rem", str(q, "rem"));
        }
        if (left == 0) {
            o.addProperty("b_pay", "1");
            event(o, "已付款");
        } else if ("daofu".equals(str(q, "pay_tye"))) {
            event(o, "到付 " + left);
        } else {
            event(o, "1".equals(str(o, "b_pay_cust")) ? "待付款确认" : "待付款");
        }
        return reply("200", "提交成功");
    }

    private Reply initPay(JsonObject q) {
        JsonObject u = user(q);
        JsonObject o = order(q);
        JsonObject channel = find(config.getAsJsonArray("channels"), "id", str(q, "channelid"));
        if (channel == null) {
            throw new Refusal("400", "请选择一个支付方式");
        }
        double left = due(u, o, str(q, "cid"), str(q, "b_score"));
        double rate = num(str(channel, "rate"));
        JsonObject p = new JsonObject();
        p.addProperty("me_id", "P" + (nextId++));
        p.addProperty("orderid", str(o, "id"));
        p.addProperty("channel", str(channel, "nav_class"));
        p.addProperty("cid", str(q, "cid"));
        p.addProperty("b_score", str(q, "b_score"));
        p.addProperty("fee", String.valueOf(left));
        p.addProperty("fee_native", String.valueOf(round(left * rate)));
        p.addProperty("ctye", str(channel, "ctye"));
        p.addProperty("title", "集运运费 " + str(o, "cc"));
        p.addProperty("paid", "0");
        String nav = str(channel, "nav_class");
        String sign = "";
        // The Alipay order string carries no signature; the PayTask stub only reads out_trade_no
        // and total_amount from it.
        if ("alipay".equals(nav)) {
            sign = "out_trade_no=" + str(p, "me_id") + "&total_amount=" + str(p, "fee_native") + "&subject=" + str(p, "title");
        } else if (nav.startsWith("qf")) {
            // Every qf channel gets the same configured page base as its sign, not a per-payment
            // signed link.
            sign = str(config, "pay_page_base");
        }
        p.addProperty("sign", sign);
        payments.add(p);
        o.addProperty("b_pay_cust", "1".equals(str(q, "b_pay_cust")) ? "1" : "0");
        event(o, "发起支付 " + str(channel, "name") + " " + str(p, "fee_native") + str(p, "ctye"));
        return ok().add1("data", list(pick(p, "me_id", "fee_native", "ctye", "title", "sign")));
    }

    // ---- small helpers ----

    private JsonArray goodsTypes() {
        JsonArray out = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("goods_types")) {
            JsonObject t = new JsonObject();
            t.addProperty("cc_type", e.getAsString());
            out.add(t);
        }
        return out;
    }

    private String kvValue(String k) {
        JsonObject row = find(config.getAsJsonArray("kvs"), "k", k);
        return row == null ? "" : str(row, "v");
    }

    private JsonObject owned(List<JsonObject> rows, JsonObject q, String key) {
        JsonObject row = find(rows, key, str(q, key));
        if (row == null || !str(row, "uid").equals(str(user(q), "uid"))) {
            throw new Refusal("300", "没有记录");
        }
        return row;
    }

    private static JsonObject find(Iterable<?> rows, String key, String value) {
        for (Object each : rows) {
            JsonObject row = each instanceof JsonObject ? (JsonObject) each : ((JsonElement) each).getAsJsonObject();
            if (value.equals(str(row, key))) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject kv(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty("k", k);
        o.addProperty("v", v);
        return o;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, from.has(k) ? from.get(k) : new com.google.gson.JsonPrimitive(""));
        }
        return o;
    }

    private static JsonArray list(JsonObject row) {
        JsonArray a = new JsonArray();
        a.add(row);
        return a;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double round(double d) {
        return new BigDecimal(String.valueOf(d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Reply ok() {
        return reply("200", "");
    }

    private static Reply reply(String status, String message) {
        return new Reply().add1("status", status).add1("message", message);
    }

    /** A reply whose fields chain. */
    static class Reply {
        final JsonObject json = new JsonObject();

        Reply add1(String key, JsonElement value) {
            json.add(key, value);
            return this;
        }

        Reply add1(String key, String value) {
            json.addProperty(key, value);
            return this;
        }

        @Override
        public String toString() {
            return json.toString();
        }
    }
}
