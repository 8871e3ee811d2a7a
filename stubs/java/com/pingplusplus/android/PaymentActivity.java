// Stand-in for the Ping++ payment screen (com.pingplusplus.android.PaymentActivity, reached through
// the manifest's activity-alias .wxapi.WXPayEntryActivity). No payment channel can be had here, so
// it keeps the charge it was given and answers unpaid ("fail"), unless a test's own call to
// setNextResult set the answer of the next payment.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	/** The charge JSON of the last payment started. */
	public static String lastCharge;
	private static String nextResult;

	/** For tests only: the next payment answers this pay_result (e.g. "success"), once. */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastCharge = getIntent().getStringExtra(EXTRA_CHARGE);
		String result;
		synchronized (PaymentActivity.class) {
			result = nextResult;
			nextResult = null;
		}
		Intent data = new Intent();
		if (result == null) {
			data.putExtra("pay_result", "fail");
			data.putExtra("error_msg", "channel_returns_fail");
			data.putExtra("extra_msg", "支付渠道不可用");
		} else {
			data.putExtra("pay_result", result);
			data.putExtra("error_msg", "");
			data.putExtra("extra_msg", "");
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
