package com.britetec.lshousekeeping.activity.me;

import android.os.Bundle;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.base.BaseActivity;

/**
 * Static screen that shows the service agreement layout and has no logic of its own.
 */
public class ServiceProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the title before setContentView works, because BaseActivity.setContentView
		// copies getTitle() into the bar.
		setTitle(R.string.service_protocol);
		//加载服务协议布局
		setContentView(R.layout.activity_service_protocol);
	}

}
