// Stand-in for the Google Analytics v1 library class com.google.android.apps.analytics.GoogleAnalyticsTracker.
// A plain stand-in: sends nothing, only keeps the session account and the hits it is told.
package com.google.android.apps.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	// Every hit told, in order, e.g. "pageview /RadioListScreen" or "event Clicks/Radio_Button/clicked/10".
	public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

	private String accountId;

	private GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void startNewSession(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
	}

	public synchronized String getAccountId() {
		return accountId;
	}

	public void trackPageView(String page) {
		hits.add("pageview " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		hits.add("event " + category + "/" + action + "/" + label + "/" + value);
	}

	public synchronized void stopSession() {
		accountId = null;
	}
}
