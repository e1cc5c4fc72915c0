/*
 * Base for cloud-game message handling. It keeps a general listener and a pay listener, forwards
 * report calls to both, and lazily builds one Handler that turns four message codes into timeout
 * failures. init and pay only record their listeners, and appDestroy, setAccessKeyId and
 * doYYXInitLogic are empty, so without an override these calls only store state. Timeout callbacks
 * read the listener fields when they fire, so replacing a listener later also redirects pending
 * timeouts.
 */
package com.vallerex.cloudgame.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class BaseCloudGameMessageHandler {

    /**
     * Starts true and is cleared only by the initLogin timeout in the delay handler; nothing else
     * in this class reads it.
     */
    public boolean isLoop = true;

    public String rsa_key = null;

    public String TAG = "BaseCloudGameMessageHandler";

    public Context mContext;

    public CloudGameMessageListener mCloudGameMessageListener = null;

    public CloudGamePayMessageListener mCloudGamePayMessageListener = null;

    /**
     * Created on the first getDelayHandler call and reused after that; it is null until then.
     */
    public Handler delayHandler = null;

    public static final int INIT_MESSAGE_DELAY = 0x83E; // 2110

    public static final int INIT_LOGIN_MESSAGE_DELAY = 0x83F; // 2111

    public static final int PAY_MESSAGE_DELAY = 0x457; // 1111

    public static final int PAY_FINISH_MESSAGE_DELAY = 0x458; // 1112

    public static final int CODE_SUCCESS = 0;

    public static final int CODE_FAILURE = -1;

    public static final String COMMAND = "biligame";
    public static final String COMMAND_INIT = "init";
    public static final String COMMAND_DESTROY = "Destroy";
    public static final String COMMAND_PAY = "pay";
    public static final String COMMAND_BUIVD = "buvid";
    public static final String COMMAND_PAY_FINISH = "pay_finish";
    public static final String COMMAND_LOGIN = "login";
    public static final String COMMAND_INIT_LOGIN = "initLogin";

    public static final String COMMAND_TYPE = "type";
    public static final String COMMAND_PAY_TYPE = "pay_type";
    public static final String COMMAND_DATA = "data";
    public static final String COMMAND_RSA_KEY = "rsa_key";
    public static final String COMMAND_ENABLE_PAY = "bilibili_gamecenter_yyx_enable_pay"; // 判断是否有支付权限

    public static final String COMMAND_ACCESS_KEY = "bilibili_gamecenter_yyx_access_key";

    public static final int DELAY_MILLIS = 5000; // 默认5秒

    /**
     * Computed as 5000 * 60 = 300000 ms. It is static and non-final, so a change affects every
     * handler instance.
     */
    public static int YYX_PAY_DELAY_MILLIS = DELAY_MILLIS * 60; // 默认5分钟

    public BaseCloudGameMessageHandler(Context context) {
        this.mContext = context;
    }

    public void init(CloudGameMessageListener cloudGameMessageListener) {
        mCloudGameMessageListener = cloudGameMessageListener;
    }

    /**
     * product and payWay are not used here; only the listener is kept so that report and the pay
     * timeouts can reach it.
     */
    public void pay(String product, String payWay, CloudGamePayMessageListener listener) {
        this.mCloudGamePayMessageListener = listener;
    }

    public void appDestroy() {
    }

    /**
     * Sends the same code and message to both listeners, skipping whichever is null. When both are
     * set, one event is reported twice, once per listener.
     */
    public void report(int code, String msg) {
        if (mCloudGameMessageListener != null) {
            mCloudGameMessageListener.report(code, msg);
        }
        if (mCloudGamePayMessageListener != null) {
            mCloudGamePayMessageListener.report(code, msg);
        }
    }

    /**
     * Builds the handler on the first call and returns the same one afterwards. It binds to the
     * context's main looper, or to the process main looper when there is no context. If that
     * throws, it falls back to the no-argument Handler, which uses the calling thread's looper.
     * Both variants handle the four codes the same way and ignore any other code.
     */
    public Handler getDelayHandler() {
        if (delayHandler == null) {
            try {
                Looper looper = mContext != null ? mContext.getMainLooper() : Looper.getMainLooper();
                delayHandler = new Handler(looper) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Each timeout first calls report with CODE_FAILURE and a text of TAG plus
                        // the code, e.g. "BaseCloudGameMessageHandler1111 : time out". It then
                        // calls the matching listener method with the message "message time out".
                        switch (msg.what) {
                            case PAY_MESSAGE_DELAY: {
                                report(CODE_FAILURE, TAG + PAY_MESSAGE_DELAY + " : time out");
                                if (mCloudGamePayMessageListener != null) {
                                    mCloudGamePayMessageListener.messagePayStart(CODE_FAILURE, "message time out", null);
                                }
                                break;
                            }
                            case PAY_FINISH_MESSAGE_DELAY: {
                                report(CODE_FAILURE, TAG + PAY_FINISH_MESSAGE_DELAY + " : time out");
                                if (mCloudGamePayMessageListener != null) {
                                    mCloudGamePayMessageListener.messagePayFinish(CODE_FAILURE, "message time out", null);
                                }
                                break;
                            }
                            case INIT_MESSAGE_DELAY: { // 2110
                                report(CODE_FAILURE, TAG + INIT_MESSAGE_DELAY + " : time out");
                                if (mCloudGamePayMessageListener != null) {
                                    mCloudGamePayMessageListener.messageInit(CODE_FAILURE, "message time out", null);
                                }
                                break;
                            }
                            // isLoop is cleared before the listener runs, so the callback already
                            // sees it as false. This text has no colon, e.g.
                            // "BaseCloudGameMessageHandler2111 time out".
                            case INIT_LOGIN_MESSAGE_DELAY: { // 2111
                                isLoop = false;
                                report(CODE_FAILURE, TAG + INIT_LOGIN_MESSAGE_DELAY + " time out");
                                if (mCloudGameMessageListener != null) {
                                    mCloudGameMessageListener.messageInitLogin(CODE_FAILURE, "message time out", null, null, false);
                                }
                                break;
                            }
                        }
                    }

                };
            } catch (Throwable e) {
                // Same dispatch as above. This no-argument constructor throws in turn if the
                // calling thread has no looper.
                delayHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case PAY_MESSAGE_DELAY: {
                                report(CODE_FAILURE, TAG + PAY_MESSAGE_DELAY + " : time out");
                                if (mCloudGamePayMessageListener != null) {
                                    mCloudGamePayMessageListener.messagePayStart(CODE_FAILURE, "message time out", null);
                                }
                                break;
                            }
                            case PAY_FINISH_MESSAGE_DELAY: {
                                report(CODE_FAILURE, TAG + PAY_FINISH_MESSAGE_DELAY + " : time out");
                                if (mCloudGamePayMessageListener != null) {
                                    mCloudGamePayMessageListener.messagePayFinish(CODE_FAILURE, "message time out", null);
                                }
                                break;
                            }
                            case INIT_MESSAGE_DELAY: { // 2110
                                report(CODE_FAILURE, TAG + INIT_MESSAGE_DELAY + " : time out");
                                if (mCloudGamePayMessageListener != null) {
                                    mCloudGamePayMessageListener.messageInit(CODE_FAILURE, "message time out", null);
                                }
                                break;
                            }
                            case INIT_LOGIN_MESSAGE_DELAY: { // 2111
                                isLoop = false;
                                report(CODE_FAILURE, TAG + INIT_LOGIN_MESSAGE_DELAY + " time out");
                                if (mCloudGameMessageListener != null) {
                                    mCloudGameMessageListener.messageInitLogin(CODE_FAILURE, "message time out", null, null, false);
                                }
                                break;
                            }
                        }
                    }

                };
            }
        }
        return delayHandler;
    }

    /**
     * Does nothing here; CloudGameMessage forwards its setAccessKeyId call to this.
     */
    public void setAccessKeyId(String accessKeyID) {
    }

    /**
     * Does nothing here; CloudGameMessage.init calls it when a handler already exists from an
     * earlier init.
     */
    public void doYYXInitLogic() {
    }

    /**
     * Writes the same field as init, so either call replaces the listener that report and the
     * initLogin timeout use.
     */
    public void setCloudGameMessageListener(CloudGameMessageListener listener) {
        mCloudGameMessageListener = listener;
    }

    /**
     * pay also writes this field; the last caller's listener receives the pay, pay-finish and init
     * timeouts.
     */
    public void setCloudGamePayMessageListener(CloudGamePayMessageListener listener) {
        mCloudGamePayMessageListener = listener;
    }

}
