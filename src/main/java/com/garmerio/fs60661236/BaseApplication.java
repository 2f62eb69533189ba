/*
 * Holds the app-wide state that activities and the push service share: the single application
 * instance, the main, append and sub URLs, navigation and drawer data, and a once-per-process
 * flag. Foreground tracking works through a lifecycle callback that counts started activities. The
 * callback moves the AppStatus value between background and foreground, and FcmService reads that
 * value through isForeground.
 */
package com.garmerio.fs60661236;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.garmerio.fs60661236.RevPacket.RevMainInfo;

import java.net.URLDecoder;

public class BaseApplication extends Application
{
	// 인스턴스
	private static BaseApplication baseApplication;

	// application 상태
	private AppStatus mAppStatus = AppStatus.BACKGROUND;

	/**
	 * Declaration order matters: isForeground compares ordinals, so BACKGROUND must stay first and
	 * both foreground states must come after it.
	 */
	public enum AppStatus {
		BACKGROUND,                // 백그라운드 상태
		RETURNED_TO_FOREGROUND,    // 백그라운드 -> 포그라운드
		FOREGROUND;                // 포그라운드 상태
	}

	private final String LOG_TAG = "ABXRM_HYBRID";
	private boolean isBackground = false;

	public RevMainInfo.Navigation navigationInfo;
	public RevMainInfo.DrawerInfo drawerInfo;
	public String appendUrl;
	public String mainUrl;
	public boolean alreadyCall = false;
	public String subUrl;

	public static BaseApplication getInstance()
	{
		return baseApplication;
	}

	// 멀티덱스 처리
	protected void attachBaseContext( final Context base )
	{
		super.attachBaseContext( base );
		// MultiDex.install needs the base context to be attached, so it must follow
		// super.attachBaseContext.
		MultiDex.install( this );
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// getInstance returns null until this runs, so callers must not use it before the
		// application's onCreate.
		baseApplication = this;
		registerActivityLifecycleCallbacks( new MyActivityLifecycleCallbacks() );
	}


	public class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks
	{
		/**
		 * Number of activities between onStart and onStop; zero means no activity is visible.
		 */
		private int running = 0;

		public MyActivityLifecycleCallbacks() {
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {

			// Example: the first activity starts, the count becomes 1 and the status is
			// RETURNED_TO_FOREGROUND. A second activity starts before the first stops, the count
			// becomes 2 and the status is FOREGROUND. When the first stops, the count drops to 1
			// and the status stays FOREGROUND.
			if (++running == 1) {
				// 백그라운드에서 포그라운드일 경우.
				mAppStatus = AppStatus.RETURNED_TO_FOREGROUND;
			} else if (running > 1) {
				// 포그라운드 상태
				mAppStatus = AppStatus.FOREGROUND;
			}

			Log.d ( "SUMIN", "카운트 : " + running );
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Only a drop to zero changes the status here, so the status keeps its last foreground
			// value while any activity is still started.
			if (--running == 0) {
				mAppStatus = AppStatus.BACKGROUND;
			}
		}
	};

    public RevMainInfo.Navigation getNavigationInfo() {
        return navigationInfo;
    }

    public void setNavigationInfo(RevMainInfo.Navigation navigationInfo) {
        this.navigationInfo = navigationInfo;
    }

    public RevMainInfo.DrawerInfo getDrawerInfo() {
        return drawerInfo;
    }

    public void setDrawerInfo(RevMainInfo.DrawerInfo drawerInfo) {
        this.drawerInfo = drawerInfo;
    }

    public String getAppendUrl() {
        return appendUrl;
    }

    public void setAppendUrl(String appendUrl) {
        this.appendUrl = appendUrl;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public void setAlreadyCall(boolean alreadyCall) {
        this.alreadyCall = alreadyCall;
    }

    public boolean isAlreadyCalled() {
		return alreadyCall;
	}

    public void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }

    /**
     * Returns the stored value decoded from URL form. If decoding throws, for example on a null
     * value, the raw stored value is returned.
     */
    public String getSubUrl() {
        try {
            return URLDecoder.decode(subUrl, "UTF-8");
        }
        catch (Exception ex) {
        }
        return subUrl;
    }

    public AppStatus getAppStatus()
	{
		return mAppStatus;
	}

	public boolean isForeground() {
		// True for both RETURNED_TO_FOREGROUND and FOREGROUND.
		return mAppStatus.ordinal() > AppStatus.BACKGROUND.ordinal();
	}
}
