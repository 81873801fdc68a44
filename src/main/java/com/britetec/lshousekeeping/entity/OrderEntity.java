package com.britetec.lshousekeeping.entity;

/**
 * 订单实体类
 *
 */
public class OrderEntity {
	/**
	 * Order number kept as a String.
	 */
	public String orderId; // 订单号
	public boolean paid; // 是否已付款
}
