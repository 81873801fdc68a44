package com.britetec.lshousekeeping.entity;

/**
 * 账户实体类
 *
 */
public class AccountEntity {

	/**
	 * A plain holder with no checks. Every field is null until set.
	 */
	private String phoneNum; // 手机号（用户名）
	private String password; // 密码
	private String token; // private_token
	private String inviteCode; // 邀请码

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
}
