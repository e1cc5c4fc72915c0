/*
 * dCInit stores the session's context and ids, reads the channel, applies the caller's interval
 * config and marks the shared DataSdkApi state online. On its single timer thread it then fetches
 * the remote config from the CDN url and sends the init event. The heartbeat, the remote fetch and
 * every report run on that same thread, so they run one at a time. startHeartBeat and report do
 * nothing until dCInit has set the context. appDestroy shuts the timer down, so it ends the
 * session.
 */
package com.android.data.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.data.sdk.api.DataSdkApi;
import com.android.data.sdk.domain.interfaces.ILifeCycle;
import com.android.data.sdk.domain.model.DataParamsModel;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The data collection of one game session: it reports the session's events (init, online,
 * offline, stop, destroy) and a heartbeat while the game is in front, to the realtime hosts that
 * PreDefined names. A heartbeat answer with a message stops play: the message is shown in
 * PreDefined's activity.
 */
public class Main implements ILifeCycle {
    /**
     * Given once in the constructor; it supplies the hosts, intervals, ids and the service and
     * activity classes this object starts.
     */
    public final PreDefined preDefined;
    /**
     * The one thread behind the init fetch, every report and the heartbeat; tasks never overlap,
     * so a slow send delays the next one.
     */
    public final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    /**
     * The running heartbeat schedule, or null when none runs; it is read and written under this
     * object's lock (startHeartBeat, cancelHeartBeat and the block in dCInit).
     */
    public ScheduledFuture<?> heartBeat;
    /**
     * The application context, set by dCInit; while it is null, startHeartBeat and report return
     * at once.
     */
    public Context context;
    public DataParamsModel params = new DataParamsModel();
    public DataUpModel upModel = new DataUpModel();
    /**
     * Heartbeat period in milliseconds, starting from PreDefined; each successful applyInterval
     * raises it to at least the minimum.
     */
    public long intervalTime;
    /**
     * Start of the current online stretch; urls sends now minus this as online_ms, e.g. 90000 ms
     * after appOnline gives online_ms=90000.
     */
    public long onlineSince;

    public Main(PreDefined preDefined) {
        this.preDefined = preDefined;
        this.intervalTime = preDefined.getIntervalTime();
    }

    public void dCInit(final Activity activity, DataParamsModel params, String config) {
        context = activity.getApplicationContext();
        this.params = params;
        readChannelId(activity, upModel);
        // The local config is applied before dCInitV2 schedules the first heartbeat, so that
        // schedule already uses it.
        applyInterval(config);
        onlineSince = System.currentTimeMillis();
        // dCInit sets ONLINE directly because onAppOnline leaves a STOPPED state unchanged.
        DataSdkApi.getInstance().state = DataSdkApi.STATE_ONLINE;
        timer.execute(new Runnable() {
            @Override
            public void run() {
                // A failed fetch returns null, and applyInterval keeps the interval because
                // parsing null throws.
                String remote = DataSdkApi.getInstance().send(Arrays.asList(preDefined.getCDNUrl()));
                // The interval is compared under the same lock as startHeartBeat. The schedule
                // restarts only if the period changed and a heartbeat already runs; otherwise the
                // next startHeartBeat uses the new value.
                synchronized (Main.this) {
                    long before = intervalTime;
                    applyInterval(remote);
                    if (intervalTime != before && heartBeat != null) {
                        startHeartBeat(activity);
                    }
                }
                // Queued work order: the init event is sent only after the remote config has been
                // applied.
                DataSdkApi.getInstance().send(urls("event", "init"));
            }
        });
    }

    /**
     * dCInit, and the heartbeat starts at once.
     */
    public void dCInitV2(Activity activity, DataParamsModel params, String config) {
        dCInit(activity, params, config);
        startHeartBeat(activity);
    }

    /**
     * The channel of the package: the first line of the distributor asset, else "1".
     */
    public void readChannelId(Activity activity, DataUpModel dataUpModel) {
        String channel = "1";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("distributor.txt")))) {
            String line = reader.readLine();
            // A first line containing ":" is ignored, so the channel stays "1"; e.g. "2001" gives
            // "2001", while an empty or missing asset gives "1".
            if (!TextUtils.isEmpty(line) && !line.contains(":")) {
                channel = line.trim();
            }
        } catch (Exception e) {
            // no distributor asset
        }
        dataUpModel.setChannel_id(channel);
        // Type 1 marks the channel as read from the package.
        dataUpModel.setSdk_log_type(1);
    }

    public final void applyInterval(String config) {
        try {
            // A missing key keeps the current interval, then the floor applies. With a minimum of
            // 10000, {"interval_time":5000} gives 10000 and {"interval_time":30000} gives 30000.
            // Unparsable config skips the floor.
            long interval = new JSONObject(config).optLong("interval_time", intervalTime);
            intervalTime = Math.max(interval, preDefined.getMinimumIntervalTime());
        } catch (Exception e) {
            // no config, the interval stays
        }
    }

    public synchronized void startHeartBeat(final Activity activity) {
        if (context == null) {
            return;
        }
        // Any earlier schedule is cancelled without interrupting a beat in progress, so only one
        // schedule is left running.
        if (heartBeat != null) {
            heartBeat.cancel(false);
        }
        // A stopped state is revived so beats are sent; an offline state is left alone, and beats
        // stay skipped.
        if (DataSdkApi.getInstance().getState() == DataSdkApi.STATE_STOPPED) {
            DataSdkApi.getInstance().state = DataSdkApi.STATE_ONLINE;
        }
        // The first beat runs at once, then every intervalTime ms. The period is read only here,
        // so a new interval needs a restart.
        heartBeat = timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Beats are sent only while ONLINE; in other states the schedule keeps ticking but
                // sends nothing.
                if (DataSdkApi.getInstance().getState() == DataSdkApi.STATE_ONLINE) {
                    onHeartBeatAnswer(DataSdkApi.getInstance().send(urls("heartbeat", "heartbeat")));
                }
            }
        }, 0, intervalTime, TimeUnit.MILLISECONDS);
    }

    public final void onHeartBeatAnswer(String answer) {
        try {
            // Expects {"data":{"message":"..."}}. A null answer, non-JSON text or a missing data
            // object throws and is ignored. An empty message lets play continue.
            String message = new JSONObject(answer).getJSONObject("data").optString("message");
            if (!TextUtils.isEmpty(message)) {
                cancelHeartBeat();
                // The heartbeat is cancelled first, so no further beats follow the message.
                // NEW_TASK is needed because the activity is started from the application context.
                context.startActivity(new Intent(context, preDefined.getActivity1Class())
                        .putExtra("message", message).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            // no answer or nothing to show
        }
    }

    public final synchronized void cancelHeartBeat() {
        if (heartBeat != null) {
            heartBeat.cancel(false);
            heartBeat = null;
        }
    }

    @Override
    public void appOnline(Activity activity) {
        // The online time restarts before the report, so later reports count from this resume.
        // Pending reports only start the service; this method does not resend them.
        onlineSince = System.currentTimeMillis();
        report("online");
        if (DataSdkApi.getInstance().hasPending()) {
            activity.startService(new Intent(activity, preDefined.getServiceClass()));
        }
    }

    @Override
    public void appOffline(Activity activity) {
        // Only reports; the state change for the background is DataSdkApi.onAppOffline.
        report("offline");
    }

    @Override
    public void stop(Activity activity) {
        // The heartbeat stops before the stop event is queued; the DataSdkApi state is not changed
        // here.
        cancelHeartBeat();
        report("stop");
    }

    @Override
    public void appDestroy(Activity activity) {
        cancelHeartBeat();
        report("destroy");
        // shutdown still runs the destroy report queued just before it, but the timer accepts no
        // new tasks afterwards.
        timer.shutdown();
    }

    public final void report(final String event) {
        // Before dCInit nothing is queued, so events before init are dropped.
        if (context == null) {
            return;
        }
        // The send is queued on the timer so the calling thread does not wait on the network.
        timer.execute(new Runnable() {
            @Override
            public void run() {
                DataSdkApi.getInstance().send(urls("event", event));
            }
        });
    }

    /**
     * The report on each host, https hosts first, then the free-flow ones.
     */
    public final List<String> urls(String path, String event) {
        JSONObject device = new JSONObject();
        try {
            // If reading device info fails, the error is logged and "{}" is sent as the device
            // value.
            preDefined.getDeviceInfoWithPermission((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE), device);
        } catch (Exception e) {
            LogUtils.printThrowable(e);
        }
        // Order matters: send tries the hosts in list order and stops at the first 200 answer, so
        // https hosts are tried before the free ones.
        List<String> hosts = new ArrayList<>(Arrays.asList(preDefined.getDefaultHttpsList()));
        hosts.addAll(Arrays.asList(preDefined.getDefaultFreeHttpsList()));
        List<String> urls = new ArrayList<>();
        for (String host : hosts) {
            urls.add(Uri.parse(host).buildUpon().path("/api/" + path)
                    .appendQueryParameter("event", event)
                    .appendQueryParameter("uid", params.uid)
                    .appendQueryParameter("app_id", params.app_id)
                    .appendQueryParameter("server_id", params.server_id)
                    .appendQueryParameter("merchant_id", params.merchant_id)
                    .appendQueryParameter("channel_id", upModel.channel_id)
                    .appendQueryParameter("sdk_log_type", String.valueOf(upModel.sdk_log_type))
                    .appendQueryParameter("buvid", preDefined.getCurBuvid())
                    .appendQueryParameter("old_buvid", preDefined.getOldBuvid())
                    .appendQueryParameter("sdk_ver", preDefined.getSdkVersion())
                    .appendQueryParameter("online_ms", String.valueOf(System.currentTimeMillis() - onlineSince))
                    .appendQueryParameter("device", device.toString())
                    .build().toString());
        }
        // One url per host; with no hosts the list is empty, and send only stores it as pending.
        return urls;
    }
}
