package com.evrimex.integrate.redpacket.common;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ArrCountDownTimer {

    /**
     * Remaining times of each entry, in the same unit as the interval.
     */
    private final ArrayList<Long> mMillisInFuture;

    /**
     * The interval in seconds between callbacks.
     */
    private final long mCountdownInterval;

    private ArrayList<Long> temp;

    private boolean mCancelled = false;

    /**
     * When the next tick is due (uptime), one interval after the last, however long a tick took.
     */
    private long mNextTickTime;

    /**
     * @param millisInFuture    The remaining times from the call to {@link #start()};
     *                          the countdown is done and {@link #onFinish()} is called
     *                          once all of them reach zero.
     * @param countDownInterval The interval in seconds along the way to receive
     *                          {@link #onTick(ArrayList)} callbacks.
     */
    public ArrCountDownTimer(ArrayList<Long> millisInFuture, long countDownInterval) {
        this.mMillisInFuture = millisInFuture;
        this.mCountdownInterval = countDownInterval;
        temp = new ArrayList<>();
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final ArrCountDownTimer start() {
        mCancelled = false;
        boolean allFinish = true;
        for (Long item : mMillisInFuture) {
            if (!allFinish || item > 0) {
                allFinish = false;
            }
        }
        if (allFinish) {
            onFinish();
            return this;
        }
        temp.addAll(mMillisInFuture);
        Message msg = mHandler.obtainMessage(MSG);
        mNextTickTime = SystemClock.uptimeMillis() + mCountdownInterval * 1000;
        mHandler.sendMessageAtTime(msg, mNextTickTime);
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The remaining times of each entry.
     */
    public abstract void onTick(ArrayList<Long> millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;


    // handles counting down
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (ArrCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                boolean allFinish = true;
                ArrayList<Long> finish = new ArrayList<>();
                for (Long item : temp) {
                    Long millisLeft = item - mCountdownInterval;
                    if (!allFinish || millisLeft > 0)
                        allFinish = false;
                    finish.add(millisLeft);
                }
                temp.clear();
                temp.addAll(finish);
                if (allFinish) {
                    onFinish();
                } else {
                    onTick(finish);
                    mNextTickTime += mCountdownInterval * 1000;
                    sendMessageAtTime(obtainMessage(MSG), mNextTickTime);
                }
            }
        }
    };
}
