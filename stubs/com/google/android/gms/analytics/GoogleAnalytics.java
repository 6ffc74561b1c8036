package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics' Android client, which is not served: it hands out trackers that
 * log their hits instead of sending them.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
