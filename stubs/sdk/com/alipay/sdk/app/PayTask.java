// Stand-in for Alipay's PayTask (billing, not served by a registry). It never reaches Alipay:
// it answers unpaid (resultStatus 6001, cancelled) unless a test calls setPaidForTest(true);
// then it answers 9000 with a trade response built from the order info the backend signed
// (key=value pairs joined by '&': out_trade_no, total_amount).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayTask {
    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (!paid) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
            return result;
        }
        Map<String, String> order = new HashMap<String, String>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String response = "{\"alipay_trade_app_pay_response\":{"
                + "\"out_trade_no\":\"" + order.get("out_trade_no") + "\","
                + "\"trade_no\":\"" + UUID.randomUUID().toString().replace("-", "") + "\","
                + "\"total_amount\":\"" + order.get("total_amount") + "\","
                + "\"timestamp\":\"" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()) + "\"}}";
        result.put("resultStatus", "9000");
        result.put("result", response);
        result.put("memo", "");
        return result;
    }
}
