/*
 * Drives the app under Robolectric from the splash screen through each screen it opens, against a
 * shop server that TestShop starts. Each round waits until the current activity starts another one
 * or shows a dialog. It then prints the screen and saves a picture of it, answers an alert with
 * the chosen button, and builds the next activity from the started intent. Permission requests are
 * granted as they come up. The run stops at an intent that leaves the app, or when nothing more is
 * started.
 */
package com.garmerio.fs60661236;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's start, run by `mvn test -Pstart` (not part of the test suite): Robolectric as the host, the shop API stand-in
 * as the shop. Options: -Dlatest=VERSION (the stand-in's latest app version), -Danswer=yes|no (to the update dialog),
 * -Dlink=URL (start from the deep link of that URL).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The latest version defaults to "1.2" when no property is given; the server's API URL is
        // printed for reference.
        System.out.println("shop api stand-in: " + TestShop.start("--latest", System.getProperty("latest", "1.2")).apiUrl());
        String link = System.getProperty("link");
        String scheme = RuntimeEnvironment.getApplication().getString(R.string.app_deeplink_scheme);
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://weed?url=" + URLEncoder.encode(link, "UTF-8")));
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        for (int screen = 1; activity != null; screen++) {
            Activity current = activity;
            // A one-slot array lets the await lambda store the intent it finds.
            Intent[] next = new Intent[1];
            // started takes the intent out of the shadow's queue, so it must be kept here. A
            // permission request returns null, and the wait goes on.
            TestShop.await(() -> (next[0] = started(current)) != null || dialog() != null);
            show(screen, activity);
            if (next[0] == null && dialog() instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog();
                System.out.println("  dialog: " + ((TextView) alert.findViewById(android.R.id.message)).getText());
                save(screen + "-dialog", alert.getWindow().getDecorView());
                String answer = System.getProperty("answer", "no");
                System.out.println("  answer: " + answer);
                // Any answer other than "yes" presses the negative button.
                alert.getButton("yes".equals(answer) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                next[0] = TestShop.nextStarted(activity);
            }
            // When no intent was started, for example after a dialog that is not an alert, the
            // loop ends.
            activity = null;
            // An intent without a component, such as a market link, leaves the app, so it is
            // printed and the run ends.
            if (next[0] != null && next[0].getComponent() == null) {
                System.out.println("opens " + next[0].getAction() + " " + next[0].getData());
            } else if (next[0] != null) {
                activity = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
            }
        }
    }

    /** The next activity that this one starts; a request for permissions is printed and granted, as the host's dialog would. */
    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Asking for permissions starts an implicit intent whose action ends in
        // REQUEST_PERMISSIONS, and the permission names travel in the platform's extra.
        if (intent != null && intent.getComponent() == null && intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
            String[] permissions = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            System.out.println("  asks for: " + String.join(", ", permissions));
            shadowOf(activity).grantPermissions(permissions);
            return null;
        }
        return intent;
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so an old dialog cannot end a later wait.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Prints the screen's activity and the page its web view loaded (which the host then finishes), and saves a PNG of it. */
    private static void show(int screen, Activity activity) throws Exception {
        System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName());
        WebView webView = find(activity.getWindow().getDecorView());
        // Screens without a web view, or whose web view loaded nothing, only get a picture.
        if (webView != null && shadowOf(webView).getLastLoadedUrl() != null) {
            ShadowWebView page = shadowOf(webView);
            System.out.println("  url: " + page.getLastLoadedUrl());
            System.out.println("  headers: " + page.getLastAdditionalHttpHeaders());
            System.out.println("  user agent: " + webView.getSettings().getUserAgentString());
            // Robolectric's web view loads nothing, so the page finish is reported by hand; the
            // last evaluated script then shows what the client ran on it.
            page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
            System.out.println("  javascript: " + page.getLastEvaluatedJavascript());
        }
        save(screen + "-" + activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Searches depth-first over children in order and returns the first web view found; the
        // loop condition also skips views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void save(String name, View view) throws Exception {
        // createBitmap throws for a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Files are named like 2-MainActivity.png or 1-dialog.png, under the working directory.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }
}
