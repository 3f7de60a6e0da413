/*
 * Lists the user's submitted photos from the server in a pull-to-refresh list whose footer loads
 * more rows on its own, with one tab per confirm status. A tab's tag is the status sent to the
 * server: 2 for confirmed, and 1 for not confirmed, which appears only for some users. A refresh
 * passes maxID 0 and replaces the rows; a load-more passes the last received ID and appends.
 * confirmStatus is shared state: each request captures it, and an answer for a tab that has since
 * been left only ends the loading indicators.
 */
package com.velrato.rtekampus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eschao.android.widget.elasticlistview.ElasticListView;
import com.eschao.android.widget.elasticlistview.LoadFooter;
import com.eschao.android.widget.elasticlistview.OnLoadListener;
import com.eschao.android.widget.elasticlistview.OnUpdateListener;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.TimelineAdapter;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.CekGonderListModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CekGonderListActivity extends AppCompatActivity implements OnUpdateListener, OnLoadListener {

    private TabLayout tabLayout;
    private ElasticListView mListView;
    private ProgressBar progressBar;
    private TextView tvNotFound;
    private TimelineAdapter mListAdapter;
    /**
     * Holds the last page received, not every row shown; onLoad uses its last ID as the cursor for
     * the next page.
     */
    private List<CekGonderListModel> mlist = new ArrayList<>();
    /**
     * Status code sent with each request, taken from the selected tab's tag; 2 at start.
     */
    private int confirmStatus;
    /**
     * Makes the first load in setViewPager happen only once per instance.
     */
    private boolean isFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cekgonder_list);
        Answer.logContentView(getClass().getSimpleName());

        tabLayout           = findViewById(R.id.tabs);
        mListView           = findViewById(R.id.lv_cekgonder);
        tvNotFound          = findViewById(R.id.tv_not_found);
        progressBar         = findViewById(R.id.progressBar);

        mListAdapter = new TimelineAdapter(this);
        mListView.setAdapter(mListAdapter);
        mListView.setHorizontalFadingEdgeEnabled(true);
        mListView.enableUpdateHeader(true);
        // The update header calls onUpdate on a pull, and the AUTO_LOAD footer calls onLoad when
        // the list reaches its end.
        mListView.enableLoadFooter(true).getLoadFooter().setLoadAction(LoadFooter.LoadAction.AUTO_LOAD);
        mListView.setOnUpdateListener(this).setOnLoadListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0f);

        setViewPager();
    }

    /**
     * Builds the tabs. Confirmed is always added; not-confirmed is added only for YetkiStatus 1;
     * YetkiStatus 2 hides the tab bar, leaving only the confirmed list.
     */
    private void setViewPager() {

        tabLayout.removeAllTabs();

        tabLayout.addTab(tabLayout.newTab()
                .setText(getString(R.string.confirmed)).setTag(2));

        if (Constants.getLoginModel(this).getYetkiStatus() == 1) {
            tabLayout.addTab(tabLayout.newTab()
                    .setText(getString(R.string.notconfirmed))
                    .setTag(1));
        }

        if (Constants.getLoginModel(this).getYetkiStatus() == 2) {
            tabLayout.setVisibility(View.GONE);
        }

        // TabLayout selects the first tab as it is added. That happens before this listener
        // exists, so the first tab is loaded by the explicit call below.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tvNotFound.setVisibility(View.GONE);
                mListView.setVisibility(View.INVISIBLE);
                // The tag is the Integer status set when the tab was built.
                confirmStatus = (Integer) tab.getTag();
                // 0 asks for the first page, replacing whatever the list held.
                getCekGonderList(0l);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (isFirstTime) {
            isFirstTime = false;
            confirmStatus = 2;
            getCekGonderList(0l);
        }
    }


    /**
     * Shows the progress bar and requests one page for the current status. maxID 0 means refresh
     * from the top, and any other value is the cursor for the next page.
     */
    private void getCekGonderList(Long maxID) {
        progressBar.setVisibility(View.VISIBLE);

        RetroInterface api = RetroClient.getClient().create(RetroInterface.class);
        Call<List<CekGonderListModel>> call = api.getCekGonderList(
                Constants.getAccessToken(this), confirmStatus, maxID
        );

        // An answer for a tab that has been left since only ends the load; it fills no list.
        final int status = confirmStatus;
        call.enqueue(new retrofit2.Callback<List<CekGonderListModel>>() {
            @Override
            public void onResponse(Call<List<CekGonderListModel>> call, Response<List<CekGonderListModel>> response) {
                if (status != confirmStatus) {
                    mListView.notifyLoaded();
                } else if (response != null) {
                    if (response.isSuccessful()) {
                        // maxID is passed through so setAdapter knows whether to replace or
                        // append.
                        setAdapter(response.body(), maxID);

                    } else {
                        if (response.errorBody() != null)
                            onFailed(Constants.getErrorMsg(response));
                        else
                            onFailed(getString(R.string.err_unexpected));
                    }

                } else {
                    onFailed(getString(R.string.err_unexpected));
                }
            }

            @Override
            public void onFailure(Call<List<CekGonderListModel>> call, Throwable t) {
                t.printStackTrace();
                if (status != confirmStatus) {
                    mListView.notifyLoaded();
                    return;
                }
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Always ends both the pull and load animations and hides the progress bar, so the list can be
     * used again. An empty message shows nothing. An exact "Unauthorized" clears the stored user
     * and sends the user to login. Any other message is shown as an error toast.
     */
    private void onFailed(String errMsg) {
        mListView.notifyUpdated();
        mListView.notifyLoaded();

        progressBar.setVisibility(View.GONE);

        // A newly selected tab whose first load failed shows its list again, empty, so it can be
        // pulled to retry.
        if (mListView.getVisibility() == View.INVISIBLE) {
            mListAdapter.addUpdatedData(new ArrayList<CekGonderListModel>());
            mListView.setVisibility(View.VISIBLE);
        }

        if (errMsg == null || errMsg.isEmpty()) {
            return;
        } else {
            if (errMsg.equals("Unauthorized")) {
                Constants.clearUser(this);
                startActivity(new Intent(this, LoginActivity.class));
                finish();

            } else {
                Constants.showErrorToast(errMsg, this);
            }
        }
    }

    /**
     * mlist is replaced by this page in both cases, so the next onLoad continues from its last ID.
     */
    private void setAdapter(List<CekGonderListModel> models, Long maxId) {

        progressBar.setVisibility(View.GONE);
        // set data
        mlist = models;

        // call is for refresh
        if (maxId == 0) {
            // replace the list items
            mListAdapter.addUpdatedData(models);

            mListView.notifyUpdated();

            // An empty refresh shows the not-found text in place of the list.
            if (models.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                tvNotFound.setVisibility(View.GONE);
            } else {
                tvNotFound.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

        } else {
            // add list to the tail
            mListAdapter.addLoadedData(models);
            mListView.notifyLoaded();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onLoad() {
        // With no rows in the last page there is no cursor, so the footer is closed and no request
        // is made.
        if (mlist != null && !mlist.isEmpty())
            getCekGonderList(mlist.get(mlist.size() - 1).getID());
        else
            mListView.notifyLoaded();
    }

    @Override
    public void onUpdate() {
        // A pull starts again from the first page of the current tab.
        getCekGonderList(0l);
    }
}
