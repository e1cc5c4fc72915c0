package com.alibaba.cloudgame;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import cloudhost.CloudHost;

/**
 * Stand-in (stubs/) for a cloud-game vendor's remote data channel, with only the members that
 * AlyCloudGameMessageHandler calls. It connects the game to the cloud host it runs on
 * (cloudhost.CloudHost of kind REMOTE_DATA) while a listener is set, and carries byte messages
 * both ways. Off such a host it reports no cloud environment and refuses to send.
 */
public class RemoteData implements CloudHost.Channel {

    public interface RemoteDataListener {
        void onRemoteData(byte[] bytes);
    }

    private final Context context;
    private final CloudHost host;
    private volatile RemoteDataListener listener;

    public RemoteData(Context context) {
        this.context = context;
        this.host = CloudHost.running(CloudHost.REMOTE_DATA);
    }

    public boolean isAliCloudGameEnv() {
        return host != null;
    }

    public void setRemoteDataListener(RemoteDataListener listener) {
        this.listener = listener;
        if (host == null) {
            return;
        }
        if (listener != null) {
            host.connect(this, context.getPackageName(), null);
        } else {
            host.disconnect(this);
        }
    }

    public void sendRemoteData(byte[] bytes) throws Exception {
        if (host == null) {
            throw new IllegalStateException("not in a cloud-game environment");
        }
        host.receive(new String(bytes, StandardCharsets.UTF_8));
    }

    @Override
    public void deliver(String message) {
        RemoteDataListener current = listener;
        if (current != null) {
            current.onRemoteData(message.getBytes(StandardCharsets.UTF_8));
        }
    }
}
