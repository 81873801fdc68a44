package com.britetec.lshousekeeping.entity;

/**
 * 城市实体类
 *
 */
public class CityEntity {

	/**
	 * The primitive booleans default to false. The String fields stay null until set.
	 */
	private boolean matched; // 定位城市是否开通服务
	private String cityNum; // 城市编号
	private String cityName; // 城市名
	private String cityAddress; // 地址
	private String cityInfo; // 简介
	private String cityTel; // 服务电话
	/**
	 * Only changed through setChosen, so a caller that selects one city must clear the others
	 * itself.
	 */
	private boolean chosen; // 列表中是否选中

	public boolean isMatched() {
		return matched;
	}

	public void setMatched(boolean matched) {
		this.matched = matched;
	}

	public String getCityNum() {
		return cityNum;
	}

	public void setCityNum(String cityNum) {
		this.cityNum = cityNum;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityAddress() {
		return cityAddress;
	}

	public void setCityAddress(String cityAddress) {
		this.cityAddress = cityAddress;
	}

	public String getCityInfo() {
		return cityInfo;
	}

	public void setCityInfo(String cityInfo) {
		this.cityInfo = cityInfo;
	}

	public String getCityTel() {
		return cityTel;
	}

	public void setCityTel(String cityTel) {
		this.cityTel = cityTel;
	}

	public boolean isChosen() {
		return chosen;
	}

	public void setChosen(boolean chosen) {
		this.chosen = chosen;
	}
}
