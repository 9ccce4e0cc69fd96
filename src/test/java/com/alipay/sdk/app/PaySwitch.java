package com.alipay.sdk.app;

/** Test code only: makes the payment stand-in answer "paid" (9000) or, as it always does, "not paid" (6001). */
public final class PaySwitch {

    private PaySwitch() {
    }

    public static void paid(boolean paid) {
        PayTask.RESULT_STATUS = paid ? "9000" : "6001";
    }
}
