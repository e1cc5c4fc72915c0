/*
 * Schedules an alarm that broadcasts to OnlineReportReceiver every five minutes. A lazily created
 * singleton builds one immutable PendingIntent, and start fires the first alarm immediately. On
 * API 19 and later, the receiver re-arms a single exact alarm each time it runs; older versions
 * rely on one repeating alarm. canel removes whichever alarm is pending.
 */
package com.evrimex.integrate.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class OnlineReportUtil {

    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    public static int TIME_INTERVAL = 5 * 60 * 1000;

    private static OnlineReportUtil mInstance = null;
    private Context mContext = null;
    private AlarmManager mManager = null;
    private PendingIntent mPendingIntent = null;

    private OnlineReportUtil(Context context) {

        mManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        mContext = context;

        // Request code 0 and the package-specific action give every call the same PendingIntent,
        // so each new alarm replaces the previous one and cancel reaches it.
        Intent intent = new Intent(mContext, OnlineReportReceiver.class);
        intent.setAction(mContext.getPackageName() + ".report");
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The first context passed is kept for the life of the process; later arguments are ignored.
     */
    public static OnlineReportUtil getInstance(Context context){
        if(mInstance == null){
            mInstance = new OnlineReportUtil(context);
        }
        return mInstance;
    }
    public void start(){

        // The trigger time is the current elapsed time, so the first broadcast fires right away;
        // each branch uses the exact-alarm call available at that API level.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            mManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), mPendingIntent);
        } else if(android.os.Build.VERSION.SDK_INT >= 19){
            mManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), mPendingIntent);
        } else {
            mManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), TIME_INTERVAL, mPendingIntent);
        }

    }

    public void getUpAlarmManagerWorkOnOthers() {

        // Uses wall-clock time, unlike start. Below API 19 nothing is scheduled here, because the
        // repeating alarm set by start keeps firing on its own.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            mManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TIME_INTERVAL, mPendingIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            mManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TIME_INTERVAL,  mPendingIntent);
        }

    }

    public void canel()
    {
        mManager.cancel(mPendingIntent);
    }

}
