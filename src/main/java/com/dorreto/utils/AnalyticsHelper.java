/*
 * Logs Firebase Analytics events, either bare or with a single string parameter.
 */
package com.dorreto.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {

	private FirebaseAnalytics analytics;
	private Bundle params;

	public AnalyticsHelper(Context context) {

		analytics = FirebaseAnalytics.getInstance(context);
		params = new Bundle();

	}

	public void logEvent(String eventKeyword) {
		analytics.logEvent(eventKeyword, null);
	}

	public void logEventWithParam(String eventKeyword, String key, String value) {
		// One bundle is reused per helper, so it is cleared to make each event carry only this
		// key.
		params.clear();
		params.putString(key, value);
		analytics.logEvent(eventKeyword, params);
	}

}
