/*
 * Pager adapter in which each page is a full-size ImageView showing one drawable resource from
 * pics; the page count equals the array length.
 */
package com.britetec.lshousekeeping.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页：每页一张图片
 */
public class GuideViewPagerAdapter extends PagerAdapter {

	private Activity activity;
	private int[] pics;

	public GuideViewPagerAdapter(Activity activity, int[] pics) {
		this.activity = activity;
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new ImageView is built each time a page is created. The view itself is returned as the
		// page key, which is why isViewFromObject compares by identity.
		ImageView imageView = new ImageView(activity);
		// FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(pics[position]);
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added and returned for this page.
		container.removeView((View) object);
	}
}
