/*
 * Builds the home screen: a grid of eight menu tiles chosen by the logged-in user's type, a phone
 * button that places a call, and a pager of announcements scraped from a web page that advances by
 * itself. onViewCreated wires the listeners, starts the background fetch in getDuyurular, and
 * starts a Timer that posts a page change to the main thread through handler every three seconds.
 * onDestroyView cancels that timer. The fetch runs on a worker thread, and its result reaches
 * setAdapter, which builds one PageFragment per announcement. callSchool and
 * onRequestPermissionsResult form a loop: a missing CALL_PHONE permission is requested first, and
 * a grant calls callSchool again.
 */
package com.velrato.rtekampus.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import co.ceryle.fitgridview.FitGridView;

import com.itsronald.widget.ViewPagerIndicator;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.MyFitGridAdapter;
import com.velrato.rtekampus.custom_view.TabPagerItem;
import com.velrato.rtekampus.custom_view.ViewPagerAdapter;
import com.velrato.rtekampus.model.Duyuru;
import com.velrato.rtekampus.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class HomeFragment extends Fragment {

    /**
     * Request code that ties the CALL_PHONE request made in callSchool to its answer in
     * onRequestPermissionsResult.
     */
    private static int REQUEST_CODE = 231;

    private FitGridView gridview;

    public static int height;

    /**
     * The timer waits DELAY_MS before the first page change and then repeats every PERIOD_MS, so
     * changes happen at 0.5 s, 3.5 s, 6.5 s and so on.
     */
    final long DELAY_MS = 500;
    final long PERIOD_MS = 3000;
    /**
     * Index of the next page to show. It is read and written only inside the Update runnable,
     * which always runs on the main thread through handler.
     */
    int currentPage = 0;
    Timer timer;

    /**
     * Created on the main thread in onViewCreated. The timer thread posts to it because the
     * ViewPager must be changed only from the UI thread.
     */
    Handler handler;
    private ViewPager viewPager;

    /**
     * Both this cast and the ones below require the hosting activity to be an RteActivity; any
     * other host throws ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((RteActivity)getActivity()).showFullScreen(View.VISIBLE, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These empty arrays are the fallback. If the user type matches none of the three cases,
        // the grid adapter receives zero tiles.
        String[] menuItemName = new String[]{};
        Integer[] menuItemIcon = new Integer[]{};
        Integer[] menuItemBackground = new Integer[]{};


        view.findViewById(R.id.iv_homemenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RteActivity)getActivity()).openDrawer();
            }
        });



        view.findViewById(R.id.iv_tel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callSchool();
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The fetch runs in the background, so the indicator and the timer below are set up before
        // any announcement pages exist; the pages arrive later through onPostExecute.
        new getDuyurular().execute();

        // The indicator is added to the pager as a decor child that stretches across its bottom
        // edge.
        ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
        layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewPager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;

        ViewPagerIndicator indicator = new ViewPagerIndicator(getActivity());
        viewPager.addView(indicator, layoutParams);

        handler = new Handler();


        // currentPage++ passes the old value and then increments it, so the pages shown run 0, 1,
        // 2, 3, 4, 0. For example, at 4 it shows page 4 and the counter becomes 5, and the next
        // run resets it to 0. Five matches the cap of five announcements in getDuyurular.
        final Runnable Update = new Runnable() {
            @Override
            public void run() {

                if (currentPage == 5) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };


        timer = new Timer(); // This will create a new Thread
        // The TimerTask runs on the timer's own thread, so it only posts Update to handler and
        // never touches the pager directly.
        timer.schedule(new TimerTask() { // task to be scheduled

            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);




        gridview = ((FitGridView) view.findViewById(R.id.gridView));


        // The user type decides the labels, icons and click codes. Each case installs its own
        // listener so that grid positions line up with that case's labels.
        switch (Constants.getLoginModel(getActivity()).getUserType()) {
            case Student:
                menuItemName = new String[]{getResources().getString(R.string.ders_programi),
                        getResources().getString(R.string.sinav_sonuclari),
                        getResources().getString(R.string.ode_gec),
                        getResources().getString(R.string.bakiye_sorgulama),
                        getResources().getString(R.string.yoklamaya_katil),
                        getResources().getString(R.string.uni_360),
                        getResources().getString(R.string.yemek_menusu),
                        getResources().getString(R.string.take_and_send)
                };

                menuItemIcon = new Integer[]{R.drawable.ic_rdersprogrami,
                        R.drawable.ic_rnotgor,
                        R.drawable.ic_rodegec,
                        R.drawable.ic_rbakiye,
                        R.drawable.ic_ryoklama,
                        R.drawable.ic_r360,
                        R.drawable.ic_ryemek,
                        R.drawable.ic_rcekgonder};

                menuItemBackground = new Integer[]{R.drawable.bg1, R.drawable.bg2,
                        R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
                        R.drawable.bg6, R.drawable.bg7, R.drawable.bg8};
                // Each position is mapped to a code passed to the activity's dispatchInformations
                // along with the tapped view. The mapping differs by user type even where the
                // labels match: position 0 sends 2 for Student but 1 for Person.
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                ((RteActivity) getActivity()).dispatchInformations(2, view);
                                break;
                            case 1:
                                ((RteActivity) getActivity()).dispatchInformations(1, view);
                                break;
                            case 2:
                                ((RteActivity) getActivity()).dispatchInformations(7, view);
                                break;
                            case 3:
                                ((RteActivity) getActivity()).dispatchInformations(6, view);
                                break;
                            case 4:
                                ((RteActivity) getActivity()).dispatchInformations(4, view);
                                break;
                            case 5:
                                ((RteActivity) getActivity()).dispatchInformations(9, view);
                                break;
                            case 6:
                                ((RteActivity) getActivity()).dispatchInformations(5, view);
                                break;
                            case 7:
                                ((RteActivity) getActivity()).dispatchInformations(8, view);
                                break;
                        }
                    }
                });

                break;


            // Same layout as Student, but with different labels for positions 1, 4 and 7 and a
            // different set of codes.
            case Person:
                menuItemName = new String[]{getResources().getString(R.string.ders_programi),
                        getResources().getString(R.string.not_goruntuleme),
                        getResources().getString(R.string.ode_gec),
                        getResources().getString(R.string.bakiye_sorgulama),
                        getResources().getString(R.string.yoklama_al),
                        getResources().getString(R.string.uni_360),
                        getResources().getString(R.string.yemek_menusu),
                        getResources().getString(R.string.belgeler)
                };
                menuItemIcon = new Integer[]{R.drawable.ic_rdersprogrami,
                        R.drawable.ic_rnotgor,
                        R.drawable.ic_rodegec,
                        R.drawable.ic_rbakiye,
                        R.drawable.ic_ryoklama,
                        R.drawable.ic_r360,
                        R.drawable.ic_ryemek,
                        R.drawable.ic_rdocs};

                menuItemBackground = new Integer[]{R.drawable.bg1, R.drawable.bg2,
                        R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
                        R.drawable.bg6, R.drawable.bg7, R.drawable.bg8};
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                ((RteActivity) getActivity()).dispatchInformations(1, view);
                                break;
                            case 1:
                                ((RteActivity) getActivity()).dispatchInformations(2, view);
                                break;
                            case 2:
                                ((RteActivity) getActivity()).dispatchInformations(9, view);
                                break;
                            case 3:
                                ((RteActivity) getActivity()).dispatchInformations(8, view);
                                break;
                            case 4:
                                ((RteActivity) getActivity()).dispatchInformations(3, view);
                                break;
                            case 5:
                                ((RteActivity) getActivity()).dispatchInformations(11, view);
                                break;
                            case 6:
                                ((RteActivity) getActivity()).dispatchInformations(7, view);
                                break;
                            case 7:
                                ((RteActivity) getActivity()).dispatchInformations(4, view);
                                break;
                        }
                    }
                });

                break;

            // The Manager grid starts with the two document tiles, and its icons differ from the
            // other two cases at positions 0, 1, 4 and 7.
            case Manager:
                menuItemName = new String[]{getResources().getString(R.string.belgeler),
                        getResources().getString(R.string.onay_bekleyen_belgeler),
                        getResources().getString(R.string.ode_gec),
                        getResources().getString(R.string.bakiye_sorgulama),
                        getResources().getString(R.string.evrak_arama),
                        getResources().getString(R.string.uni_360),
                        getResources().getString(R.string.yemek_menusu),
                        getResources().getString(R.string.take_and_send)
                };

                menuItemIcon = new Integer[]{R.drawable.ic_rdocs,
                        R.drawable.ic_rpendocs,
                        R.drawable.ic_rodegec,
                        R.drawable.ic_rbakiye,
                        R.drawable.ic_rbasvurular,
                        R.drawable.ic_r360,
                        R.drawable.ic_ryemek,
                        R.drawable.ic_rcekgonder};

                menuItemBackground = new Integer[]{R.drawable.bg1, R.drawable.bg2,
                        R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
                        R.drawable.bg6, R.drawable.bg7, R.drawable.bg8};


                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:  //belgeler
                                ((RteActivity) getActivity()).dispatchInformations(1, view);
                                break;
                            case 1: //onay bekleyen belgeler
                                ((RteActivity) getActivity()).dispatchInformations(2, view);
                                break;
                            case 2:
                                ((RteActivity) getActivity()).dispatchInformations(6, view);
                                break;
                            case 3:
                                ((RteActivity) getActivity()).dispatchInformations(5, view);
                                break;
                            case 4:
                                ((RteActivity) getActivity()).dispatchInformations(3, view);
                                break;
                            case 5:
                                ((RteActivity) getActivity()).dispatchInformations(8, view);
                                break;
                            case 6:
                                ((RteActivity) getActivity()).dispatchInformations(4, view);
                                break;
                            case 7:
                                ((RteActivity) getActivity()).dispatchInformations(7, view);
                                break;
                        }
                    }
                });
                break;
        }
        // The three arrays are read in parallel, so index i of each describes tile i. They must
        // stay the same length and order as the switch cases in the listener above.
        gridview.setFitGridAdapter(new MyFitGridAdapter(getActivity(), menuItemName, menuItemIcon, menuItemBackground));
    }

    @Override
    public void onDestroyView() {
        // The timer is created with each view, so it ends with it.
        timer.cancel();
        super.onDestroyView();
    }

    /**
     * onCreate runs only once per instance, so the full-screen call is repeated here each time the
     * fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((RteActivity)getActivity()).showFullScreen(View.VISIBLE, true);
    }

    /**
     * Without the permission this only asks for it; the call is placed once
     * onRequestPermissionsResult sees a grant and calls back in. ACTION_CALL dials directly, which
     * is why CALL_PHONE is needed, and a SecurityException from startActivity is only logged.
     */
    private void callSchool() {
        if (!checkPermissions())
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
        else {
            try {
                String uri = "tel:" + getString(R.string.phone_number);
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(uri));
                startActivity(callIntent);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // Only one permission is requested, so only the first result is checked. An empty
            // result array, which means the request was interrupted, counts as a denial and shows
            // the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                callSchool();
            else
                Constants.showToast("Arama yapabilmek icin izin vermelisiniz!", getActivity());
        }
    }

    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Downloads the announcements page with Jsoup on a worker thread and parses up to five entries
     * into list for setAdapter.
     */
    private class getDuyurular extends AsyncTask<Void, Void, Void> {
        /**
         * The base URL comes from a system property, with a default. It is also put in front of
         * each entry's relative link.
         */
        private String baseUrl = System.getProperty("rtekampus.web.url", "https://university.example/WebSite/");
        private String URL = baseUrl + "Contents.aspx?PageID=278&LangID=1";
        private List<Duyuru> list = new ArrayList<Duyuru>();
        /**
         * The task is built on the main thread in onViewCreated, so this handler posts to the main
         * thread.
         */
        private Handler uiHandler = new Handler();
        /**
         * Stays null if the download or any step of the element path fails; onPostExecute uses
         * that as its failure signal.
         */
        private Element contentElement = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Document document = Jsoup.connect(URL).get();
                if (document != null) {
                    // Follows a fixed path through the page: an id, then class selectors, then
                    // child positions. A missing id gives a null, and a missing position throws an
                    // index exception; both are caught below, so any layout change ends the parse.
                    contentElement = document.getElementById("main2")
                            .getElementById("ContentPlaceHolder1_Pnl_GenelView")
                            .select("div[class=container-fluid]")
                            .select("div[class=page]")
                            .get(0).children().get(1).children().get(0)
                            .children().get(0).children().get(0)
                            .children().get(1);

                    // Stops after five entries, which keeps the page count in line with the wrap
                    // at 5 in Update.
                    for (int i = 0; i < contentElement.children().size(); i++) {
                        if (i == 5) {
                            break;
                        }
                        // Each entry's first child is a link. Its first child holds the time, and
                        // its second holds the h4 title and the p text.
                        Element element = contentElement.children().get(i).children().get(0);

                        String time = element.children().get(0).child(0).text();
                        String title = element.children().get(1).child(0).child(0).select("h4").first().text();
                        String note = element.children().get(1).child(0).child(0).select("p").first().text();
                        String url = baseUrl + element.attr("href");

                        // An entry is kept only if its title is non-empty and its url contains
                        // "http". With the default baseUrl, the url part always passes.
                        if (title != null && title.length() > 0 && url != null && url.contains("http")) {
                            list.add(new Duyuru(title, note, url, time));
                        }
                    }
                }
            } catch (Exception e) {
                // A failure part-way through keeps the entries already added, but it leaves
                // contentElement null whenever the path itself failed.
                Constants.showLog("catch " + e.getLocalizedMessage());
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {

            // onPostExecute already runs on the main thread. The post delays setAdapter to a later
            // message and turns any exception it throws into an error message.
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
            } else {
                Constants.showError("Element yok!");
            }
        }
    }

    /**
     * The task can finish after the fragment has been detached. isAdded stops it from building
     * child fragments with no attached host.
     */
    private void setAdapter(List<Duyuru> list) {
        if (!isAdded()) {
            return;
        }

        // An empty list leaves the pager with no adapter, so the timer's page changes have nothing
        // to move through.
        if (list.size() > 0) {
            // The limit equals the page count, at most five, so every announcement page stays
            // created while the user swipes.
            viewPager.setOffscreenPageLimit(list.size());
            List<TabPagerItem> mTabs = new ArrayList<>();

            for (Duyuru duyuru : list) {
                // Each page gets only the title and details. Tab titles are left empty.
                mTabs.add(new TabPagerItem("", PageFragment.newInstance(duyuru.getTitle(), duyuru.getDetails())));
            }

            if (!isAdded()) {
                return;
            }

            viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mTabs));
        }
    }
}
