// Stand-in for the Ping++ payment SDK (payment service not available here): no payment is ever made.
// createPayment opens PaymentActivity, which answers the caller's onActivityResult with
// pay_result "fail" at once.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1;

    public static void createPayment(Activity activity, String charge) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class), REQUEST_CODE_PAYMENT);
    }
}
