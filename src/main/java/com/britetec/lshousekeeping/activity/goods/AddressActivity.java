/*
 * Collects a consignee name, phone number and address from three text fields and returns them to
 * the calling activity as a result. The result is preset to cancelled, so leaving without saving
 * reports RESULT_CANCELED. The save button checks the trimmed fields, and only when all three are
 * filled does it return RESULT_OK with extras "consignee", "phone" and "address" and close the
 * screen.
 */
package com.britetec.lshousekeeping.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.base.BaseActivity;

/**
 * 选择收货地址
 */
public class AddressActivity extends BaseActivity {

	private Button saveBt;
	private String phone, address, consignee;
	private EditText phoneTv, addressTv, consigneeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		initView();
		initData();
	}

	private void initData() {
		setTitle("送货地址");
		// Preset so that pressing back reports cancellation; only a successful save replaces it
		// with RESULT_OK.
		setResult(RESULT_CANCELED);
	}

	private void initView() {
		saveBt = (Button) findViewById(R.id.save_bt);
		saveBt.setOnClickListener(this);
		consigneeTv = (EditText) findViewById(R.id.consignee);
		phoneTv = (EditText) findViewById(R.id.phone);
		addressTv = (EditText) findViewById(R.id.address);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save_bt:
			// Extras hold the trimmed text, the same values check() just validated.
			if (check()) {
				Intent intent = new Intent();
				intent.putExtra("consignee", consigneeTv.getText().toString()
						.trim());
				intent.putExtra("phone", phoneTv.getText().toString().trim());
				intent.putExtra("address", addressTv.getText().toString()
						.trim());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fields are checked in order (consignee, phone, address), and the first empty one gets a
	 * toast and ends the check, so at most one message shows per tap. Text is trimmed first, so a
	 * field holding only spaces counts as empty.
	 */
	private boolean check() {
		boolean legal = false;
		if (TextUtils.isEmpty(consigneeTv.getText().toString().trim())) {
			showToast("请填写收货人姓名");
		} else if (TextUtils.isEmpty(phoneTv.getText().toString().trim())) {
			showToast("请填写收货人电话号码");
		} else if (TextUtils.isEmpty(addressTv.getText().toString().trim())) {
			showToast("请填写收货人地址");
		} else {
			legal = true;
		}
		return legal;
	}

}
