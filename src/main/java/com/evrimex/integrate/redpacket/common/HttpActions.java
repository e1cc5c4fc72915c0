/*
 * Sends the red-packet server its requests: checking whether a packet can be claimed, fetching
 * packet configuration, claiming a packet, cashing out, binding a WeChat or Alipay account,
 * listing activation codes and claiming one. Each public method reads the current SDK settings,
 * the login result and, for most requests, the reported role from shared singletons. It fills a
 * TreeMap with these values, signs the map with RedPaketUtils.sign under the configured logKey,
 * adds the result under "sign" and posts the map asynchronously. The callback decodes the
 * response, stores some results in the EnvelopesRoleBean or EnvRecord singletons, and reports the
 * outcome to a UserActionListener. A login result, and role parameters where they are read, must
 * be set before any call.
 */
package com.evrimex.integrate.redpacket.common;

import android.text.TextUtils;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.bean.LoginResult;
import com.evrimex.integrate.bean.SDKConfigData;
import com.evrimex.integrate.bean.SubmitExtraDataParams;
import com.evrimex.integrate.network.HttpConnectionUtil;
import com.evrimex.integrate.network.HttpUrl;
import com.evrimex.integrate.redpacket.bean.ActivationCodeBean;
import com.evrimex.integrate.redpacket.bean.BlgmInfoBean;
import com.evrimex.integrate.redpacket.bean.EnvConfigBean;
import com.evrimex.integrate.redpacket.bean.EnvRecord;
import com.evrimex.integrate.redpacket.bean.EnvelopesRoleBean;
import com.evrimex.integrate.redpacket.bean.ReceiveBean;
import com.evrimex.integrate.redpacket.rolerecord.RoleRecord;
import com.evrimex.integrate.util.DeviceUtil;
import com.evrimex.integrate.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Has no fields, and each request builds its own parameter map, so calls share no state here;
 * results only come back through the listener once the request finishes, except for the input
 * checks that fail at once.
 */
public class HttpActions {
    /**
     * Asks the server whether the current role can claim a packet; a code of 200 gives onSuccess
     * with an empty string, and any other code passes the server's error_msg to onFailed.
     */
    public static void checkEnvelopes(final UserActionListener listener) {
        String url = HttpUrl.getInstance().getUrl() + "api/redPackCheck/v2";
        SDKConfigData sdkData = SDKBLGM.getInstance().getSDKParams();
        LoginResult loginResult = BlgmInfoBean.getInstance().getResult();
        SubmitExtraDataParams extraDataParams = BlgmInfoBean.getInstance().getRoleParams();

        String accountToken = loginResult.getAccountToken();
        String advChannel = sdkData.getValue("advChannel");
        String appId = sdkData.getValue("appId");
        String advSubChannel = sdkData.getValue("subChannel");
        // Falls back to the ad channel when no sub-channel is configured; see dealwithSubchannel.
        String subChannel = dealwithSubchannel(advChannel, advSubChannel);
        String userId = loginResult.getUserId();
        String roleId = extraDataParams.getRoleId();
        String serverId = extraDataParams.getServerId();
        String device = DeviceUtil.getAndroidId(SDKBLGM.getInstance().getContext());
        String logKey = sdkData.getValue("logKey");

        // A TreeMap iterates keys in natural order, so sign builds its string alphabetically by
        // key, and the signature does not depend on the order of the put calls below.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("accountToken", accountToken);
        params.put("advChannel", advChannel);
        params.put("appId", appId);
        params.put("subChannel", subChannel);
        params.put("userId", userId);
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        params.put("device", device);
        // Only this request carries roleCreateTime, read from the locally kept role record for
        // this role id.
        params.put("roleCreateTime", RoleRecord.getCreateRoleTime(SDKBLGM.getInstance().getContext(), roleId));

        // The signature is computed before "sign" is put into the map, so it covers every other
        // parameter but not itself; adding "sign" first would change the signed string.
        String sign = RedPaketUtils.sign(params, logKey);
        params.put("sign", sign);

        HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                LogUtil.e("检查红包失败");
                // A network fault reports an empty reason, so by its text alone it looks the same
                // as an empty server message.
                listener.onFailed("");
            }

            @Override
            public void onComplete(String response, Object obj) {
                LogUtil.e("检查红包成功:" + response);
                try {
                    JSONObject obj1 = new JSONObject(response);
                    // optInt yields 0 when "code" is missing or is not a number, so such a
                    // response counts as a failure instead of throwing.
                    if (obj1.optInt("code") == 200) {
                        listener.onSuccess("");
                    } else {
                        // optString gives an empty string when error_msg is absent.
                        String errorMsg = obj1.optString("error_msg");
                        listener.onFailed(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors also end in onFailed; "error" is used when the exception
                    // carries no message, so the reason passed on is never null.
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches packet configuration; on code 200 Gson maps the "data" object into an EnvConfigBean,
     * which is kept in the EnvelopesRoleBean singleton.
     */
    public static void envelopesConfig(final UserActionListener listener) {
        String url = HttpUrl.getInstance().getUrl() + "api/redPacketConfig";
        SDKConfigData sdkData = SDKBLGM.getInstance().getSDKParams();
        LoginResult loginResult = BlgmInfoBean.getInstance().getResult();
        SubmitExtraDataParams extraDataParams = BlgmInfoBean.getInstance().getRoleParams();

        String accountToken = loginResult.getAccountToken();
        String advChannel = sdkData.getValue("advChannel");
        String appId = sdkData.getValue("appId");
        String advSubChannel = sdkData.getValue("subChannel");
        String subChannel = dealwithSubchannel(advChannel, advSubChannel);
        String userId = loginResult.getUserId();
        String roleId = extraDataParams.getRoleId();
        String serverId = extraDataParams.getServerId();
        String device = DeviceUtil.getAndroidId(SDKBLGM.getInstance().getContext());
        String logKey = sdkData.getValue("logKey");
        TreeMap<String, Object> params = new TreeMap<>();

        params.put("accountToken", accountToken);
        params.put("advChannel", advChannel);
        params.put("appId", appId);
        params.put("subChannel", subChannel);
        params.put("userId", userId);
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        params.put("device", device);

        String sign = RedPaketUtils.sign(params, logKey);
        params.put("sign", sign);
        HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                LogUtil.e("获取红包配置失败");
                listener.onFailed("");
            }

            @Override
            public void onComplete(String response, Object obj) {
                LogUtil.e("获取红包配置成功");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Unlike checkEnvelopes, getInt throws when "code" is missing, and the catch
                    // block then reports the exception message.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        EnvConfigBean envConfigBean = new Gson().fromJson(dataObj.toString(), EnvConfigBean.class);
                        if (envConfigBean != null) {
                            // Stored before onSuccess fires, so a listener reading
                            // EnvelopesRoleBean sees the new configuration.
                            EnvelopesRoleBean.getInstance().setEnvConfigBean(envConfigBean);
                            LogUtil.i(EnvelopesRoleBean.getInstance().getEnvConfigBean().getOauthConfig().toString());
                            listener.onSuccess("");
                        }
                    } else {
                        // getString throws if error_msg is missing, which also ends in the catch
                        // block with the exception message.
                        String errorMsg = jsonObject.getString("error_msg");
                        listener.onFailed(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        });
    }

    /**
     * Claims one packet by id; an empty or null id fails at once on the calling thread, without a
     * request.
     */
    public static void receiveEnvelopes(String redPacketId, final UserActionListener listener) {
        if (TextUtils.isEmpty(redPacketId)) {
            listener.onFailed("envelopes id is empty");
            return;
        }
        String url = HttpUrl.getInstance().getUrl() + "api/redPackReceive";
        SDKConfigData sdkData = SDKBLGM.getInstance().getSDKParams();
        LoginResult loginResult = BlgmInfoBean.getInstance().getResult();
        SubmitExtraDataParams extraDataParams = BlgmInfoBean.getInstance().getRoleParams();

        String accountToken = loginResult.getAccountToken();
        String advChannel = sdkData.getValue("advChannel");
        String appId = sdkData.getValue("appId");
        String advSubChannel = sdkData.getValue("subChannel");
        String subChannel = dealwithSubchannel(advChannel, advSubChannel);
        String userId = loginResult.getUserId();
        String roleId = extraDataParams.getRoleId();
        String serverId = extraDataParams.getServerId();
        String device = DeviceUtil.getAndroidId(SDKBLGM.getInstance().getContext());
        String logKey = sdkData.getValue("logKey");
        TreeMap<String, Object> params = new TreeMap<>();

        params.put("accountToken", accountToken);
        params.put("advChannel", advChannel);
        params.put("appId", appId);
        params.put("subChannel", subChannel);
        params.put("userId", userId);
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        // The extra key takes its sorted place among the others, for example redPacketId falls
        // after device and before roleId, so its position among the put calls does not affect the
        // signature.
        params.put("redPacketId", redPacketId);
        params.put("device", device);

        String sign = RedPaketUtils.sign(params, logKey);
        params.put("sign", sign);
        HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                LogUtil.e("领取红包失败");
                listener.onFailed("");
            }

            @Override
            public void onComplete(String response, Object obj) {
                LogUtil.e("领取红包成功:" + response);
                try {
                    // The whole response is mapped onto ReceiveBean, and its status field is
                    // checked instead of a "code" read from a JSONObject.
                    ReceiveBean receiveBean = new Gson().fromJson(response, ReceiveBean.class);
                    if (receiveBean.getStatus() == 200) {
                        // The claim is recorded in EnvRecord before the listener hears of it, and
                        // the listener gets the money value from the response's data part.
                        EnvRecord.getInstance().insertReceive(receiveBean);
                        listener.onSuccess(receiveBean.getDataBean().getMoney());
                    } else {
                        // For any other status the raw response text is passed as the reason, not
                        // a parsed message.
                        listener.onFailed(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        });
    }

    /**
     * Cashes out an amount to the account type named by oauthType; an amount of zero or less is
     * rejected at once, without a request.
     */
    public static void conversionEnvelopes(final int money, String oauthType, final UserActionListener listener) {
        if (money <= 0) {
            listener.onFailed("金额错误");
            return;
        }
        String url = HttpUrl.getInstance().getUrl() + "api/redPackCashOut";
        SDKConfigData sdkData = SDKBLGM.getInstance().getSDKParams();
        LoginResult loginResult = BlgmInfoBean.getInstance().getResult();
        SubmitExtraDataParams extraDataParams = BlgmInfoBean.getInstance().getRoleParams();

        String accountToken = loginResult.getAccountToken();
        String advChannel = sdkData.getValue("advChannel");
        String appId = sdkData.getValue("appId");
        String advSubChannel = sdkData.getValue("subChannel");
        String subChannel = dealwithSubchannel(advChannel, advSubChannel);
        String userId = loginResult.getUserId();
        String roleId = extraDataParams.getRoleId();
        String serverId = extraDataParams.getServerId();
        String device = DeviceUtil.getAndroidId(SDKBLGM.getInstance().getContext());
        String logKey = sdkData.getValue("logKey");
        TreeMap<String, Object> params = new TreeMap<>();

        params.put("accountToken", accountToken);
        params.put("advChannel", advChannel);
        params.put("appId", appId);
        params.put("subChannel", subChannel);
        params.put("userId", userId);
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        // money is stored as an Integer; sign turns it into text through string concatenation.
        params.put("money", money);
        params.put("oauthType", oauthType);
        params.put("device", device);

        String sign = RedPaketUtils.sign(params, logKey);
        params.put("sign", sign);
        HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                LogUtil.e("提现失败");
                listener.onFailed("");
            }

            @Override
            public void onComplete(String response, Object obj) {
                LogUtil.e("提现成功:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // Because money is final, the callback records in EnvRecord exactly the
                        // amount that was sent, and it does so only on code 200.
                        EnvRecord.getInstance().insertConversion(money);
                        listener.onSuccess("");
                    } else {
                        // On any other code the raw response text becomes the reason.
                        listener.onFailed(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        });
    }

    /**
     * Binds an account using an authorization code; the code must be non-empty and type must be
     * exactly "wechat" or "alipay", otherwise onFailed is called at once without a request.
     */
    public static void wxAuth(final String code, final String type, final UserActionListener listener) {
        if (TextUtils.isEmpty(code)) {
            listener.onFailed("code is empty");
            return;
        }
        if (!TextUtils.equals(type, "wechat") && !TextUtils.equals(type, "alipay")) {
            listener.onFailed("type is invalid");
            return;
        }
        String url = HttpUrl.getInstance().getUrl() + "api/oauth";
        SDKConfigData sdkData = SDKBLGM.getInstance().getSDKParams();
        // Unlike the other requests, this one reads no role parameters and sends neither roleId
        // nor serverId, so it does not depend on a role having been reported.
        LoginResult loginResult = BlgmInfoBean.getInstance().getResult();

        String accountToken = loginResult.getAccountToken();
        String advChannel = sdkData.getValue("advChannel");
        String appId = sdkData.getValue("appId");
        String advSubChannel = sdkData.getValue("subChannel");
        String subChannel = dealwithSubchannel(advChannel, advSubChannel);
        String userId = loginResult.getUserId();

        String device = DeviceUtil.getAndroidId(SDKBLGM.getInstance().getContext());
        String logKey = sdkData.getValue("logKey");
        TreeMap<String, Object> params = new TreeMap<>();

        params.put("accountToken", accountToken);
        params.put("advChannel", advChannel);
        params.put("appId", appId);
        params.put("subChannel", subChannel);
        params.put("userId", userId);
        params.put("code", code);
        // The type is sent under oauthType, the same key conversionEnvelopes uses for its target
        // account.
        params.put("oauthType", type);
        params.put("device", device);

        String sign = RedPaketUtils.sign(params, logKey);
        params.put("sign", sign);
        HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                LogUtil.e("授权失败");
                listener.onFailed("");
            }

            @Override
            public void onComplete(String response, Object obj) {
                LogUtil.e("授权成功");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        // On success the listener gets the "data" object serialized back into JSON
                        // text, which it parses itself.
                        listener.onSuccess(dataObj.toString());
                    } else {
                        listener.onFailed(jsonObject.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        });
    }

    /**
     * Picks the sub-channel to report: an empty or null configured sub-channel falls back to the
     * ad channel, so subChannel "" with advChannel "a1" gives "a1", while subChannel "s2" gives
     * "s2".
     */
    private static String dealwithSubchannel(String adv, String subChannel) {
        if (TextUtils.isEmpty(subChannel)) {
            return adv;
        } else {
            return subChannel;
        }
    }

    /**
     * Lists activation codes for the current role; only the account, channel, user and role fields
     * are signed, with no server id or device.
     */
    public static void activationCodeList(final UserActionListener listener) {
        String url = HttpUrl.getInstance().getUrl() + "api/redPacketCdk";
        SDKConfigData sdkData = SDKBLGM.getInstance().getSDKParams();
        LoginResult loginResult = BlgmInfoBean.getInstance().getResult();
        SubmitExtraDataParams extraDataParams = BlgmInfoBean.getInstance().getRoleParams();

        String accountToken = loginResult.getAccountToken();
        String advChannel = sdkData.getValue("advChannel");
        String appId = sdkData.getValue("appId");
        String advSubChannel = sdkData.getValue("subChannel");
        String subChannel = dealwithSubchannel(advChannel, advSubChannel);
        String userId = loginResult.getUserId();
        String roleId = extraDataParams.getRoleId();
        String logKey = sdkData.getValue("logKey");

        TreeMap<String, Object> params = new TreeMap<>();
        params.put("accountToken", accountToken);
        params.put("advChannel", advChannel);
        params.put("appId", appId);
        params.put("subChannel", subChannel);
        params.put("userId", userId);
        params.put("roleId", roleId);
        String sign = RedPaketUtils.sign(params, logKey);
        params.put("sign", sign);

        HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                LogUtil.e("获取激活码失败");
                listener.onFailed("");
            }

            @Override
            public void onComplete(String response, Object obj) {
                LogUtil.e("获取激活码成功:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // The anonymous TypeToken subclass keeps the List<ActivationCodeBean>
                        // element type, which erasure would otherwise lose, so Gson builds
                        // ActivationCodeBean items rather than generic maps.
                        Type listType = new TypeToken<List<ActivationCodeBean>>(){}.getType();
                        List<ActivationCodeBean> activationCodeBeans = new Gson().fromJson(jsonObject.optJSONArray("data").toString(), listType);
                        // The list is stored in the EnvelopesRoleBean singleton before onSuccess;
                        // the listener gets only an empty string and reads the list from there.
                        EnvelopesRoleBean.getInstance().setActivationCodeBeanList(activationCodeBeans);
                        listener.onSuccess("");
                    } else {
                        String errorMsg = jsonObject.getString("error_msg");
                        listener.onFailed(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        });
    }

    /**
     * Claims the activation code with the given cdkId for the current role; success carries no
     * data, only an empty string.
     */
    public static void receiveActivationCode(int cdkId, final UserActionListener listener) {
        String url = HttpUrl.getInstance().getUrl() + "api/getCdk";
        SDKConfigData sdkData = SDKBLGM.getInstance().getSDKParams();
        LoginResult loginResult = BlgmInfoBean.getInstance().getResult();
        SubmitExtraDataParams extraDataParams = BlgmInfoBean.getInstance().getRoleParams();

        String accountToken = loginResult.getAccountToken();
        String advChannel = sdkData.getValue("advChannel");
        String appId = sdkData.getValue("appId");
        String advSubChannel = sdkData.getValue("subChannel");
        String subChannel = dealwithSubchannel(advChannel, advSubChannel);
        String userId = loginResult.getUserId();
        String roleId = extraDataParams.getRoleId();
        String logKey = sdkData.getValue("logKey");

        TreeMap<String, Object> params = new TreeMap<>();
        params.put("accountToken", accountToken);
        params.put("advChannel", advChannel);
        params.put("appId", appId);
        params.put("subChannel", subChannel);
        params.put("userId", userId);
        params.put("roleId", roleId);
        // In the sorted signing order cdkId comes after appId and before roleId.
        params.put("cdkId", cdkId);
        String sign = RedPaketUtils.sign(params, logKey);
        params.put("sign", sign);

        HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                LogUtil.e("兑换激活码失败");
                listener.onFailed("");
            }

            @Override
            public void onComplete(String response, Object obj) {
                LogUtil.e("兑换激活码成功:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        listener.onSuccess("");
                    } else {
                        String errorMsg = jsonObject.getString("error_msg");
                        listener.onFailed(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        });
    }

    /**
     * Result callback for every request in this class. The text passed to onSuccess depends on the
     * call: empty for most, the money value for receiveEnvelopes and the data JSON for wxAuth. The
     * reason passed to onFailed is an empty string on a network fault, otherwise a server message,
     * the raw response, an exception message or "error".
     */
    public interface UserActionListener{
        void onSuccess(String response);
        void onFailed(String reason);
    }
}
