package com.britetec.lshousekeeping.entity;

/**
 * 房间物品详情实体类
 *
 */
public class HomeItemDetailEntity {

	/**
	 * hid is this item's database id.
	 */
	public int hid; // 数据库id
	public String item_name; // 房间物品名
	public int sort_id; // 房间物品类别名id
	public String pic_url; // 图片URL
}
