package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' tracker: each hit is written to the log under the tag "Analytics"
 * instead of being sent.
 */
public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(hit);
        sent.put("tracker", trackingId);
        if (screenName != null) {
            sent.put("screen", screenName);
        }
        Log.i("Analytics", sent.toString());
    }
}
