/*
 * Shows a list of exam results filtered by a year and a period the user picks from two spinners,
 * all loaded from the server. When the view is created, the year list and the period list are
 * requested at the same time. Whichever arrives second, seen through the two loaded flags, starts
 * the first results fetch, and later spinner changes refetch once both lists are in. Results pass
 * through getNotlar into notList and then setAdapter, which switches between the list and the
 * not-found text. Every error path ends in onFailed, which hides the progress bar and either shows
 * a toast or, for an "Unauthorized" message, clears the stored user and opens the login screen.
 */
package com.velrato.rtekampus.ui.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.ExamResultAdapter;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.NotModel;
import com.velrato.rtekampus.model.PeriodModel;
import com.velrato.rtekampus.model.YearModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamResultsFragment extends Fragment {

    private ExamResultAdapter adapter;
    private ProgressBar progressBar;
    private TextView tvNotFound;
    private ListView lvNot;
    private Spinner spPeriod;
    private Spinner spYear;
    /**
     * Spinners report a selection on their own when an adapter is set, so these flags let each
     * listener ignore that first callback and react only to later ones.
     */
    private boolean isPeriodSpinnerInitial = true;
    private boolean isYearSpinnerInitial = true;
    /**
     * Set only after a list arrives while the fragment is attached, and never reset. They decide
     * which of the two list callbacks, or a spinner change, may start a results fetch.
     */
    private Boolean isYearsLoaded = false;
    private Boolean isPeriodsLoaded = false;
    private RetroInterface retroInterface;
    /**
     * Holds the rows shown in lvNot, so a row position also indexes this list when opening
     * details. getNotlar replaces it, and it is never changed in place.
     */
    private List<NotModel> notList = new ArrayList<>();
    private List<PeriodModel> periodList;
    private List<YearModel> yearList;
    /** Counts the results fetches, so that only the reply to the latest one is shown. */
    private int notlarRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_results_of_exams, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Answer.logContentView(ExamResultsFragment.this.getClass().getSimpleName());
        // The service must be created before the list requests at the end of this method use it.
        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_not);
        tvNotFound = (TextView) view.findViewById(R.id.tv_not_found);

        lvNot = (ListView) view.findViewById(R.id.lv_not);
        lvNot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // re-enabled in onResume, prevents opening the details twice
                lvNot.setEnabled(false);

                // The row's guid is the only data passed, so the details screen must load
                // everything else itself.
                startActivity(new Intent(getActivity(), ExamResultDetailsActivity.class)
                        .putExtra("guid", notList.get(position).getGuid()));
            }
        });

        spPeriod = (Spinner) view.findViewById(R.id.sp_period_not);
        spPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first selection is fired by the spinner itself when the adapter is set
                if (isPeriodSpinnerInitial) {
                    isPeriodSpinnerInitial = false;
                } else {
                    // If the years have not arrived yet, the year callback starts the fetch once
                    // it runs, so nothing is lost by skipping here.
                    if (isYearsLoaded) {
                        getNotlar();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spYear = (Spinner) view.findViewById(R.id.sp_year_not);
        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern as the period spinner, with the roles of the two lists swapped.
                if (isYearSpinnerInitial) {
                    isYearSpinnerInitial = false;
                } else {
                    if (isPeriodsLoaded) {
                        getNotlar();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The two requests run independently and may complete in either order. The loaded-flag
        // checks in both callbacks cover both orders.
        getYearList();
        getPeriodList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the disabling done on a row tap, so returning from the details screen makes the
        // list tappable again.
        lvNot.setEnabled(true);
    }

    private void getYearList() {
        // Successful list loads leave the bar visible. It is hidden only when results arrive, a
        // list is empty or a failure is reported.
        progressBar.setVisibility(View.VISIBLE);
        retroInterface.getYearList(Constants.getAccessToken(getActivity()))
                .enqueue(new Callback<List<YearModel>>() {
                    @Override
                    public void onResponse(Call<List<YearModel>> call, Response<List<YearModel>> response) {
                        if (response != null) {
                            if (response.isSuccessful()) {
                                // The reply can arrive after the fragment has been detached, when
                                // getActivity would be null. In that case the reply is dropped and
                                // the years do not count as loaded.
                                if (isAdded()){
                                    isYearsLoaded = true;

                                    yearList = response.body();

                                    // active years first
                                    Collections.sort(yearList, new Comparator<YearModel>() {
                                        @Override
                                        public int compare(YearModel o1, YearModel o2) {
                                            boolean isAlive1 = o1.getAlive();
                                            boolean isAlive2 = o2.getAlive();

                                            if (isAlive1 != isAlive2) {
                                                return isAlive1 ? -1 : 1;
                                            }

                                            return 0;
                                        }
                                    });

                                    ArrayAdapter<YearModel> adapter = new ArrayAdapter<>(getActivity(),
                                            R.layout.item_spinner, yearList);
                                    spYear.setAdapter(adapter);

                                    // A true flag here means the periods came first, so this reply
                                    // completes the pair and starts the first fetch.
                                    if (isPeriodsLoaded) {
                                        getNotlar();
                                    }
                                }

                            } else {
                                // Prefers the message that Constants.getErrorMsg builds from the
                                // response. A generic unexpected-error string is used only when
                                // there is no error body.
                                if (response.errorBody() != null) {
                                    onFailed(Constants.getErrorMsg(response));
                                } else {
                                    onFailed(getString(R.string.err_unexpected));
                                }
                            }
                        } else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<YearModel>> call, Throwable t) {
                        t.printStackTrace();
                        // The prefix means a transport failure never equals "Unauthorized", so it
                        // always ends in a toast, not a logout.
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    private void getPeriodList() {
        progressBar.setVisibility(View.VISIBLE);
        retroInterface.getPeriodList(Constants.getAccessToken(getActivity()))
                .enqueue(new Callback<List<PeriodModel>>() {
                    @Override
                    public void onResponse(Call<List<PeriodModel>> call, Response<List<PeriodModel>> response) {
                        if (response != null) {
                            if (response.isSuccessful()) {

                                if (isAdded()) {
                                    // Periods are kept in server order, with no sort, so spinner
                                    // positions match periodList as returned.
                                    isPeriodsLoaded = true;

                                    periodList = response.body();

                                    ArrayAdapter<PeriodModel> adapter = new ArrayAdapter<>(
                                            getActivity(), R.layout.item_spinner, periodList);
                                    spPeriod.setAdapter(adapter);

                                    // Mirrors the year callback. This reply starts the first fetch
                                    // only if the years are already in.
                                    if (isYearsLoaded) {
                                        getNotlar();
                                    }
                                }
                            } else {
                                if (response.errorBody() != null) {
                                    onFailed(Constants.getErrorMsg(response));
                                } else {
                                    onFailed(getString(R.string.err_unexpected));
                                }
                            }
                        } else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<PeriodModel>> call, Throwable t) {
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    private void onFailed(String msg) {
        // Returns before touching any view or the activity, because callbacks may run after the
        // fragment is detached.
        if (!isAdded()) return;

        progressBar.setVisibility(View.GONE);
        // A null or empty message only hides the progress bar and shows nothing to the user.
        if (msg == null || msg.isEmpty())
            return;

        // An exact, case-sensitive match on the whole message string.
        if (msg.equals("Unauthorized")) {
            Constants.clearUser(getActivity());
            startActivity(new Intent(getContext(), LoginActivity.class));
            // Finishing the host activity keeps the user from navigating back into it after the
            // stored user has been cleared.
            getActivity().finish();
        } else{
            if (isAdded()) {
                Constants.showErrorToast(msg, getActivity());
            }
        }
    }

    private void getNotlar() {

        // Spinner positions index yearList and periodList directly, so those lists must stay in
        // the same order as the spinner adapters. Year positions rely on the sort being done
        // before the adapter is built. An empty list leaves its spinner with no selection, and
        // then nothing is fetched and the not-found text shows.
        if (spYear.getSelectedItem() == null || spPeriod.getSelectedItem() == null) {
            progressBar.setVisibility(View.GONE);
            notList = new ArrayList<>();
            setAdapter();
            return;
        }
        // The ID is read from the list at the selected position, not from getSelectedItem. For
        // example, spinner position 2 takes yearList.get(2).
        Long yearId = yearList.get(spYear.getSelectedItemPosition()).getID().longValue();
        Long periodId = periodList.get(spPeriod.getSelectedItemPosition()).getID().longValue();

        progressBar.setVisibility(View.VISIBLE);
        // Each call takes a new number. If a year change sends request 1 and a period change then
        // sends request 2, a late reply to 1 fails the check in its callback and is dropped, and
        // the bar stays visible until reply 2 hides it.
        final int request = ++notlarRequest;
        retroInterface.getNotlar(Constants.getAccessToken(getActivity()), yearId, periodId)
                .enqueue(new Callback<List<NotModel>>() {
                    @Override
                    public void onResponse(Call<List<NotModel>> call, Response<List<NotModel>> response) {
                        // Stale replies return before touching the bar or notList, so an older,
                        // slower reply cannot overwrite newer results.
                        if (request != notlarRequest) return;

                        // Besides an empty list above, this is the one success path that hides
                        // the bar.
                        progressBar.setVisibility(View.GONE);

                        if (response != null) {
                            if (response.isSuccessful()) {
                                // Replaces notList outright. The click handler reads rows from
                                // this list, so it must be the same list given to the adapter in
                                // setAdapter.
                                notList = response.body();

                                setAdapter();
                            } else {
                                if (response.errorBody() != null) {
                                    onFailed(Constants.getErrorMsg(response));
                                } else {
                                    onFailed(getString(R.string.err_unexpected));
                                }
                            }
                        } else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<NotModel>> call, Throwable t) {
                        if (request != notlarRequest) return;
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    private void setAdapter() {
        // Only one of the list and the not-found text is visible after this, chosen by whether
        // notList has any rows.
        if (notList.size() > 0) {
            lvNot.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);
        } else {
            tvNotFound.setVisibility(View.VISIBLE);
            lvNot.setVisibility(View.GONE);
        }

        // A new adapter is built on each call instead of the old one being updated. An exception
        // here is only logged, and the list keeps whatever adapter it had before.
        try {
            adapter = new ExamResultAdapter(getActivity(), notList);
            lvNot.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
