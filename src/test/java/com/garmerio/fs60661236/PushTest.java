/*
 * Robolectric tests of FcmService. Data messages are delivered to it as MESSAGING_EVENT intents,
 * and each test checks the notification it posts. The checks cover where a tap leads, the
 * downloaded picture, and how a refreshed token is saved and sent to the shop server started
 * before every test.
 */
package com.garmerio.fs60661236;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.garmerio.fs60661236.util.CustomPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends TestShop {

    private final Context app = RuntimeEnvironment.getApplication();
    @Before
    public void startServer() throws Exception {
        server = start();
    }

    /** The system's part: a data message delivered to FcmService; returns the notification that it posts. */
    private Notification push(String... data) throws Exception {
        Intent event = new Intent(FirebaseMessagingService.MESSAGING_EVENT);
        // Arguments come as key and value pairs, so an odd count throws.
        for (int i = 0; i < data.length; i += 2) {
            event.putExtra(data[i], data[i + 1]);
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Earlier notifications are cleared so that the first one found belongs to this message.
        manager.cancelAll();
        Robolectric.buildService(FcmService.class, event).create().startCommand(0, 1);
        // Waits until the service has posted a notification.
        assertTrue(await(() -> shadowOf(manager).size() > 0));
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void messageWithUrlOpensItsSubPageThroughTheSplash() throws Exception {
        String url = server.siteUrl() + "sub?item=7&qty=2";
        Notification notification = push("title", "오늘의 특가", "body", "지금 확인하세요", "url", url);
        assertEquals("오늘의 특가", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("지금 확인하세요", notification.extras.getString(Notification.EXTRA_TEXT));

        // The tap goes through the splash screen, which then opens the sub page at the message
        // URL; the pending intent is immutable.
        Intent link = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals(url, subPageFrom(link).getStringExtra(SubActivity.WEB_URL));
    }

    @Test
    public void messageWithoutUrlOpensTheMainPageWhileRunningElseTheSplash() throws Exception {
        BaseApplication.getInstance().setMainUrl(server.siteUrl());
        // While the app counts as running, a message without a URL opens the main screen at the
        // saved main URL.
        Intent running = shadowOf(push("title", "공지", "body", "안내").contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), running.getComponent().getClassName());
        assertEquals(server.siteUrl(), running.getStringExtra("MAIN_URL"));

        // A single cached process for the package makes the app count as not running, so the tap
        // starts at the splash screen.
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(cached));
        Intent notRunning = shadowOf(push("title", "공지", "body", "안내").contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), notRunning.getComponent().getClassName());
    }

    @Test
    public void messageWithImageShowsTheDownloadedPicture() throws Exception {
        Notification notification = push("title", "신상품", "body", "사진", "image", server.siteUrl() + "image.png");
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The picture is the server's image, 64 pixels wide.
        assertEquals(64, picture.getWidth());
    }

    @Test
    public void tokenRefreshSavesAndPostsANewTokenOnce() throws Exception {
        CustomPreferences.putString(app, Define.SHARE_KEY_UUID, "device-1");
        refreshToken("token-1");
        // The token is saved in preferences at once and then sent to the server along with the
        // device uuid.
        assertEquals("token-1", CustomPreferences.getString(app, Define.SHARE_KEY_TOKEN, ""));
        assertTrue(await(() -> "token-1".equals(server.token("device-1"))));

        // Refreshing with the same token makes no further API call; assertFalse relies on await
        // giving up after its wait.
        int calls = server.apiCalls.size();
        refreshToken("token-1");
        assertFalse(await(() -> server.apiCalls.size() > calls));
    }
}
