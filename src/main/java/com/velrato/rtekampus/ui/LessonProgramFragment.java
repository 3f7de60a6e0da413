/*
 * Loads the user's weekly lesson program with Retrofit and shows it as seven day tabs.
 * onViewCreated finds the views and calls getLessonProgram, whose callback passes a successful
 * body to setAdapter and any error text to onFailed. setAdapter groups the entries by their day
 * string, builds one DayFragment per weekday from Monday to Sunday, and selects today's tab.
 * onFailed treats the exact message "Unauthorized" as a lost session: it clears the stored user,
 * opens LoginActivity and finishes the activity.
 */
package com.velrato.rtekampus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.custom_view.TabPagerItem;
import com.velrato.rtekampus.custom_view.ViewPagerAdapter;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.LessonProgramModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LessonProgramFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ProgressBar pbLessonProgram;

    /**
     * Created in the constructor and kept across view recreations, which is why setAdapter clears
     * it before refilling it.
     */
    private List<TabPagerItem> mTabs;

    public LessonProgramFragment() {
        // Required empty public constructor
        mTabs = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lesson_program, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RteActivity) getActivity()).setElevationToolBar(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Constants.showLog("onViewCreated " + getClass().getSimpleName());
        Answer.logContentView(getClass().getSimpleName());

        pbLessonProgram = (ProgressBar) view.findViewById(R.id.progressBar);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.pager);

        // Seven matches the seven day tabs, so every day page stays created.
        viewPager.setOffscreenPageLimit(7);

        getLessonProgram();
    }

    private void getLessonProgram() {
        pbLessonProgram.setVisibility(View.VISIBLE);
        RetroInterface lesProgInt = RetroClient.getClient().create(RetroInterface.class);
        // The request carries the stored access token. enqueue runs it asynchronously, and
        // Retrofit on Android delivers the callback on the main thread.
        Call<List<LessonProgramModel>> callLessonProgram = lesProgInt.getLessonProgram(Constants.getAccessToken(getActivity()));
        callLessonProgram.enqueue(new Callback<List<LessonProgramModel>>() {
            @Override
            public void onResponse(Call<List<LessonProgramModel>> call, Response<List<LessonProgramModel>> response) {
                pbLessonProgram.setVisibility(View.GONE);

                if (response != null) {
                    if (response.isSuccessful()) {
                        // setAdapter calls getString and getChildFragmentManager, which need an
                        // attached fragment. A response that arrives after the user has left is
                        // dropped.
                        if (!isAdded()) {
                            return;
                        }
                        setAdapter(response.body());
                    } else {
                        // The server's error text comes from Constants.getErrorMsg. Without an
                        // error body, a generic message is used.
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
            public void onFailure(Call<List<LessonProgramModel>> call, Throwable t) {
                t.printStackTrace();
                // The prefix marks transport failures, which never match "Unauthorized" and so
                // only show a toast.
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    private void onFailed(String msg) {
        if (!isAdded()) {
            return;
        }

        pbLessonProgram.setVisibility(View.GONE);
        // A null or empty message only hides the progress bar. Only the exact text "Unauthorized"
        // logs the user out.
        if (msg != null && !msg.isEmpty()) {
            if (msg.equals("Unauthorized")) {
                Constants.clearUser(getActivity());
                startActivity(new Intent(getContext(), LoginActivity.class));
                getActivity().finish();
            } else if (isAdded()) {
                Constants.showErrorToast(msg, getActivity());
            }
        }
    }

    private void setAdapter(List<LessonProgramModel> list) {

        // Entries are keyed by their day string. For an entry to appear, that string must equal
        // the localized day name from resources exactly.
        Map<String, List<LessonProgramModel>> map = new HashMap<>();

        for (LessonProgramModel model : list) {
            List<LessonProgramModel> newDayList = new ArrayList<>();
            // The first entry of a day starts its list, and later entries are appended in response
            // order.
            if (map.containsKey(model.getJ_gun())) {
                List<LessonProgramModel> dayList = map.get(model.getJ_gun());
                dayList.add(model);
                map.put(model.getJ_gun(), dayList);
            } else {
                newDayList.add(model);
                map.put(model.getJ_gun(), newDayList);
            }
        }

        // The tabs are added Monday first, so tab index 0 is Monday and 6 is Sunday. A recreated
        // view loads again, so the tabs of the last load are dropped first.
        mTabs.clear();
        // A day with no entries passes null to DayFragment.newInstance.
        mTabs.add(new TabPagerItem(getString(R.string.monday), DayFragment.newInstance(map.get(getString(R.string.monday)))));
        mTabs.add(new TabPagerItem(getString(R.string.tuesday), DayFragment.newInstance(map.get(getString(R.string.tuesday)))));
        mTabs.add(new TabPagerItem(getString(R.string.wednesday), DayFragment.newInstance(map.get(getString(R.string.wednesday)))));
        mTabs.add(new TabPagerItem(getString(R.string.thursday), DayFragment.newInstance(map.get(getString(R.string.thursday)))));
        mTabs.add(new TabPagerItem(getString(R.string.friday), DayFragment.newInstance(map.get(getString(R.string.friday)))));
        mTabs.add(new TabPagerItem(getString(R.string.saturday), DayFragment.newInstance(map.get(getString(R.string.saturday)))));
        mTabs.add(new TabPagerItem(getString(R.string.sunday), DayFragment.newInstance(map.get(getString(R.string.sunday)))));


        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mTabs));
        // The TabLayout is linked only after the adapter is set, so it builds one tab per page.
        tabLayout.setupWithViewPager(viewPager);

        // getTodayIndeks must return 0 to 6 in the same Monday-first order as the tabs above.
        viewPager.setCurrentItem(Constants.getTodayIndeks());
    }
}
