/*
 * Shows a title that opens a link in WebViewActivity when tapped. newInstance stores the title and
 * link in the fragment arguments, onCreate reads them back, and onCreateView wires the click.
 */
package com.velrato.rtekampus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrato.rtekampus.R;

/**
 * Fragment used for managing pages of menu link clicks.
 */
public class PageFragment extends Fragment {
    private String mTitle, mLink;

    private static final String ARG_TITLE = "mTitle";
    private static final String ARG_LINK = "mLink";

    public PageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static PageFragment newInstance(String title, String link) {
        // The values go into the arguments bundle rather than constructor parameters because the
        // framework recreates fragments through the empty constructor and restores only that
        // bundle.
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_LINK, link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, so the text view is empty and a tap sends a
        // null url.
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mLink = getArguments().getString(ARG_LINK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        TextView textView = (TextView) view.findViewById(R.id.text_view);
        textView.setText(mTitle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes url, title and a scroll flag that is always true to WebViewActivity.
                Intent innerBrowser = new Intent(getActivity(), WebViewActivity.class)
                        .putExtra("url", mLink)
                        .putExtra("title", mTitle)
                        .putExtra("scroll", true);
                startActivity(innerBrowser);
            }
        });
        return view;
    }
}
