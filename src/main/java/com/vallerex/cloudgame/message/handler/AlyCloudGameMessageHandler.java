/*
 * Bridges the game to its cloud host over a RemoteData channel, exchanging JSON messages that
 * carry a "type" field. init attaches a listener that decodes each incoming UTF-8 payload and
 * routes it to doYYXResponse, then starts the handshake: one "init" request and a background loop
 * that resends "initLogin" each second until a "login" reply arrives. Outgoing requests go through
 * doYYXSendCommand, which arms a delayed handler message as a timeout for init, initLogin and pay,
 * and the matching reply removes it. Replies reach the login and pay listeners, with code -1 when
 * parsing or sending throws. pay needs the rsa_key reply first, because that key encrypts the
 * order data.
 */
package com.vallerex.cloudgame.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.cloudgame.RemoteData;
import com.vallerex.cloudgame.message.BaseCloudGameMessageHandler;
import com.vallerex.cloudgame.message.CloudGameMessageListener;
import com.vallerex.cloudgame.message.CloudGamePayMessageListener;
import com.vallerex.cloudgame.message.utils.AESYUtil;
import com.vallerex.cloudgame.message.utils.RSAY;
import com.base.commonlib.utils.RealTimeThreadPool;

import org.json.JSONObject;

/**
 * Uses state from BaseCloudGameMessageHandler: isLoop, rsa_key, both listeners and the delay
 * handler. These are read and written both from the RemoteData callback and from the initLogin
 * loop's pool thread.
 */
public class AlyCloudGameMessageHandler extends BaseCloudGameMessageHandler {

    public static final String TAG = "AlyCloudGameMessageHand";
    /**
     * Channel to the cloud host, replaced on every init and cleared in appDestroy. A send before
     * init or after appDestroy throws a NullPointerException, which doYYXSendCommand catches and
     * reports.
     */
    public RemoteData mRemoteData;

    public AlyCloudGameMessageHandler(Context context) {
        super(context);
    }

    /**
     * If "type" is missing, getString throws, type stays "" and neither switch matches, so the
     * message is only logged. Any throw inside a known case becomes a -1 callback for that same
     * type.
     */
    private void doYYXResponse(JSONObject message) {
        String data = "";
        String type = "";
        report(0, TAG + " : doYYXResponse start");
        try {
            report(0, TAG + " : doYYXResponse get type");
            type = message.getString("type");
        } catch (Throwable e) {
            report(-1, TAG + " : doYYXResponse get type catch : " + e.getMessage());
        }
        try {
            switch (type) {
                case "login":
                    report(0, TAG + " : doYYXResponse type : login");
                    isLoop = false;
                    // The handshake has succeeded, so the pending initLogin timeout is dropped.
                    if (this.getDelayHandler().hasMessages(2111)) {
                        this.getDelayHandler().removeMessages(2111);
                    }
                    // Each field has its own try, so a missing key yields "" or false instead of
                    // failing the whole login. A login reply with no fields at all still reports
                    // code 0.
                    String userid = "";
                    try {
                        userid = message.getString("bilibili_gamecenter_yyx_access_key");
                    } catch (Throwable ignored) {
                    }
                    String buvid = "";
                    try {
                        buvid = message.getString("buvid");
                    } catch (Throwable ignored) {
                    }

                    boolean bilibiliGamecenterId = false;
                    try {
                        // True only when the field is exactly the string "1"; "0", "true" or a
                        // missing key all give false.
                        bilibiliGamecenterId = TextUtils.equals("1", message.getString("bilibili_gamecenter_yyx_enable_pay"));
                    } catch (Throwable ignored) {
                    }
                    if (mCloudGameMessageListener != null) {
                        mCloudGameMessageListener.messageInitLogin(0, "loginCOMMAND_LOGIN message success", userid, buvid, bilibiliGamecenterId);
                    }
                    // Echoes "login" back to the host as an acknowledgement; no timeout is armed
                    // for it.
                    doYYXSendCommand("login", null, null);
                    break;
                case "rsa_key":
                    report(0, TAG + " : doYYXResponse type : rsa_key");
                    // Cancels the 5 s timeout armed when "init" was sent.
                    this.getDelayHandler().removeMessages(2110);
                    data = message.getString("data");
                    // An empty "data" leaves rsa_key at its previous value, and that value is
                    // still reported as success below. A missing "data" key throws and leads to
                    // messageInit(-1).
                    if (!TextUtils.isEmpty(data)) {
                        // The decrypted value becomes the AES key that doYYXSendCommand uses for
                        // pay data.
                        rsa_key = RSAY.decryptByPrivateKey(data, RSAY.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"));
                    }
                    if (mCloudGamePayMessageListener != null) {
                        mCloudGamePayMessageListener.messageInit(0, "rsa_keyCOMMAND_RSA_KEY message success", rsa_key);
                    }
                    break;
                case "pay":
                    report(0, TAG + " : doYYXResponse type : pay");
                    // Cancels only the 5 s acknowledgement timeout; 1112 stays pending until
                    // pay_finish arrives.
                    this.getDelayHandler().removeMessages(1111);
                    data = message.getString("data");
                    if (mCloudGamePayMessageListener != null) {
                        mCloudGamePayMessageListener.messagePayStart(0, "Pay Start", data);
                    }
                    break;
                case "pay_finish":
                    report(0, TAG + " : doYYXResponse type : pay_finish");
                    this.getDelayHandler().removeMessages(1112);
                    // The finish reply carries its result in "pay_type", not in "data".
                    data = message.getString("pay_type");
                    if (mCloudGamePayMessageListener != null) {
                        mCloudGamePayMessageListener.messagePayFinish(0, "Pay Finish", data);
                    }
                    break;
            }
        } catch (Throwable e) {
            report(-1, TAG + " : doYYXResponse catch : type " + type + e.getMessage());
            switch (type) {
                case "login":
                    if (mCloudGameMessageListener != null) {
                        mCloudGameMessageListener.messageInitLogin(-1, "loginmessage failure", null, null, false);
                    }
                    break;
                case "pay_finish":
                    if (mCloudGamePayMessageListener != null) {
                        mCloudGamePayMessageListener.messagePayFinish(-1, "pay_finishmessage failure", null);
                    }
                    break;
                case "rsa_key":
                    if (mCloudGamePayMessageListener != null) {
                        mCloudGamePayMessageListener.messageInit(-1, "rsa_keymessage failure", null);
                    }
                    break;
                case "pay":
                    if (mCloudGamePayMessageListener != null) {
                        mCloudGamePayMessageListener.messagePayStart(-1, "paymessage failure", null);
                    }
                    break;
            }
        }
        report(0, TAG + " : doYYXResponse end");
    }

    /**
     * Builds {"type": type} plus extras and writes it to mRemoteData as bytes. "Destroy" and
     * "login" arm no timeout, and any other type, which for the shown callers is only "pay", takes
     * the default branch. On a throw, only init, initLogin and pay notify a listener; the rest are
     * only reported.
     */
    private void doYYXSendCommand(String type, String data, String payType) {
        report(0, TAG + " : doYYXSendCommand start type:" + type + " data:" + data + " payType:" + payType);
        try {

            JSONObject jsonObject = new JSONObject();
            switch (type) {
                case "Destroy":
                    report(0, TAG + " : doYYXSendCommand type : Destroy");
                    jsonObject.put("type", type);
                    mRemoteData.sendRemoteData(jsonObject.toString().getBytes());
                    break;
                case "login":
                    report(0, TAG + " : doYYXSendCommand type : login");
                    jsonObject.put("type", type);
                    mRemoteData.sendRemoteData(jsonObject.toString().getBytes());
                    break;
                case "init":
                    report(0, TAG + " : doYYXSendCommand type : init");
                    jsonObject.put("type", type);
                    mRemoteData.sendRemoteData(jsonObject.toString().getBytes());
                    getDelayHandler().sendEmptyMessageDelayed(2110, 5000);
                    break;
                case "initLogin":
                    report(0, TAG + " : doYYXSendCommand type : initLogin");
                    jsonObject.put("type", type);
                    mRemoteData.sendRemoteData(jsonObject.toString().getBytes());
                    // Each pass of the initLogin loop queues another copy of 2111. A single
                    // removeMessages(2111) in the login reply clears all of them at once.
                    getDelayHandler().sendEmptyMessageDelayed(2111, 20 * 1000);
                    break;
                default:
                    report(0, TAG + " : doYYXSendCommand type : default " + type);
                    jsonObject.put("type", type);
                    // data is added only when it and rsa_key are both present. If no rsa_key reply
                    // has been handled yet, the request goes out without "data" and no error is
                    // raised.
                    if (data != null) {
                        if (!TextUtils.isEmpty(rsa_key)) {
                            // For example, pay("A1", "wx", l) with a stored key sends
                            // {"type":"pay","data":<AES of "A1">,"pay_type":"wx"}.
                            jsonObject.put("data", AESYUtil.encryptAES(rsa_key, data));
                        }
                    }
                    if (payType != null) {
                        jsonObject.put("pay_type", payType);
                    }
                    mRemoteData.sendRemoteData(jsonObject.toString().getBytes());

                    // Each pay arms two timeouts: 1111 waits 5 s for the "pay" reply, and 1112
                    // waits YYX_PAY_DELAY_MILLIS for "pay_finish".
                    getDelayHandler().sendEmptyMessageDelayed(1111, 5 * 1000);
                    getDelayHandler().sendEmptyMessageDelayed(1112, YYX_PAY_DELAY_MILLIS);
                    break;
            }
        } catch (Throwable e) {
            switch (type) {
                case "init":
                    if (mCloudGamePayMessageListener != null) {
                        mCloudGamePayMessageListener.messageInit(-1, "initmessage failure", null);
                    }
                    break;
                case "initLogin":
                    if (mCloudGameMessageListener != null) {
                        mCloudGameMessageListener.messageInitLogin(-1, "initLoginmessage failure", null, null, false);
                    }
                    break;
                case "pay":
                    if (mCloudGamePayMessageListener != null) {
                        mCloudGamePayMessageListener.messagePayStart(-1, "paymessage failure", null);
                    }
                    break;
            }
            report(-1, TAG + " : doYYXSendCommand catch : type " + type + " " + e.getMessage());
        }

        report(0, TAG + " : doYYXSendCommand end");
    }

    /**
     * Builds a throwaway RemoteData only to query the environment. It can therefore be called
     * before init, and it leaves mRemoteData untouched.
     */
    public static boolean isRunningAlCloud(Context context) {
        return new RemoteData(context).isAliCloudGameEnv();
    }

    @Override
    public void appDestroy() {
        super.appDestroy();
        // Sent before mRemoteData is cleared below, while the channel is still attached. After an
        // earlier appDestroy this send hits null and only reports -1.
        doYYXSendCommand("Destroy", null, null);
        report(0, TAG + " : appDestroy start");
        try {
            if (mRemoteData == null) {
                report(0, TAG + " : mMessageSDK = null");
                return;
            }
            // Detaching the listener stops late replies from reaching doYYXResponse after
            // teardown.
            mRemoteData.setRemoteDataListener(null);
            mRemoteData = null;
        } catch (Throwable e) {
            report(-1, TAG + " : appDestroy catch : " + e.getMessage());
        }
        report(0, TAG + " : appDestroy end");
    }

    /**
     * Sends one "init" to obtain the RSA key, then repeats "initLogin" until the login reply sets
     * isLoop to false. The loop runs on a pool thread, so this method returns at once.
     */
    @Override
    public void doYYXInitLogic() {
        report(0, TAG + " : doYYXInitLogic start");
        doYYXSendCommand("init", null, null);
        isLoop = true;

        // keep sending initLogin every second until the login response clears isLoop
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                while (isLoop) {
                    doYYXSendCommand("initLogin", null, null);
                    // The login response may have arrived while this send was in flight.
                    if (!isLoop) {
                        getDelayHandler().removeMessages(2111);
                    }
                    try {
                        // The one-second pause paces the resends. An interrupt is swallowed, and
                        // the loop keeps running while isLoop is true.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        report(0, TAG + " : doYYXInitLogic end");
    }

    @Override
    public void init(CloudGameMessageListener cloudGameMessageListener) {
        super.init(cloudGameMessageListener);
        report(0, TAG + " : init start");
        // On a repeated init, the old channel's listener is detached first so it cannot deliver
        // replies alongside the new one.
        if (mRemoteData != null) {
            mRemoteData.setRemoteDataListener(null);
            mRemoteData = null;
        }

        mRemoteData = new RemoteData(mContext);
        mRemoteData.setRemoteDataListener(new RemoteData.RemoteDataListener() {
            @Override
            public void onRemoteData(byte[] bytes) {
                report(0, TAG + " : onRemoteData " + bytes);
                if (bytes == null) {
                    return;
                }

                String userStr = null;
                try {
                    // An empty payload is skipped, and malformed JSON is reported with -1.
                    userStr = new String(bytes, "UTF-8");
                    if (!TextUtils.isEmpty(userStr)) {
                        JSONObject message = new JSONObject(userStr);
                        doYYXResponse(message);
                    }
                } catch (Throwable e) {
                    report(-1, TAG + " : onRemoteData catch : " + e.getMessage());
                }
            }
        });
        report(0, TAG + " : message server start success");
        doYYXInitLogic();
        // Reports 0 once the channel and the loop are started, without waiting for any reply. The
        // results of init and login arrive later through their own callbacks.
        if (mCloudGameMessageListener != null) {
            mCloudGameMessageListener.sdkInit(0, "message server start success");
        }
        report(0, TAG + " : init end");
    }

    @Override
    public void pay(String orderId, String payType, CloudGamePayMessageListener cloudGamePayMessageListener) {
        super.pay(orderId, payType, cloudGamePayMessageListener);
        report(0, TAG + " : pay start");
        // The order id is sent as the encrypted "data" field and payType as "pay_type", through
        // the default branch of doYYXSendCommand.
        doYYXSendCommand("pay", orderId, payType);
        report(0, TAG + " : pay end");
    }
}
