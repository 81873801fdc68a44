/*
 * Lays out a row of tabs above a ViewPager. The selected tab's text is kept in the checked colour,
 * and a 3dp bar under the current tab slides with the swipe. setViewPager must be called after the
 * pager has its adapter. It builds tabs from page titles when the layout declared none and makes
 * each tab click jump to its page. It then replaces the pager's page-change listener, which feeds
 * mLinePosition and highLight. dispatchDraw reads mLinePosition to place the bar.
 */
package com.britetec.lshousekeeping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.util.DensityUtil;

/**
 * ViewPager上方的标签栏：点击标签切换页面，下划线跟随页面移动。
 * 标签为布局中声明的子TextView；没有子View时按适配器的页标题生成。
 */
public class ViewPagerIndicator extends LinearLayout {

	private ViewPager mViewPager;
	private Paint mPaint;
	private int mLineHeight;
	// 下划线位置（页序号加滑动偏移）
	private float mLinePosition;

	public ViewPagerIndicator(Context context) {
		super(context);
		init(context);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.tab_checked));
		mLineHeight = DensityUtil.dip2px(context, 3);
	}

	public void setViewPager(ViewPager viewPager, int pos) {
		mViewPager = viewPager;
		// Tabs declared in the layout are kept. Only an empty indicator gets one tab per page,
		// each with weight 1 so they share the width equally.
		if (getChildCount() == 0) {
			for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
				TextView tab = new TextView(getContext());
				tab.setGravity(Gravity.CENTER);
				tab.setTextSize(16);
				tab.setText(viewPager.getAdapter().getPageTitle(i));
				addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			final int index = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Gives a fractional tab index: halfway from page 1 to page 2 it is 1.5.
				mLinePosition = position + positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				highLight(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The bar position and colours are also set directly, so they are right before any scroll
		// callback arrives.
		viewPager.setCurrentItem(pos);
		mLinePosition = pos;
		highLight(pos);
		invalidate();
	}

	// 选中标签换色
	private void highLight(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Only TextView children are recoloured, but every child still counts as a tab for
			// clicks and for the bar width.
			if (child instanceof TextView) {
				((TextView) child).setTextColor(getResources().getColor(
						i == position ? R.color.tab_checked : R.color.tab_default));
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		// Assumes equal-width tabs. For example, width 300 with 3 tabs and mLinePosition 1.5 gives
		// tabWidth 100 and a bar from 150 to 250.
		float tabWidth = (float) getWidth() / getChildCount();
		float left = tabWidth * mLinePosition;
		canvas.drawRect(left, getHeight() - mLineHeight, left + tabWidth, getHeight(), mPaint);
	}
}
