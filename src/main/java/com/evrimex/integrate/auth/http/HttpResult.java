/*
 * Parses a reply string into a code, an error message and optional data. Missing code or error_msg
 * fields become empty strings. data is built only when a "data" object exists, so getData can
 * return null. Malformed JSON makes the constructor throw.
 */
package com.evrimex.integrate.auth.http;

import org.json.JSONObject;

public class HttpResult {
	public static final String RET_SUCCESS = "200";
	private String code;
	private HttpData data;
	private String errMsg;
	public void setData(HttpData data) {
		this.data = data;
	}
	
	
	public HttpResult(String result) throws Exception{
		JSONObject root = new JSONObject(result);
		code = root.optString("code");
		errMsg = root.optString("error_msg");
		JSONObject dataObj = root.optJSONObject("data");
		if (null != dataObj) {
			data = new HttpData();
			data.setMsg(dataObj.optString("msg"));
			// The server's "onlineTime" becomes the remaining time, and it is 0 when absent or not
			// numeric.
			data.setRemainTime(dataObj.optInt("onlineTime"));
			data.setUserType(dataObj.optString("userType", ""));
		}
		
		
	}
	
	public HttpData getData() {
		return data;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	public void setError_msg(String errMsg) {
		this.errMsg = errMsg;
	}
	public String getError_msg() {
		return errMsg;
	}
	
	
}
