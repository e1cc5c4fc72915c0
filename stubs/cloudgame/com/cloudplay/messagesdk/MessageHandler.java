package com.cloudplay.messagesdk;

import com.cloudplay.messagesdk.entity.MessageInfo;

/**
 * Stand-in (stubs/) for the vendor message SDK's receiver of the host's messages.
 */
public interface MessageHandler {
    void onReceiveMessage(MessageInfo messageInfo);
}
