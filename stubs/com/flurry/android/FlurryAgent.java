// Stand-in for the Flurry analytics library, which is not served: it sends nothing and only logs
// each call that MainScreen makes, with the key it would send.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	/**
	 * Only logs here; the real library starts a reported session.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession key=" + apiKey + " context=" + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession context=" + context.getClass().getSimpleName());
	}
}
