/*
 * Rotates through image URLs in a ViewPager, with a row of dots along the bottom marking the
 * current page. setImageResources copies the URLs, builds one dot per URL and installs a fresh
 * adapter. Its pages are ImageViews that the caller's listener fills and handles clicks for.
 * startImageCycle posts a task that moves one page forward every 3 seconds and reposts itself;
 * pushImageCycle removes it. The page-change listener updates the dots for swipes and automatic
 * turns alike.
 */
package com.britetec.lshousekeeping.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.util.DensityUtil;

import java.util.ArrayList;

/**
 * 广告轮播：ViewPager加底部圆点，定时自动翻页
 */
public class ImageCycleView extends FrameLayout {

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);

		void displayImage(String imageURL, ImageView imageView);
	}

	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final long CYCLE_DELAY = 3000;

	private Context mContext;
	private ViewPager mViewPager;
	private LinearLayout mDotGroup;
	private ArrayList<String> mImageUrls = new ArrayList<String>();
	private ImageCycleViewListener mListener;
	private Handler mHandler = new Handler();

	// 自动翻到下一页
	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			// With one image or none it turns no page but still reposts itself, so the loop runs
			// until pushImageCycle. The modulo wraps the last page to the first: with 3 URLs, page
			// 2 becomes (2 + 1) % 3 = 0.
			if (mImageUrls.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageUrls.size());
			}
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context) {
		super(context);
		init(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDotGroup = new LinearLayout(context);
		mDotGroup.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotParams.bottomMargin = DensityUtil.dip2px(context, 6);
		addView(mDotGroup, dotParams);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setDots(position);
			}
		});
	}

	/**
	 * 设置图片地址并重建页面
	 */
	public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
		// The copy keeps later changes to the caller's list from reaching the pager until this is
		// called again.
		mImageUrls = new ArrayList<String>(imageUrlList);
		mListener = imageCycleViewListener;
		mDotGroup.removeAllViews();
		int size = DensityUtil.dip2px(mContext, 8);
		int margin = DensityUtil.dip2px(mContext, 4);
		for (int i = 0; i < mImageUrls.size(); i++) {
			ImageView dot = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = margin;
			params.rightMargin = margin;
			mDotGroup.addView(dot, params);
		}
		// A fresh adapter is set on each call, so the pages are rebuilt for the new list, and
		// setDots(0) marks the first dot.
		mViewPager.setAdapter(new ImageCycleAdapter());
		setDots(0);
	}

	/**
	 * 开始自动翻页
	 */
	public void startImageCycle() {
		// Removing first keeps repeated calls from stacking tasks that would turn pages more often
		// than every 3 seconds.
		mHandler.removeCallbacks(mCycleTask);
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	/**
	 * 暂停自动翻页
	 */
	public void pushImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
	}

	/**
	 * Child i of the dot row stands for page i, which holds because setImageResources builds one
	 * dot per URL.
	 */
	private void setDots(int selected) {
		for (int i = 0; i < mDotGroup.getChildCount(); i++) {
			((ImageView) mDotGroup.getChildAt(i)).setImageResource(
					i == selected ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundResource(R.color.ad_placeholder);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per page, so a click reports the index of the image
					// tapped.
					mListener.onImageClick(position, v);
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Loading is left to the listener; the ImageView is already in the container when it
			// is handed over.
			mListener.displayImage(mImageUrls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are dropped as the pager releases them, and instantiateItem builds them again
			// when they are needed.
			container.removeView((View) object);
		}
	}
}
