/*
 * Shows the absence records for one course entry whose id arrives as the "muf_donem_ders_id"
 * intent extra. onCreate binds the views and starts a single request. The reply either fills the
 * list through setAdapter or goes to onFailed, which sends an unauthorized user back to login and
 * shows other errors as a toast.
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
import com.velrato.rtekampus.adapter.DevamsizlikDetayAdapter;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.DevamsizlikDetayModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AbsenteeismDetailsActivity extends AppCompatActivity {
    private ListView mListView;
    private ProgressBar progressBar;
    private TextView tvNotFound;
    private List<DevamsizlikDetayModel> modelList = new ArrayList<>();
    private DevamsizlikDetayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devamsizlik_detay);
        Answer.logContentView(getClass().getSimpleName());
        // The Up arrow is handled in onSupportNavigateUp as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.pb_devamd);
        tvNotFound = findViewById(R.id.tv_not_found_devamd);
        mListView = findViewById(R.id.lv_devamd);
        getDevamsizlikDetay();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void getDevamsizlikDetay() {
        // A missing extra yields 0, which is still sent to the server as the id.
        long mufDonemDersID = getIntent().getLongExtra("muf_donem_ders_id", 0);
        progressBar.setVisibility(View.VISIBLE);

        RetroClient.getClient().create(RetroInterface.class)
                .getDevamsizlikDetay(Constants.getAccessToken(this), mufDonemDersID).enqueue(new Callback<List<DevamsizlikDetayModel>>() {
            @Override
            public void onResponse(Call<List<DevamsizlikDetayModel>> call, Response<List<DevamsizlikDetayModel>> response) {
                // The progress bar is hidden before the reply is checked, so it goes away on
                // success and on HTTP errors alike.
                progressBar.setVisibility(View.GONE);

                if (response != null) {
                    if (response.isSuccessful()) {
                        // The body replaces the whole list, so setAdapter sees only this reply's
                        // rows.
                        modelList = response.body();
                        setAdapter();

                    } else {
                        // Uses the server's error text when an error body exists, and the generic
                        // message otherwise.
                        if (response.errorBody() != null)
                            onFailed(Constants.getErrorMsg(response));
                        else
                            onFailed(getString(R.string.err_unexpected));
                    }
                } else onFailed(getString(R.string.err_unexpected));
            }

            @Override
            public void onFailure(Call<List<DevamsizlikDetayModel>> call, Throwable t) {
                t.printStackTrace();
                // Network or parse failures are prefixed to set them apart from HTTP errors in the
                // toast.
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });

    }

    private void onFailed(String errorMsg) {
        progressBar.setVisibility(View.GONE);
        if (errorMsg == null || errorMsg.isEmpty()) return;
        // Only the exact text "Unauthorized" logs the user out: the stored user is cleared, the
        // login screen opens and this activity finishes.
        if (errorMsg.equals("Unauthorized")) {
            Constants.clearUser(this);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else Constants.showErrorToast(errorMsg, this);

    }

    private void setAdapter() {
        // With no rows, the not-found text replaces the list.
        if (modelList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);
        } else {
            tvNotFound.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        // A new adapter is built on each call, and any exception while building or attaching it is
        // only printed.
        try {
            adapter = new DevamsizlikDetayAdapter(this, modelList);
            mListView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
