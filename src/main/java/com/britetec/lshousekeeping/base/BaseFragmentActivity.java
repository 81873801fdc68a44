/*
 * Base activity that inflates the shared main layout and binds the views of the title bar and the
 * bottom bar. It offers helpers to set the title, hide the city chooser or the bottom bar, show a
 * back button that finishes the activity, and show or dismiss one reused loading dialog. onCreate
 * must run before any of these helpers, since each one writes to views that are bound only in
 * initActionBar.
 */
package com.britetec.lshousekeeping.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.application.LSApplication;

public class BaseFragmentActivity extends FragmentActivity{
	protected LSApplication mApplication;
	protected Context mContext;
	protected FragmentManager manager;
	
	/**
	 * title section
	 */
	protected View titleView;
	protected ImageView rightBtn;
	protected ImageView leftBtn;
	protected TextView titleTextView;
	protected LinearLayout chooseCityLayout;
	protected TextView currentCityTextView;
	protected ImageView dropdownImageView;
	protected LinearLayout bottomLayout;
	
	private LoadingDialog loadingDialog;
	
	protected boolean isRefreshing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication=(LSApplication)getApplication();
		mContext=getApplicationContext();
		manager = getSupportFragmentManager();
		// initActionBar looks up title_view and bottom_layout in this layout. If title_view were
		// missing, titleView would be null and the very next lookup would throw.
		setContentView(R.layout.activity_main);
		initActionBar();
	}
	
	// 顶部工具栏的管理
	protected void initActionBar(){
		titleView=findViewById(R.id.title_view);
		rightBtn=(ImageView)titleView.findViewById(R.id.title_rightbtn);
		leftBtn=(ImageView)titleView.findViewById(R.id.title_leftbtn);
		titleTextView=(TextView)(titleView.findViewById(R.id.title_normal));
		chooseCityLayout=(LinearLayout)(titleView.findViewById(R.id.title_choose_city_layout));
		dropdownImageView=(ImageView)(titleView.findViewById(R.id.choose_more_city_indicator));
		// This view is found inside chooseCityLayout, so chooseCityLayout must be bound first.
		currentCityTextView=(TextView)(chooseCityLayout.findViewById(R.id.current_city_textview));
		bottomLayout=(LinearLayout)(findViewById(R.id.bottom_layout));
	}
	
    @Override
	public void setTitle(CharSequence title) {
		// Writes to the custom title bar text, not the window title; titleTextView is null until
		// initActionBar has run.
		titleTextView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		titleTextView.setText(titleId);
	}
	
	protected void setChooseCityLayoutGone(){
		chooseCityLayout.setVisibility(View.GONE);
		chooseCityLayout.setClickable(false);
	}
	
	protected void setBackButtonShown(){
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	protected void setBottomLayoutGone(){
		bottomLayout.setVisibility(View.GONE);
		bottomLayout.setClickable(false);
	}

	public void showLoadingDialog() {
		if (loadingDialog == null) {
			// The dialog is created once with this activity as its context and then reused.
			// dismissLoadingDialog does nothing when the dialog was never created or is not
			// showing.
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}
	
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
