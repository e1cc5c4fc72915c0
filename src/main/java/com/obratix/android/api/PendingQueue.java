/*
 * Keeps items in a concurrent queue mirrored as JSON in encrypted preferences, and sends each one
 * on a thread pool until the subclass's sendItem reports it done. The constructor restores stored
 * items, while add and remove rewrite storage after every change. The shared sending flag lets a
 * resend skip the one-minute wait, and each attempt clears the flag again.
 */
package com.obratix.android.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obratix.android.model.SdkState;
import com.obratix.android.utils.AppContextHolder;
import com.obratix.android.utils.DeviceIdProvider;
import com.obratix.android.utils.JsonSerializer;
import com.calvalio.cashier_h5.manager.SecurePreferences;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpException;

public abstract class PendingQueue<T> {
    /**
     * Allows at most 20 threads plus 20 queued tasks. Once both are full, execute throws
     * RejectedExecutionException under the default abort policy.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 20, 60, TimeUnit.SECONDS, new ArrayBlockingQueue(20),
            Executors.defaultThreadFactory());
    public final Object lock = new Object();
    public ConcurrentLinkedQueue<T> pending;
    public SecurePreferences prefs;
    public boolean sending = false;
    /**
     * Preference entry that holds this queue's serialized JSON.
     */
    public String key = "";


    /**
     * Returns true to ask for another attempt and false when the item is finished. A thrown
     * exception leaves retry true, so the loop tries again.
     */
    public abstract boolean sendItem(T item) throws ObraTixExceptionCode, IOException,
            HttpException;

    public PendingQueue(String preferencesName, String preferenceKey) {
        this.key = preferenceKey;
        if (this.prefs == null) {
            Context appContext = AppContextHolder.getContext();
            String deviceId = SdkState.deviceId;
            // Fetches the device id once and caches it in SdkState, then passes it to
            // SecurePreferences along with the preferences name.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceIdProvider.getInstance(appContext).getDeviceId();
                SdkState.deviceId = deviceId;
            }

            this.prefs = new SecurePreferences(appContext.getApplicationContext(), preferencesName, deviceId, false);
        }
        // If the deserializer returns null, the check below falls back to an empty queue.
        this.pending = ((ConcurrentLinkedQueue) JsonSerializer.fromJson(loadStored()));
        if (this.pending == null) {
            this.pending = new ConcurrentLinkedQueue();
        }
    }

    public void add(T item) {
        // Duplicates are ignored by equals through contains. Clearing sending means the next
        // dispatched attempt waits the full minute first.
        if ((item != null) && (!this.pending.contains(item))) {
            this.pending.add(item);
            save();
            this.sending = false;
        }
    }

    public void remove(T item) {
        if ((item != null) && (this.pending.contains(item))) {
            this.pending.remove(item);
            save();
        }
    }

    public void sendIfPending(T item) {
        // Dispatches only items that are still queued, so an item already removed is not sent
        // again.
        if ((item != null) && (this.pending.contains(item))) {
            dispatch(item);
        }
    }

    public void resend() {
        // Lets the first attempts skip the minute wait. Because every attempt's finally clears
        // this shared flag, later attempts, including other items' first tries, may still wait.
        this.sending = true;
        for (T o : this.pending) {
            dispatch(o);
        }
    }

    // Tries up to 5 times, waiting a minute before each attempt unless a resend is in progress
    public final void dispatch(final T item) {
        if (item == null) {
            return;
        }
        this.executor.execute(new Runnable() {
            public void run() {
                boolean retry = true;
                int i = 0;
                // Makes at most five attempts. For example, with sending false, an item that keeps
                // failing takes about five minutes before the task gives up, and it stays in the
                // queue and in storage.
                while ((i < 5) && (retry)) {
                    try {
                        if (!PendingQueue.this.sending) {
                            SystemClock.sleep(60000L);
                        }
                        retry = PendingQueue.this.sendItem(item);
                        if (!retry) {
                            PendingQueue.this.remove(item);
                        }
                    } catch (ObraTixExceptionCode | IOException | HttpException ignored) {

                    } finally {
                        // Cleared after every attempt, so every retry after the first waits a
                        // minute.
                        PendingQueue.this.sending = false;
                    }
                    i++;
                }
            }
        });
    }

    public final String loadStored() {
        // The lock serializes this read with save's writes to the same entry.
        synchronized (this.lock) {
            return this.prefs.getDecryptedValue(this.key);
        }
    }

    public final void save() {
        synchronized (this.lock) {
            // An empty queue deletes the entry rather than storing empty JSON, so the next
            // constructor finds nothing stored.
            if (this.pending.size() == 0) {
                this.prefs.removeValue(this.key);
            } else {
                this.prefs.putValue(this.key, JsonSerializer.toJson(this.pending));
            }
        }
    }
}
