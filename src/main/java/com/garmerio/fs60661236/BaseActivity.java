/*
 * Base activity for the app's web view screens. On creation it builds a Retrofit client for
 * MoallNet whose OkHttp calls carry the app headers and whose callbacks arrive on the main thread.
 * It also offers the slide and fade transitions used to open and close screens.
 * AddHeaderInterceptor.getHeader supplies the same header map to API calls and, through
 * getWebViewHeader, to page loads. CustomWebViewClient keeps http and https links inside the web
 * view. WebAppInterface is the page bridge: its calls move to the UI thread to open the sub, modal
 * or main screen, or to log out and then reopen the main page.
 */
package com.garmerio.fs60661236;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garmerio.fs60661236.RevPacket.RevBase;
import com.garmerio.fs60661236.RevPacket.RevMainInfo;
import com.garmerio.fs60661236.util.AddHeaderInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseActivity extends AppCompatActivity {

    public BaseApplication mBaseApplication;
    public MoallNet moallNet;

    public RevMainInfo.Navigation navigationInfo;
    public RevMainInfo.DrawerInfo drawerInfo;
    public String appendUrl;

    public WebChromeClient chromeClient = new WebChromeClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseApplication = BaseApplication.getInstance();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Application interceptors run in the order they are added, so the body logger prints each
        // request before AddHeaderInterceptor adds the app headers. Both timeouts come from Define
        // and are in seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(Define.NET_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(Define.NET_READ_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new AddHeaderInterceptor(this))
                .build();

        // moallNet exists only after onCreate. The main executor makes each enqueued call's
        // callback, such as the one in logout, run on the UI thread. Retrofit rejects a base URL
        // whose path does not end in a slash.
        moallNet = new Retrofit.Builder()
                .baseUrl(Define.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .build()
                .create(MoallNet.class);
    }

    public Map<String, String> getWebViewHeader() {
        return AddHeaderInterceptor.getHeader(this);
    }

    /**
     * A call counts as successful only when a body arrived and its result is exactly "ok". A null
     * body, as Retrofit gives for an error status, yields false.
     */
    public boolean isNetSuccess(RevBase revBase) {
        return revBase != null && "ok".equals(revBase.result);
    }

    public void moveActivity(Intent intent) {
        // The transition override must come right after startActivity so that it applies to this
        // switch; finishAni uses the same slide pair.
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void finishAni() {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void moveModalActivity(Intent intent) {
        // Modal screens open and close with fades, not the slides used by moveActivity and
        // finishAni.
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void modalFinish() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //런타임 퍼미션: 푸시 알림 (SDK 33 이상)
    public void checkPermission() {
        checkPermissionR();
    }

    public void checkPermissionR() {
        // The request is made only on SDK 33 and later and only while the permission is missing;
        // the answer comes back under request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
    }

    /**
     * Keeps http and https navigation inside the web view and hands any other scheme, such as
     * tel:, to an ACTION_VIEW activity.
     */
    public static class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // Returning true even when no app could handle the scheme stops the web view from
            // trying to load it itself.
            return true;
        }
    }

    //웹 페이지 브릿지 (moall)
    public class WebAppInterface {
        /**
         * The activity that the start methods open new screens from.
         */
        private final BaseActivity mActivity;

        public WebAppInterface(BaseActivity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void openSubActivity(String url) {
            // Bridge methods are called off the UI thread, so each screen start is posted through
            // runOnUiThread.
            runOnUiThread(() -> SubActivity.startWebViewActivity(mActivity, url));
        }

        @JavascriptInterface
        public void openSubActivityPost(String url, String param) {
            runOnUiThread(() -> SubActivity.startWebViewActivity(mActivity, url, param));
        }

        @JavascriptInterface
        public void openModalActivity(String url, boolean isOneBtn) {
            runOnUiThread(() -> ModalWebViewActivity.startWebViewActivity(mActivity, url, isOneBtn));
        }

        @JavascriptInterface
        public void openMainActivity(String url) {
            runOnUiThread(() -> MainActivity.startWebViewActivity(mActivity, url));
        }

        @JavascriptInterface
        public void logout() {
            // The callback runs on the main thread. Only an "ok" result reopens the main page, at
            // the application's saved main URL, and it does so through the bridge's own
            // openMainActivity.
            moallNet.logout().enqueue(new Callback<RevBase>() {
                @Override
                public void onResponse(Call<RevBase> call, Response<RevBase> response) {
                    if (isNetSuccess(response.body())) {
                        openMainActivity(mBaseApplication.getMainUrl());
                    }
                }

                @Override
                public void onFailure(Call<RevBase> call, Throwable t) {
                }
            });
        }
    }
}
