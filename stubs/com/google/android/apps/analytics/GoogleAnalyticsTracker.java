// Stand-in for the old Google Analytics tracker, which is not served: it sends nothing and only logs
// each call that MainScreen makes, with the account, event or page it would send.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public final class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String account;

	private GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * Only stores the account and logs; the real tracker queues hits and dispatches them every
	 * dispatchPeriod seconds.
	 */
	public void startNewSession(String account, int dispatchPeriod, Context context) {
		this.account = account;
		Log.i(TAG, "startNewSession account=" + account + " dispatchPeriod=" + dispatchPeriod);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "trackEvent account=" + account + " " + category + "/" + action + "/" + label + "/" + value);
	}

	public void trackPageView(String page) {
		Log.i(TAG, "trackPageView account=" + account + " page=" + page);
	}

	public void stopSession() {
		Log.i(TAG, "stopSession account=" + account);
	}
}
