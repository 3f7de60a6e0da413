/*
 * Thin static wrappers that hand login, custom and content-view events to the Crashlytics Answers
 * singleton, so callers never build event objects themselves.
 */
package com.velrato.rtekampus.fabric;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;

public class Answer {
    public static void logLogin(boolean isLogged, String email, String error) {
        // The method is fixed to "EMAIL", and the email and error strings go in as custom
        // attributes beside the success flag.
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod("EMAIL")
                .putSuccess(isLogged)
                .putCustomAttribute("Email", email)
                .putCustomAttribute("Error", error));
    }

    public static void logCustom(CustomEvent event) {
        Answers.getInstance().logCustom(event);
    }

    public static void logContentView(String contentName) {
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(contentName));
    }
}
