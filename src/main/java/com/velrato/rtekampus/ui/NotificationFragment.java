/*
 * Shows the notifications stored through Constants, newest first, and pull-to-refresh reloads them
 * from storage. While resumed, it publishes a Handler in the static field refreshNotifications so
 * other code can post a message that reloads the list. onPause and onDestroy set the field back to
 * null, so senders must check for null. Pausing also marks the notifications as read.
 */
package com.velrato.rtekampus.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.NotificationAdapter;
import com.velrato.rtekampus.model.NotificationModel;
import com.velrato.rtekampus.utils.Constants;

import java.util.Collections;
import java.util.List;

/**
 * Fragment that shows notification data.
 */
public class NotificationFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private ListView mListView;
    private TextView tvNotFound;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NotificationAdapter adapter;
    /**
     * Non-null only between onResume and onPause; any message it receives reloads the list,
     * whatever the message holds.
     */
    public static Handler refreshNotifications;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (ListView) view.findViewById(R.id.listview);
        tvNotFound = (TextView) view.findViewById(R.id.tv_not_found);

        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.nliveo_colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        getNotifications();
    }

    private void getNotifications() {
        // The list is read from storage on each call, so a reload shows changes made elsewhere.
        List<NotificationModel> notificationList = Constants.getNotificationList(getActivity());
        setAdapter(notificationList);
    }

    /**
     * Reverses the passed list in place, so the stored order is shown backwards. It also ends any
     * refresh animation, including one started by the handler.
     */
    private void setAdapter(List<NotificationModel> notificationList) {
        // reverse (latest first)
        Collections.reverse(notificationList);
        // disable refreshing
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
        // show the list or the empty view
        if (notificationList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);
        } else {
            tvNotFound.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        // create new adapter, reset or fill with list
        if (adapter == null) {
            adapter = new NotificationAdapter(getActivity(), notificationList);
            mListView.setAdapter(adapter);
        } else {
            adapter.setList(notificationList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the adapter makes setAdapter build and attach a fresh one instead of updating
        // the old list.
        adapter = null;
        getNotifications();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshNotifications = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The refresh indicator is shown here and is turned off again inside setAdapter
                // once the list is reloaded.
                if (isAdded())mSwipeRefreshLayout.setRefreshing(true);
                getNotifications();
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshNotifications = null;
        Constants.markNotificationsAsRead(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshNotifications = null;
    }
}
