/*
 * Sends the anti-addiction requests: ID verification, remaining-time query, online-minute report
 * and user-type change. Each builds a sorted parameter map with the appKey from the "logKey"
 * config value. It signs the map with SignUtil, adds the signature as "sign", and posts it
 * asynchronously to the base URL plus an endpoint path. Replies are parsed by HttpResult, and only
 * code "200" counts as success. Outcomes reach the caller through AuthRequestListener, except for
 * submitOnline, which only logs.
 */
package com.evrimex.integrate.auth.http;

import android.text.TextUtils;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.auth.SignUtil;
import com.evrimex.integrate.auth.UserAuthManage;
import com.evrimex.integrate.bean.SDKConfigData;
import com.evrimex.integrate.network.HttpConnectionUtil;
import com.evrimex.integrate.network.HttpConnectionUtil.HttpConnectionCallback;
import com.evrimex.integrate.network.HttpConnectionUtil.HttpMethod;
import com.evrimex.integrate.network.HttpUrl;
import com.evrimex.integrate.util.DeviceUtil;
import com.evrimex.integrate.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

/**
 * 防沉迷认证相关请求
 * 实名认证
 * 剩余时间请求
 * 在线时长提交
 * 用户类型变更
 */
public class AuthRequest {
	/**
	 * With a null listener it returns without sending anything. Empty name, empty ID and invalid
	 * ID are checked in that order, and each failure is reported synchronously before any request.
	 * Signing errors propagate out through throws Exception.
	 */
	public static void checkIdCard(String name, String id, final AuthRequestListener listener) throws Exception {
		if (listener == null) {
			return;
		}
		if (TextUtils.isEmpty(name)) {
			listener.onFailed("请输入真实姓名");
			return;
		}
		if (TextUtils.isEmpty(id)) {
			listener.onFailed("请输入身份证号");
			return;
		}
		if (!SignUtil.isIDNumber(id)) {
			listener.onFailed("请输入合法身份证号");
			return;
		}
		
		SDKConfigData configData = SDKBLGM.getInstance().getSDKParams();
		String url = HttpUrl.getInstance().getUrl() + "antiIndulgence/verified";
		String appKey = configData.getValue("logKey");

		// A TreeMap keeps the keys sorted, so the signed string has a fixed order. "sign" is added
		// only after signing, so it is not part of its own input.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("appKey",appKey);
		params.put("userId", UserAuthManage.getUid());
		params.put("name", name);
		params.put("idCard", id);
		String sign = SignUtil.getSignData(params, "");
		params.put("sign", sign);
		HttpConnectionUtil.asyncConnect(url, params, HttpMethod.POST, null, new HttpConnectionCallback() {
			
			@Override
			public void onFault() {
				listener.onFailed("认证失败");
			}
			
			@Override
			public void onComplete(String result, Object param) {
				try {
					HttpResult r = new HttpResult(result);
					if (TextUtils.equals(r.getCode(), HttpResult.RET_SUCCESS)) {
						
						// Success carries no data here; callers only learn that verification
						// passed.
						listener.onSuccess(null);
					}else {
						listener.onFailed(r.getError_msg());
					}
				}catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("requet check id card failed:" + e.getLocalizedMessage());
					listener.onFailed("认证失败");
				}
				
			}
		});
	}
	
	/**
	 * 请求剩余时间
	 * @param userType  用户类型
	 */
	public static void requestRemianTime(String userType, final AuthRequestListener listener) {
		SDKConfigData configData = SDKBLGM.getInstance().getSDKParams();
		String url = HttpUrl.getInstance().getUrl() + "antiIndulgence/getLoginTime";
		String appKey = configData.getValue("logKey");
		String advChannel = configData.getValue("advChannel");
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("appKey",appKey);
		params.put("advChannel", advChannel);
		params.put("userId", UserAuthManage.getUid());
		String deviceNo = DeviceUtil.getAndroidId(SDKBLGM.getInstance().getContext());
		// A null Android ID is sent as an empty string.
		if (null == deviceNo) deviceNo = "";
		else deviceNo = DeviceUtil.getAndroidId(SDKBLGM.getInstance().getContext());
		params.put("deviceNo", deviceNo);
		params.put("userType", userType);
		// If signing throws, sign stays "" and the request is still sent.
		String sign = "";
		try {
			sign = SignUtil.getSignData(params, "");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("sign", sign);
		
		HttpConnectionUtil.asyncConnect(url, params, HttpMethod.POST, null, new HttpConnectionCallback() {
			
			@Override
			public void onFault() {
				listener.onFailed("500 requet check id card failed");
			}
			
			@Override
			public void onComplete(String result, Object param) {
				try {
					HttpResult r = new HttpResult(result);
					if (TextUtils.equals(r.getCode(), HttpResult.RET_SUCCESS)) {
						// The whole HttpResult is handed over so that the caller can read the
						// remaining time and user type from its data.
						listener.onSuccess(r);
					}else {
						// The failure text joins the code and the error message. For example, code
						// "500" with error_msg "busy" gives "500_busy".
						listener.onFailed(r.getCode() + "_" + r.getError_msg());
					}
					
				}catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("requet check id card failed:" + e.getLocalizedMessage());
					listener.onFailed(e.getLocalizedMessage());
				}
				
			}
		});
	}
	
	
	/**
	 * 提交上网时长
	 */
    public static void submitOnline(String userId, int minute) {
    	// Fire-and-forget report with no listener. The minute count is sent as a string, and the
    	// reply is only logged.
    	SDKConfigData configData = SDKBLGM.getInstance().getSDKParams();
		String url = HttpUrl.getInstance().getUrl() + "antiIndulgence/reportOnline";
		String appKey = configData.getValue("logKey");
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("appKey",appKey);
		params.put("userId", userId);
		params.put("minute", String.valueOf(minute));
		String sign = "";
		try {
			sign = SignUtil.getSignData(params, "");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("sign", sign);
		
		HttpConnectionUtil.asyncConnect(url, params, HttpMethod.POST, null, new HttpConnectionCallback() {
			
			@Override
			public void onFault() {
				LogUtil.e("requet is_auth failed");
			}
			
			@Override
			public void onComplete(String result, Object param) {
				try {
					HttpResult r = new HttpResult(result);
					if (TextUtils.equals(r.getCode(), HttpResult.RET_SUCCESS)) {
						LogUtil.i("submit online success");
					}
				}catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("requet is_auth failed:" + e.getLocalizedMessage());
				}
			}
		});
    }
	
    /**
     * Only appKey and userId are signed and sent. Success is reported with a null result.
     */
    public static void changeUserType(String userId, final AuthRequestListener listener) {
    	String sign = "";
    	SDKConfigData configData = SDKBLGM.getInstance().getSDKParams();
		String url = HttpUrl.getInstance().getUrl() + "antiIndulgence/changeUserType";
		String appKey = configData.getValue("logKey");
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("appKey",appKey);
		params.put("userId", userId);
		try {
			sign = SignUtil.getSignData(params, "");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("sign", sign);
		
		HttpConnectionUtil.asyncConnect(url, params, HttpMethod.POST, null, new HttpConnectionCallback() {
			
			@Override
			public void onFault() {
				listener.onFailed("请求失败");
			}
			
			@Override
			public void onComplete(String result, Object param) {
				try {
					HttpResult r = new HttpResult(result);
					if (TextUtils.equals(r.getCode(), HttpResult.RET_SUCCESS)) {
						
						listener.onSuccess(null);
					}else {
						listener.onFailed(r.getCode() + "_" + r.getError_msg());
					}
				}catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("requet check id card failed:" + e.getLocalizedMessage());
					listener.onFailed("请求失败");
				}
				
			}
		});
    }
    
	/**
	 * The result passed to onSuccess is null for checkIdCard and changeUserType, and the parsed
	 * reply only for requestRemianTime.
	 */
	public interface AuthRequestListener {
		void onFailed(String msg);
		void onSuccess(HttpResult result);
	}
}
