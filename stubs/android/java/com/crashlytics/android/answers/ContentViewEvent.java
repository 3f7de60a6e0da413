// Stand-in for Crashlytics Answers (its servers are absent here).
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {

    public ContentViewEvent putContentName(String name) {
        attributes.put("contentName", name);
        return this;
    }
}
