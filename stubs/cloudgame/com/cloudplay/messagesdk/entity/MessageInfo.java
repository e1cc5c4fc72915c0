package com.cloudplay.messagesdk.entity;

/**
 * Stand-in (stubs/) for the vendor message SDK's incoming message: its id and its text.
 */
public class MessageInfo {

    private final String mid;
    private final String payload;

    public MessageInfo(String mid, String payload) {
        this.mid = mid;
        this.payload = payload;
    }

    public String getMid() {
        return mid;
    }

    public String getPayload() {
        return payload;
    }
}
