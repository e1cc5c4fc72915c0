package com.obratix.android.dc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.data.sdk.api.DataSdkApi;

/**
 * The data collection's upload service: each start sends the reports that could not be sent
 * before, then stops.
 */
public class DcUpService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataSdkApi.getInstance().resend();
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
