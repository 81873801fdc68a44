/*
 * Fragment pager for the two order lists: pages come from the given fragment list and titles come
 * from TITLES by position.
 */
package com.britetec.lshousekeeping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.britetec.lshousekeeping.base.BaseFragment;

import java.util.List;

/**
 * 我的订单的两页：商品订单、服务订单
 */
public class OrdersPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Titles exist only for positions 0 and 1, so getPageTitle needs a list of at most two
	 * fragments; position 2 would be out of range.
	 */
	private static final String[] TITLES = {"商品订单", "服务订单"};
	private List<BaseFragment> fragmentList;

	public OrdersPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
