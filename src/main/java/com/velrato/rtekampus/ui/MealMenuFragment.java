/*
 * Loads the meal menu in a chain of asynchronous Retrofit calls. getYerleskeList fills the campus
 * spinner and requests the meal times of its first entry. getMealTimeList then fills the meal-time
 * spinner and calls getMealList, which requests the meals for the selected campus, meal time and
 * date. yerleskeList and mealTimeList are kept so spinner positions can be turned into ids, and
 * two flags stop the selection callbacks caused by filling the spinners from starting duplicate
 * requests. A failure whose message is Unauthorized clears the user and returns to LoginActivity.
 */
package com.velrato.rtekampus.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.MealAdapter;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.helpers.DateHelper;
import com.velrato.rtekampus.model.MealModel;
import com.velrato.rtekampus.model.MealTimeModel;
import com.velrato.rtekampus.model.YerleskeModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that shows meal menu data. Enables changing date, meal location
 * and meal type.
 */
public class MealMenuFragment extends Fragment implements View.OnClickListener,
        DatePickerCallback {

    private Spinner spYerleske, spOgun;
    private TextView spDate;
    private ListView mListView;
    private ProgressBar pbFoodMenu;
    private TextView tvNotFound;
    private MealAdapter adapter;
    /**
     * True until the meal-time spinner reports a selection after its adapter is set.
     * getMealTimeList sets it back to true, and onDateSet waits for it to be false.
     */
    private boolean isOgunSpinnerInitial = true;
    /**
     * True until the campus spinner's first selection callback, which comes from filling it in
     * getYerleskeList; nothing sets it back.
     */
    private boolean isYerleskeSpinnerInitial = true;
    private RetroInterface retroInterface;
    /**
     * Kept in the same order as the spinner adapters, so a selected position is also an index into
     * these lists.
     */
    private List<YerleskeModel> yerleskeList;
    private List<MealTimeModel> mealTimeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meal_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // log custom event for answers
        Answer.logContentView("" + this.getClass().getSimpleName());

        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        pbFoodMenu = (ProgressBar) view.findViewById(R.id.pb_food_menu);
        mListView = (ListView) view.findViewById(R.id.lv_eat);
        tvNotFound = (TextView) view.findViewById(R.id.tv_not_found);

        spOgun = (Spinner) view.findViewById(R.id.sp_ogun);
        spOgun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback after the adapter is set is skipped because getMealTimeList
                // already calls getMealList itself. Later callbacks come from the user changing
                // the meal time.
                if (isOgunSpinnerInitial) {
                    isOgunSpinnerInitial = false;
                } else {
                    getMealList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spYerleske = (Spinner) view.findViewById(R.id.sp_yerleske);
        spYerleske.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Later selections reload the meal times of the chosen campus, and that reload in
                // turn reloads the meals.
                if (isYerleskeSpinnerInitial) {
                    isYerleskeSpinnerInitial = false;
                } else {
                    YerleskeModel yerleske = yerleskeList.get(position);
                    getMealTimeList(yerleske.getID());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spDate = (TextView) view.findViewById(R.id.tv_date);
        // The label shows the date as dd MMM yyyy, while the tag holds dd.MM.yyyy, the form
        // getMealList sends. onDateSet keeps both in step through DateHelper.
        spDate.setText(new SimpleDateFormat("dd MMM yyyy").format(new Date()));
        spDate.setTag(new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
        spDate.setOnClickListener(this);

        View rlGetMoney = view.findViewById(R.id.rv_tl);
        rlGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), GetMoneyWebActivity.class);
                startActivity(intent);
            }
        });

        // Starts the chain; the meal list appears only after the campus request, and the meal-time
        // request when there is a campus, have answered.
        getYerleskeList();
    }

    @Override
    public void onClick(View view) {
        // Only the date label is registered with this listener. It opens the picker, whose chosen
        // date arrives in onDateSet as a long.
        switch (view.getId()) {
            case R.id.tv_date:
                DatePickerFragmentDialog.newInstance()
                        .show(getChildFragmentManager(), "DatePickerFragmentDialog");
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onDateSet(long date) {
        spDate.setText(DateHelper.getDateOnly(date));
        spDate.setTag(DateHelper.getDefaultDateOnly(date));
        // Until both spinners have reported a selection, the lists may not be loaded yet. An early
        // date change therefore only updates the label and tag, which the next getMealList uses.
        if (!isOgunSpinnerInitial && !isYerleskeSpinnerInitial) {
            getMealList();
        }
    }

    private void getYerleskeList() {
        // On success the bar stays visible; getMealTimeList or getMealList hides it when the chain
        // ends.
        pbFoodMenu.setVisibility(View.VISIBLE);
        Call<List<YerleskeModel>> call = retroInterface.getYerleskeList(Constants.getAccessToken(getActivity()));
        call.enqueue(new Callback<List<YerleskeModel>>() {
            @Override
            public void onResponse(Call<List<YerleskeModel>> call, Response<List<YerleskeModel>> response) {
                if (response == null) {
                    onFailed(getString(R.string.err_unexpected));
                    return;
                }
                if (response.isSuccessful()) {
                    // Stops if the fragment was detached while waiting, since building the adapter
                    // needs getActivity.
                    if (!isAdded()) return;
                    if (response.body() != null) {
                        // fill campus spinner
                        yerleskeList = response.body();
                        ArrayAdapter<YerleskeModel> dataAdapter = new ArrayAdapter<>(
                                getActivity(), R.layout.item_spinner, yerleskeList
                        );
                        spYerleske.setAdapter(dataAdapter);
                        // With no campus there are no meal times, and getMealList shows not found.
                        if (yerleskeList.isEmpty()) getMealList();
                        else getMealTimeList(yerleskeList.get(0).getID());
                    }
                } else {
                    if (response.errorBody() != null) {
                        onFailed(Constants.getErrorMsg(response));
                    } else {
                        onFailed(getString(R.string.err_unexpected));
                    }
                }
            }

            @Override
            public void onFailure(Call<List<YerleskeModel>> call, Throwable t) {
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    private void getMealTimeList(Long id) {
        pbFoodMenu.setVisibility(View.VISIBLE);
        Call<List<MealTimeModel>> call = retroInterface.getMealTimeList(Constants.getAccessToken(getActivity()), id);
        call.enqueue(new Callback<List<MealTimeModel>>() {
            @Override
            public void onResponse(Call<List<MealTimeModel>> call, Response<List<MealTimeModel>> response) {
                pbFoodMenu.setVisibility(View.GONE);
                if (!isAdded()) return;
                if (response == null) {
                    onFailed(getString(R.string.err_unexpected));
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // fill meal time spinner
                        mealTimeList = response.body();
                        // Marks the selection callback caused by the new adapter as initial, so it
                        // does not duplicate the getMealList call below.
                        isOgunSpinnerInitial = true;
                        ArrayAdapter<MealTimeModel> dataAdapter = new ArrayAdapter<>(
                                getActivity(), R.layout.item_spinner, mealTimeList
                        );
                        spOgun.setAdapter(dataAdapter);
                        getMealList();
                    }
                } else {
                    if (response.errorBody() != null) {
                        onFailed(Constants.getErrorMsg(response));
                    } else {
                        onFailed(getString(R.string.err_unexpected));
                    }
                }
            }

            @Override
            public void onFailure(Call<List<MealTimeModel>> call, Throwable t) {
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Reads the selected positions of both spinners and the date tag, so yerleskeList and
     * mealTimeList must already be loaded. A campus with no meal times leaves no meal time
     * selected, and then the not-found text shows.
     */
    private void getMealList() {
        // When no meal time is selected, as with an empty campus or meal-time list, the not-found
        // text is shown and no request is sent.
        if (spOgun.getSelectedItem() == null) {
            pbFoodMenu.setVisibility(View.GONE);
            setAdapter(new ArrayList<MealModel>());
            return;
        }
        pbFoodMenu.setVisibility(View.VISIBLE);
        // Positions map to ids through the stored lists, and the date sent is the dd.MM.yyyy tag,
        // not the displayed text.
        Call<List<MealModel>> call = retroInterface.getYemekMenusu(Constants.getAccessToken(getActivity()),
                yerleskeList.get(spYerleske.getSelectedItemPosition()).getID(),
                mealTimeList.get(spOgun.getSelectedItemPosition()).getID(),
                spDate.getTag().toString());
        call.enqueue(new Callback<List<MealModel>>() {
            @Override
            public void onResponse(Call<List<MealModel>> call, Response<List<MealModel>> response) {
                pbFoodMenu.setVisibility(View.GONE);
                if (response == null) {
                    onFailed(getString(R.string.err_unexpected));
                    return;
                }
                if (response.isSuccessful()) {
                    // setAdapter treats a null body like an empty list and shows the not-found
                    // text.
                    setAdapter(response.body());
                } else {
                    if (response.errorBody() != null) {
                        onFailed(Constants.getErrorMsg(response));
                    } else {
                        onFailed(getString(R.string.err_unexpected));
                    }
                }
            }

            @Override
            public void onFailure(Call<List<MealModel>> call, Throwable t) {
                t.printStackTrace();
                onFailed("Beklenmeyen bir hata oluştu " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Does nothing once the fragment is detached. A null or empty message only hides the progress
     * bar. The exact text Unauthorized clears the stored user and replaces the host activity with
     * LoginActivity, and any other message becomes an error toast.
     */
    private void onFailed(String localizedMessage) {
        if (!isAdded()) return;
        pbFoodMenu.setVisibility(View.GONE);
        if (localizedMessage == null || localizedMessage.isEmpty()) return;
        if (localizedMessage.equals("Unauthorized")) {
            Constants.clearUser(getActivity());
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        } else {
            if (isAdded()) Constants.showErrorToast(localizedMessage, getActivity());
        }
    }

    /**
     * Toggles the list and not-found views by whether meals has entries. It creates the adapter
     * once and afterwards only swaps its list and notifies it.
     */
    private void setAdapter(List<MealModel> meals) {
        if (meals != null && meals.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);
        } else {
            tvNotFound.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new MealAdapter(getActivity(), meals);
            mListView.setAdapter(adapter);
        } else {
            adapter.setList(meals);
            adapter.notifyDataSetChanged();
        }
    }
}
