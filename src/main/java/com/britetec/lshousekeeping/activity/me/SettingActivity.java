/*
 * Activity whose onCreate only runs the base class setup, setting no layout or views of its own.
 */
package com.britetec.lshousekeeping.activity.me;

import android.os.Bundle;

import com.britetec.lshousekeeping.base.BaseActivity;

public class SettingActivity extends BaseActivity{
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
