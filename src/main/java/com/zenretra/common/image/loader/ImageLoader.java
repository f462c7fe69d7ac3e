/*
 * Downloads an image over HTTP on a shared pool of two worker threads, decodes it into a Bitmap
 * and posts it to the main looper to set on the view. One instance holds both the pool and the
 * handler, so at most two downloads run at once across all callers and the rest wait in the pool's
 * queue.
 */
package com.zenretra.common.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread and sets them on their views on the main looper.
 */
public final class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * A failed load leaves the view as it was.
     */
    public void displayImage(final String url, final ImageView imageView) {
        // Nothing ties a view to its latest request: two loads into one view leave whichever
        // finishes last.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, and then the view is
                    // left unchanged.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                    if (bitmap != null) {
                        // Views may only be touched on the main thread, hence the post.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }
}
