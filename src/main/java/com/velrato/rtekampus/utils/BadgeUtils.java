/*
 * Builds a badge-count broadcast that names this package and its launcher activity class, then
 * sends it. Clearing the badge is the same call with a count of 0.
 */
package com.velrato.rtekampus.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Launcher icon badge, sent as the broadcast that badge-aware launchers read.
 */
public class BadgeUtils {

    public static void setBadge(Context context, int count) {
        // The launch intent gives the class of the activity listed in the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // When the package has no launch intent, or that intent has no component, the class extra
        // is null.
        intent.putExtra("badge_count_class_name", launch == null || launch.getComponent() == null ? null : launch.getComponent().getClassName());
        // A plain broadcast: with no receiver for this action, it is simply not delivered and
        // nothing fails.
        context.sendBroadcast(intent);
    }

    public static void clearBadge(Context context) {
        setBadge(context, 0);
    }
}
