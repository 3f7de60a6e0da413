/*
 * Shows a document search screen: a search box, two tabs tagged true (incoming) and false
 * (outgoing), a start/end date pair and a spinner of units loaded from the server. Edits to the
 * text, a tab change or a valid date range all lead to searchDocument with the current tab's flag,
 * and searchDocument so far only logs the query text and both dates. Each date is kept twice on
 * its TextView: display text and a dd.MM.yyyy tag that the picker and controlDates parse. Server
 * errors go through onFailed, which logs the user out on "Unauthorized".
 */
package com.velrato.rtekampus.ui.personnel;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.DateTimeBuilder;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.DocAdapter;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.helpers.DateHelper;
import com.velrato.rtekampus.model.BelgeModel;
import com.velrato.rtekampus.model.IdValueModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchDocumentFragment extends Fragment implements View.OnClickListener, DatePickerCallback {
    public static Long selectedBirimID;
    private List<IdValueModel> birimModelList = new ArrayList<>();
    /**
     * Pattern used by controlDates to read the date tags; onClick builds its own formatter with
     * the same pattern.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
    List<BelgeModel> mList = new ArrayList<>();
    private DocAdapter adapter;
    private TabLayout tabLayout;
    private ProgressBar progressBar;
    private ListView mListView;
    private TextView tvNotFound;
    /**
     * Set by onClick before the picker opens, so that onDateSet knows whether the chosen date
     * belongs to the start or the end field.
     */
    private boolean isStartDate = true;
    private EditText etSearch;
    private TextView tvDateStart, tvDateEnd;
    private ImageView ivClear;
    private Spinner spBirim;
    /**
     * Searches as the user types; the clear icon is shown only while the box holds text.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Emptying the box, including through the clear icon, hides the icon and starts no
            // search. The INVISIBLE state keeps the icon's layout space.
            if (s.length() > 0) {
                ivClear.setVisibility(View.VISIBLE);
                searchDocument(tabLayout.getSelectedTabPosition() == 0);
            } else ivClear.setVisibility(View.INVISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching to container; the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(R.layout.layout_workingon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records a screen view under the class's simple name.
        Answer.logContentView(getClass().getSimpleName());
    }


    /**
     * Loads the units the logged-in user may pick, using the stored access token and user id. The
     * progress bar stays visible until onResponse or onFailed hides it.
     */
    private void getYetkiliBirimler() {
        progressBar.setVisibility(View.VISIBLE);
        RetroClient.getClient().create(RetroInterface.class)
                .getYetkiliBirimler(Constants.getAccessToken(getActivity()), Constants.getLoginModel(getActivity()).getUserId())
                .enqueue(new Callback<List<IdValueModel>>() {
                    @Override
                    public void onResponse(Call<List<IdValueModel>> call, Response<List<IdValueModel>> response) {

                        progressBar.setVisibility(View.GONE);
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // would no longer give a usable context for the adapter or getString.
                        if (!isAdded()) return;
                        if (response != null) {
                            if (response.isSuccessful()) {
                                birimModelList = response.body();
                                // ArrayAdapter shows each IdValueModel through its toString() in
                                // the item_spinner_unvan row layout.
                                ArrayAdapter<IdValueModel> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_unvan, birimModelList);
                                spBirim.setAdapter(arrayAdapter);
                            } else {
                                // Prefer the server's own error text from the error body; if there
                                // is none, fall back to the generic message.
                                if (response.errorBody() != null)
                                    onFailed(Constants.getErrorMsg(response));
                                else
                                    onFailed(getString(R.string.err_unexpected));
                            }
                        } else onFailed(getString(R.string.err_unexpected));
                    }

                    @Override
                    public void onFailure(Call<List<IdValueModel>> call, Throwable t) {
                        t.printStackTrace();
                        // Transport or conversion failures are prefixed so they can be told apart
                        // from HTTP error replies in the toast.
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }
    /**
     * removeAllTabs runs first so that repeated calls rebuild exactly two tabs. The boolean tag on
     * each tab is the isGelen flag passed to searchDocument, and tab 0 is true, matching the
     * position check used elsewhere.
     */
    private void setViewPager() {
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.inbox_doc)).setTag(true));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.outbox_doc)).setTag(false));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of tab searches; reselecting the current tab does nothing.
                searchDocument((boolean) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
    /**
     * Reads the current text and both date labels. It does not yet query or fill the list.
     */
    private void searchDocument(boolean isGelen) {
        Constants.showLog("searchDocument running " + etSearch.getText().toString() + " " + tvDateStart.getText().toString() + "  " + tvDateEnd.getText().toString());
    }
    /**
     * The adapter is built once. Later calls swap only the list, so isGelen takes effect only on
     * the first call. An empty list hides the ListView and shows the not-found text.
     */
    private void setAdapter(List<BelgeModel> objList, boolean isGelen) {
        if (objList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            tvNotFound.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new DocAdapter(getActivity(), objList, isGelen);
            mListView.setAdapter(adapter);
        } else {
            adapter.setList(objList);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * The isAdded check comes first because getActivity() and getString need an attached fragment.
     * A null or empty message only hides the progress bar.
     */
    private void onFailed(String errorMsg) {
        if (!isAdded()) return;
        progressBar.setVisibility(View.GONE);
        if (errorMsg == null || errorMsg.isEmpty()) return;
        // An exact "Unauthorized" text clears the stored user and replaces this screen's activity
        // with the login screen. Any other text is shown as a toast.
        if (errorMsg.equals("Unauthorized")) {
            Constants.clearUser(getActivity());
            startActivity(new Intent(getContext(), LoginActivity.class));
            getActivity().finish();
        } else if (isAdded()) Constants.showErrorToast(errorMsg, getActivity());
    }
    /**
     * Accepts null as empty. It only toggles the ListView and leaves the not-found text as it is.
     */
    private void setAdapter(List<BelgeModel> objList) {
        if (objList == null || objList.size() == 0) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_date_start:
                isStartDate = true;
                try {
                    // Opens the picker on the date already stored in the tag. If the tag can't be
                    // parsed as dd.MM.yyyy, the catch opens the picker with no preset date.
                    long selectedDate = new SimpleDateFormat("dd.MM.yyyy").parse(tvDateStart.getTag().toString()).getTime();
                    DatePickerFragmentDialog.newInstance(DateTimeBuilder.get().withSelectedDate(selectedDate))
                            .show(getChildFragmentManager(), "DatePickerFragmentDialog");
                } catch (ParseException e) {
                    e.printStackTrace();
                    DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "DatePickerFragmentDialog");
                }
                break;
            case R.id.tv_date_end:
                isStartDate = false;
                try {
                    long selectedDate = new SimpleDateFormat("dd.MM.yyyy").parse(tvDateEnd.getTag().toString()).getTime();
                    DatePickerFragmentDialog.newInstance(DateTimeBuilder.get().withSelectedDate(selectedDate))
                            .show(getChildFragmentManager(), "DatePickerFragmentDialog");
                } catch (ParseException e) {
                    e.printStackTrace();
                    DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "DatePickerFragmentDialog");
                }
                break;
            case R.id.iv_clear:
                // The text change fires onTextChanged with length 0, which hides the clear icon.
                etSearch.setText("");
                break;
        }
    }

    @Override
    public void onDateSet(long date) {
        // The display text and the dd.MM.yyyy tag are updated together, because the later check
        // reads only the tags.
        if (isStartDate) {
            tvDateStart.setText(DateHelper.getDateOnly(date));
            tvDateStart.setTag(DateHelper.getDefaultDateOnly(date));
        } else {
            tvDateEnd.setText(DateHelper.getDateOnly(date));
            tvDateEnd.setTag(DateHelper.getDefaultDateOnly(date));
        }
        // Searches only when the range passes controlDates. Otherwise the new date stays shown and
        // a toast explains why nothing was searched.
        if (controlDates(tvDateStart.getTag().toString(), tvDateEnd.getTag().toString()))
            searchDocument(tabLayout.getSelectedTabPosition() == 0);
    }

    /**
     * Parses both tags and returns true only for a start not after the end and a span of at most
     * 30 days. Every rejection shows its own toast.
     */
    private boolean controlDates(String date1, String date2) {
        boolean isOK = true;
        try {

            Date dateStart = formatter.parse(date1);
            Date dateEnd = formatter.parse(date2);
            // after() is strict, so equal start and end dates pass.
            if (dateStart.after(dateEnd)) {
                String err = "Başlangıç tarihi bitiş tarihinden byük olamaz!";
                Constants.showErrorToast(err, getActivity());
                isOK = false;
            } else {
                long dayDiff = DateHelper.getDifferenceDays(dateStart, dateEnd);
                // A dayDiff of 30 passes and 31 is rejected.
                if (dayDiff > 30) {
                    String err = "Maksimum 30 günlük bir aralık seçiniz!";
                    Constants.showErrorToast(err, getActivity());
                    isOK = false;
                }
            }
        } catch (Exception e) {
            // A parse error, such as a tag in another format, counts as an invalid range and shows
            // the generic error plus the exception message.
            isOK = false;
            String err = getString(R.string.err_unexpected) + " " + e.getLocalizedMessage();
            Constants.showErrorToast(err, getActivity());
        }
        return isOK;
    }


}
