/*
 * Shows documents waiting for the user's approval, in an inbox tab and an outbox tab whose tags
 * carry the inbox flag, with no unit selection. The tabs are built as soon as the view exists.
 * Each load shows the cached result for its direction, then fetches fresh data, stores it as JSON
 * and renders it through updateUI, which ignores data for the tab not on screen. Tapping a row
 * opens DocumentDetailsActivity, and an OK result rebuilds the tabs to reload.
 */
package com.velrato.rtekampus.ui.personnel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.DocAdapter;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.BelgeModel;
import com.velrato.rtekampus.model.BelgeTopModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.utils.Constants;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocumentsPendingFragment extends Fragment {

    private LinearLayout llBottom;
    private TextView tvTotalCount, tvNotFoud;
    private TabLayout tabLayout;
    private ProgressBar progressBar;
    private ListView listView;
    private DocAdapter adapter;

    /**
     * Controls whether setViewPager starts the first load itself. It is reset for each new view.
     */
    private boolean isFirstTime = true;

    /**
     * Request code matched in onActivityResult to detect results from the detail screen.
     */
    private static int REQUEST_DOC_DETAIL = 789;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_document_pending, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        Answer.logContentView(getClass().getSimpleName());
        // A new view has a tab layout without a listener and a list without an adapter.
        isFirstTime = true;
        adapter = null;

        llBottom = v.findViewById(R.id.ll_bottom);
        tvTotalCount = v.findViewById(R.id.tv_total_count);
        tvNotFoud = v.findViewById(R.id.tv_not_found);
        tabLayout = v.findViewById(R.id.tabs);
        progressBar = v.findViewById(R.id.progressBar);

        listView = v.findViewById(R.id.lv_gb);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The pending flag is true here, which tells the detail screen the document comes
                // from the approval list.
                startActivityForResult(new Intent(getActivity(), DocumentDetailsActivity.class)
                        .putExtra("belge", adapter.getItem(i))
                        .putExtra("isPending", true), REQUEST_DOC_DETAIL);
            }
        });

        // Builds the tabs right away. No unit list is needed before the first load.
        setViewPager();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DOC_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result rebuilds the tabs, so the inbox is selected and fetched again.
                setViewPager();
            }
        }
    }

    /**
     * Rebuilds both tabs and attaches the listener. On later calls, re-adding the first tab
     * selects it while the previous listener is still attached, which starts the load. Only the
     * first call of a view loads directly.
     */
    private void setViewPager() {
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.inbox_doc)).setTag(true));    // isGelen= true
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.outbox_doc)).setTag(false));


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                llBottom.setVisibility(View.GONE);
                tvNotFoud.setVisibility(View.GONE);
                listView.setVisibility(View.INVISIBLE);

                boolean isGelen = (boolean) tab.getTag();
                getOnayBekleyenBelgeler(isGelen);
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
            final boolean isGelen = (boolean) tabLayout.getTabAt(0).getTag();
            getOnayBekleyenBelgeler(isGelen);
        }
    }

    /**
     * Shows the cached copy for this direction, if there is one, and then always fetches a fresh
     * one. The cache has a single entry per direction, not one per unit.
     */
    private void getOnayBekleyenBelgeler(final boolean isGelen) {
        if (isGelen) {
            if (Constants.getPendingDocInbox(getActivity()) != null)
                updateUI(Constants.getPendingDocInbox(getActivity()), isGelen);
        } else {
            if (Constants.getPendingDocOutbox(getActivity()) != null)
                updateUI(Constants.getPendingDocOutbox(getActivity()), isGelen);
        }
        progressBar.setVisibility(View.VISIBLE);

        RetroInterface retroInterface = RetroClient.getClient().create(RetroInterface.class);
        Call<BelgeTopModel> call = retroInterface.getOnayBekleyenBelgeler(Constants.getAccessToken(getActivity()), isGelen);
        call.enqueue(new Callback<BelgeTopModel>() {
            @Override
            public void onResponse(Call<BelgeTopModel> call, Response<BelgeTopModel> response) {
                // Hidden before the isAdded check, and also when the answer belongs to the other
                // tab.
                progressBar.setVisibility(View.GONE);

                if (!isAdded()) return;

                if (response != null) {
                    if (response.isSuccessful()) {

                        if (isGelen)
                            Constants.savePendingDocInbox(getActivity(), new Gson().toJson(response.body()));
                        else
                            Constants.savePendingDocOutbox(getActivity(), new Gson().toJson(response.body()));

                        // There is no unit to compare here, so only updateUI's tab check filters
                        // out stale answers.
                        updateUI(response.body(), isGelen);
                    } else if (response.errorBody() != null) {
                        onFailed(Constants.getErrorMsg(response));
                    } else {
                        onFailed(getString(R.string.err_unexpected));
                    }
                } else {
                    onFailed(getString(R.string.err_unexpected));
                }
            }

            @Override
            public void onFailure(Call<BelgeTopModel> call, Throwable t) {
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Applies a result only when its direction matches the selected tab: position 0 for the inbox,
     * position 1 for the outbox.
     */
    public void updateUI(BelgeTopModel topModel, boolean isGelen) {
        if ((tabLayout.getSelectedTabPosition() == 0 && isGelen) || (tabLayout.getSelectedTabPosition() == 1 && !isGelen)) {
            progressBar.setVisibility(View.GONE);
            // Toplam Belge Sayisi
            tvTotalCount.setText(Html.fromHtml(getString(R.string.total_doc_count) + " &nbsp; <font color='#cc0000'>" + topModel.getToplamBelgeSayisi() + "</font>"));
            setAdapter(topModel.getDevamEdenIsAkisiListe(), isGelen);
        }
    }

    /**
     * An empty list shows the not-found text and hides the list and footer. The adapter is created
     * once per view and then only gets its data swapped.
     */
    private void setAdapter(List<BelgeModel> list, boolean isGelen) {
        if (list.size() > 0) {
            llBottom.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            tvNotFoud.setVisibility(View.GONE);
        } else {
            tvNotFoud.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new DocAdapter(getActivity(), list, isGelen);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null or empty messages only hide the progress bar. The exact text "Unauthorized" clears the
     * stored user and sends the user to login. Any other message is shown as a toast.
     */
    private void onFailed(String message) {
        if (!isAdded()) return;
        progressBar.setVisibility(View.GONE);
        if (message != null && !message.isEmpty()) {
            if (message.equals("Unauthorized")) {
                Constants.clearUser(getActivity());
                startActivity(new Intent(getContext(), LoginActivity.class));
                getActivity().finish();
            } else if (isAdded()) {
                Constants.showErrorToast(message, getActivity());
            }
        }
    }
}
