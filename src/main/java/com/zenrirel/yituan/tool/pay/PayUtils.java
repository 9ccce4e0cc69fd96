package com.zenrirel.yituan.tool.pay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Hands the signed order string to the Alipay SDK and shows the outcome in PaySuccessActivity:
 * with "price" when paid (resultStatus "9000"), without it otherwise.
 */
public class PayUtils {

    public static PayUtils newInstance() {
        return new PayUtils();
    }

    public void pay(final String orderInfo, final Activity activity, final String price) {
        // payV2 blocks until the payment ends, so it must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                final boolean paid = "9000".equals(result.get("resultStatus"));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, PaySuccessActivity.class);
                        if (paid) {
                            intent.putExtra("price", price);
                        }
                        activity.startActivity(intent);
                    }
                });
            }
        }).start();
    }
}
