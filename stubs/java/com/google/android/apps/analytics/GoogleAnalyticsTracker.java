package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for the Google Analytics v1 tracker, which is not served on Maven Central: only the
 * members the other version's MainSettings calls. It sends nothing and needs no network.
 */
public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
    }

    public void trackPageView(String pageUrl) {
    }

    public void stopSession() {
    }
}
