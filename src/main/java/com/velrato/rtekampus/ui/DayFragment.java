/*
 * Shows one day's lessons in a list, or a not-found text when there are none. newInstance stores
 * the list as a JSON string in the fragment arguments, and onCreate parses it back with Gson, so
 * the list survives re-creation of the fragment.
 */
package com.velrato.rtekampus.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.LessonProgramAdapter;
import com.velrato.rtekampus.model.LessonProgramModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DayFragment extends Fragment {

    private TextView tvNotFound;
    private ListView mListView;
    private LessonProgramAdapter adapter;
    private List<LessonProgramModel> mList = new ArrayList<>();

    public DayFragment() {
        // Use `newInstance` to pass arguments
    }

    /**
     * Storing the list as JSON lets it go into a Bundle without making the model Parcelable.
     */
    public static DayFragment newInstance(List<LessonProgramModel> list) {
        DayFragment frag = new DayFragment();
        Bundle args = new Bundle();
        args.putString("lesson_list", new Gson().toJson(list));
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String listJson = getArguments().getString("lesson_list");
            if (!listJson.isEmpty()) {
                // The TypeToken keeps the element type, so Gson builds LessonProgramModel objects
                // instead of plain maps.
                Type listType = new TypeToken<List<LessonProgramModel>>() {
                }.getType();
                mList = new Gson().fromJson(listJson, listType);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_day, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvNotFound          = view.findViewById(R.id.tv_not_found_day);
        mListView           = view.findViewById(R.id.lv_day);

        setAdapter();
    }

    private void setAdapter() {
        // The panel is chosen before the adapter is set: a null or empty list shows the not-found
        // text.
        if (mList != null && mList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);
        } else {
            tvNotFound.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

        // Any failure while building the adapter is only printed, and the list is left without an
        // adapter.
        try {
            adapter = new LessonProgramAdapter(getActivity(), mList);
            mListView.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
