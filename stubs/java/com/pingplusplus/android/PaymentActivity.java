package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the payment component's PaymentActivity, which the app starts through the manifest's
 * alias <package>.wxapi.WXPayEntryActivity with the charge in extra
 * "com.pingplusplus.android.PaymentActivity.CHARGE": no payment can be made
 * here, so it answers at once that the charge was not paid (pay_result "fail"). It never
 * marks anything paid; the charge stays unpaid on the server.
 */
public class PaymentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", "fail");
		data.putExtra("error_msg", "no payment component");
		setResult(RESULT_OK, data);
		finish();
	}
}
