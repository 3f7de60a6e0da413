/*
 * Loads a student's grades after the user picks a year, a period and a lesson from three spinners.
 * When the view is created, the year and period lists are requested at the same time. Whichever of
 * those two answers arrives second requests the lessons for the selected year and period. The
 * lesson answer then requests grades for the selected lesson. After that, user changes to any
 * spinner repeat the matching part of this chain. The three lists are read by spinner position.
 * Every error path goes through onFailed, where an "Unauthorized" cause signs the user out and
 * opens the login screen.
 */
package com.velrato.rtekampus.ui.personnel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.DisplayGradesAdapter;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.LessonModel;
import com.velrato.rtekampus.model.NotModel;
import com.velrato.rtekampus.model.PeriodModel;
import com.velrato.rtekampus.model.YearModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.utils.Constants;
import com.velrato.rtekampus.utils.VerticalSpaceItemDecoration;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DisplayGradesFragment extends Fragment {

    private Spinner spPeriod;
    private Spinner spYear;
    private Spinner spLesson;
    private ProgressBar progressBar;
    private TextView tvNotFound;
    private RecyclerView recyclerView;
    private RetroInterface retroInterface;
    /**
     * The year, period and lesson lists back the adapters of their spinners, so a spinner position
     * is also an index into the matching list. They stay null until their first successful
     * response.
     */
    private List<YearModel> yearList;
    private List<PeriodModel> periodList;
    private List<LessonModel> lessonList;
    // The first selection event of each spinner comes from setting its adapter and is skipped
    private boolean isPeriodSpinnerInitial = true;
    private boolean isYearSpinnerInitial = true;
    private boolean isLessonSpinnerInitial = true;
    /**
     * Each loaded flag is set by its own list callback. getLessonList reads both lists, so it may
     * run only once both flags are true.
     */
    private Boolean isYearsLoaded = false;
    private Boolean isPeriodsLoaded = false;

    public DisplayGradesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_display_grades, container, false);

        Answer.logContentView(this.getClass().getSimpleName());
        // A new service proxy is built every time the view is created, and all requests in this
        // fragment go through it.
        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_not);

        tvNotFound = (TextView) rootView.findViewById(R.id.tv_not_found);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_notlar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(8));

        spPeriod = (Spinner) rootView.findViewById(R.id.sp_period_not);
        spPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
                if (isPeriodSpinnerInitial)
                    isPeriodSpinnerInitial = false;
                else if (isYearsLoaded) {
                    getLessonList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spYear = (Spinner) rootView.findViewById(R.id.sp_year_not);
        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
                if (isYearSpinnerInitial)
                    isYearSpinnerInitial = false;
                else if (isPeriodsLoaded) {
                    getLessonList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spLesson = (Spinner) rootView.findViewById(R.id.sp_lessons);
        spLesson.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
                if (isLessonSpinnerInitial)
                    isLessonSpinnerInitial = false;
                else
                    getNotlar();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated view has new spinners without adapters, so the flags start over with them.
        isYearsLoaded = isPeriodsLoaded = false;
        isPeriodSpinnerInitial = isYearSpinnerInitial = isLessonSpinnerInitial = true;

        // The two requests run at the same time and may finish in either order. The loaded flags,
        // not the call order, decide when the lessons are requested.
        getYearList();
        getPeriodList();
    }

    private void getYearList() {
        // The progress bar stays visible after the year list arrives. It is hidden by the lesson
        // or grade callback, or by onFailed.
        progressBar.setVisibility(View.VISIBLE);

        Call<List<YearModel>> call = retroInterface.getYearList(Constants.getAccessToken(getActivity()));
        call.enqueue(new Callback<List<YearModel>>() {
            @Override
            public void onResponse(Call<List<YearModel>> call, Response<List<YearModel>> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        // A response that arrives after the fragment is detached is dropped before
                        // getActivity is used, so isYearsLoaded stays false.
                        if (!isAdded()) {
                            return;
                        }

                        yearList = response.body();

                        // Active years first
                        Collections.sort(yearList, new Comparator<YearModel>() {
                            @Override
                            public int compare(final YearModel object1, final YearModel object2) {
                                final boolean object1isAlive = object1.getAlive();
                                final boolean object2isAlive = object2.getAlive();

                                if (object1isAlive) {
                                    if (object2isAlive)
                                        return 0;
                                    else
                                        return -1;
                                } else {
                                    if (object2isAlive)
                                        return 1;
                                    else
                                        return 0;
                                }
                            }
                        });

                        // ArrayAdapter shows each year through its toString. Setting the adapter
                        // fires the first selection event, which the listener skips.
                        ArrayAdapter<YearModel> aYear = new ArrayAdapter<YearModel>(getActivity(), R.layout.item_spinner, yearList);
                        spYear.setAdapter(aYear);

                        isYearsLoaded = true;

                        // Only the second of the two list callbacks gets past this check. For
                        // example, if periods arrive first, isYearsLoaded is still false and
                        // nothing happens. When years arrive, both flags are true and the lessons
                        // are requested.
                        if (isPeriodsLoaded) {
                            getLessonList();
                        }
                    } else {
                        // The error body supplies the message text, which onFailed checks for
                        // "Unauthorized". Without a body, a generic message is used.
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
                // The prefix means a transport failure can never equal "Unauthorized", so it only
                // shows a toast.
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    private void getPeriodList() {
        progressBar.setVisibility(View.VISIBLE);

        Call<List<PeriodModel>> call = retroInterface.getPeriodList(Constants.getAccessToken(getActivity()));
        call.enqueue(new Callback<List<PeriodModel>>() {
            @Override
            public void onResponse(Call<List<PeriodModel>> call, Response<List<PeriodModel>> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        if (!isAdded()) {
                            return;
                        }

                        periodList = response.body();
                        ArrayAdapter<PeriodModel> aPeriod = new ArrayAdapter<PeriodModel>(getActivity(), R.layout.item_spinner, periodList);
                        spPeriod.setAdapter(aPeriod);

                        isPeriodsLoaded = true;

                        if (isYearsLoaded) {
                            getLessonList();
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

    private void getLessonList() {
        // The year and period are sent as numeric IDs taken from the lists at the spinners'
        // current positions. Both lists must be loaded and non-empty.
        Long selectedYearId = yearList.get(spYear.getSelectedItemPosition()).getID().longValue();
        Long selectedPeriodId = periodList.get(spPeriod.getSelectedItemPosition()).getID().longValue();

        // The selected objects are kept so the callback can tell whether the user changed the
        // selection while the request was running.
        final Object selectedYear = spYear.getSelectedItem(), selectedPeriod = spPeriod.getSelectedItem();
        progressBar.setVisibility(View.VISIBLE);

        Call<List<LessonModel>> call = retroInterface.getDerslerByYearPeriod(Constants.getAccessToken(getActivity()), selectedYearId, selectedPeriodId);
        call.enqueue(new Callback<List<LessonModel>>() {
            @Override
            public void onResponse(Call<List<LessonModel>> call, Response<List<LessonModel>> response) {
                // The progress bar is hidden before any check, so it also goes away when the
                // answer is dropped.
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isSuccessful()) {
                        // An answer for a year or period that is no longer selected is dropped.
                        if (!isAdded() || selectedYear != spYear.getSelectedItem() || selectedPeriod != spPeriod.getSelectedItem()) {
                            return;
                        }
                        lessonList = response.body();
                        ArrayAdapter<LessonModel> aLesson = new ArrayAdapter<LessonModel>(getActivity(), R.layout.item_spinner, lessonList);
                        spLesson.setAdapter(aLesson);
                        // With lessons present, grades are fetched for the lesson at the spinner's
                        // current position. With none, the not-found text replaces the list and no
                        // grade request is made.
                        if (lessonList.size() > 0) {
                            getNotlar();
                        } else {
                            tvNotFound.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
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
            public void onFailure(Call<List<LessonModel>> call, Throwable t) {
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    private void getNotlar() {
        Long selectedYearId = yearList.get(spYear.getSelectedItemPosition()).getID().longValue();
        Long selectedPeriodId = periodList.get(spPeriod.getSelectedItemPosition()).getID().longValue();
        // The lesson is sent by its guid, while the year and period are sent by numeric ID.
        String selectedLessonGuid = lessonList.get(spLesson.getSelectedItemPosition()).getGuid();

        progressBar.setVisibility(View.VISIBLE);

        Call<List<NotModel>> call = retroInterface.getAkademikNotlar(Constants.getAccessToken(getActivity()), selectedYearId, selectedPeriodId, selectedLessonGuid);
        call.enqueue(new Callback<List<NotModel>>() {
            @Override
            public void onResponse(Call<List<NotModel>> call, Response<List<NotModel>> response) {
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    // The attached check comes before the success test, so neither the grade list
                    // nor the error path touches a detached fragment.
                    if (!isAdded())
                        return;
                    if (response.isSuccessful()) {
                        setAdapter(response.body());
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
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    private void setAdapter(List<NotModel> notlarList) {
        // The response list is sorted in place, ascending by the student-number field's natural
        // ordering, before it is handed to the adapter.
        if (notlarList.size() > 0) {
            Collections.sort(notlarList, new Comparator<NotModel>() {
                public int compare(NotModel v1, NotModel v2) {
                    return v1.getJ_ogrenciNumarasi().compareTo(v2.getJ_ogrenciNumarasi());
                }
            });

            // Each branch makes exactly one of the grade list and the not-found text visible.
            recyclerView.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);
        } else {
            tvNotFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        try {
            // A new adapter is set even for an empty list, which replaces any grades from an
            // earlier lesson. If building the adapter throws, the exception is printed and the
            // previous adapter stays.
            recyclerView.setAdapter(new DisplayGradesAdapter(notlarList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFailed(String cause) {
        if (!isAdded()) {
            return;
        }

        // The progress bar is hidden before the cause is checked, so a null or empty cause still
        // ends loading, silently.
        progressBar.setVisibility(View.GONE);

        if (cause == null || cause.isEmpty())
            return;

        // An exact "Unauthorized" cause clears the stored user, starts the login screen and
        // finishes the host activity. Any other non-empty cause is shown as a toast.
        if (cause.equals("Unauthorized")) {
            Constants.clearUser(getActivity());
            startActivity(new Intent(getContext(), LoginActivity.class));
            getActivity().finish();
        } else {
            if (isAdded())
                Constants.showErrorToast(cause, getActivity());
        }
    }
}
