/*
 * Each received alarm broadcast asks OnlineReportUtil to schedule the next alarm five minutes
 * later, which keeps the chain of alarms going.
 */
package com.evrimex.integrate.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnlineReportReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        OnlineReportUtil.getInstance(context).getUpAlarmManagerWorkOnOthers();
    }
}
