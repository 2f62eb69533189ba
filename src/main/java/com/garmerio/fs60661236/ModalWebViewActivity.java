/*
 * Shows a URL in a full-screen modal WebView, with either a single close-button area or a
 * two-button area chosen by an intent extra. Callers go through startWebViewActivity, which packs
 * the URL and button mode into the intent and hands it to the base activity's modal transition.
 * onCreate reads those extras and attaches the shared JavaScript bridge and clients. It then
 * appends the header map to the user agent and loads the page with the same headers. The back key
 * and all three click targets close it through modalFinish.
 */
package com.garmerio.fs60661236;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmerio.fs60661236.util.Util;

import java.util.Map;

public class ModalWebViewActivity extends BaseActivity {

    public static String WEB_URL = "web_url";
    public static String IS_ONE_BUTTON = "one_button";

    public static void startWebViewActivity(BaseActivity baseActivity, String url, boolean isOneBtn) {
        Intent intent = new Intent(baseActivity, ModalWebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(IS_ONE_BUTTON, isOneBtn);
        baseActivity.moveModalActivity(intent);
    }

    @BindView(R.id.modal_webview)
    WebView modal_webview;

    @BindView(R.id.linearlayout_two_btn_area)
    LinearLayout linearlayout_two_btn_area;

    @BindView(R.id.linearlayout_one_btn_area)
    LinearLayout linearlayout_one_btn_area;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modal_web_view);

        ButterKnife.bind(this);

        // A missing extra defaults to true, so an intent built without it gets the one-button
        // layout.
        boolean isOneBtn = getIntent().getBooleanExtra(IS_ONE_BUTTON, true);
        if (isOneBtn) {
            linearlayout_two_btn_area.setVisibility(View.GONE);
            linearlayout_one_btn_area.setVisibility(View.VISIBLE);
        } else {
            linearlayout_one_btn_area.setVisibility(View.GONE);
            linearlayout_two_btn_area.setVisibility(View.VISIBLE);
        }

        WebSettings webSettings = modal_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach WebAppInterface through the global object named moall.
        modal_webview.addJavascriptInterface(new WebAppInterface(this), "moall");
        modal_webview.setWebViewClient(new CustomWebViewClient());
        modal_webview.setWebChromeClient(chromeClient);

        String url = getIntent().getStringExtra(WEB_URL);

        //UserAgent 에 헤더 정보 추가
        String prevUA = modal_webview.getSettings().getUserAgentString();
        Map<String, String> header = getWebViewHeader();
        // The headers also go into the user agent, wrapped as weedshopagent{...}. loadUrl attaches
        // the header map only to this first request, but the user agent string stays on later
        // navigations.
        String addHeaderStr = "weedshopagent{" + Util.mapToString(header) + "}";
        modal_webview.getSettings().setUserAgentString(prevUA + " " + addHeaderStr);

        modal_webview.loadUrl(url, header);
    }

    @Override
    public void onBackPressed() {
        // Back closes the modal the same way the buttons do, through modalFinish rather than a
        // plain finish.
        modalFinish();
    }

    @OnClick(R.id.linearlayout_btn_left)
    void onClickLeft() {
        modalFinish();
    }

    @OnClick(R.id.linearlayout_btn_right)
    void onClickRight() {
        modalFinish();
    }

    @OnClick(R.id.linearlayout_one_btn_area)
    void onClickClose() {
        modalFinish();
    }
}
