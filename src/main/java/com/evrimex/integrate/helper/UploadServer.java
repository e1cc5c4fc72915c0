/*
 * Reports SDK lifecycle events (startup, login, entering a game, role updates and payments) to a
 * log server, and fetches the player's VIP status. Configuration is read once into static fields
 * when the class loads. The five report methods (init, login, enterGame, uploadUser, py) return
 * early when logOpen is "0"; otherwise each builds a parameter map and passes it to mergeMap or
 * mergeMapNewSign, which add device fields, sign the map with MD5 and hand it to requestApi for an
 * asynchronous POST. requestApi reports success or failure to the game's data callback and pushes
 * server flags into SDKBLGM. login stores the LoginResult that enterGame, uploadUser and py read,
 * so it must run before them.
 */
package com.evrimex.integrate.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evrimex.integrate.ComponentFactory;
import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.api.UserManager;
import com.evrimex.integrate.bean.CustomerServiceVipInfo;
import com.evrimex.integrate.bean.LoginResult;
import com.evrimex.integrate.bean.PayParams;
import com.evrimex.integrate.bean.SDKConfigData;
import com.evrimex.integrate.bean.SubmitExtraDataParams;
import com.evrimex.integrate.callback.GameSetDataBack;
import com.evrimex.integrate.network.HttpConnectionUtil;
import com.evrimex.integrate.network.HttpConnectionUtil.HttpConnectionCallback;
import com.evrimex.integrate.network.HttpConnectionUtil.HttpMethod;
import com.evrimex.integrate.network.HttpUrl;
import com.evrimex.integrate.util.ChannelUtil;
import com.evrimex.integrate.util.CryptogramUtil;
import com.evrimex.integrate.util.DateUtil;
import com.evrimex.integrate.util.DeviceUtil;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.NetWorkUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引擎log服务
 */
public class UploadServer {

	/**
	 * These static initializers run on first use of the class, so SDKBLGM's params must already be
	 * loaded by then; the values are read once here and never re-read.
	 */
	private static SDKConfigData params = SDKBLGM.getInstance().getSDKParams();
	private static String appId = params.getValue("appId").toString();
	private static String logOpen = params.getValue("logOpen");
	private static String logUrl = HttpUrl.getInstance().getUrl();
	private static String logSecret =params.getValue("logSecret");
	private static String logKey = params.getValue("logKey");
	private static String sdkVersion = params.getValue("sdkVersion");
	private static String advChannel = params.getValue("advChannel");
	/**
	 * Assigned only by login; enterGame, uploadUser and py call result.getUserId(), so they depend
	 * on login having run first.
	 */
	private static LoginResult result;
	private static String TAG = UploadServer.class.getName();

	/**
	 * An empty value means no override, and getAdvChannel then falls back to advChannel.
	 */
	private static String customizeChannel = "";

	// 合并http的参数
	private static void mergeMap(Context context,String url, Map<String, Object> map) {
		map.put("network", NetWorkUtil.isWifiConnect(context) ? 0 : 1); // 1-移动网络
		map.put("model", Build.MODEL);
		map.put("operatorOs", ("android" + Build.VERSION.RELEASE));
		String androidId = DeviceUtil.getAndroidId(context);
		map.put("deviceNo", androidId);
		String appVerson = DeviceUtil.getVersion(context);
		map.put("version", appVerson);
		map.put("sdkVersion", sdkVersion);
		String imei = DeviceUtil.getDeviceId(context);
		map.put("device", imei);
		String timestamp = DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
		map.put("clientTime", timestamp);
		// The signature covers only appId, source, advChannel, exInfo (when present) and logKey,
		// not the device fields. For example, appId "10", source 1, advChannel "abc", no exInfo
		// and logKey "k" give the MD5 of "101abck".
		StringBuffer sb = new StringBuffer();
		sb.append(appId);
		sb.append(map.get("source"));
		sb.append(map.get("advChannel"));
		// Only init puts exInfo, so only its signature includes it.
		if(map.containsKey("exInfo")){
			sb.append(map.get("exInfo"));
		}
		sb.append(logKey);

		LogUtil.i("before sigin="+sb.toString());

		String sign = CryptogramUtil.encryptMD5(sb.toString());
		map.put("sign", sign);
		// The request is sent from here, so every signed key must be in the map before this method
		// is called.
		requestApi(url, map);
	}

	/**
	 * Adds the same device fields as mergeMap but signs role data with logSecret instead of appId
	 * and logKey; uploadUser is its only caller.
	 */
	private static void mergeMapNewSign(Context context,String url, Map<String, Object> map){
		map.put("network", NetWorkUtil.isWifiConnect(context) ? 0 : 1); // 1-移动网络
		map.put("model", Build.MODEL);
		map.put("operatorOs", ("android" + Build.VERSION.RELEASE));
		String androidId = DeviceUtil.getAndroidId(context);
		map.put("deviceNo", androidId);
		String appVerson = DeviceUtil.getVersion(context);
		map.put("version", appVerson);
		map.put("sdkVersion", sdkVersion);
		String imei = DeviceUtil.getDeviceId(context);
		map.put("device", imei);
		String timestamp = DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
		map.put("clientTime", timestamp);

		// Each get must match a key that uploadUser put, because a missing key appends the text
		// null. For example, userId u1, advChannel 5, roleId r, balance 0, level 3, vipLevel 1,
		// zone z, submitType 2 and secret s give the md5 of "u15r031z2s".
		StringBuffer sb = new StringBuffer();
		sb.append(map.get("userId"));
		sb.append(map.get("advChannel"));
		sb.append(map.get("roleId"));
		sb.append(map.get("roleBalance"));
		sb.append(map.get("level"));
		sb.append(map.get("vipLevel"));
		sb.append(map.get("thirdGameZoneId"));
		sb.append(map.get("submitType"));
		sb.append(logSecret);

		String secretSource = sb.toString();

		String sign = CryptogramUtil.md5(secretSource);
		map.put("sign", sign);
		requestApi(url, map);
	}
	
	/**
	 * 请求引擎的log接口
	 * 
	 */
	private static void requestApi(String url, Map<String, Object> map) {
		// The result arrives asynchronously, and the data callback is looked up when the response
		// comes in, so a callback registered after the call is still used.
		HttpConnectionUtil.asyncConnect(url.toString(), map,
				HttpMethod.POST, null, new HttpConnectionCallback() {
					@Override
					public void onFault() {
						LogUtil.i("upload fault");
						GameSetDataBack setDataCallBack = SDKBLGM.getInstance()
								.getSetDataCallBack();
						if (setDataCallBack != null) {
							setDataCallBack.setDataFail();
						}
					}

					@Override
					public void onComplete(String response, Object tag) {

						GameSetDataBack setDataCallBack = SDKBLGM.getInstance()
								.getSetDataCallBack();
						// A body that is not JSON, or one without an int code, throws and is
						// caught here, so neither setDataSuccess nor setDataFail is called.
						try {
							JSONObject obj = new JSONObject(response);
							int code = obj.getInt("code");

							// 回调给游戏层，引擎日志提交成功与失败
							if (setDataCallBack != null) {
								if (code == 200)
									SDKBLGM.getInstance().getSetDataCallBack()
											.setDataSuccess();
								else
									SDKBLGM.getInstance().getSetDataCallBack()
											.setDataFail();
							}

							// Server flags are applied whenever data is present, even if code is
							// not 200.
							if (obj.has("data")) {
								JSONObject dataObj = obj.getJSONObject("data");
								if (dataObj.has("confine")) {
									boolean confined = dataObj
											.getBoolean("confine");
									LogUtil.i("get confine="
											+ String.valueOf(confined));
									SDKBLGM.getInstance().setConfined(confined);
								}
								if (dataObj.has("isReport")) {
									boolean isReport = dataObj
											.getBoolean("isReport");
									LogUtil.i("get isReport="
											+ String.valueOf(isReport));
									SDKBLGM.getInstance()
											.setReportLog(isReport);
								}
								if(dataObj.has("isChange")){
									// The key is known to exist, so the fallback 1 is used only
									// when its value can't be read as an int.
									int change = dataObj.optInt("isChange",1);
									LogUtil.i("get isChange="+change);
									SDKBLGM.getInstance().setChangeLogin(change);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * For channel 900018 the sub-channel comes from app meta-data. Otherwise ChannelUtil's value
	 * is used, and getAdvChannel() is used only when that value is null; an empty string is
	 * returned as it is.
	 */
	public static String getSubChannel(Context context) {
		if(getAdvChannel().equals("900018")) {
			return DeviceUtil.getMetaData(context, "com.snowfish.channelid");
		}else{
			String chn = ChannelUtil.getChannel(context);
			if(chn==null) {
				chn=getAdvChannel();
			}
			return chn;
		}
	}

	/**
	 * 启动初始化
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		LogUtil.i("----------upload init start----------");
		// Reporting is off only when logOpen is exactly "0"; any other value lets the upload go
		// ahead.
		if(logOpen.equals("0")) return;
		try {
			StringBuffer sb = new StringBuffer(logUrl);
			sb.append("api/submitInit");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appKey", logKey);
			map.put("source", 1);
			// Unlike the other reports, init uses the configured advChannel directly, so
			// setCustomizeChannel has no effect on it.
			map.put("advChannel", advChannel); // 广告渠道号，获取SDKBLGM配置文件里的
			map.put("advSubChannel", getSubChannel(context));

			JSONObject extInfo = new JSONObject();
			extInfo.put("packageName", context.getPackageName());
			extInfo.put("changeLogin", true);
			// exInfo is stored as JSON text because mergeMap appends it verbatim to the signature
			// source.
			map.put("exInfo", extInfo.toString());

			mergeMap(context,sb.toString(), map);
		} catch (Exception e) {
			LogUtil.i("-----submitInit error----------"
					+ e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 登录成功后调用
	 * 
	 */
	public static void login(Context context, LoginResult loginResult) {
		LogUtil.i("----------upload login start----------");
		if(logOpen.equals("0")) return;
		// The result is stored before the request is built, so later reports can use it even if
		// this upload fails.
		result = loginResult;
		String userId = loginResult.getUserId();
		StringBuffer sb = new StringBuffer(logUrl);
		sb.append("api/submitLogin");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appKey", logKey);
		map.put("source", 1);
		map.put("userId", userId);
		map.put("advChannel", getAdvChannel()); // 广告渠道号，获取SDKBLGM配置文件里
		map.put("advSubChannel", getSubChannel(context));
		mergeMap(context,sb.toString(), map);
		// No role or zone is known at login, so the VIP info is fetched with empty strings for
		// both.
		getVipInfo("","");
	}

	/**
	 * 进入游戏(创建角色时，成长，新手等引导结束后调用)
	 */
	public static void enterGame(Context context, SubmitExtraDataParams datas) {
		LogUtil.i("----------upload enterGame start----------");
		if(logOpen.equals("0")) return;

		if(datas==null){
			LogUtil.i("----------upload enterGame return: data is null----------");
			return;
		}

		// If the level fails to parse, the VIP parse is never reached and both stay 0. For
		// example, "12" and "x" give 12 and 0, while "x" and "3" give 0 and 0.
		int roleLevel = 0;
		int roleVipLevel = 0;
		try{
			roleLevel = Integer.parseInt(datas.getRoleLevel());
			roleVipLevel = Integer.parseInt(datas.getRoleVIPLevel());
		}catch (Exception e){
			System.out.println("enterGame param parse fail: "+e.getMessage());
		}

		String serverId = datas.getServerId();
		String roleId = datas.getRoleId();
		String userId = result.getUserId();
		String roleName = datas.getRoleName();
		String guild = datas.getSociety();
		String serverName = datas.getServerName();
		StringBuffer sb = new StringBuffer(logUrl);
		sb.append("api/submitEntergame");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appKey", logKey);
		map.put("source", 1);
		map.put("advChannel", getAdvChannel()); // 广告渠道号，获取SDKBLGM配置文件里
		map.put("advSubChannel", getSubChannel(context));
		map.put("userId", userId);
		map.put("gameZoneId", serverId);
		map.put("roleId", roleId);
		map.put("roleName", roleName);
		map.put("vipLevel", roleVipLevel);
		map.put("guildName", guild);
		map.put("thirdGameZoneName", serverName);
		map.put("level", roleLevel);
		// submitType is sent as a String here, but uploadUser sends its raw value.
		map.put("submitType", String.valueOf(datas.getSubmitType()));
		mergeMap(context,sb.toString(), map);
		// Both VIP queries start without waiting for the report; each one's response updates its
		// own static field.
		queryVipInfo(roleId);
		getVipInfo(serverId,roleId);
	}

	/**
	 * 用户信息上报
	 * 
	 */
	public static void uploadUser(Context context, SubmitExtraDataParams data) {

		LogUtil.i("----------upload  user start----------");
		if (logOpen.equals("0")) return;

		if(data==null){
			LogUtil.i("----------upload enterGame return: data is null----------");
			return;
		}

		// Boolean.valueOf returns true only for the text "true", ignoring case, so a missing or
		// null setting allows the upload.
		boolean limitSubmitRole = Boolean.valueOf(ComponentFactory.getInstance().getSDKConfigData(context).getValue("limitSubmitRole"));

		if(limitSubmitRole){
			LogUtil.e("----------limit submit role info!----------");
			return;
		}

		String serverId = data.getServerId();
		String roleId = data.getRoleId();
		int roleLevel = 0;
		int roleVipLevel = 0;
		int roleBalance  = 0;
		try{
			roleLevel = Integer.parseInt(data.getRoleLevel());
			roleVipLevel = Integer.parseInt(data.getRoleVIPLevel());
			// A failed parse leaves this field and every later one at 0, while earlier fields keep
			// their parsed values.
			roleBalance = Integer.parseInt(data.getRoleBalance());
		} catch (Exception e){
			System.out.println("uploadUser param parse fail: "+e.getMessage());
		}
		String userId = result.getUserId();
		String roleName = data.getRoleName();
		String guild = data.getSociety();
		String serverName = data.getServerName();

		StringBuffer sb = new StringBuffer(logUrl);
		sb.append("api/reportRoleInfo");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appKey", logKey);
		map.put("source", 1);
		map.put("advChannel", getAdvChannel());
		map.put("advSubChannel", getSubChannel(context));
		map.put("userId", userId);
		map.put("roleId", roleId);
		map.put("roleName", roleName);
		map.put("roleBalance", roleBalance);
		map.put("level", roleLevel);
		map.put("vipLevel", roleVipLevel);
		map.put("guildName", guild);
		map.put("thirdGameZoneId", serverId);
		map.put("thirdGameZoneName", serverName);
		map.put("submitType", data.getSubmitType());
		mergeMapNewSign(context,sb.toString(), map);
	}

	/**
	 * 支付上报
	 * 
	 * 上报类型: 支付
	 * 
	 */
	public static void py(Context context, PayParams payParams) {
		LogUtil.i("----------upload  pay start----------");
		if(logOpen.equals("0")) return;

		if(payParams==null){
			LogUtil.i("----------upload enterGame return: data is null----------");
			return;
		}

		String serverId = payParams.getServerId();
		String roleId = payParams.getRoleId();
		// String concatenation turns the role level into text whatever its type.
		String level = payParams.getRoleLevel()+"";
		String iapId = payParams.getProductId();
		String orderId = payParams.getOrderId();
		String userId = result.getUserId();

		StringBuffer sb = new StringBuffer(logUrl);
		// Channel 900018 uses a different payment endpoint; the map is built the same way for
		// both.
		if(getAdvChannel().equals("900018")) {
			sb.append("api/payment");
		}else{
			sb.append("client/log/payment");
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// Payments send appId instead of appKey; mergeMap's signature uses the appId field in
		// either case.
		map.put("appId", appId);
		map.put("source", 1);
		map.put("advChannel", getAdvChannel());
		map.put("advSubChannel", getSubChannel(context));
		map.put("userId", userId);
		map.put("gameOrderId", orderId);
		map.put("gameZoneId", serverId);
		map.put("roleId", roleId);
		map.put("level", level);
		map.put("productId", iapId);
		mergeMap(context,sb.toString(), map);
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so either value falls back to advChannel.
	 */
	public static String getAdvChannel() {
		if (TextUtils.isEmpty(customizeChannel)) {
			return advChannel;
		}
		return customizeChannel;
	}

	public static void setCustomizeChannel(String customizeChannel) {
		UploadServer.customizeChannel = customizeChannel;
	}

	/**
	 * These fields are written only from the network callbacks below, so readers see the result of
	 * the most recent response.
	 */
	public static boolean isVip = false;
	public static String vipUrl;
	public static CustomerServiceVipInfo vipInfo = null; //vip信息

	/**
	 * 查询角色是否是VIP
	 */
	public static void queryVipInfo(final String roleId) {
		LogUtil.i("-----selectRoleVipStatus start----------");
		try {
			StringBuffer sb = new StringBuffer(logUrl);
			sb.append("api/selectRoleVipStatus");

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appKey", logKey);
			// Uses the configured advChannel directly, so setCustomizeChannel does not change this
			// request or its signature.
			map.put("advChannel", advChannel);
			map.put("roleId", roleId);

			// For example, advChannel "5", appKey "k", roleId "r" and secret "s" give the MD5 of
			// "5krs".
			StringBuffer sign = new StringBuffer();
			sign.append(map.get("advChannel"));
			sign.append(map.get("appKey"));
			sign.append(map.get("roleId"));

			// logged before the secret is appended
			LogUtil.i("before sigin=" + sign.toString());

			sign.append(logSecret);

			String strSign = CryptogramUtil.encryptMD5(sign.toString());

			map.put("sign", strSign);
			
			LogUtil.i("requert url: "+sb.toString());
			LogUtil.i("requert params: "+map.toString());

			HttpConnectionUtil.asyncConnect(sb.toString(), map,
					HttpMethod.POST, null, new HttpConnectionCallback() {
						@Override
						public void onFault() {
							// A network failure marks the role as not VIP but leaves vipUrl
							// unchanged.
							isVip = false;
						}

						@Override
						public void onComplete(String response, Object tag) {
							LogUtil.i("-----selectRoleVipStatus response----------");
							LogUtil.i(response);
							try {
								JSONObject obj = new JSONObject(response);
								int code = obj.optInt("code");
								if(code == 200) {
									JSONObject dataObj = obj.optJSONObject("data");
									isVip = dataObj.optBoolean("status");
									// vipUrl is overwritten only when status is true, so a non-VIP
									// result keeps the previous URL.
									if(isVip){
										vipUrl = dataObj.optString("url");
									}
								}else {
									isVip = false;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								isVip = false;
							}
						}
					});

		} catch (Exception e) {
			LogUtil.i("-----selectRoleVipStatus error----------"
					+ e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 拉取vip信息
	 */
	public static void getVipInfo(final String serverID,final String roleId) {
		LogUtil.i("-----getVipStatus start----------");
		try {
			StringBuffer sb = new StringBuffer(logUrl);
			sb.append("api/getVipStatus");

			Map<String, Object> map = new HashMap<String, Object>();
			// The userId comes from UserManager rather than from result, so this call does not
			// depend on login having stored a LoginResult.
			String userId = UserManager.getInstance().getUserId();
			String serverId= serverID;
			map.put("userId", userId);
			map.put("appKey", logKey);
			map.put("roleId", roleId);
			map.put("gameZoneId", serverId);


			// For example, userId "u", appKey "k", empty roleId and zone (as sent from login), and
			// secret "s" give the MD5 of "uks".
			StringBuffer sign = new StringBuffer();
			sign.append(map.get("userId"));
			sign.append(map.get("appKey"));
			sign.append(map.get("roleId"));
			sign.append(map.get("gameZoneId"));

			// logged before the secret is appended
			LogUtil.i("before sigin=" + sign.toString());

			sign.append(logSecret);

			String strSign = CryptogramUtil.encryptMD5(sign.toString());

			map.put("sign", strSign);

			HttpConnectionUtil.asyncConnect(sb.toString(), map,
					HttpMethod.POST, null, new HttpConnectionCallback() {
						@Override
						public void onFault() {
							vipInfo = null;
						}

						@Override
						public void onComplete(String response, Object tag) {
							LogUtil.i("-----getVipStatus response----------");
							LogUtil.i(response);
							try {
								JSONObject obj = new JSONObject(response);
								int code = obj.optInt("code");
								if(code == 200) {
									JSONObject dataObj = obj.optJSONObject("data");
									// Each successful response replaces vipInfo with a new object,
									// and every failure path sets it to null, so readers must
									// handle null.
									vipInfo = new CustomerServiceVipInfo();
									vipInfo.setVip(dataObj.optBoolean("is_vip"));
									vipInfo.setVipLevel(dataObj.optString("vip_level"));
									vipInfo.setVipPotential(dataObj.optString("potential"));
								}else {
									vipInfo = null;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								vipInfo = null;
							}
						}
					});

		} catch (Exception e) {
			LogUtil.i("-----getVipStatus error----------"
					+ e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
}
