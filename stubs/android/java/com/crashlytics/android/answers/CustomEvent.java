// Stand-in for Crashlytics Answers (its servers are absent here).
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String name) {
        attributes.put("name", name);
    }
}
