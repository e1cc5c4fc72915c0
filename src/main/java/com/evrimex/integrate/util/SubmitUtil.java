/*
 * Reports a completed payment for ad attribution. submitAd gathers device, network and order
 * details through getTrackData into a tracking string, signs it together with the order id and the
 * configured logSecret, and posts the three fields asynchronously. The call returns at once, and
 * the server's answer is only logged: code 200 counts as success, and any other code, a network
 * fault or an unparsable body is logged as a failure.
 */
package com.evrimex.integrate.util;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.evrimex.integrate.ComponentFactory;
import com.evrimex.integrate.bean.PayParams;
import com.evrimex.integrate.bean.SDKConfigData;
import com.evrimex.integrate.bean.SubmitAdBean;
import com.evrimex.integrate.network.HttpConnectionUtil;
import com.evrimex.integrate.network.HttpUrl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报广告支付数据
 */
public class SubmitUtil {

    public static void submitAd(Activity context, PayParams params) {
        SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(context);
        String Url = HttpUrl.getInstance().getUrl() + "data/ADManageSubmit"; //generate url
        String logSecret = config.getValue("logSecret");
        String transactionId = params.getOrderId();
        String exInfo = getTrackData(context, params);
        // The signature input is the plain concatenation of exInfo, order id and logSecret, in
        // that order and with no separators.
        String tmp = exInfo + transactionId + logSecret;
        String sign = CryptogramUtil.encryptMD5(tmp);

        Map<String, Object> requestData = new HashMap<>();
        requestData.put("transactionId", transactionId);
        requestData.put("exInfo", exInfo);
        requestData.put("sign", sign);
        LogUtil.i("transactionId="+transactionId+"&exInfo="+exInfo+"&sign="+sign);
        // No extra object is passed, and the callback only logs, so the caller never learns the
        // outcome.
        HttpConnectionUtil.asyncConnect(Url, requestData, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                LogUtil.e("上报支付数据失败!");
            }

            @Override
            public void onComplete(String response, Object extra) {
                LogUtil.i("AdManageSubmit response：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws if "code" is absent, and getString does the same for a missing
                    // error_msg; both cases land in the catch and are logged as failures.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        LogUtil.i("上报支付数据成功");
                    }else {
                        LogUtil.e("上报支付数据失败!msg=" + jsonObject.getString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("上报支付数据失败!");
                }
            }
        });
    }

    /**
     * Returns an empty string when blgm_ad_game_id or blgm_ad_app_key is not configured, and
     * submitAd still signs and posts that empty value. Otherwise the bean is filled from the
     * config, package name, device identifiers, screen and network details, and then serialized
     * through getTrackData.
     */
    private static String getTrackData(Activity context, PayParams params) {
        SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(context);
        String gameId = config.getValue("blgm_ad_game_id");
        if (TextUtils.isEmpty(gameId)) {
            LogUtil.e("没有配置广告参数:blgm_ad_game_id，不上报H5支付");
            return "";
        }
        String appKey = config.getValue("blgm_ad_app_key");
        if (TextUtils.isEmpty(appKey)) {
            LogUtil.e("没有配置广告参数:blgm_ad_app_key，不上报H5支付");
            return "";
        }
        SubmitAdBean bean = new SubmitAdBean();
        bean.setGameId(gameId);
        bean.setAppKey(appKey);
        bean.setPackageName(context.getPackageName());
        bean.setDevice1(DeviceUtil.getAndroidId(context));
        bean.setDevice2(DeviceUtil.getDeviceId(context));
        bean.setDevice3(DeviceUtil.getLocalMacAddress(context));
        bean.setOaid(DeviceUtil.getOaid());
        bean.setOsVersion(DeviceUtil.getVersion(context));
        bean.setResolution(DeviceUtil.getDisplayInformation(context));
        bean.setManufacturer(Build.BRAND);
        bean.setDeviceType(Build.MODEL);
        bean.setCarrier(DeviceUtil.getCarrier(context));
        // Any state in which isWifiConnect is false, including having no connection, is reported
        // as "mobile".
        bean.setNetworkType(NetWorkUtil.isWifiConnect(context) ? "wifi" : "mobile");
        bean.setIp(DeviceUtil.getIp());
        // Unix time in whole seconds; for example, 1700000000123 ms becomes "1700000000".
        bean.setTime(String.valueOf(System.currentTimeMillis() / 1000));
        bean.setRmb(yuanToFen(params.getMoney()));
        bean.setOrderNumber(params.getOrderId());
        return bean.getTrackData();
    }

    /**
     * 元转分
     */
    private static String yuanToFen(String money) {
        // Money must be a whole-yuan integer string, so "12" becomes "1200". Inputs such as "12.5"
        // or an empty string throw NumberFormatException, which is not caught on the way up
        // through submitAd. The multiplication is done in int, so amounts above 21474836 wrap
        // around.
        int i = Integer.parseInt(money);
        return String.valueOf(i * 100);
    }
}
