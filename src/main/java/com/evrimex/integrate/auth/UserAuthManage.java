/*
 * Runs the login-time play-limit flow. auth() stores the user's type, forcing the adult type when
 * UserAuthUtils.isClose reports checks are off, and tells the server about a changed type. It then
 * asks the server for the remaining minutes and, based on the reply, shows a tips dialog or
 * reports login success or failure through SDKHelper. After a real-name check passes, startTimer
 * takes one stored minute per tick and reports each minute online, while cancelTimerAndSubmit and
 * logout report the partial minute. The uid, login and pay flags and the timer are static and
 * shared, and requesetLoginTime sets mUid for every later method.
 */
package com.evrimex.integrate.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrimex.integrate.BLGMSDK;
import com.evrimex.integrate.ComponentFactory;
import com.evrimex.integrate.auth.http.AuthRequest;
import com.evrimex.integrate.auth.http.HttpData;
import com.evrimex.integrate.auth.http.HttpResult;
import com.evrimex.integrate.callback.GameRealNameCallBack;
import com.evrimex.integrate.callback.GameRealNameInfoCallBack;
import com.evrimex.integrate.helper.SDKHelper;
import com.evrimex.integrate.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UserAuthManage {

    /**
     * Minutes reported and subtracted on each tick, matching the one-minute TIME_TICK.
     */
    private static final int ONLINE_TIME = 1;
    private static Timer mTimer = null;
    private static String mUid;
    private static long currentTime;
    private static final long TIME_TICK = 1 * 60 * 1000;
    /**
     * Five-second period used instead of TIME_TICK when the config value authTest reads as true.
     */
    private static final long TIME_TICK_TEST = 5 * 1000;
    /**
     * mIsLogin and mIsPay control involkLogin, which acts only while logged in and not in the
     * payment flow.
     */
    private static boolean mIsLogin;
    public static boolean mIsPay;

    public static void auth(Activity activity, String uid) {
        if (UserAuthUtils.isClose(activity)) {
            LogUtil.e("closed auth manage");
            UserAuthManage.startAuth(activity, uid, UserAuthBean.TYPE_ADULT);
            return;
        }
        UserAuthManage.startAuth(activity, uid, UserAuthBean.TYPE_NONE);
    }

    public static void auth(Activity activity, String uid, String userType) {
        if (UserAuthUtils.isClose(activity)) {
            LogUtil.e("closed auth manage");
            UserAuthManage.startAuth(activity, uid, UserAuthBean.TYPE_ADULT);
            return;
        }
        UserAuthManage.startAuth(activity, uid, userType);
    }

    /**
     * Clears the pay flag and keeps the previously stored type, then writes the new type with 0
     * remaining minutes before any server reply arrives.
     */
    private static void startAuth(final Activity activity, final String uid, final String userType) {
        mIsLogin = true;
        mIsPay = false;
        //创建或获取用户信息
        final String oldUserType = UserAuthDao.getInstance().getUserType(activity, uid);
        LogUtil.i("oldUserType =" + oldUserType);
        LogUtil.i("startAuth,uid=" + uid);
        // fromChannel is true only when the caller supplied a non-empty type.
        UserAuthBean userAuthBean = new UserAuthBean(uid, userType, 0, !TextUtils.isEmpty(userType));
        UserAuthDao.getInstance().createUser(activity, userAuthBean);
        // The server is told only when a non-empty type differs from the stored one. On failure
        // the old type is written back and login fails, so storage never keeps a type the server
        // rejected.
        if (!TextUtils.isEmpty(userType) && !TextUtils.equals(userType, oldUserType)) {
            AuthRequest.changeUserType(uid, new AuthRequest.AuthRequestListener() {
                @Override
                public void onSuccess(HttpResult result) {
                    UserAuthBean bean = new UserAuthBean(uid, userType, 0, !TextUtils.isEmpty(userType));
                    UserAuthDao.getInstance().createUser(activity, bean);
                    requesetLoginTime(activity, uid);
                }

                @Override
                public void onFailed(String msg) {
                    LogUtil.e(msg);
                    UserAuthBean oldBean = new UserAuthBean(uid, oldUserType, 0, !TextUtils.isEmpty(oldUserType));
                    UserAuthDao.getInstance().createUser(activity, oldBean);
                    SDKHelper.loginFail();
                }
            });
        } else {
            // An unchanged or empty type skips the server update and goes straight to the
            // remaining-time request.
            requesetLoginTime(activity, uid);
        }
    }

    public static void reAuth(Activity activity, String uid) {
        requesetLoginTime(activity, uid);
    }

    private static void requesetLoginTime(final Activity activity, final String uid) {
        // Sets mUid, which the timer and the other static methods read, then sends the stored type
        // only when the caller supplied it.
        mUid = uid;
        String userType = UserAuthDao.getInstance().getUserType(activity, uid);
        AuthRequest.requestRemianTime(UserAuthDao.getInstance().isFromChannel(activity, uid) ? userType : "",
                new AuthRequest.AuthRequestListener() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        // The server reply replaces the whole stored record, and its remaining
                        // time picks the branch below.
                        UserAuthBean userAuthBean = HttpData.toUserAuthBean(uid, result.getData());
                        UserAuthDao.getInstance().createUser(activity, userAuthBean);
                        // Zero minutes shows tip mode 0; positive minutes show mode 1 for
                        // TYPE_NOT_CHECK users and mode 2 for others; only a negative value skips
                        // the tips and goes to involkLogin. For example, 30 minutes for a type "1"
                        // user gives mode 2.
                        if (userAuthBean.getRemainingTime() == 0) {
                            UserAuthTipsFragment.forUserTipsFragment(activity, result.getData().getMsg(), 0, !TextUtils.equals(userAuthBean.getType(), UserAuthBean.TYPE_NOT_CHECK));
                        } else if (userAuthBean.getRemainingTime() > 0) {
                            if (TextUtils.equals(userAuthBean.getType(), UserAuthBean.TYPE_NOT_CHECK)) {
                                UserAuthTipsFragment.forUserTipsFragment(activity, result.getData().getMsg(), 1);
                            } else {
                                UserAuthTipsFragment.forUserTipsFragment(activity, result.getData().getMsg(), 2);
                            }
                        } else {
                            //可以继续游戏
                            UserAuthManage.involkLogin(activity);
                        }
                    }

                    @Override
                    public void onFailed(final String msg) {
                        LogUtil.e("request remain time failed,msg=" + msg);
                        // The toast is posted to the UI thread, while loginFail is called on the
                        // callback's own thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                        SDKHelper.loginFail();

                    }
                });

    }

    public static void startTimer(final Activity activity) {
        LogUtil.i("start timer");
        // Set before posting to the UI thread, so partial minutes are measured from this call.
        currentTime = System.currentTimeMillis() / 1000;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built on the UI thread so that timer ticks arrive where tip fragments can be
                // shown.
                final Handler myHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        if (msg.what == 0x123) {
                            currentTime = System.currentTimeMillis() / 1000;
                            // Reads the minutes for mUid as set by the last requesetLoginTime. A
                            // stored 6 becomes 5 and shows the mode-3 tip, and 1 becomes 0 and
                            // shows the limit tip; while the timer runs, each later tick goes
                            // below 0 and shows the limit tip again.
                            int remainTime = UserAuthDao.getInstance().getRemainTime(activity, mUid);
                            AuthRequest.submitOnline(mUid, ONLINE_TIME);
                            remainTime -= ONLINE_TIME;
                            UserAuthBean userAuthBean = new UserAuthBean();
                            userAuthBean.setUid(mUid);
                            userAuthBean.setRemainingTime(remainTime);
                            UserAuthDao.getInstance().setRemainTime(activity, userAuthBean);
                            if (remainTime == 5) {
                                UserAuthTipsFragment.forUserTipsFragment(activity, "您的账号还有5分钟即将被强制下线。", 3);
                            } else if (remainTime <= 0) {
                                UserAuthTipsFragment.forUserTipsFragment(activity, "您的账号已到达每日游戏时间上限。", 0, !TextUtils.equals(UserAuthDao.getInstance().getUserType(activity, mUid), UserAuthBean.TYPE_NOT_CHECK));
                            }
                        }
                    }
                };
                if (mTimer == null) {
                    LogUtil.i("new Timer");
                    long time = TIME_TICK;
                    //test
                    if (Boolean.valueOf(ComponentFactory.getInstance().getSDKConfigData(activity).getValue("authTest"))) {
                        LogUtil.e("using test auth mode!");
                        time = TIME_TICK_TEST;
                    }
                    mTimer = new Timer();
                    // One timer serves all users, and a second call while it runs leaves the first
                    // in place.
                    mTimer.schedule(new TimerTask() {
                        public void run() {
                            myHandler.sendEmptyMessage(0x123);
                        }
                    }, time, time);

                }
            }
        });
    }

    public static void cancelTimerAndSubmit() {
        cancelTimerAndSubmit(true);
    }

    public static void cancelTimerAndSubmit(boolean isSubmit) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            // Elapsed whole seconds divided by 60 and truncated: 45 s gives 0 and 125 s gives 2.
            int restTime = (int) (System.currentTimeMillis() / 1000 - currentTime) / 60;
            LogUtil.i("cancel time, restTime=" + restTime);
            LogUtil.i("submit=" + isSubmit);
            if (isSubmit)
                AuthRequest.submitOnline(mUid, restTime);
        }
    }

    public static String getUid() {
        // Returns an empty string instead of null, so callers can pass it on directly.
        return !TextUtils.isEmpty(mUid) ? mUid : "";
    }

    public static String getUserType(Activity activity) {
        return UserAuthDao.getInstance().getUserType(activity, mUid);
    }

    public static void payAuth(Activity activity, int code, String msg) {
        LogUtil.i("payAuth, code=" + code + ", msg=" + msg);
        //支付页面不弹登录
        mIsPay = true;
        if (code == 0x401) {
            if (TextUtils.equals(UserAuthDao.getInstance().getUserType(activity, mUid), UserAuthBean.TYPE_NOT_CHECK)) {
                UserAuthTipsFragment.forUserTipsFragment(activity, msg, 1);
            } else {
                UserAuthTipsFragment.forUserTipsFragment(activity, msg, 2);
            }
        }
    }

    public static void involkLogin(Activity activity) {
        if (mIsPay) {
            LogUtil.i("pay tips, do not involk login");
            return;
        }
        if (!mIsLogin) {
            LogUtil.i("have not login, do not involk login");
            return;
        }
        // Zero stored minutes means failure; any other value counts as success, including a
        // negative one stored from the server reply.
        if (UserAuthDao.getInstance().getRemainTime(activity, mUid) == 0) {
            SDKHelper.loginFail();
        } else {
            SDKHelper.LoginSuccess();
        }
    }

    public static void logout() {
        // Clearing mIsLogin first makes every later involkLogin return early; the partial time is
        // then submitted for the current mUid.
        mIsLogin = false;
        UserAuthManage.cancelTimerAndSubmit();
        SDKHelper.onLogout();
    }

    public static void setUserType(int code) {
    }

    public static boolean isLogin() {
        return mIsLogin;
    }

    public static void setmIsLogin(boolean mIsLogin) {
        UserAuthManage.mIsLogin = mIsLogin;
    }

    //显示实名认证窗口
    public static void showBlgmOrChannels(final Activity activity, final String msg) {
        // When real-name support is reported, the stored real-name info is queried first: code 0
        // leads to registerRealName, and any other code is stored as the user type and starts
        // login and the timer. Otherwise the built-in ID dialog is shown, with or without the
        // message.
        if (BLGMSDK.isSupportRealName()) {
            BLGMSDK.getRealNameInfo(activity, new GameRealNameInfoCallBack() {
                @Override
                public void onSuccess(int code, String message) {
                    LogUtil.i("UserAuthManage getRealNameInfo,code=" + code + ",msg=" + message);
                    // Comparing the string form with "0" matches code == 0.
                    if (TextUtils.equals(String.valueOf(code), "0")) {
                        registerRealName(activity, msg);
                    } else {
                        UserAuthBean userAuthBean = new UserAuthBean();
                        userAuthBean.setUid(mUid);
                        userAuthBean.setType(String.valueOf(code));
                        UserAuthDao.getInstance().setUserType(activity, userAuthBean);
                        // 1 2 3 4 成人 未成年 玩家已经实名过，SDK需要开始读秒，并执行CP继续登录游戏的方法
                        UserAuthManage.involkLogin(activity);
                        UserAuthManage.startTimer(activity);
                    }
                }

                @Override
                public void onFail() {
                    registerRealName(activity, msg);
                }
            });

        } else {
            if (msg == null) {
                UserAuthFragment.forUserAuthFragment(activity);
            } else {
                UserAuthFragment.forUserAuthFragment(activity, msg);
            }
        }
    }


    /**
     * 实名认证
     *
     * @param activity
     * @param msg
     */
    private static void registerRealName(final Activity activity, final String msg) {
        BLGMSDK.registerRealName(activity, new GameRealNameCallBack() {
            @Override
            public void onSuccess(String type) {
                UserAuthBean userAuthBean = new UserAuthBean();
                userAuthBean.setUid(mUid);
                userAuthBean.setType(type);
                // Stores the type returned by registration, then reports login and starts
                // counting, in the same order as after a successful info query.
                UserAuthDao.getInstance().setUserType(activity, userAuthBean);
                // 1 2 3 4 成人 未成年 玩家已经实名过，SDK需要开始读秒，并执行CP继续登录游戏的方法
                UserAuthManage.involkLogin(activity);
                UserAuthManage.startTimer(activity);
            }

            @Override
            public void onFail(int code, String message) {
                //实名认证失败
                int remainTime = UserAuthDao.getInstance().getRemainTime(activity, mUid);
                if (remainTime > 0) {
                    UserAuthTipsFragment.forUserTipsFragment(activity, msg, 1);
                } else {
                    UserAuthTipsFragment.forUserTipsFragment(activity, msg, 0, false);
                }
            }
        });
    }

}
