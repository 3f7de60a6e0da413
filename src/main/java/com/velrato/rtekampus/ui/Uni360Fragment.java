/*
 * Fetches a list of Uni360Model items from the server with the stored access token and shows them
 * in a grid; tapping a cell opens its video URL in FullScreenWebViewActivity. The request starts
 * once the view exists and the progress bar covers the wait. Each failure path ends in onFailed,
 * which either shows an error toast or, on "Unauthorized", signs the user out and returns to
 * login.
 */
package com.velrato.rtekampus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.Uni360Adapter;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.Uni360Model;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.utils.Constants;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Uni360Fragment extends Fragment {

    private GridView gridView;
    private ProgressBar progressBar;

    /**
     * Null until the first successful response; the click listener reads items from it by grid
     * position.
     */
    private Uni360Adapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_uni360, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Answer.logContentView(getClass().getSimpleName());
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                startActivity(new Intent(getActivity(), FullScreenWebViewActivity.class)
                        .putExtra("url", adapter.getItem(position).getVideoUrl()));
            }
        });
        getUni360List();
    }

    private void getUni360List() {
        RetroInterface ri = RetroClient.getClient().create(RetroInterface.class);
        progressBar.setVisibility(View.VISIBLE);
        // The call runs asynchronously, and Retrofit delivers both callbacks on the Android main
        // thread, so views are updated directly.
        ri.getUni360List(Constants.getAccessToken(getActivity())).enqueue(new Callback<List<Uni360Model>>() {
            @Override
            public void onResponse(Call<List<Uni360Model>> call, Response<List<Uni360Model>> response) {
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isSuccessful()) {
                        setAdapter(response.body());
                    } else {
                        // An error body yields the server's message through Constants.getErrorMsg;
                        // without one, a generic message is shown.
                        if (response.errorBody() != null)
                            onFailed(Constants.getErrorMsg(response));
                        else
                            onFailed(getString(R.string.err_unexpected));
                    }
                } else {
                    onFailed(getString(R.string.err_unexpected));
                }
            }

            @Override
            public void onFailure(Call<List<Uni360Model>> call, Throwable t) {
                t.printStackTrace();
                // Network and conversion errors are prefixed so they can be told apart from server
                // messages.
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    private void setAdapter(List<Uni360Model> mList) {
        // Any exception while building the adapter is logged, and the grid stays empty.
        try {
            adapter = new Uni360Adapter(getActivity(), mList);
            gridView.setAdapter(adapter);
        } catch (Exception e) {
            Constants.showLog("Exc " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void onFailed(String responseError) {
        // The response may arrive after the fragment has left its activity, when getActivity()
        // would be null, so nothing is done then. A null or empty message only hides the progress
        // bar.
        if (!isAdded()) return;
        progressBar.setVisibility(View.GONE);
        if (responseError == null || responseError.isEmpty()) return;
        // The exact text "Unauthorized" means the token is no longer accepted: the stored user is
        // cleared and the login screen replaces the host activity.
        if (responseError.equals("Unauthorized")) {
            Constants.clearUser(getActivity());
            startActivity(new Intent(getContext(), LoginActivity.class));
            getActivity().finish();
        } else if (isAdded()) {
            Constants.showErrorToast(responseError, getActivity());
        }
    }
}
