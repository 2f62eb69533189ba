/*
 * Robolectric tests of SplashActivity, started from the launcher or from a link against a shop
 * server from TestShop. A normal launch ends on the main page. A mismatched shop or a server that
 * does not answer ends the splash. An update offer lets the user go to the market or carry on.
 * Links lead to a sub page.
 */
package com.garmerio.fs60661236;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.garmerio.fs60661236.util.CustomPreferences;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends TestShop {

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    @Test
    public void launchOpensMainPageOnReturlWithHeaders() throws Exception {
        server = start();
        // The launch clears a saved rLoginModal flag.
        CustomPreferences.putString(RuntimeEnvironment.getApplication(), "rLoginModal", "Y");
        SplashActivity splash = launch();
        assertEquals("", CustomPreferences.getString(splash, "rLoginModal", ""));
        assertTrue(await(() -> splash.imageview_splash.getDrawable() != null));
        // The launch saves a uuid and a token, and the uuid is later sent as a web view header.
        String uuid = CustomPreferences.getString(splash, Define.SHARE_KEY_UUID, "");
        assertFalse(uuid.isEmpty());
        assertFalse(CustomPreferences.getString(splash, Define.SHARE_KEY_TOKEN, "").isEmpty());

        // The splash starts the main page and finishes itself.
        Intent next = nextStarted(splash);
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(server.siteUrl(), shadowOf(main.webview).getLastLoadedUrl());
        assertEquals(uuid, shadowOf(main.webview).getLastAdditionalHttpHeaders().get("uuid"));
    }

    @Test
    public void anotherShopOrNoAnswerEndsTheSplash() throws Exception {
        // A server for another shop makes the splash finish without opening anything; a stopped
        // server ends it the same way.
        server = start("--shop", "another");
        SplashActivity splash = launch();
        assertTrue(await(splash::isFinishing));
        assertNull(shadowOf(splash).getNextStartedActivity());

        server.stop();
        SplashActivity offline = launch();
        assertTrue(await(offline::isFinishing));
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    private SplashActivity splashWithUpdate() throws Exception {
        // A latest version of 1.3 on the server makes the splash offer an update in an
        // AlertDialog.
        server = start("--latest", "1.3");
        SplashActivity splash = launch();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        return splash;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void updateYesOpensTheMarket() throws Exception {
        SplashActivity splash = splashWithUpdate();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Yes opens the market page for the app's own package.
        assertEquals(Uri.parse("market://details?id=" + splash.getPackageName()), nextStarted(splash).getData());
    }

    @Test
    public void updateNoOpensTheMainPage() throws Exception {
        SplashActivity splash = splashWithUpdate();
        // No carries on to the main page.
        answer(AlertDialog.BUTTON_NEGATIVE);
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.siteUrl(), next.getStringExtra("MAIN_URL"));
    }

    @Test
    public void deepLinkAndDynamicLinkOpenTheSubPageAfterMainInfo() throws Exception {
        server = start();
        String url = "https://shop.example/item?id=7&c=2";
        // Both the app's scheme link with an encoded url parameter and a MAIN intent that carries
        // the URL as data reach the sub page with the URL unchanged.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("fs60661236://weed?url=" + URLEncoder.encode(url, "UTF-8")));
        Intent dynamicLink = new Intent(Intent.ACTION_MAIN, Uri.parse(url));
        for (Intent intent : new Intent[]{view, dynamicLink}) {
            assertEquals(url, subPageFrom(intent).getStringExtra(SubActivity.WEB_URL));
        }
    }
}
