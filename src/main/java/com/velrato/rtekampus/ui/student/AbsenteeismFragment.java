/*
 * Shows absence records for a chosen academic year and period. The year and period lists are
 * fetched in parallel and each fills a spinner; the reply that arrives second starts the absence
 * fetch for the selected pair. Later spinner changes fetch again, and a running request counter
 * drops replies that a newer fetch has overtaken. Every network path ends in setAdapter, which
 * switches between the list and a not-found text, or in onFailed, which shows an error toast or,
 * on an "Unauthorized" message, clears the stored user and returns to login. Tapping a row opens
 * AbsenteeismDetailsActivity for that row.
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
import com.velrato.rtekampus.adapter.DevamsizlikAdapter;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.DevamsizlikModel;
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

public class AbsenteeismFragment extends Fragment {

    // Skip the selection callback fired when each spinner first gets its adapter
    private boolean
            isPeriodSpinnerInitial = true,
            isYearSpinnerInitial = true;

    /**
     * Each list backs its spinner's adapter, so a spinner position indexes straight into it; both
     * stay null until their reply succeeds.
     */
    private List<PeriodModel> periodList;
    private List<YearModel> yearList;
    /**
     * Starts empty so setAdapter and row clicks have a list before the first fetch. Each reply
     * replaces the whole list, and the same list object is handed to the adapter, so click
     * positions match it.
     */
    private List<DevamsizlikModel> devamsizlikList = new ArrayList<>();
    private DevamsizlikAdapter adapter;
    private TextView tvNotFound;
    private ProgressBar pbDevamsizlik;
    private ListView lvDevamsizlik;
    private Spinner spPeriod, spYear;
    private RetroInterface retroInterface;
    /**
     * Each flag is set once its list reply succeeds and is never reset. Whichever list reply
     * arrives second sees the other flag set and starts the first absence fetch.
     */
    private Boolean
            isYearsLoaded = false,
            isPeriodsLoaded = false;
    /** Counts the absence fetches, so that only the reply to the latest one is shown. */
    private int devamsizlikRequest;

    public AbsenteeismFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_devamsizlik, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Answer.logContentView(getClass().getSimpleName());
        // Every fetch below uses this service, so none may run before onViewCreated.
        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        pbDevamsizlik = (ProgressBar) view.findViewById(R.id.pb_devam);
        tvNotFound = (TextView) view.findViewById(R.id.tv_not_found_devam);
        lvDevamsizlik = (ListView) view.findViewById(R.id.lv_devam);
        lvDevamsizlik.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The tapped row's ID is sent under the "muf_donem_ders_id" key.
                startActivity(new Intent(getActivity(), AbsenteeismDetailsActivity.class)
                        .putExtra("muf_donem_ders_id", devamsizlikList.get(pos).getMufDonemDersleriID()));
            }
        });

        spPeriod = (Spinner) view.findViewById(R.id.sp_period);
        spPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // That first call comes from setAdapter in the period reply, which already starts
                // a fetch itself once both lists are in, so acting on it would send a duplicate
                // request.
                if (isPeriodSpinnerInitial) {
                    isPeriodSpinnerInitial = false;
                } else {
                    // Until the year list arrives there is no year to pair with; the year reply
                    // will then fetch using the period selected here.
                    if (isYearsLoaded) {
                        getDevamsizlik();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spYear = (Spinner) view.findViewById(R.id.sp_year);
        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the period spinner: the first call is skipped, and a change made
                // before periods load waits for the period reply to fetch.
                if (isYearSpinnerInitial) {
                    isYearSpinnerInitial = false;
                } else {
                    if (isPeriodsLoaded) {
                        getDevamsizlik();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Both requests are started together and may complete in either order. The progress bar
        // stays up until the absence response, an empty list or a failure hides it.
        getYearList();
        getPeriodList();
    }

    /**
     * Shows the progress bar, then on success stores, sorts and binds the years, and starts the
     * absence fetch if periods have already arrived. Errors go to onFailed, which hides the bar.
     */
    private void getYearList() {
        pbDevamsizlik.setVisibility(View.VISIBLE);
        retroInterface.getYearList(Constants.getAccessToken(getActivity())).enqueue(new Callback<List<YearModel>>() {
            @Override
            public void onResponse(Call<List<YearModel>> call, Response<List<YearModel>> response) {
                if (response != null) {
                    // A reply after the fragment has left its activity is dropped, since
                    // getActivity would then return null for the adapter.
                    if (!isAdded()) return;
                    if (response.isSuccessful()) {
                        isYearsLoaded = true;
                        yearList = response.body();
                        // Active years first
                        Collections.sort(yearList, new Comparator<YearModel>() {
                            @Override
                            public int compare(YearModel o1, YearModel o2) {
                                boolean isAlive1 = o1.getAlive();
                                boolean isAlive2 = o2.getAlive();
                                // Collections.sort is stable and ties return 0, so each group
                                // keeps the server's order: inactive A, active B, inactive C,
                                // active D becomes B, D, A, C.
                                if (isAlive1 != isAlive2) {
                                    return isAlive1 ? -1 : 1;
                                }
                                return 0;
                            }
                        });
                        // After the sort, position 0, which the spinner selects by default, is an
                        // active year whenever one exists.
                        ArrayAdapter<YearModel> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, yearList);
                        spYear.setAdapter(adapter);
                        if (isPeriodsLoaded) {
                            getDevamsizlik();
                        }
                    } else {
                        // Constants.getErrorMsg turns the error body into a message; onFailed
                        // treats the message "Unauthorized" as a logout.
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
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Same flow as getYearList, but the periods are bound in server order without sorting.
     */
    private void getPeriodList() {
        pbDevamsizlik.setVisibility(View.VISIBLE);
        retroInterface.getPeriodList(Constants.getAccessToken(getActivity())).enqueue(new Callback<List<PeriodModel>>() {
            @Override
            public void onResponse(Call<List<PeriodModel>> call, Response<List<PeriodModel>> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        // Here the attachment check runs only on success; the error paths rely on
                        // the check inside onFailed.
                        if (!isAdded()) return;
                        isPeriodsLoaded = true;
                        periodList = response.body();
                        ArrayAdapter<PeriodModel> adapter = new ArrayAdapter<PeriodModel>(getActivity(),
                                R.layout.item_spinner, periodList);
                        spPeriod.setAdapter(adapter);
                        if (isYearsLoaded) {
                            getDevamsizlik();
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

    private void onFailed(String errMsg) {
        // Replies can arrive after the fragment is detached, and getActivity and getString need it
        // attached.
        if (!isAdded()) return;
        pbDevamsizlik.setVisibility(View.GONE);
        // A null or empty message only hides the progress bar and shows no toast.
        if (errMsg == null || errMsg.isEmpty()) {
            return;
        } else if (errMsg.equals("Unauthorized")) {
            Constants.clearUser(getActivity());
            startActivity(new Intent(getContext(), LoginActivity.class));
            getActivity().finish();
            return;
        }
        Constants.showErrorToast(errMsg, getActivity());
    }

    /**
     * Requires both lists to be loaded. The selected positions index directly into yearList and
     * periodList, which back the spinner adapters; an empty list leaves no selection, and then
     * nothing is fetched and the not-found text shows.
     */
    private void getDevamsizlik() {
        if (spYear.getSelectedItem() == null || spPeriod.getSelectedItem() == null) {
            pbDevamsizlik.setVisibility(View.GONE);
            devamsizlikList = new ArrayList<>();
            setAdapter();
            return;
        }
        Long year = yearList.get(spYear.getSelectedItemPosition()).getID().longValue();
        Long period = periodList.get(spPeriod.getSelectedItemPosition()).getID().longValue();
        pbDevamsizlik.setVisibility(View.VISIBLE);
        // Each fetch takes the next number. For example, if the year changes twice, fetches 1 and
        // 2 run; if 1 answers after 2 has started, 1 != 2, so its list never replaces the newer
        // one and the bar stays up for fetch 2.
        final int request = ++devamsizlikRequest;
        retroInterface.getDevamsizlik(Constants.getAccessToken(getActivity()), year, period).enqueue(new Callback<List<DevamsizlikModel>>() {
            @Override
            public void onResponse(Call<List<DevamsizlikModel>> call, Response<List<DevamsizlikModel>> response) {
                if (request != devamsizlikRequest) return;
                // Hidden before branching, so both the success and the error paths end with it
                // gone.
                pbDevamsizlik.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isSuccessful()) {
                        devamsizlikList = response.body();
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
            public void onFailure(Call<List<DevamsizlikModel>> call, Throwable t) {
                // Failures of overtaken fetches are dropped as well, so they show no toast.
                if (request != devamsizlikRequest) return;
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Shows the list when devamsizlikList has entries and the not-found text otherwise, then wraps
     * the current list in a fresh adapter. If building the adapter throws, the error is only
     * logged and the list view keeps its old adapter.
     */
    private void setAdapter() {
        if (devamsizlikList.size() > 0) {
            lvDevamsizlik.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);
        } else {
            tvNotFound.setVisibility(View.VISIBLE);
            lvDevamsizlik.setVisibility(View.GONE);
        }
        try {
            adapter = new DevamsizlikAdapter(getActivity(), devamsizlikList);
            lvDevamsizlik.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
