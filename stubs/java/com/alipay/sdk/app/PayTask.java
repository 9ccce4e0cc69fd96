// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask: no payment is ever made; every payV2 answers "not paid"
// (resultStatus 6001, user cancelled). Only test code in this package may switch RESULT_STATUS to "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static String RESULT_STATUS = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = RESULT_STATUS;
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}" : "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }
}
