package com.zenretra.common.net.callback;

/**
 * Answer of one HttpSender request, on the main looper: the body, or the error's text.
 */
public interface ReportCallback {
    void onSuccess(Object response);

    void onFailure(Object error);
}
