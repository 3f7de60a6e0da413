/*
 * Gets the Firebase Analytics instance for a context once and forwards user property writes to it,
 * one name and value per call.
 */
package com.velrato.rtekampus.firebase.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MyFirebaseAnalytics {
    private final FirebaseAnalytics mFirebaseAnalytics;

    public MyFirebaseAnalytics(Context context) {
        // getInstance returns the app-wide analytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void setUserProperty(String name, String value) {
        mFirebaseAnalytics.setUserProperty(name, value);
    }
}
