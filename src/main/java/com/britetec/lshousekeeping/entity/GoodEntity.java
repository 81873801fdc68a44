package com.britetec.lshousekeeping.entity;

import java.io.Serializable;

/**
 * 商品详情实体类
 *
 */
public class GoodEntity implements Serializable {

	/**
	 * Prices are double here, while GoodInOrderEntity keeps them as float.
	 */
	public int sid; // 数据库id
	public String title; // 标题
	public double real_price; // 实价
	public double repair_price; // 修复价
	public double origin_price; // 原价
	public String content; // 内容
	public String plus; // 加值服务
	public String picture; // 图片URL
	public String brand; // 品牌
	public String made_by; // 公司
	public String made_in; // 生产地
	public String material; // 材料
}
