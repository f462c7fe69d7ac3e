package com.zenretra.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Runs ExampleActivity under Robolectric against the stand-in server serving src/example/server:
 * mvn -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        StubServer server = new StubServer().serveDir(Paths.get("src/example/server"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .putExtra("configUrl", server.url("/config.json"));
        Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        // Real seconds for the server's answers, then the popup's countdown in looper time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("[example] server requests: " + server.requests());
        server.stop();
    }
}
