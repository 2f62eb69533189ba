/*
 * Shows a full-screen WebView page opened by URL, optionally as a form POST. startWebViewActivity
 * puts the URL, and in the POST form a JSON string of parameters, into the intent. onCreate
 * configures the WebView, attaches the shared JavaScript bridge and clients, and appends the
 * header map to the user agent. It then either loads the URL with the headers or posts the JSON
 * fields URL-encoded. onPause and onResume forward to the WebView's own pause and resume. The
 * search and cart menu items open further instances using URLs from the application's navigation
 * info.
 */
package com.garmerio.fs60661236;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmerio.fs60661236.util.Util;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SubActivity extends BaseActivity {


    private final Handler handler = new Handler();

    public static String WEB_URL = "web_url";
    public static String POST_PARAM = "post_param";

    public static void startWebViewActivity(BaseActivity baseActivity, String url) {
        Intent intent = new Intent(baseActivity, SubActivity.class);
        intent.putExtra(WEB_URL, url);
        baseActivity.moveActivity(intent);
    }

    //THIS FOR POST CASE
    public static void startWebViewActivity(BaseActivity baseActivity, String url, String param) {
        Intent intent = new Intent(baseActivity, SubActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(POST_PARAM, param);
        baseActivity.moveActivity(intent);
    }

    @BindView(R.id.webview)
    WebView webview;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);

        ButterKnife.bind(this);

        // Copied from the application so the options menu can read searchurl and carturl.
        navigationInfo = mBaseApplication.getNavigationInfo();
        drawerInfo = mBaseApplication.getDrawerInfo();

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //LocalStorage의 데이터를 불러오기 위해서
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            webSettings.setDomStorageEnabled(true);
        }

        //THIS FOR LISTING CHANGE
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(100);
        }

        //A SECURE PAGE LOADS NO HTTP CONTENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Third-party cookies are accepted for this WebView only, on top of the global cookie
            // switch set above.
            cookieManager.setAcceptThirdPartyCookies(webview, true);
        }

        webview.addJavascriptInterface(new WebAppInterface(this), "moall");
        webview.setWebViewClient(new CustomWebViewClient());
        webview.setWebChromeClient(chromeClient);

        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is on only in debug builds.
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        }

        webSettings.setAllowFileAccess(true);

        //THIS FOR DIRECT CACHE. TOUCH YOU WANT.
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        //Webview 속도 개선
//        Layout 알고리즘을 조정해서 페이지 후딜을 감소
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
//        Rendering 우선 순위 조정
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
//        페이지 전환시 부드럽게 한다
        webSettings.setEnableSmoothTransition(true);

        String url = getIntent().getStringExtra(WEB_URL);



        //UserAgent 에 헤더 정보 추가
        String prevUA = webview.getSettings().getUserAgentString();
        Map<String, String> header = getWebViewHeader();
        String addHeaderStr = "weedshopagent{" + Util.mapToString(header) + "}";
        // The header map is appended as weedshopagent{...}, so the POST path below, which cannot
        // send the map, still carries it in the user agent.
        webview.getSettings().setUserAgentString(prevUA + " " + addHeaderStr);


        String param = getIntent().getStringExtra(POST_PARAM);
        // With no POST parameters, the page is fetched as a plain GET that carries the header map.
        if (Util.isEmptyStr(param)) {
            webview.loadUrl(url, header);
        } else {
            try {
                // Pairs are joined in iteration order, and the first pair gets no leading
                // ampersand because i is still 0. Example: {"a":"x y","b":"1"} becomes a=x+y&b=1,
                // since URLEncoder turns a space into a plus.
                JSONObject jsonObject = new JSONObject(param);

                String post_data = "";
                Iterator<String> iterator = jsonObject.keys();
                int i = 0;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (i != 0) {
                        post_data += "&";
                    }
                    post_data += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(jsonObject.getString(key), "UTF-8");
                    i++;
                }

                // postUrl takes no header map, so on this path only the user agent carries the
                // headers.
                webview.postUrl(url, post_data.getBytes());
            } catch (Exception e) {
                // Invalid JSON or an encoding failure falls back to a GET of the same URL with the
                // headers.
                webview.loadUrl(url, header);
            }
        }
    }


    @Override
    public void onBackPressed() {
        finishAni();
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // WebView.onPause is reached through reflection, and any failure is only logged.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webview, (Object[]) null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Mirrors onPause: resumes the WebView through reflection and only logs any failure.
            Class.forName("android.webkit.WebView")
                    .getMethod("onResume", (Class[]) null)
                    .invoke(webview, (Object[]) null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navi_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // Each item opens a new SubActivity on top of this one. It relies on navigationInfo
            // having been set in onCreate.
            SubActivity.startWebViewActivity(this, navigationInfo.searchurl);
        } else if (id == R.id.action_cart) {
            SubActivity.startWebViewActivity(this, navigationInfo.carturl);
        }

        return super.onOptionsItemSelected(item);
    }
}
