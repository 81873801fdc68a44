/*
 * Holds one coupon record that DBHelper saves, loads and deletes through CouponDao, with a plain
 * getter and setter per field and no logic between them. Apart from the id, fields start unset
 * (null, or false for checked) until a constructor or setter fills them.
 */
package com.britetec.lshousekeeping.dao;

/**
 * 代金券--实体类
 *
 */
public class Coupon {
	
	/**
	 * Leaves CouponId at "0" and every other field null or false.
	 */
	public Coupon(){}
	
	/**
	 * Overwrites the "0" default, so passing null here leaves the id null.
	 */
	public Coupon(String CouponId){
		this.CouponId = CouponId;
	}
	
	/**
	 * Sets every field except checked, which stays false; null wrappers are stored as given.
	 */
	public Coupon(String CouponId,String ownedTime,String createTime,
			Long deadline,Integer type,Float value,Boolean ifUse){
		this.CouponId = CouponId;
		this.ownedTime = ownedTime;
		this.createTime = createTime;
		this.deadline = deadline;
		this.type = type;
		this.value = value;
		this.ifUse = ifUse;
	}

	/**
	 * No constructor sets this flag, so it starts false and changes only through setChecked.
	 */
	private boolean checked;
	
	private String CouponId = new String("0");
	
	private String ownedTime;
	
	private String createTime;
	
	private Long deadline;
	
	private Integer type;
	
	private Float value;
	
	private Boolean ifUse;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public String getCouponId() {
		return CouponId;
	}

	public void setCouponId(String couponId) {
		CouponId = couponId;
	}

	public String getOwnedTime() {
		return ownedTime;
	}

	public void setOwnedTime(String ownedTime) {
		this.ownedTime = ownedTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Long getDeadline() {
		return deadline;
	}

	public void setDeadline(Long deadline) {
		this.deadline = deadline;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	public Boolean getIfUse() {
		return ifUse;
	}

	public void setIfUse(Boolean ifUse) {
		this.ifUse = ifUse;
	}
	
}
