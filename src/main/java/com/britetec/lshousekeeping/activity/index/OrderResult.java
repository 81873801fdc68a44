/*
 * Shows whether a booking succeeded, using a boolean Intent extra to pick the image, message and
 * title. Both the title bar's left button and the back key open MainActivity. They then finish
 * every activity registered in AlbumManage.activityList, this one included, so the booking screens
 * before it are closed.
 */
package com.britetec.lshousekeeping.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.activity.MainActivity;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.util.AlbumManage;

public class OrderResult extends BaseActivity {

	// 成功或者失败都返回此页面
	public static final String result = "order_result";
	private Boolean order_result;

	private ImageView result_image;
	private TextView result_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_result);

		// A missing extra counts as failure.
		order_result = getIntent().getBooleanExtra(result, false);
		result_image = (ImageView) findViewById(R.id.result_img);
		result_txt = (TextView) findViewById(R.id.result_txt);

		if (order_result) {
			result_image.setImageResource(R.drawable.success_label);
			result_txt.setText("恭喜您，预约成功");
			super.setTitle("预约成功");
		} else {
			result_image.setImageResource(R.drawable.fail_label);
			result_txt.setText("对不起，预约失败");
			super.setTitle("预约失败");
		}
		// Self-registration means the clean-up loops below finish this screen as well as the
		// earlier ones.
		AlbumManage.activityList.add(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 当标题栏左侧按钮按下时,返回MainActivity
		case R.id.title_leftbtn:
			Intent intent = new Intent(OrderResult.this, MainActivity.class);
			startActivity(intent);
			// 销毁所有的Activity
			for (int i = 0; i < AlbumManage.activityList.size(); i++) {
				// Null entries are skipped; the list itself is not cleared here, so finished
				// activities stay registered.
				if (null != AlbumManage.activityList.get(i)) {
					AlbumManage.activityList.get(i).finish();
				}
			}
			finish();
			break;

		default:
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// 监控按键操作
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(OrderResult.this, MainActivity.class);
			startActivity(intent);
			// 销毁所有的Activity
			for (int i = 0; i < AlbumManage.activityList.size(); i++) {
				if (null != AlbumManage.activityList.get(i)) {
					AlbumManage.activityList.get(i).finish();
				}
			}
			finish();
		}

		// Back is still passed to super after the clean-up, so its default handling also runs.
		return super.onKeyDown(keyCode, event);
	}

}
