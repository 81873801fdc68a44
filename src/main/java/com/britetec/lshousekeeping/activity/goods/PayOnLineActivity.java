/*
 * Lets the user pick one of two payment options and returns the choice to the caller. The amount
 * arrives as the "money" extra and is only displayed. The alipay image's selected state is the
 * choice, and pay_now returns it as "isAlipay" with RESULT_OK.
 */
package com.britetec.lshousekeeping.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.util.PriceFactory;

public class PayOnLineActivity extends BaseActivity {
	private ImageView alipayImage, unionpayImage;
	private LinearLayout alipayll, unionpayll;
	private Button payBt;
	private double money;
	private TextView moneyTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_on_line);
		money = getIntent().getDoubleExtra("money", 0);
		initView();
		initData();
	}

	private void initData() {
		setTitle("在线支付");	
		// Preset to cancelled so leaving without pay_now returns RESULT_CANCELED, which the caller
		// ignores.
		setResult(RESULT_CANCELED);
	}

	private void initView() {
		alipayll = (LinearLayout) findViewById(R.id.alipay);
		alipayll.setOnClickListener(this);
		unionpayll = (LinearLayout) findViewById(R.id.unionpay);
		unionpayll.setOnClickListener(this);
		payBt = (Button) findViewById(R.id.pay_now);
		payBt.setOnClickListener(this);
		alipayImage = (ImageView) findViewById(R.id.alipay_image);
		unionpayImage = (ImageView) findViewById(R.id.unionpay_image);
		// Alipay starts selected, so "isAlipay" is true unless the other row is tapped.
		alipayImage.setSelected(true);
		moneyTv = (TextView) findViewById(R.id.money);
		moneyTv.setText(PriceFactory.getPrice(money));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.alipay:
			// The two images are toggled as a pair, so exactly one stays selected.
			alipayImage.setSelected(true);
			unionpayImage.setSelected(false);
			break;
		case R.id.unionpay:
			alipayImage.setSelected(false);
			unionpayImage.setSelected(true);
			break;
		case R.id.pay_now:
			Intent intent = new Intent();
			intent.putExtra("isAlipay", alipayImage.isSelected());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
