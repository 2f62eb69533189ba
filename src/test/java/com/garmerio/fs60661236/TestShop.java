package com.garmerio.fs60661236;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.After;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.firebase.iid.FirebaseInstanceIdService;

import shopapi.ShopApiServer;

/** Base of the tests: starts the shop API stand-in, stops it after each test, and lets the app's time pass until something happens. */
public abstract class TestShop {

    protected ShopApiServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The app reads the stand-in's address once (Define.BASE_URL), so every stand-in after the first takes its port. */
    public static ShopApiServer start(String... options) throws Exception {
        String url = System.getProperty("shop.api.url");
        List<String> args = new ArrayList<>(Arrays.asList(options));
        args.addAll(Arrays.asList("--port", url == null ? "0" : url.split(":")[2].split("/")[0]));
        ShopApiServer server = new ShopApiServer(args.toArray(new String[0]));
        System.setProperty("shop.api.url", server.apiUrl());
        return server;
    }

    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time; on timeout this returns false rather than throwing.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Runs 100 ms of the app's queued main-thread work, then lets the server's threads
            // answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return true;
    }

    /** The next activity that this one starts (a request for permissions aside), or null when it starts none in time. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Each poll takes the intent off the queue, so skipped permission requests are consumed.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction()));
        return next[0];
    }

    /** Starts the splash with this intent, follows it to the main page and returns the sub page that the main page opens. */
    public static Intent subPageFrom(Intent splashIntent) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
        return nextStarted(main);
    }

    /** The system's part of a token refresh: the INSTANCE_ID_EVENT with the install's new token. */
    public static void refreshToken(String token) {
        Intent event = new Intent(FirebaseInstanceIdService.INSTANCE_ID_EVENT).putExtra("token", token);
        Robolectric.buildService(FcmInstanceIDService.class, event).create().startCommand(0, 1);
    }
}
