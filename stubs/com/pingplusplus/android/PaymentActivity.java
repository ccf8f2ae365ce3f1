// Stand-in for the Ping++ payment screen (payment service not available here): returns at once with
// pay_result "fail", so the payment never goes through.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "payment unavailable");
        setResult(RESULT_OK, result);
        finish();
    }
}
