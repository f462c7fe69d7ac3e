/*
 * Runs one HTTP request per call on a shared cached thread pool and posts the outcome to the main
 * looper as a success or failure value for the callback. A 2xx status reads the body as UTF-8 text
 * through read(); any other status or any exception becomes a short error text. The request object
 * supplies the method and a single timeout that is used for both connecting and reading.
 */
package com.zenretra.common.net;

import android.os.Handler;
import android.os.Looper;

import com.zenretra.common.net.callback.ReportCallback;
import com.zenretra.hads.net.request.ReportRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread and answers on the main looper.
 */
public final class HttpSender {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpSender() {
    }

    /**
     * Sends the request; the callback, which may be null, gets the body on a 2xx answer, else the
     * error's text. requestType tags the request for the caller.
     */
    public static void send(final String url, final int requestType, final ReportRequest request, final ReportCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object body;
                // Stays false on every path but a 2xx answer, so a non-2xx code and a thrown
                // exception both reach onFailure.
                boolean success = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(request.method);
                    connection.setConnectTimeout(request.timeoutMillis);
                    connection.setReadTimeout(request.timeoutMillis);
                    int code = connection.getResponseCode();
                    if (code >= 200 && code < 300) {
                        body = read(connection.getInputStream());
                        success = true;
                    } else {
                        // For example, a 404 answer gives the failure text "HTTP 404".
                        body = "HTTP " + code;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // A bad URL, a timeout and a failed read all land here; the text is the
                    // exception's toString().
                    body = String.valueOf(e);
                }
                if (callback != null) {
                    // body and success are assigned on several paths, so final copies are taken
                    // for the posted Runnable.
                    final Object answer = body;
                    final boolean ok = success;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) {
                                callback.onSuccess(answer);
                            } else {
                                callback.onFailure(answer);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies the stream in 4096-byte chunks until its end, closes it and decodes the collected
     * bytes as UTF-8.
     */
    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
