/*
 * Shows the user-agreement screen by setting its title and loading a fixed layout, with no other
 * logic.
 */
package com.britetec.lshousekeeping.activity.me;

import android.os.Bundle;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.base.BaseActivity;

public class UserProtocolActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.user_protocol);
		//加载用户协议布局
		setContentView(R.layout.activity_user_protocol);
	}

}
