/*
 * Loads a list of Duyuru entries and shows them in a ListView through DuyuruAdapter, or shows an
 * empty-state text when there are none. An AsyncTask fetches and parses a web page with jsoup. The
 * load starts once in onViewCreated and again on every swipe-to-refresh. The task posts to the
 * main thread through a Handler: parse errors go to onFailed, and a located container leads to
 * setAdapter. isFisrtTime makes the centered progress bar appear only for the first load, while
 * later loads show the swipe spinner.
 */
package com.velrato.rtekampus.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.DuyuruAdapter;
import com.velrato.rtekampus.model.Duyuru;
import com.velrato.rtekampus.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class DuyuruFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private TextView tvNotFound;

    private ListView mListView;

    /**
     * Set to false in the first task's onPreExecute and never set back, so only the first load
     * shows the centered progress bar.
     */
    private Boolean isFisrtTime = true;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Null until the first successful setAdapter; onRefresh sets it back to null.
     */
    private DuyuruAdapter adapter;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_duyuru, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        mListView = (ListView)view.findViewById(R.id.listview);
        tvNotFound = (TextView)view.findViewById(R.id.tv_not_found);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_duyuru);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.nliveo_colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Started only after every view field is bound, because onPreExecute, onPostExecute and
        // onFailed use progressBar and the list views.
        new getDuyurular().execute();
    }

    /**
     * Called on the main thread through the task's Handler. Returns early when the fragment is no
     * longer attached, since getActivity would be null then.
     */
    private void onFailed(String message){
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);

        // A null or empty message only stops the progress bar and the swipe spinner.
        if(message == null || message.isEmpty()){
            return;
        }

        // An exact "Unauthorized" message clears the stored user, opens LoginActivity and closes
        // the host activity; any other message is shown as an error toast.
        if(message.equals("Unauthorized")) {
            Constants.clearUser(getActivity());
            startActivity(new Intent(getContext(), LoginActivity.class));
            getActivity().finish();

        } else if(isAdded()){
            Constants.showErrorToast(message,getActivity());
        }
    }

    /**
     * Stops the swipe spinner, then shows the ListView for a non-empty list or tv_not_found for an
     * empty one. The first call creates and attaches the adapter; later calls pass the new list to
     * it and notify it.
     */
    private void setAdapter(List<Duyuru> list) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if (list.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);

        } else {
            tvNotFound.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

        if (adapter == null) {
            adapter = new DuyuruAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        } else {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the adapter makes the next setAdapter build and attach a fresh DuyuruAdapter
        // instead of calling setList.
        adapter = null;
        new getDuyurular().execute();
    }

    private class getDuyurular extends AsyncTask<Void, Void, Void> {

        /**
         * Read from the rtekampus.web.url system property, with a built-in default; it prefixes
         * both the page URL and each entry's href.
         */
        private String baseUrl = System.getProperty("rtekampus.web.url", "https://university.example/WebSite/");
        private String URL = baseUrl + "Contents.aspx?PageID=278&LangID=1";

        private List<Duyuru> list = new ArrayList<>();

        /**
         * Built when the task is constructed in onViewCreated or onRefresh, both on the main
         * thread, so its posts run there.
         */
        private Handler uiHandler = new Handler();
        private Element contentElement = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(isFisrtTime) {
                isFisrtTime = false;
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Blocking GET and parse; a network or HTTP error throws into the catch below.
                Document doc = Jsoup.connect(URL).get();

                if (doc != null) {
                    // Walks a fixed path of ids, classes and child positions in the page. A
                    // missing id or too few children throws, and the catch below handles it. If
                    // that happens before this assignment, contentElement stays null.
                    contentElement = doc.getElementById("main2")
                            .getElementById("ContentPlaceHolder1_Pnl_GenelView")
                            .select("div[class=container-fluid]")
                            .select("div[class=page]")
                            .get(0).children().get(1)
                            .children().get(0)
                            .children().get(0)
                            .children().get(1);

                    // An exception inside this loop leaves contentElement already set. The rows
                    // parsed before it are still shown, and the error is reported too.
                    for (Element row : contentElement.children()) {
                        // Each row's first child holds the href; its first child gives the time
                        // and its second holds the h4 title and p note. If h4 or p is missing,
                        // first() returns null and the text call throws.
                        Element element = row.children().get(0);
                        String time = element.children().get(0).child(0).text();
                        String title = element.children().get(1).child(0).child(0).select("h4").first().text();
                        String note = element.children().get(1).child(0).child(0).select("p").first().text();
                        // An href of "a.aspx" becomes baseUrl followed by "a.aspx".
                        String url = baseUrl + element.attr("href");

                        // Rows with an empty title are skipped; the "http" test passes whenever
                        // baseUrl contains "http", as the default does.
                        if (title != null && title.length() > 0
                                && url != null && url.contains("http")) {
                            list.add(new Duyuru(title, note, url, time));
                        }
                    }
                }
            } catch (final Exception e) {
                // onFailed touches views, so the error is posted to the main thread with an
                // "(onFailure) " prefix.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        e.printStackTrace();
                        onFailed("(onFailure) " + e.getLocalizedMessage());
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            // contentElement is null when the fetch or the walk to the container failed. In that
            // case the current list is left as it was.
            if (contentElement != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setAdapter(list);
                        } catch (Exception e) {
                            Constants.showError("catch " + e.getLocalizedMessage());
                        }
                    }
                });
            }
        }
    }
}
