/*
 * A lazily created singleton with one operation. getPayWays builds a form from the config keys,
 * the current user id, the order id and money, plus an MD5 sign, then posts it asynchronously. The
 * response comes back only as a Message sent to the caller's handler; nothing is returned or kept.
 */
package com.evrimex.integrate.helper;

import android.os.Handler;
import android.os.Message;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.api.UserManager;
import com.evrimex.integrate.bean.PayParams;
import com.evrimex.integrate.bean.SDKConfigData;
import com.evrimex.integrate.network.HttpConnectionUtil;
import com.evrimex.integrate.network.HttpUrl;
import com.evrimex.integrate.util.CryptogramUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询订单的支付方式（api/payWays），结果发给 SDKBLGM 的支付处理器：
 * what=0,arg1=1,obj=返回的 JSON 表示查到了；what=1 走渠道支付；what=2 网络异常
 */
public class PyManager {

    private static PyManager instance;

    public static PyManager getInstance() {
        if (instance == null) {
            instance = new PyManager();
        }
        return instance;
    }

    private PyManager() {
    }

    public void getPayWays(final Handler handler, PayParams param) {
        SDKConfigData config = SDKBLGM.getInstance().getSDKParams();
        String appKey = config.getValue("logKey");
        String advChannel = config.getValue("advChannel");
        String userId = UserManager.getInstance().getUserId();
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", appKey);
        map.put("advChannel", advChannel);
        map.put("userId", userId);
        map.put("transactionId", param.getOrderId());
        map.put("money", param.getMoney());
        // Joins userId, orderId, advChannel, appKey and logSecret with no separators before
        // hashing; for example "u1", "o9", "a", "k", "s" hash as "u1o9aks". Money is not part of
        // the sign.
        map.put("sign", CryptogramUtil.encryptMD5(userId + param.getOrderId() + advChannel + appKey + config.getValue("logSecret")));
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "api/payWays", map, HttpConnectionUtil.HttpMethod.POST, null,
                new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onComplete(String result, Object tag) {
                        // what=1 is prepared first, so a non-200 code, a JSON parse error or a
                        // null result all still send the channel-payment message.
                        Message msg = Message.obtain(handler, 1);
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.optInt("code") == 200) {
                                // Only here does the message carry arg1=1, arg2=0 and the parsed
                                // JSON object.
                                msg = Message.obtain(handler, 0, 1, 0, json);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        msg.sendToTarget();
                    }

                    @Override
                    public void onFault() {
                        // A transport failure sends what=2 with no object attached.
                        Message.obtain(handler, 2).sendToTarget();
                    }
                });
    }
}
