/*
 * Tracks the currently resumed activity through the application lifecycle callbacks. MmiClient
 * events are forwarded to that activity when it implements the callback interfaces. Each resume,
 * pause, destroy of the tracked activity, or new default config calls notifyCheck. notifyCheck
 * schedules mCheckRunnable on Router's handler 100 ms later, and repeated calls are merged into
 * one run. The runnable asks onGetEventInfo for the current MmiInfo and fills in missing package
 * and page names. It then passes the result, which may be null, to the client.
 */
package com.alibaba.ailabs.agui.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.ailabs.agui.bean.VoiceInfo;
import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;
import com.alibaba.ailabs.agui.event.OnMmiEventInfoCallback;
import com.alibaba.ailabs.agui.mmi.MmiClient;
import com.alibaba.ailabs.agui.mmi.MmiInfo;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.utils.Log;

import java.lang.ref.WeakReference;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks, OnMmiEventCallback, OnMmiEventInfoCallback {

	private Context mContext;

	private MmiClient mMmiClient;

	/**
	 * Held weakly so that a finished activity is not kept alive. It is null whenever no activity
	 * is resumed.
	 */
	private WeakReference<Activity> mFrontActivity;

	/**
	 * Fully qualified class name of the resumed activity, and null after a pause.
	 */
	private String mPageName;

	/**
	 * Used only when the front activity handles events but does not supply its own MmiInfo.
	 */
	private MmiInfo mDefaultConfig;

	/**
	 * The finally block means the client is updated on every run, even when building the info
	 * fails, in which case null is sent.
	 */
	private Runnable mCheckRunnable = new Runnable() {
		@Override
		public void run() {

			MmiInfo mmiInfo = null;
			try {
				mmiInfo = onGetEventInfo();
				if( mmiInfo != null ) {
					// info type 3 holds the voice info
					VoiceInfo voiceInfo = (VoiceInfo) mmiInfo.getInfo(MmiInfo.INFO_TYPE_VOICE);
					if (voiceInfo != null) {
						if (voiceInfo.getPackageName() == null) {
							voiceInfo.setPackageName(mContext.getPackageName());
						}
						// The default config is one shared object reused across pages. Its page
						// name is therefore overwritten every time, or it would keep the name of
						// whichever page used it before.
						if (voiceInfo.getPageName() == null || mmiInfo == mDefaultConfig) {
							voiceInfo.setPageName(mPageName);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mMmiClient.setMmiInfo(mmiInfo);
			}

		}
	};


	public void setDefaultConfig(MmiInfo defaultConfig) {
		mDefaultConfig = defaultConfig;
		notifyCheck();
	}

	/**
	 * The client reports events back to this object. The application context is kept, not the
	 * given one, and it supplies the package name.
	 */
	public ActivityLifecycle(Context context) {
		mMmiClient = new MmiClient(context);
		mMmiClient.setCallback(this);
		mContext = context.getApplicationContext();
	}

	public OnMmiEventCallback getMmiEventCallback() {
		Activity activity = null;
		if (mFrontActivity != null) {
			activity = mFrontActivity.get();
		}
		if (activity != null && activity instanceof OnMmiEventCallback) {
			return (OnMmiEventCallback) activity;
		}
		return null;
	}

	public OnMmiEventInfoCallback getMmiEventInfoCallback() {
		Activity activity = null;
		if (mFrontActivity != null) {
			activity = mFrontActivity.get();
		}
		if (activity != null && activity instanceof OnMmiEventInfoCallback) {
			return (OnMmiEventInfoCallback) activity;
		}
		return null;
	}

	/**
	 * Removing any pending run before posting means several changes within 100 ms give one check.
	 * For example, pause of A followed by resume of B leads to a single check that sees B.
	 */
	public void notifyCheck() {
		Handler handler = Router.getHandler();
		handler.removeCallbacks(mCheckRunnable);
		handler.postDelayed(mCheckRunnable, 100);

	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	/**
	 * Only the tracked activity counts here; destroying any other activity changes nothing.
	 */
	@Override
	public void onActivityDestroyed(Activity activity) {
		WeakReference<Activity> frontActivity = mFrontActivity;
		if( frontActivity != null ) {
			if(frontActivity.get() == activity ) {
				frontActivity.clear();
				mFrontActivity = null;
				notifyCheck();
			}
		}
	}

	/**
	 * Clears tracking whichever activity paused, so between a pause and the next resume no page is
	 * in front.
	 */
	@Override
	public void onActivityPaused(Activity activity) {
		if( mFrontActivity != null ) {
			mFrontActivity.clear();
		}
		mFrontActivity = null;
		mPageName = null;
		notifyCheck();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if( mFrontActivity != null ) {
			mFrontActivity.clear();
		}
		mFrontActivity = new WeakReference<Activity>(activity);
		mPageName = activity.getClass().getName();
		notifyCheck();
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}


	/**
	 * Returns null when no front activity implements OnMmiEventCallback, or when the handler
	 * throws. A null event also throws inside the try and ends with null.
	 */
	@Override
	public MmiEventResponse onDispatchEvent(MmiEvent event) {

		MmiEventResponse response = null;
		try {
			OnMmiEventCallback callback = getMmiEventCallback();
			if( callback != null ) {
				response = callback.onDispatchEvent(event);
			}
			Log.e("MmiClient", "callback = " + (callback != null) + ", event = " + event.toString());
			return response;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public MmiInfo onGetEventInfo() {

		try {

			// Without an event-handling activity in front, no info is reported, even if a default
			// config is set.
			if( getMmiEventCallback() == null )
				return null;

			MmiInfo mmiInfo = null;
			OnMmiEventInfoCallback callback = getMmiEventInfoCallback();
			if( callback != null ) {
				mmiInfo = callback.onGetEventInfo();
			} else {
				mmiInfo = mDefaultConfig;
			}
			return mmiInfo;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
}
