package com.britetec.lshousekeeping.entity;

import java.io.Serializable;

/**
 * 房间物品项实体类
 *
 */
public class HomeItemEntity implements Serializable {
	
	/**
	 * Changing fields can break reading previously serialized instances.
	 */
	private static final long serialVersionUID = -803547327200768779L;
	public int pid; // 数据库id
	public String item_name; // 房间物品名
	public int type; // 房间物品类别
	public String note; // 说明
	public String icon; // 图标URL
	/**
	 * Stored as an int flag, not a boolean.
	 */
	public int recommand; // 是否推荐
	public int sort_id; // 排序用id
}
