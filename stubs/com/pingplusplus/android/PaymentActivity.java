// Stand-in for the Ping++ payment screen (a billing service, not rebuilt): it takes the charge and
// answers unpaid ("fail"); only a test's own call to setAnswer changes that answer.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	private static String answer = "fail";

	/** For tests only: the pay_result the next payments return. */
	public static void setAnswer(String payResult) {
		answer = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", getIntent().getStringExtra(EXTRA_CHARGE) == null ? "invalid" : answer);
		setResult(RESULT_OK, result);
		finish();
	}
}
