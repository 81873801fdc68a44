package com.britetec.lshousekeeping.entity;

/**
 * 商品推荐项实体类
 *
 */
public class RecommendGoodEntity {
	
	/**
	 * Prices are double, as in GoodEntity.
	 */
	public int id; // 数据库id
	public String title; // 标题
	public double real_price; // 实价
	public double repair_price; // 修复价
	public double origin_price; // 原价
	public String picture; // 图片URL
	public int recommand; // 是否推荐
}
