package com.android.data.sdk.api;

import com.android.data.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * State of the data collection (stopped, online, offline) and the sender of its reports. A report
 * that no host accepts waits in pending until resend.
 */
public class DataSdkApi {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_ONLINE = 1;
    public static final int STATE_OFFLINE = 2;
    public static final DataSdkApi INSTANCE = new DataSdkApi();

    public volatile int state = STATE_STOPPED;
    public final List<List<String>> pending = new ArrayList<>();

    public static DataSdkApi getInstance() {
        return INSTANCE;
    }

    public int getState() {
        return state;
    }

    public void onStop() {
        state = STATE_STOPPED;
    }

    /**
     * Heartbeats pause while the game is in the background.
     */
    public void onAppOffline(int previous) {
        if (previous != STATE_STOPPED) {
            state = STATE_OFFLINE;
        }
    }

    public void onAppOnline(int previous) {
        if (previous != STATE_STOPPED) {
            state = STATE_ONLINE;
        }
    }

    /**
     * Tries each url (the same report on each host in turn) and returns the first answer, or null
     * after keeping the report for resend.
     */
    public String send(List<String> urls) {
        for (String url : urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        return out.toString("UTF-8");
                    }
                } else {
                    connection.disconnect();
                }
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
        synchronized (pending) {
            pending.add(urls);
        }
        return null;
    }

    public boolean hasPending() {
        synchronized (pending) {
            return !pending.isEmpty();
        }
    }

    public void resend() {
        List<List<String>> reports;
        synchronized (pending) {
            reports = new ArrayList<>(pending);
            pending.clear();
        }
        for (List<String> urls : reports) {
            send(urls);
        }
    }
}
