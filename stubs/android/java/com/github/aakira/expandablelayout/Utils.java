// Stand-in for the aakira ExpandableLayout library (not served by any registry): only the members this app calls.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Utils {
    public static final int ACCELERATE_DECELERATE_INTERPOLATOR = 0;
    public static final int LINEAR_INTERPOLATOR = 8;

    /** The two types this app uses; any other type gives linear. */
    public static TimeInterpolator createInterpolator(int type) {
        return type == ACCELERATE_DECELERATE_INTERPOLATOR ? new AccelerateDecelerateInterpolator() : new LinearInterpolator();
    }
}
