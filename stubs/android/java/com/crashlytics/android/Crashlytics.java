// Stand-in for Crashlytics (its servers are absent here): user details are only logged.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void setUserEmail(String email) {
        Log.d("Crashlytics", "email " + email);
    }

    public static void setUserName(String name) {
        Log.d("Crashlytics", "name " + name);
    }

    public static void setUserIdentifier(String id) {
        Log.d("Crashlytics", "id " + id);
    }
}
