/*
 * Backs a fragment pager with a list of tab items. The pager asks for the count, then for each
 * position's fragment and title, and each answer is read from the item at that index.
 */
package com.velrato.rtekampus.custom_view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per TabPagerItem, titled with its title.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list itself is kept, not a copy. Positions are plain indexes into it, so an
     * index outside its size throws from get.
     */
    private final List<TabPagerItem> mTabs;

    public ViewPagerAdapter(FragmentManager fm, List<TabPagerItem> tabs) {
        super(fm);
        mTabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return mTabs.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).getTitle();
    }
}
