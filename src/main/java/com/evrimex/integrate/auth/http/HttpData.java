/*
 * Holds the "data" object of an anti-addiction reply: a message, the remaining online time and the
 * user type. toUserAuthBean copies the uid, the time and the type into a UserAuthBean; the message
 * is not copied.
 */
package com.evrimex.integrate.auth.http;

import com.evrimex.integrate.auth.UserAuthBean;

public class HttpData {
	/**
	 * 返回消息
	 */
	private String msg;
	/**
	 * 剩余时间
	 */
	private int remainTime;
	/**
	 * 用户类型
	 */
	private String userType;
	
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getRemainTime() {
		return remainTime;
	}
	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	
	/**
	 * data must not be null. HttpResult.getData returns null when the reply has no "data" object.
	 */
	public static UserAuthBean toUserAuthBean(String uid, HttpData data) {
		UserAuthBean bean = new UserAuthBean();
		bean.setUid(uid);
		bean.setRemainingTime(data.getRemainTime());
		bean.setType(data.getUserType());
		return bean;
	}
	
}
