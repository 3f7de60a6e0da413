/*
 * Pairs a tab title with the fragment shown under that tab. Both are fixed by the constructor and
 * are only read afterwards.
 */
package com.velrato.rtekampus.custom_view;

import android.support.v4.app.Fragment;

public class TabPagerItem {
    private final String title;
    private final Fragment fragment;

    public TabPagerItem(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
