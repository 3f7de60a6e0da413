/*
 * Fills a pager with three tabs, notifications, announcements and events, and links it to the tab
 * strip. It keeps the static isNotifSelected in step with the visible tab while the screen is in
 * front. The page listener updates the flag on each tab change, onResume recomputes it from the
 * current page, and onPause clears it. So the flag reads true only while this activity is resumed
 * on page 0.
 */
package com.velrato.rtekampus.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.custom_view.TabPagerItem;
import com.velrato.rtekampus.custom_view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs for stored notifications, announcements and events. A tapped notification returns
 * RESULT_OK with its "type" (see NotificationAdapter).
 */
public class NotificationActivity extends AppCompatActivity {
    /**
     * True while this screen shows the notification tab.
     */
    public static boolean isNotifSelected = false;
    /**
     * Kept as a field so onResume can read the current page.
     */
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setTitle(R.string.tab_bildirimler);
        // Shows the up arrow; onSupportNavigateUp below turns a tap on it into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0f);

        // List order sets page order: position 0 must stay the notification tab, because every
        // isNotifSelected check compares against 0.
        List<TabPagerItem> tabs = new ArrayList<>();
        tabs.add(new TabPagerItem(getString(R.string.tab_bildirimler), new NotificationFragment()));
        tabs.add(new TabPagerItem(getString(R.string.tab_duyurular), new DuyuruFragment()));
        tabs.add(new TabPagerItem(getString(R.string.tab_etkinlikler), new EtkinlikFragment()));

        viewPager = (ViewPager) findViewById(R.id.pager);
        // With three pages and a limit of 2, every page stays loaded whichever one shows, so
        // switching tabs keeps each fragment's state.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), tabs));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                isNotifSelected = position == 0;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed here because the listener only reacts to changes, and onPause cleared the
        // flag when the screen left the front.
        isNotifSelected = viewPager.getCurrentItem() == 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that while another screen is in front the notification tab does not count as
        // selected.
        isNotifSelected = false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves as back, finishing this screen instead of opening its parent anew.
        onBackPressed();
        return true;
    }
}
