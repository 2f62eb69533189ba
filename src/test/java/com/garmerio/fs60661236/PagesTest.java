/*
 * Robolectric tests of the main, sub and modal web view screens and of the moall bridge, each run
 * against a shop server started before every test through TestShop. Helper methods build each
 * screen from the intent extras the app uses. PostingWebView is swapped in where a test needs
 * posted bodies or the debugging switch. The tests check loaded URLs and headers, the main info
 * kept afterwards, the back dialog, menus, link handling, modal buttons, and bridge calls made
 * from a separate thread, as a page would make them.
 */
package com.garmerio.fs60661236;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garmerio.fs60661236.util.CustomPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PagesTest extends TestShop {

    /** Robolectric's WebView ignores postUrl and web contents debugging: this one keeps what was posted and set. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Holds the URL and the body of the last post, joined by a space, e.g. "url item=7&qty=2".
         */
        String posted;
        /**
         * This is static because the shadowed method is static, so it keeps the last value set by
         * any web view.
         */
        static boolean debugging;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            posted = url + " " + new String(postData);
        }

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    /** A release build keeps its pages closed to debuggers and to plain HTTP content on secure pages. */
    private static void assertLockedDown(WebView webview) {
        assertFalse(PostingWebView.debugging);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webview.getSettings().getMixedContentMode());
    }

    @Before
    public void startServer() throws Exception {
        server = start();
    }

    private MainActivity mainPage() throws Exception {
        // MAIN_URL points the main screen at the server's site.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("MAIN_URL", server.siteUrl());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // await reports whether the condition came true in time. The dialog must exist before the
        // back tests use it.
        assertTrue(await(() -> main.mWebViewDialog != null));
        return main;
    }

    private SubActivity subPage(String url, String param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra(SubActivity.WEB_URL, url).putExtra(SubActivity.POST_PARAM, param);
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    private ModalWebViewActivity modalPage(boolean isOneBtn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalWebViewActivity.class)
                .putExtra(ModalWebViewActivity.WEB_URL, server.siteUrl() + "modal").putExtra(ModalWebViewActivity.IS_ONE_BUTTON, isOneBtn);
        return Robolectric.buildActivity(ModalWebViewActivity.class, intent).setup().get();
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void mainPageLoadsWithHeadersKeepsMainInfoAndConnectsOnce() throws Exception {
        MainActivity main = mainPage();
        assertLockedDown(main.webview);
        ShadowWebView page = shadowOf(main.webview);
        assertEquals(server.siteUrl(), page.getLastLoadedUrl());
        // The page load carries the same header map as the API calls, shopkey included.
        assertEquals(Define.SHOP_KEY, page.getLastAdditionalHttpHeaders().get("shopkey"));
        // The user agent gets a weedshopagent suffix that starts with shopkey, the first entry of
        // the header map.
        assertTrue(main.webview.getSettings().getUserAgentString().contains(" weedshopagent{shopkey:" + Define.SHOP_KEY + ","));
        // BaseApplication keeps the main info that the server returns: the search and cart URLs, a
        // drawer object, and the exit page as the append URL.
        assertEquals(server.siteUrl() + "search", BaseApplication.getInstance().getNavigationInfo().searchurl);
        assertEquals(server.siteUrl() + "cart", BaseApplication.getInstance().getNavigationInfo().carturl);
        assertNotNull(BaseApplication.getInstance().getDrawerInfo());
        assertEquals(server.siteUrl() + "exit", BaseApplication.getInstance().getAppendUrl());
        // This holds only at SDK 33 or above, the branch in which checkPermissionR asks for
        // notifications.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // The first page finish runs app_fn_firstAppConnect(). A later finish runs nothing, so the
        // last script stays the one the test evaluated itself.
        page.getWebViewClient().onPageFinished(main.webview, server.siteUrl());
        assertEquals("app_fn_firstAppConnect();", page.getLastEvaluatedJavascript());
        main.webview.evaluateJavascript("page();", null);
        page.getWebViewClient().onPageFinished(main.webview, server.siteUrl() + "sub");
        assertEquals("page();", page.getLastEvaluatedJavascript());
    }

    @Test
    public void backShowsTheExitDialogWhoseButtonsAndBridgeCloseItOrEndTheApp() throws Exception {
        MainActivity main = mainPage();
        // When an append URL is set, back opens a dialog showing that page instead of leaving.
        main.onBackPressed();
        WebViewDialog dialog = main.mWebViewDialog;
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(R.id.webview);
        assertEquals(server.siteUrl() + "exit", shadowOf(webView).getLastLoadedUrl());
        assertEquals("nanumgothic.ttf", shadowOf(((TextView) dialog.findViewById(R.id.textview_notice)).getTypeface()).getFontDescription().getFamilyName());
        // The left button only closes the dialog.
        dialog.findViewById(R.id.btn_left).performClick();
        assertFalse(dialog.isShowing());

        main.onBackPressed();
        ((WebViewDialog.WebAppSubInterface) shadowOf(webView).getJavascriptInterface("moall")).openSubActivity(server.siteUrl() + "sub");
        assertEquals(server.siteUrl() + "sub", nextStarted(main).getStringExtra(SubActivity.WEB_URL));
        assertTrue(await(() -> !dialog.isShowing()));

        main.onBackPressed();
        // The right button ends the app by finishing the main screen.
        dialog.findViewById(R.id.btn_right).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithoutAppendUrlLeavesTheMainPage() throws Exception {
        MainActivity main = mainPage();
        // With no append URL there is no dialog to show, so back finishes at once.
        main.appendUrl = "";
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void subPageGetsOrPostsItsUrl() {
        String url = server.siteUrl() + "sub";
        SubActivity get = subPage(url, null);
        assertLockedDown(get.webview);
        assertEquals(url, shadowOf(get.webview).getLastLoadedUrl());
        assertEquals(Define.SHOP_KEY, shadowOf(get.webview).getLastAdditionalHttpHeaders().get("shopkey"));

        // A JSON object is posted as form data: a space becomes +, & becomes %26, = becomes %3D,
        // and the Korean syllable becomes its three UTF-8 bytes.
        SubActivity post = subPage(url, "{\"item\":\"7\",\"qty\":\"2\",\"memo\":\"1 & 2=한\"}");
        assertEquals(url + " item=7&qty=2&memo=1+%26+2%3D%ED%95%9C", ((PostingWebView) Shadow.extract(post.webview)).posted);
        // A post does not go through loadUrl.
        assertNull(shadowOf(post.webview).getLastLoadedUrl());

        // A parameter that is not JSON falls back to a plain GET of the URL.
        SubActivity notJson = subPage(url, "item=7");
        assertEquals(url, shadowOf(notJson.webview).getLastLoadedUrl());
    }

    @Test
    public void subPageMenuOpensSearchAndCartAndBackFinishes() throws Exception {
        // The main page is opened first so that BaseApplication holds the search and cart URLs the
        // menu uses.
        mainPage();
        SubActivity sub = subPage(server.siteUrl() + "sub", null);
        shadowOf(sub).clickMenuItem(R.id.action_search);
        assertEquals(server.siteUrl() + "search", nextStarted(sub).getStringExtra(SubActivity.WEB_URL));
        shadowOf(sub).clickMenuItem(R.id.action_cart);
        assertEquals(server.siteUrl() + "cart", nextStarted(sub).getStringExtra(SubActivity.WEB_URL));
        sub.onBackPressed();
        assertTrue(sub.isFinishing());
        // Back closes the screen with the slide transition from finishAni.
        assertEquals(android.R.anim.slide_in_left, shadowOf(sub).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void webLinksStayInTheWebViewAndOtherSchemesOpenOutside() {
        SubActivity sub = subPage(server.siteUrl() + "sub", null);
        WebViewClient client = shadowOf(sub.webview).getWebViewClient();
        // http and https links stay in the web view, while other schemes such as tel: go to an
        // outside activity.
        assertFalse(client.shouldOverrideUrlLoading(sub.webview, server.siteUrl() + "cart"));
        assertTrue(client.shouldOverrideUrlLoading(sub.webview, "tel:0212345678"));
        assertEquals(Uri.parse("tel:0212345678"), shadowOf(sub).getNextStartedActivity().getData());
    }

    @Test
    public void modalPageShowsItsButtonBarAndEachButtonOrBackClosesIt() {
        ModalWebViewActivity one = modalPage(true);
        assertEquals(server.siteUrl() + "modal", shadowOf(one.modal_webview).getLastLoadedUrl());
        assertEquals(View.VISIBLE, one.linearlayout_one_btn_area.getVisibility());
        assertEquals(View.GONE, one.linearlayout_two_btn_area.getVisibility());
        one.linearlayout_one_btn_area.performClick();
        assertTrue(one.isFinishing());

        // There is one pass each for the left button, the right button and, marked by View.NO_ID,
        // the back key.
        for (int button : new int[]{R.id.linearlayout_btn_left, R.id.linearlayout_btn_right, View.NO_ID}) {
            // Runs the tasks the previous page left on the main looper before the next page is
            // built.
            shadowOf(Looper.getMainLooper()).idle();
            ModalWebViewActivity two = modalPage(false);
            assertEquals(View.GONE, two.linearlayout_one_btn_area.getVisibility());
            assertEquals(View.VISIBLE, two.linearlayout_two_btn_area.getVisibility());
            if (button == View.NO_ID) {
                two.onBackPressed();
            } else {
                two.findViewById(button).performClick();
            }
            assertTrue(two.isFinishing());
        }
    }

    /** The page calls the bridge on a thread of its own. */
    private static void fromPage(Runnable call) {
        // When the call comes from another thread, runOnUiThread posts its work instead of running
        // it at once, so each test reads the start through nextStarted.
        new Thread(call).start();
    }

    @Test
    public void bridgeOpensSubModalAndMainPages() throws Exception {
        MainActivity main = mainPage();
        // The main web view registers the bridge under the name moall.
        BaseActivity.WebAppInterface moall = (BaseActivity.WebAppInterface) shadowOf(main.webview).getJavascriptInterface("moall");
        String url = server.siteUrl() + "sub";
        fromPage(() -> moall.openSubActivity(url));
        Intent sub = nextStarted(main);
        assertEquals(SubActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(url, sub.getStringExtra(SubActivity.WEB_URL));

        fromPage(() -> moall.openSubActivityPost(url, "{\"item\":\"7\"}"));
        assertEquals("{\"item\":\"7\"}", nextStarted(main).getStringExtra(SubActivity.POST_PARAM));

        fromPage(() -> moall.openModalActivity(url, false));
        Intent modal = nextStarted(main);
        assertEquals(ModalWebViewActivity.class.getName(), modal.getComponent().getClassName());
        // The default of true makes this check fail unless the extra was really set to false.
        assertFalse(modal.getBooleanExtra(ModalWebViewActivity.IS_ONE_BUTTON, true));

        fromPage(() -> moall.openMainActivity(server.siteUrl()));
        Intent mainAgain = nextStarted(main);
        assertEquals(MainActivity.class.getName(), mainAgain.getComponent().getClassName());
        assertEquals(server.siteUrl(), mainAgain.getStringExtra("MAIN_URL"));
    }

    @Test
    public void bridgeLogoutForgetsTheDeviceTokenAndReloadsTheMainPage() throws Exception {
        MainActivity main = mainPage();
        // The saved main URL is the page that logout reopens.
        BaseApplication.getInstance().setMainUrl(server.siteUrl());
        CustomPreferences.putString(main, Define.SHARE_KEY_UUID, "device-1");
        refreshToken("token-1");
        // The server records the token for device-1 once the refresh sends it.
        assertTrue(await(() -> "token-1".equals(server.token("device-1"))));

        BaseActivity.WebAppInterface moall = (BaseActivity.WebAppInterface) shadowOf(main.webview).getJavascriptInterface("moall");
        fromPage(moall::logout);
        assertEquals(server.siteUrl(), nextStarted(main).getStringExtra("MAIN_URL"));
        // A successful logout makes the server forget the device's token.
        assertNull(server.token("device-1"));

        fromPage(moall::logout);
        // A second logout starts nothing, since the main page opens only on an "ok" result.
        assertNull(nextStarted(main));
    }
}
