package com.cloudplay.messagesdk;

import com.cloudplay.messagesdk.entity.MessageInfo;

import cloudhost.CloudHost;

/**
 * Stand-in (stubs/) for a cloud-game vendor's message SDK, with only the members that
 * HmyCloudGameMessageHandler calls. It connects the game to the cloud host it runs on
 * (cloudhost.CloudHost of kind MESSAGE_SDK) and carries text messages both ways. Off such a host
 * getInstance gives null.
 */
public class MessageSDK implements CloudHost.Channel {

    private static MessageSDK sInstance;

    private final CloudHost host;
    private volatile boolean connected = true;
    private volatile MessageHandler messageHandler;
    private int mids;

    private MessageSDK(CloudHost host) {
        this.host = host;
    }

    public static synchronized MessageSDK getInstance(String packageName, String accessKeyId) {
        CloudHost host = CloudHost.running(CloudHost.MESSAGE_SDK);
        if (host == null) {
            return null;
        }
        if (sInstance == null || sInstance.host != host || !sInstance.connected) {
            sInstance = new MessageSDK(host);
            host.connect(sInstance, packageName, accessKeyId);
        }
        return sInstance;
    }

    public boolean isRunningCloud() {
        return connected && CloudHost.running(CloudHost.MESSAGE_SDK) == host;
    }

    public synchronized void sendMessage(String message, SendListener listener) throws Exception {
        if (!isRunningCloud()) {
            listener.sendResult(false, null);
            return;
        }
        String mid = String.valueOf(++mids);
        host.receive(message);
        listener.sendResult(true, mid);
    }

    public void setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }

    public void disConnect() {
        connected = false;
        host.disconnect(this);
    }

    @Override
    public synchronized void deliver(String message) {
        MessageHandler handler = messageHandler;
        if (connected && handler != null) {
            handler.onReceiveMessage(new MessageInfo(String.valueOf(++mids), message));
        }
    }
}
