package com.britetec.lshousekeeping.entity;

import java.util.List;

/**
 * 商品分类下的一组商品
 *
 */
public class GoodsEntity {
	/**
	 * The fields are public with getters but no setters, so they are assigned directly. list may
	 * be null.
	 */
	public String name; // 组名
	public List<GoodEntity> list; // 组内商品

	public String getName() {
		return name;
	}

	public List<GoodEntity> getList() {
		return list;
	}
}
