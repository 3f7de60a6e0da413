/*
 * Fetches a page with jsoup on an AsyncTask, reads one text per row into EtkinlikModel entries and
 * shows them in a ListView through EtkinlikAdapter, or shows an empty-state text when none are
 * found. The load runs once, started from onViewCreated; there is no refresh path. The task posts
 * to the main thread through a Handler: a parse error goes to onFailed, and a located container
 * leads to setAdapter.
 */
package com.velrato.rtekampus.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.EtkinlikAdapter;
import com.velrato.rtekampus.model.EtkinlikModel;
import com.velrato.rtekampus.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class EtkinlikFragment extends Fragment {

    private ProgressBar progressBar;

    private TextView tvNotFound;

    private ListView mListView;

    /**
     * Cleared by the first task's onPreExecute, so the progress bar is shown only for the first
     * load.
     */
    private Boolean isFirstTime = true;

    /**
     * Created on the first setAdapter call and reused after that.
     */
    private EtkinlikAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_etkinlik, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        mListView = (ListView)view.findViewById(R.id.listview);
        tvNotFound = (TextView)view.findViewById(R.id.tv_not_found);

        // Started after the view fields are bound, since the task's callbacks use them.
        new getEtkinliklerFromWeb().execute();
    }

    /**
     * Runs on the main thread from the task's Handler and does nothing once the fragment is
     * detached, because getActivity would be null.
     */
    private void onFailed(String message){
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);

        if(message == null || message.isEmpty()){
            return;
        }

        // Only an exact "Unauthorized" clears the stored user and sends the user to LoginActivity,
        // finishing the host activity; other messages become an error toast.
        if(message.equals("Unauthorized")) {
            Constants.clearUser(getActivity());
            startActivity(new Intent(getContext(), LoginActivity.class));
            getActivity().finish();

        } else if(isAdded()){
            Constants.showErrorToast(message,getActivity());
        }
    }

    /**
     * An empty list shows tv_not_found and hides the ListView; a non-empty one does the reverse.
     * The adapter is built once and later fed the new list with a change notification.
     */
    private void setAdapter(List<EtkinlikModel> list) {
        if (list.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);

        } else {
            tvNotFound.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

        if (adapter == null) {

            adapter = new EtkinlikAdapter(getActivity(),list);
            mListView.setAdapter(adapter);

        } else {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
    }

    private class getEtkinliklerFromWeb extends AsyncTask<Void, Void, Void> {

        /**
         * Page address built from the rtekampus.web.url system property, or a default, plus a
         * fixed page query.
         */
        private String URL = System.getProperty("rtekampus.web.url", "https://university.example/WebSite/") + "Contents.aspx?PageID=310&LangID=1";

        private List<EtkinlikModel> list = new ArrayList<>();

        /**
         * Created with the task on the main thread, so posted work runs there.
         */
        private Handler uiHandler = new Handler();
        private Element contentElement = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(isFirstTime) {
                isFirstTime = false;
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Blocking GET and parse; network or HTTP failures throw into the catch.
                Document doc = Jsoup.connect(URL).get();

                if (doc != null) {
                    // Follows a fixed path through the page markup. A missing id or too few children
                    // throws into the catch below, leaving contentElement null.
                    contentElement = doc.getElementById("main2")
                            .getElementById("ContentPlaceHolder1_Pnl_GenelView")
                            .select("div[class=container-fluid]")
                            .select("div[class=page]")
                            .get(0).children().get(1)
                            .children().get(0)
                            .children().get(0)
                            .children().get(1);

                    // A failure inside this loop keeps contentElement set, so the entries parsed
                    // before it still reach setAdapter.
                    for (Element row : contentElement.children()) {
                        // Takes the text of the second child of each row's first child; a row with
                        // fewer children throws.
                        String etkinlik = row.child(0).children().get(1).text();

                        if (etkinlik != null && etkinlik.length() > 0) {
                            // Rows with empty text are skipped; the second model field is always
                            // an empty string here.
                            list.add(new EtkinlikModel(etkinlik,""));
                        }
                    }

                }
            } catch (final Exception e) {
                // The error is logged and printed here on the background thread, then printed
                // again on the main thread before onFailed.
                Constants.showLog("catch " + e.getLocalizedMessage());

                e.printStackTrace();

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

            // Hidden after every run, whether or not parsing worked.
            progressBar.setVisibility(View.GONE);

            // contentElement is null when loading or the walk to the container failed. The list is
            // then left untouched.
            if(contentElement != null) {

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setAdapter(list);
                        } catch (Exception e) {
                            Constants.showError("catch "+ e.getLocalizedMessage());
                        }
                    }
                });
            }
        }
    }
}
