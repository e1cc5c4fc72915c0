/*
 * Counts play time for one user in five-minute ticks. start() builds a Handler and a single shared
 * java.util.Timer on the UI thread. The timer's task posts message 0x123 every TIME_TICK, and each
 * message reports 5 minutes online, takes 5 from the stored remaining time and shows a tip when
 * little or none is left. cancelTimerAndSubmit stops that timer and reports the minutes since the
 * last tick. The static mTimer and currentTime are shared by every caller, so at most one timer
 * runs, whatever the uid.
 */
package com.evrimex.integrate.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.evrimex.integrate.auth.http.AuthRequest;
import com.evrimex.integrate.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class OnlineTimer {

    private static Timer mTimer = null;

    /**
     * Tick period in milliseconds: 5 × 60 × 1000 = 300000, five minutes, matching the 5 minutes
     * reported and subtracted on each tick.
     */
    private static final long TIME_TICK = 5 * 60 * 1000;
    private static final int ONLINE_TIME = 5;

    private static OnlineTimer instance = null;

    private OnlineTimer() {
    }

    public static OnlineTimer getInstance() {
        if (instance == null) {
            instance = new OnlineTimer();
        }
        return instance;
    }


    /**
     * Epoch seconds of the timer's start or of its last tick; cancelTimerAndSubmit measures the
     * partial interval from this value.
     */
    private static long currentTime;

    public void start(final Activity activity, final String uid) {
        LogUtil.i("start timer");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is built inside runOnUiThread so it binds to the main looper, which
                // lets the Timer's background thread pass each tick to the UI thread, where tip
                // fragments can be shown.
                final Handler myHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        if (msg.what == 0x123) {
                            // Reset before anything else so that a later cancel counts only the
                            // time after this tick.
                            currentTime = System.currentTimeMillis() / 1000;
                            int remainTime = UserAuthDao.getInstance().getRemainTime(activity, uid);
                            AuthRequest.submitOnline(uid, 5);
                            // The stored value is read, reduced by 5 and written back: 12 becomes
                            // 7, 7 becomes 2 and shows the warning tip, and 2 becomes -3 and shows
                            // the limit tip.
                            remainTime -= 5;
                            UserAuthBean userAuthBean = new UserAuthBean();
                            userAuthBean.setUid(uid);
                            userAuthBean.setRemainingTime(remainTime);
                            UserAuthDao.getInstance().setRemainTime(activity, userAuthBean);
                            if (remainTime == 5||remainTime==4||remainTime==3||remainTime==2||remainTime==1) {
                                UserAuthTipsFragment.forUserTipsFragment(activity, "您的账号还有5分钟即将被强制下线。", 2);
                            } else if (remainTime <= 0) {
                                // The last argument is false only when the stored type is "0", the
                                // TYPE_NOT_CHECK code.
                                UserAuthTipsFragment.forUserTipsFragment(activity, "您的账号已到达每日游戏时间上限。", 0, "0".equals(UserAuthDao.getInstance().getUserType(activity,uid))?false:true);
                            }
                        }
                    }
                };
                // If a timer is already running, a second start() builds a Handler that nothing
                // uses, so repeated calls never stack timers.
                if (mTimer == null) {
                    LogUtil.i("new Timer");
                    currentTime = System.currentTimeMillis() / 1000;
                    mTimer = new Timer();
                    // The first run comes after one full TIME_TICK, then one every TIME_TICK.
                    mTimer.schedule(new TimerTask() {
                        public void run() {
                            myHandler.sendEmptyMessage(0x123);
                        }
                    }, TIME_TICK, TIME_TICK);

                }
            }
        });
    }

    public static void cancelTimerAndSubmit(String uid) {
        cancelTimerAndSubmit(uid, true);
    }

    public static void cancelTimerAndSubmit(String uid, boolean isSubmit) {
        // Does nothing when no timer is running, so calling it twice reports only once.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            // Whole minutes since the last tick or the start, truncated: 170 s gives 2.
            int restTime = (int) (System.currentTimeMillis() / 1000 - currentTime) / 60;
            LogUtil.i("cancel time, restTime=" + restTime);
            LogUtil.i("submit=" + isSubmit);
            // With isSubmit false the timer still stops, but the partial minutes are not reported.
            if (isSubmit)
                AuthRequest.submitOnline(uid, restTime);
        }
    }


}
