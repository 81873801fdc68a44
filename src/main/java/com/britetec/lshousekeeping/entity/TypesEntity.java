package com.britetec.lshousekeeping.entity;

/**
 * 分类实体类
 *
 */
public class TypesEntity {
	/**
	 * id has no comment of its own; the advertisement URL goes with have_advertisment.
	 */
	public int id;
	public String name; // 类型名
	public String advertisment; // 广告URL
	public boolean have_advertisment; // 是否有广告
}
