/*
 * Process-wide entry point that picks a platform-specific message handler and forwards SDK calls
 * to it. init must come first: it detects the platform, creates the matching handler and passes it
 * the listener. pay, setAccessKeyId, appDestroy and setCloudGamePayMessageListener return early
 * while no handler exists. Most steps log through report, which reaches only the listener given to
 * init.
 */
package com.vallerex.cloudgame.message;

import android.content.Context;

import com.vallerex.cloudgame.message.handler.AlyCloudGameMessageHandler;
import com.vallerex.cloudgame.message.handler.HmyCloudGameMessageHandler;

public class CloudGameMessage {

    public final static int CODE_SUCCESS = 0;

    public final static int CODE_FAILURE = -1;

    public String TAG = "CloudGameMessage";

    public final static String SDK_VERSION = "0.0.8";

    public static CloudGameMessage sInstance;

    public CloudGameMessageListener mListener = null;

    public BaseCloudGameMessageHandler mMessageHandler = null;

    public Context mContext = null;

    /**
     * The lock covers the check and the creation, so concurrent first callers still share one
     * instance. The constructor is the implicit public one, so other instances can still be made
     * directly.
     */
    public static CloudGameMessage getInstance() {
        synchronized (CloudGameMessage.class) {
            if (sInstance == null) {
                sInstance = new CloudGameMessage();
            }
        }
        return sInstance;
    }

    /**
     * 汇报操作日志接口
     */
    private void report(int code, String message) {
        if (mListener != null) {
            mListener.report(code, message);
        }
    }

    /**
     * Caches the detected platform for the whole process; 0 means not yet detected.
     */
    public static int mPlatform = 0;

    public final static int CLOUD_GAME_PLATFORM_ALY = 2;
    public final static int CLOUD_GAME_PLATFORM_HMY = 3;

    public final static String CLOUD_GAME_PAY_TYPE_WX = "1";

    public final static String CLOUD_GAME_PAY_TYPE_AL = "2";

    /**
     * Hmy is checked before Aly, so if both checks pass the result is CLOUD_GAME_PLATFORM_HMY (3).
     * When neither passes, 0 is returned and detection runs again on the next call.
     */
    public static int getCloudGamePlatform(Context context) {
        if (mPlatform == 0) {
            if (HmyCloudGameMessageHandler.isRunningHmyCloud(context.getApplicationContext())) {
                mPlatform = CLOUD_GAME_PLATFORM_HMY;
            } else if (AlyCloudGameMessageHandler.isRunningAlCloud(context.getApplicationContext())) {
                mPlatform = CLOUD_GAME_PLATFORM_ALY;
            }
        }
        return mPlatform;
    }

    /**
     * 初始化SDK参数
     */
    public void init(Context context, CloudGameMessageListener listener) {
        // This runs before mListener is assigned, so on the first init it goes nowhere, and on
        // later calls it goes to the previous listener.
        report(CODE_SUCCESS, TAG + " : init start. sdkVersion : " + SDK_VERSION);

        this.mContext = context;
        this.mListener = listener;

        // Only the first successful init creates a handler. Later calls keep it and its original
        // application context, swap in the new listener and rerun doYYXInitLogic instead of
        // calling init on it again. A failed detection leaves mMessageHandler null, so the next
        // init tries again.
        if (mMessageHandler == null) {
            int platform = getCloudGamePlatform(context.getApplicationContext());
            switch (platform) {
                case CLOUD_GAME_PLATFORM_ALY: {
                    mMessageHandler = new AlyCloudGameMessageHandler(context.getApplicationContext());
                    break;
                }
                case CLOUD_GAME_PLATFORM_HMY: {
                    mMessageHandler = new HmyCloudGameMessageHandler(context.getApplicationContext());
                    break;
                }
            }
            if (mMessageHandler != null) {
                report(CODE_SUCCESS, TAG + " : mMessageHandler init");
                mMessageHandler.init(listener);
            } else {
                report(CODE_FAILURE, TAG + " : mMessageHandler init FAILURE");
                // Besides the log, the caller's listener receives sdkInit with CODE_FAILURE; this
                // is the only sdkInit call in this class.
                if (mListener != null) {
                    mListener.sdkInit(CODE_FAILURE, "is not running cloud environment");
                }
            }
        } else {
            report(CODE_SUCCESS, TAG + " : mMessageHandler is exist, doYYXInitLogic");
            mMessageHandler.setCloudGameMessageListener(listener);
            mMessageHandler.doYYXInitLogic();
        }
        report(CODE_SUCCESS, TAG + " : init end");
    }

    public void setCloudGamePayMessageListener(CloudGamePayMessageListener listener) {
        // Unlike the other forwarding methods, a missing handler here returns without any report.
        if (mMessageHandler == null) {
            return;
        }
        mMessageHandler.setCloudGamePayMessageListener(listener);
    }


    /**
     * 拉起支付
     */
    public void pay(String product, String payWay, CloudGamePayMessageListener payMsgListener) {
        report(CODE_SUCCESS, TAG + " : pay start");
        if (mMessageHandler == null) {
            report(CODE_FAILURE, TAG + " : pay : mMessageHandler = null\uff0cstop pay");
            return;
        }
        mMessageHandler.pay(product, payWay, payMsgListener);
        report(CODE_SUCCESS, TAG + " : pay end");
    }

    public void setAccessKeyId(String accessKeyId) {
        report(CODE_SUCCESS, TAG + " : setAccessKeyId start");
        if (mMessageHandler == null) {
            report(CODE_FAILURE, TAG + " : setAccessKeyId : mMessageHandler = null");
            return;
        }
        mMessageHandler.setAccessKeyId(accessKeyId);
        report(CODE_SUCCESS, TAG + " : setAccessKeyId end");
    }

    public void appDestroy() {
        report(CODE_SUCCESS, TAG + " : appDestroy start");
        if (mMessageHandler == null) {
            report(CODE_FAILURE, TAG + " : appDestroy : mMessageHandler = null");
            return;
        }
        mMessageHandler.appDestroy();
        report(CODE_SUCCESS, TAG + " : appDestroy end");
    }

}
