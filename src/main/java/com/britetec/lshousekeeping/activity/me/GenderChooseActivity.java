/*
 * Lets the user pick one of three gender options, marked with a check indicator, and returns the
 * choice. The chosen code lives in gender (1, 2 or 3); each tap hides every indicator and then
 * shows only the tapped one. The confirm text returns gender under the "gender" extra with
 * RESULT_OK, while leaving any other way keeps RESULT_CANCELED.
 */
package com.britetec.lshousekeeping.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.util.DensityUtil;
import com.britetec.lshousekeeping.view.LSLinearLayoutItem;

public class GenderChooseActivity extends BaseActivity {

	private LSLinearLayoutItem maleItem;
	private LSLinearLayoutItem femaleItem;
	private LSLinearLayoutItem secretItem;
	/**
	 * Starts at 1, so confirming without tapping any item returns 1.
	 */
	private int gender = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gender_choose);
		// Canceled is the default, so backing out reports no change.
		setResult(RESULT_CANCELED);
		setRightTextShown();
		setRightText("确定");
		setTitle("性别");
		initItems();
	}
	
	private void initItems() {
		maleItem = (LSLinearLayoutItem) findViewById(R.id.gender_male);
		femaleItem = (LSLinearLayoutItem) findViewById(R.id.gender_female);
		secretItem = (LSLinearLayoutItem) findViewById(R.id.gender_secret);
		
		maleItem.hideImage();
		femaleItem.hideImage();
		secretItem.hideImage();
		
		maleItem.setKeyText("男");
		femaleItem.setKeyText("女");
		secretItem.setKeyText("保密");
		
		// Indicator width and height are given in dp and converted to pixels for the current
		// screen.
		maleItem.setIndicatorImage(
				R.drawable.check_mark_flag,
				DensityUtil.dip2px(mContext, 30f),
				DensityUtil.dip2px(mContext, 40f));
		femaleItem.setIndicatorImage(
				R.drawable.check_mark_flag,
				DensityUtil.dip2px(mContext, 30f),
				DensityUtil.dip2px(mContext, 40f));
		secretItem.setIndicatorImage(
				R.drawable.check_mark_flag,
				DensityUtil.dip2px(mContext, 30f),
				DensityUtil.dip2px(mContext, 40f));
		
		// Only the male indicator stays visible at start, which keeps the screen consistent with
		// gender = 1.
		femaleItem.hideEnterIndicator();
		secretItem.hideEnterIndicator();
		
		rightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GenderChooseActivity.this.mContext,
						ChangeUserInfoActivity.class);
				// The chosen code goes back under "gender"; the class named in the intent does not
				// change where the result is delivered.
				intent.putExtra("gender", gender);
				GenderChooseActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		maleItem.setOnClickListener(new OnViewItemClickListener());
		femaleItem.setOnClickListener(new OnViewItemClickListener());
		secretItem.setOnClickListener(new OnViewItemClickListener());
		
	}
	
	// 设置指示图片不可见
	private void clearIndicator() {
		maleItem.hideEnterIndicator();
		femaleItem.hideEnterIndicator();
		secretItem.hideEnterIndicator();
	}
	
	// 点击的监听器
	class OnViewItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 清空所有指示图片的可见性
			clearIndicator();
			switch (v.getId()) {
			case R.id.gender_male:
				maleItem.showIndicator();
				gender = 1;
				break;
			case R.id.gender_female:
				femaleItem.showIndicator();
				gender = 2;
				break;
			case R.id.gender_secret:
				secretItem.showIndicator();
				gender = 3;
				break;
			default:
				break;
			}
		}
	}
}
