package com.zenretra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenretra.ad.core.AdSdkConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.StubServer;

/**
 * Starts the stand-in server, initialises the SDK against it and waits on background requests.
 */
public final class TestSupport {
    public final StubServer server;
    public final Activity activity;

    public TestSupport() throws Exception {
        AdSdkConfig.initialized = false;
        AdSdkConfig.adConfigMap = null;
        AdSdkConfig.initCallback = null;
        server = new StubServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Serves config (its "${server}" made this server's URL) and waits until init has run. */
    public void init(String config) {
        server.serve("/config.json", config);
        AdSdkConfig.init(RuntimeEnvironment.getApplication(), server.url("/config.json"));
        waitFor(() -> AdSdkConfig.initialized);
    }

    /** Idles the main looper until the condition holds, failing after five seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the server got a request for the path, then returns all such requests. */
    public List<String> waitForRequests(String path) {
        waitFor(() -> !requests(path).isEmpty());
        return requests(path);
    }

    public List<String> requests(String path) {
        return server.requests().stream().filter(r -> r.startsWith(path)).collect(Collectors.toList());
    }

    /** One config item as JSON: fields given as name, value pairs; each value is JSON. */
    public static String item(String... fields) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < fields.length; i += 2) {
            json.append(i == 0 ? "" : ",").append('"').append(fields[i]).append("\":").append(fields[i + 1]);
        }
        return json.append('}').toString();
    }

    /** The report URLs of one step, named for it: ["${server}/report/<name>"]. */
    public static String urls(String name) {
        return "[\"${server}/report/" + name + "\"]";
    }
}
