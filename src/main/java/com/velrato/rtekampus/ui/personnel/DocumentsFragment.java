/*
 * Shows a two-tab list of incoming and outgoing documents for a unit the signed-in user may act
 * for. When the view is created it fetches those units into a spinner. Each unit selection stores
 * the unit in the static selectedBirimID and rebuilds the tabs, whose tags carry the inbox flag. A
 * load shows the cached result for that unit and direction at once, then requests fresh data,
 * caches it under the unit it was asked for, and renders it through updateUI, which ignores data
 * for the tab not on screen. Tapping a row opens DocumentDetailsActivity, and an OK result
 * rebuilds the tabs so the list reloads.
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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.DocAdapter;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.BelgeModel;
import com.velrato.rtekampus.model.BelgeTopModel;
import com.velrato.rtekampus.model.IdValueModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocumentsFragment extends Fragment {

    private LinearLayout llBottom;
    private TextView tvTotalCount, tvNotFoud;
    private TabLayout tabLayout;
    private ProgressBar progressBar;
    private ListView listView;
    private Spinner spBirim;
    /**
     * Units from the last successful request, in spinner order. The spinner listener reads it by
     * the selected position, so it has to be the same list the spinner adapter was built from.
     */
    private List<IdValueModel> birimModelList = new ArrayList<>();
    private DocAdapter adapter;

    /**
     * Static, so the chosen unit outlives this fragment's view. It is set on each spinner
     * selection and is sent with every document request and to the detail screen.
     */
    public static Long selectedBirimID;
    /**
     * Only the first setViewPager call of each view starts a load itself; see the note there.
     */
    private boolean isFirstTime = true;

    /**
     * Request code that onActivityResult checks so it reacts only to results from the detail
     * screen.
     */
    private static int REQUEST_DOC_DETAIL = 789;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_documents, container, false);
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
        spBirim = v.findViewById(R.id.sp_birim);

        // A spinner that gets a non-empty adapter selects its first item and calls this listener,
        // so the first unit's documents load without a tap.
        spBirim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedBirimID = birimModelList.get(spBirim.getSelectedItemPosition()).getID();
                setViewPager();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        listView = v.findViewById(R.id.lv_gb);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the tapped document, a pending flag of false and the current unit. The
                // outcome comes back through onActivityResult.
                startActivityForResult(new Intent(getActivity(), DocumentDetailsActivity.class)
                        .putExtra("belge", adapter.getItem(i))
                        .putExtra("isPending", false)
                        .putExtra("ebysBirimId", selectedBirimID), REQUEST_DOC_DETAIL);
            }
        });

        // Started only after every view and listener is in place, because the arriving units lead
        // to a document load through the spinner listener.
        getYetkiliBirimler();
    }

    /**
     * Fetches the units the user is authorized for, using the saved access token and user id, and
     * fills the spinner with them. Failures go to onFailed.
     */
    private void getYetkiliBirimler() {
        progressBar.setVisibility(View.VISIBLE);

        RetroInterface retroInterface = RetroClient.getClient().create(RetroInterface.class);
        Call<List<IdValueModel>> call = retroInterface.getYetkiliBirimler(Constants.getAccessToken(getActivity()), Constants.getLoginModel(getActivity()).getUserId());
        call.enqueue(new Callback<List<IdValueModel>>() {
            @Override
            public void onResponse(Call<List<IdValueModel>> call, Response<List<IdValueModel>> response) {
                // Hidden before the isAdded check, so the bar also stops when the fragment has
                // already left.
                progressBar.setVisibility(View.GONE);

                if (!isAdded()) return;

                if (response != null) {
                    if (response.isSuccessful()) {
                        // An empty list gives the spinner nothing to select, so no document
                        // request follows.
                        birimModelList = response.body();
                        ArrayAdapter<IdValueModel> yetkiliBirimlerAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, birimModelList);
                        spBirim.setAdapter(yetkiliBirimlerAdapter);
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
            public void onFailure(Call<List<IdValueModel>> call, Throwable t) {
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Every failure path ends here. A null or empty message only hides the progress bar.
     */
    private void onFailed(String message) {
        if (!isAdded()) return;
        progressBar.setVisibility(View.GONE);
        if (message != null && !message.isEmpty()) {
            // This exact text is the one case that clears the stored user, opens the login screen
            // and closes the current activity. Any other message is shown as a toast.
            if (message.equals("Unauthorized")) {
                Constants.clearUser(getActivity());
                startActivity(new Intent(getContext(), LoginActivity.class));
                getActivity().finish();
            } else if (isAdded()) {
                Constants.showErrorToast(message, getActivity());
            }
        }
    }

    /**
     * Rebuilds the inbox and outbox tabs, runs on every unit selection and on an OK result from
     * the detail screen, and leaves the first tab selected.
     */
    private void setViewPager() {
        tabLayout.removeAllTabs();
        // The tag is read back as the inbox flag. updateUI also depends on the inbox being at
        // position 0 and the outbox at position 1.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.inbox_doc)).setTag(true));    // isGelen= true
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.outbox_doc)).setTag(false));


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                llBottom.setVisibility(View.GONE);
                tvNotFoud.setVisibility(View.GONE);
                listView.setVisibility(View.INVISIBLE);

                boolean isGelen = (boolean) tab.getTag();
                getBelgeler(isGelen);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // On the first call of a view, no listener was attached while the first tab was added and
        // selected, so the load is started here. On later calls, re-adding the first tab selects
        // it while the previous call's listener is still attached, and that listener starts the
        // load.
        if (isFirstTime) {
            isFirstTime = false;
            boolean isGelen = (boolean) tabLayout.getTabAt(0).getTag();
            getBelgeler(isGelen);
        }
    }

    /**
     * Shows the cached copy for the selected unit and direction, if there is one, then always asks
     * the server for fresh data. The fresh answer replaces the cached one on screen.
     */
    private void getBelgeler(final boolean isGelen) {
        if (isGelen) {
            if (Constants.getDocInbox(getActivity()) != null && Constants.getDocInbox(getActivity()).get(selectedBirimID) != null)
                updateUI(Constants.getDocInbox(getActivity()).get(selectedBirimID), isGelen);
        } else {
            if (Constants.getDocOutbox(getActivity()) != null && Constants.getDocOutbox(getActivity()).get(selectedBirimID) != null)
                updateUI(Constants.getDocOutbox(getActivity()).get(selectedBirimID), isGelen);
        }
        // Stays visible until updateUI accepts a result for the shown tab, or until onFailed runs.
        progressBar.setVisibility(View.VISIBLE);

        RetroInterface retroInterface = RetroClient.getClient().create(RetroInterface.class);
        // Captured now because selectedBirimID can change before the answer arrives. For example,
        // if the user switches from unit 5 to unit 7 mid-request, the answer is still cached under
        // 5 but not drawn.
        final Long birimID = selectedBirimID;
        Call<BelgeTopModel> call = retroInterface.getGelenBelgeler(Constants.getAccessToken(getActivity()), isGelen, selectedBirimID);
        call.enqueue(new Callback<BelgeTopModel>() {
            @Override
            public void onResponse(Call<BelgeTopModel> call, Response<BelgeTopModel> response) {
                if (!isAdded()) return;

                if (response != null) {
                    if (response.isSuccessful()) {

                        // The cache key is the unit the request was sent for. The answer is shown
                        // only while that unit is still selected.
                        if (isGelen)
                            Constants.saveDocInbox(getActivity(), response.body(), birimID);
                        else
                            Constants.saveDocOutbox(getActivity(), response.body(), birimID);

                        // Objects.equals also treats two null IDs as the same unit.
                        if (Objects.equals(birimID, selectedBirimID))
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
                // A cancelled call counts as no error, so the bar is hidden without a message.
                if (call.isCanceled())
                    progressBar.setVisibility(View.GONE);
                else {
                    t.printStackTrace();
                    onFailed("(onFailure) " + t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Draws a result only if it belongs to the tab on screen. For example, an outbox answer
     * (isGelen false) that arrives while tab 0 is selected is dropped, and the progress bar stays
     * up.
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
     * Switches between the list with its footer and the empty-state text, depending on whether any
     * rows exist.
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
        // adapter is reset to null in onViewCreated, so a newly created list gets its own adapter.
        // After that, only the data is swapped.
        if (adapter == null) {
            adapter = new DocAdapter(getActivity(), list, isGelen);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result triggers a reload. Rebuilding the tabs selects the inbox and fetches
        // it again.
        if (requestCode == REQUEST_DOC_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                setViewPager();
            }
        }
    }
}
