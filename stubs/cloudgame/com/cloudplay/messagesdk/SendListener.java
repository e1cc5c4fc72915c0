package com.cloudplay.messagesdk;

/**
 * Stand-in (stubs/) for the vendor message SDK's result of one send.
 */
public interface SendListener {
    void sendResult(boolean isSuccess, String mid);
}
