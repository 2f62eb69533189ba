/*
 * Shows a URL in a full-screen dimmed dialog with a notice text and two buttons whose click
 * listeners come from the caller. onCreate sizes and dims the window, applies the bundled font and
 * wires the buttons. It then loads the page with the host activity's headers, which are also
 * appended to the user agent. Pages get a narrower bridge than the activities. Its one method
 * opens a SubActivity and then clicks the left button, so the caller's left listener runs
 * afterwards.
 */
package com.garmerio.fs60661236;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.garmerio.fs60661236.util.Util;

import java.util.Map;

public class WebViewDialog extends Dialog {

    private BaseActivity mBaseActivity;
    private String mUrl;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

    private WebView mWebView;
    private TextView mTextview_notice;
    private Button mLeftButton;
    private Button mRightButton;

    public WebViewDialog(BaseActivity activity, String url, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(activity);

        this.mBaseActivity = activity;
        this.mUrl = url;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The window fills the screen, and what lies behind it is dimmed with an amount of 0.8.
        lpWindow.dimAmount = 0.8f;

        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lpWindow);
        // Has to run before setContentView, which is why it precedes it here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_webview);

        mWebView = findViewById(R.id.webview);
        mTextview_notice = findViewById(R.id.textview_notice);
        mLeftButton = findViewById(R.id.btn_left);
        mRightButton = findViewById(R.id.btn_right);

        setFont(mTextview_notice);
        setFont(mLeftButton);
        setFont(mRightButton);

        // The caller's listeners are set as given; a null listener leaves that button with no
        // handler.
        mLeftButton.setOnClickListener(mLeftClickListener);
        mRightButton.setOnClickListener(mRightClickListener);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //THIS FOR LISTING CHANGE
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(100);
        }

        mWebView.addJavascriptInterface(new WebAppSubInterface(), "moall");
        // The activity's static client class and its chrome client are reused, so page loads
        // behave as in the activities.
        mWebView.setWebViewClient(new BaseActivity.CustomWebViewClient());
        mWebView.setWebChromeClient(mBaseActivity.chromeClient);

        //UserAgent 에 헤더 정보 추가
        String prevUA = mWebView.getSettings().getUserAgentString();
        Map<String, String> header = mBaseActivity.getWebViewHeader();
        String addHeaderStr = "weedshopagent{" + Util.mapToString(header) + "}";
        mWebView.getSettings().setUserAgentString(prevUA + " " + addHeaderStr);

        mWebView.loadUrl(mUrl, header);
    }

    protected void setFont(TextView textView) {
        // The font is loaded from assets on each call, so once per styled view.
        Typeface typefaceGothic = Typeface.createFromAsset(mBaseActivity.getAssets(), "nanumgothic.ttf");
        textView.setTypeface(typefaceGothic);
    }

    protected void setFont(Button button) {
        Typeface typefaceGothic = Typeface.createFromAsset(mBaseActivity.getAssets(), "nanumgothic.ttf");
        button.setTypeface(typefaceGothic);
    }

    //TOP INTERFACE
    public class WebAppSubInterface {

        @JavascriptInterface
        public void openSubActivity(String url) {
            SubActivity.startWebViewActivity(mBaseActivity, url);

            //CLOSE
            mLeftButton.callOnClick();
        }
    }
}
