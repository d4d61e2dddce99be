// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), not served by any registry. There is no
// Alipay here, so no payment is ever made: pay() answers in Alipay's result format
// (resultStatus={..};memo={..};result={..}) with status 6001, "cancelled", unless a test called
// answerNextPayWith("9000") (or another status) first.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The answer when no test set one: the user left without paying. */
    public static final String UNPAID = "6001";

    private static String nextResultStatus = UNPAID;

    private final Activity activity;

    /**
     * For tests only: the resultStatus the next pay() answers with ("9000" = paid, "8000" = being
     * confirmed, others = not paid). It applies to one call; after it the answer is UNPAID again.
     */
    public static synchronized void answerNextPayWith(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeNextResultStatus() {
        String status = nextResultStatus;
        nextResultStatus = UNPAID;
        return status;
    }

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocking like the real call, so it is called off the main thread. */
    public String pay(String orderInfo, boolean showPayLoading) {
        String status = takeNextResultStatus();
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        String memo = "9000".equals(status) ? "" : "no payment made";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
