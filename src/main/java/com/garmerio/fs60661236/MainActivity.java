/*
 * Hosts the app's main WebView. It reads the URL from the MAIN_URL extra, configures the WebView,
 * and loads the page with extra headers that are also appended to the user agent. At the same time
 * it requests main info from the server. On success, navigation, drawer and append URL are stored
 * in BaseApplication, copied into local fields, and used to build the WebViewDialog. Any pending
 * sub URL is then opened in SubActivity. Once the dialog exists, the back key shows it instead of
 * leaving, and the first page finished in the process calls a page JavaScript function once.
 */
package com.garmerio.fs60661236;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmerio.fs60661236.RevPacket.RevMainInfo;
import com.garmerio.fs60661236.util.CustomPreferences;
import com.garmerio.fs60661236.util.Util;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity
{
	public String mainUrl;
	private final String LOG_TAG = "ABXRM_HYBRID";

	@BindView(R.id.webview) WebView webview;
	private final Handler handler = new Handler();
	public WebViewDialog mWebViewDialog;

	public static void startWebViewActivity( BaseActivity activity, String url )
	{
		Intent i = new Intent(activity, MainActivity.class);

		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// A null URL becomes "" so the extra is always present.
		url = url == null ? "" : url;
		i.putExtra("MAIN_URL", url);
		activity.moveActivity(i);
	}

	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_main );
		ButterKnife.bind(this);

		Intent intent = getIntent();
		// Null if the launching intent carried no MAIN_URL.
		mainUrl = intent.getStringExtra("MAIN_URL");

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1){
			webSettings.setDomStorageEnabled(true);
		}

		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			webSettings.setTextZoom(100);
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setAcceptThirdPartyCookies(webview, true);
		}

		// Exposes WebAppInterface to page scripts under the name "moall".
		webview.addJavascriptInterface(new WebAppInterface(this), "moall");
		webview.setWebViewClient(new CustomMainWebViewClient());

		webview.setWebChromeClient(chromeClient);
		webview.setLayerType(View.LAYER_TYPE_HARDWARE , null);

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
		{
			WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
		}

		webSettings.setAllowFileAccess(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setEnableSmoothTransition(true);

		// Loading starts before the main-info request, so the page and the request run in
		// parallel.
		loadUrl(mainUrl, false);
		SendMainParam sendMainParam = new SendMainParam();
		sendMainParam.token = CustomPreferences.getString(getApplicationContext(), Define.SHARE_KEY_TOKEN, "");
		moallNet.maininfo(sendMainParam).enqueue(new Callback<RevMainInfo>() {
			@Override
			public void onResponse(Call<RevMainInfo> call, Response<RevMainInfo> response) {
				RevMainInfo revMainInfo = response.body();

				// Only a successful response fills the shared state; on failure mWebViewDialog
				// stays null and the back key behaves normally.
				if (isNetSuccess(revMainInfo)) {
					mBaseApplication.setNavigationInfo(revMainInfo.data.navigation);
					mBaseApplication.setDrawerInfo(revMainInfo.data.drawerInfo);
					mBaseApplication.setAppendUrl(revMainInfo.data.appendurl);

					navigationInfo = mBaseApplication.getNavigationInfo();
					drawerInfo = mBaseApplication.getDrawerInfo();
					appendUrl = mBaseApplication.getAppendUrl();

                    setLeftMenu();

					String strSubUrl = BaseApplication.getInstance().getSubUrl();
					if(strSubUrl != null) {
						// Cleared before launching SubActivity so the same sub URL opens only
						// once.
						BaseApplication.getInstance().setSubUrl(null);
					    SubActivity.startWebViewActivity( MainActivity.this, strSubUrl );
					}

				}
			}

			@Override
			public void onFailure(Call<RevMainInfo> call, Throwable t) {
			}
		});

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
			checkPermissionR();
		}
		else {
			checkPermission();
		}
		// Only logs the names of running processes.
		processList();
	}

	public void processList() {

		ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfoList = manager.getRunningAppProcesses();

		for (int i = 0; i < procInfoList.size(); i++) {
			ActivityManager.RunningAppProcessInfo info = procInfoList.get(i);
			Log.d("run Process", "Package Name : " + info.processName);
		}
	}

	@Override
	public void onBackPressed()
	{
		// The dialog is shown only when it has been built, is not already showing, and appendUrl
		// is not empty; otherwise the back key does its default action.
		if (mWebViewDialog != null && !mWebViewDialog.isShowing() && !Util.isEmptyStr( appendUrl )) {
			showWebDialog();
		}
		else {
			super.onBackPressed();
		}
	}

    public void setLeftMenu() {

        // The first listener only closes the dialog; the second finishes this activity.
        mWebViewDialog = new WebViewDialog( this, appendUrl, new View.OnClickListener()
        {
            @Override
            public void onClick ( View v )
            {
                mWebViewDialog.dismiss();
            }
        }, new View.OnClickListener()
        {
            @Override
            public void onClick ( View v )
            {
                finish();
            }
        } );
    }


	public class CustomMainWebViewClient extends CustomWebViewClient
	{
		@Override
		public void onPageFinished ( WebView view, String url )
		{
			super.onPageFinished( view, url );
			// The flag lives on the application, so the call runs after the first page to finish
			// in the whole process, not once per activity.
			if(BaseApplication.getInstance ().isAlreadyCalled () == false)
			{
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
				{
					MainActivity.this.webview.evaluateJavascript ( "app_fn_firstAppConnect();", null );
				}
				else
				{
					MainActivity.this.webview.loadUrl ( "javascript:app_fn_firstAppConnect();" );
				}
				BaseApplication.getInstance ().setAlreadyCall ( true );
			}
		}
	}

	public void loadUrl ( String url, boolean isExternal )
	{
		if(isExternal)
		{
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		}
		else
		{
			// The agent is read from the current settings, so each internal load appends another
			// weedshopagent block to it.
			String agent = webview.getSettings().getUserAgentString();
			Map<String, String> header = getWebViewHeader();
			// Sends the same header map twice: serialised inside weedshopagent{...} in the user
			// agent and as request headers.
			String mall_header_info = "weedshopagent{" + Util.mapToString(header) + "}";
			agent = agent + " " + mall_header_info;
			webview.getSettings().setUserAgentString( agent );
			webview.loadUrl( url, header );
		}
	}


	public void showWebDialog() {
		// show() comes first so that the dialog's window layout set below takes effect.
		mWebViewDialog.show();
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// Sizes the dialog to 90% of the screen width and 80% of its height; a 1080x1920 display
		// gives 972x1536.
		int width = (int) (size.x * 0.9f);
		int height = (int) (size.y * 0.8f);

		mWebViewDialog.getWindow().setLayout(width, height);
	}
}
