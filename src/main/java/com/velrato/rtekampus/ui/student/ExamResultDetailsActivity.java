/*
 * Shows the detail rows of one exam result, picked by the "guid" intent extra, in a list view. The
 * stored login decides the endpoint: a Student user fetches its own details, and any other user
 * type fetches those of the student whose ID arrives in the "ogrenciID" extra. Both fetches handle
 * replies the same way. Success hands the list to setAdapter, which switches between the list and
 * a not-found text. Any error goes to onFailed, which shows a toast or, for "Unauthorized", logs
 * the user out to the login screen.
 */
package com.velrato.rtekampus.ui.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.ExamResultDetailsAdapter;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.NotDetayModel;
import com.velrato.rtekampus.model.user.UserType;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamResultDetailsActivity extends AppCompatActivity {
    private ListView mListView;
    private TextView tvNotFound;
    private ProgressBar progressBar;
    private ExamResultDetailsAdapter adapter;
    /**
     * Starts empty and is replaced by each successful reply; setAdapter reads it.
     */
    private List<NotDetayModel> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_detay);
        Answer.logContentView(getClass().getSimpleName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getIntent().getStringExtra("guid");

        progressBar = (ProgressBar) findViewById(R.id.pb_notd);
        tvNotFound = (TextView) findViewById(R.id.tv_not_found_notd);
        mListView = (ListView) findViewById(R.id.lv_notd);

        // Only UserType.Student takes the own-details path; every other user type goes through
        // getPersonGradeDetails.
        if (Constants.getLoginModel(this).getUserType().equals(UserType.Student)) {
            getStudentGradeDetails();
        } else {
            getPersonGradeDetails();
        }
    }

    /**
     * Makes the up arrow, enabled in onCreate, close this screen the same way the back button
     * does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void getStudentGradeDetails() {
        progressBar.setVisibility(View.VISIBLE);
        RetroInterface retroInterface = RetroClient.getClient().create(RetroInterface.class);
        retroInterface.getNotDetay(Constants.getAccessToken(ExamResultDetailsActivity.this), getIntent().getStringExtra("guid"))
                .enqueue(new Callback<List<NotDetayModel>>() {
                    @Override
                    public void onResponse(Call<List<NotDetayModel>> call, Response<List<NotDetayModel>> response) {
                        // Hidden first so every outcome leaves the bar gone; onFailed hiding it
                        // again has no further effect.
                        progressBar.setVisibility(View.GONE);
                        if (response != null) {
                            if (response.isSuccessful()) {
                                mList = response.body();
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
                    public void onFailure(Call<List<NotDetayModel>> call, Throwable t) {
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    private void getPersonGradeDetails() {
        progressBar.setVisibility(View.VISIBLE);
        RetroInterface retroInterface = RetroClient.getClient().create(RetroInterface.class);
        // Sends the guid together with the student ID; if the "ogrenciID" extra is missing,
        // getLongExtra yields 0 and that value is sent.
        retroInterface.getPersonNotDetay(Constants.getAccessToken(ExamResultDetailsActivity.this),
                getIntent().getStringExtra("guid"), getIntent().getLongExtra("ogrenciID", 0))
                .enqueue(new Callback<List<NotDetayModel>>() {
                    @Override
                    public void onResponse(Call<List<NotDetayModel>> call, Response<List<NotDetayModel>> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response != null) {
                            if (response.isSuccessful()) {
                                mList = response.body();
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
                    public void onFailure(Call<List<NotDetayModel>> call, Throwable t) {
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Unlike the fragment's version, there is no attachment check here. An "Unauthorized" message
     * clears the stored user, opens LoginActivity and finishes this activity, so back does not
     * return here. Any other non-empty message becomes an error toast.
     */
    private void onFailed(String errMsg) {
        progressBar.setVisibility(View.GONE);
        // A null or empty message only hides the progress bar.
        if (errMsg == null || errMsg.isEmpty()) {
            return;
        } else if (errMsg.equals("Unauthorized")) {
            Constants.clearUser(ExamResultDetailsActivity.this);
            startActivity(new Intent(ExamResultDetailsActivity.this, LoginActivity.class));
            finish();
            return;
        }
        Constants.showErrorToast(errMsg, ExamResultDetailsActivity.this);
    }

    /**
     * Chooses between the list and the not-found text by the size of mList, then builds a fresh
     * adapter over it. A failure while building the adapter is only logged.
     */
    private void setAdapter() {
        if (mList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);
        } else {
            tvNotFound.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        try {
            adapter = new ExamResultDetailsAdapter(ExamResultDetailsActivity.this, mList);
            mListView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
