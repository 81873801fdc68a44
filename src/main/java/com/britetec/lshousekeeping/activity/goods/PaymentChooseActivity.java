/*
 * Lets the user pick online or offline payment and one of two delivery options, then hands the
 * choice back to the calling activity. The starting choice comes from the "isMan" and "isOnLine"
 * preferences, both defaulting to true. In each pair, the selected option's button is disabled and
 * the other stays clickable, and each click flips the matching flag. The caller gets RESULT_OK
 * with both flags only when the affirm button is pressed; otherwise it gets RESULT_CANCELED.
 */
package com.britetec.lshousekeeping.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.util.PreferencesUtils;

public class PaymentChooseActivity extends BaseActivity {

	private Button payOnLineBt,payOffLineBt,happyDeliveryBt,affirmBt;
	private View manDeliveryBt;
	/**
	 * isOnLine true means online payment is chosen and isMan true means the man_delivery option is
	 * chosen; both are overwritten from preferences in initView.
	 */
	private Boolean isOnLine = true,isMan = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_choose);
		initView();
		initData();
	}
	
	private void initData() {
		setTitle("选择支付配送方式");
		// Setting the cancelled result up front means leaving by back, or by any path other than
		// affirm, gives the caller RESULT_CANCELED with no extras.
		setResult(RESULT_CANCELED);
	}

	private void initView() {
		isMan = PreferencesUtils.getBoolean(PaymentChooseActivity.this, "isMan", true);
		isOnLine = PreferencesUtils.getBoolean(PaymentChooseActivity.this, "isOnLine", true);
		payOnLineBt = (Button) findViewById(R.id.pay_online);
		payOnLineBt.setOnClickListener(this);
		payOffLineBt = (Button) findViewById(R.id.pay_offline);
		payOffLineBt.setOnClickListener(this);
		manDeliveryBt = findViewById(R.id.man_delivery);
		manDeliveryBt.setOnClickListener(this);
		happyDeliveryBt = (Button) findViewById(R.id.happy_delivery);
		happyDeliveryBt.setOnClickListener(this);
		affirmBt = (Button) findViewById(R.id.affirm);
		affirmBt.setOnClickListener(this);

		// A disabled button marks the current choice; for example, isOnLine true leaves pay_online
		// greyed out and pay_offline clickable.
		payOnLineBt.setEnabled(!isOnLine);
		payOffLineBt.setEnabled(isOnLine);
		happyDeliveryBt.setEnabled(isMan);
		manDeliveryBt.setEnabled(isMan == true ?false:true);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.affirm:
			Intent intent = new Intent();
			// The extras use the same key names as the preferences read in initView.
			intent.putExtra("isMan", isMan);
			intent.putExtra("isOnLine", isOnLine);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.pay_online:
			payOnLineBt.setEnabled(false);
			payOffLineBt.setEnabled(true);
			isOnLine = true;
			break;
		case R.id.pay_offline:
			payOnLineBt.setEnabled(true);
			payOffLineBt.setEnabled(false);
			isOnLine = false;
			break;
		case R.id.man_delivery:
			happyDeliveryBt.setEnabled(true);
			manDeliveryBt.setEnabled(false);
			isMan = true;
			break;
		case R.id.happy_delivery:
			happyDeliveryBt.setEnabled(false);
			manDeliveryBt.setEnabled(true);
			isMan = false;
			break;

		default:
			break;
		}
	}
}
