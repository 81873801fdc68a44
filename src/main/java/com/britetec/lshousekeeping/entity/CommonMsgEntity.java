package com.britetec.lshousekeeping.entity;

/**
 * 接口返回的通用结果：是否成功、提示信息、状态码、单个对象或列表
 */
public class CommonMsgEntity {

	private boolean ok; // 是否成功
	private String message; // 提示信息
	/**
	 * Defaults to 0 when never set.
	 */
	private int statusCode; // 状态码
	/**
	 * obj and list are untyped. Callers cast them to the type they expect, and a wrong cast fails
	 * only at runtime.
	 */
	private Object obj; // 单个结果
	private Object list; // 列表结果，未设置时为null

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public Object getList() {
		return list;
	}

	public void setList(Object list) {
		this.list = list;
	}
}
