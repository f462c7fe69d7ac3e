/*
 * Fills a Message taken from the global pool with a what code and a payload object for a Handler.
 */
package com.zenretra.common.util;

import android.os.Message;

/**
 * Handler messages carrying a value.
 */
public final class MessageFactory {
    private MessageFactory() {
    }

    public static Message obtain(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }
}
