/*
 * Polls the server for one YoklamaModel and broadcasts each successful reply as JSON for listening
 * screens. Starting the service with an "id" extra sets yoklamaId and starts a handler loop: the
 * first fetch comes after three seconds, then one every two seconds. Each successful reply goes
 * out on the single intent built in onCreate, carrying the id and the model. Polling ends when a
 * reply's kod is not 1, when the server answers with an error, or when the service is destroyed.
 */
package com.velrato.rtekampus.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.Gson;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.yoklama.YoklamaModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BroadcastService extends Service {
    /**
     * Receivers must register for this same action string to get the updates.
     */
    public final static String BROADCAST_ACTION = "c";
    /**
     * Built once in onCreate and reused, so each broadcast overwrites the extras of the previous
     * one.
     */
    Intent intent;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the service, and the
     * polling runnable runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Stays 0 when the start intent has no "id" extra, and a request is still sent for it.
     */
    private int yoklamaId;

    @Override
    public void onCreate() {
        super.onCreate();
        intent = new Intent(BROADCAST_ACTION);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent: there is no id to poll
        // and no screen listening, so the service ends.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        yoklamaId = intent.getIntExtra("id", 0);
        Constants.showLog("onStartCommand " + yoklamaId);

        // Clearing pending posts first keeps a single polling chain when the service is started
        // again; without it each start would add another loop.
        handler.removeCallbacks(sendUpdatesToUI);
        handler.postDelayed(sendUpdatesToUI, 3000);

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Periodically fetches the attendance details and broadcasts them
    private Runnable sendUpdatesToUI = new Runnable() {
        public void run() {
            getYoklamaDetay();
            // The next run is scheduled without waiting for the current request, so replies slower
            // than two seconds can overlap.
            handler.postDelayed(this, 2000);
        }
    };

    // Fetches attendance details; stops the service once the code is no longer 1 or the server
    // answers with an error
    private void getYoklamaDetay() {
        Retrofit retrofit = RetroClient.getClient();
        RetroInterface retroInterface = retrofit.create(RetroInterface.class);
        // The access token is read again on every poll.
        Call<YoklamaModel> call = retroInterface.yoklamaDetay(Constants.getAccessToken(getApplicationContext()), yoklamaId);

        call.enqueue(new Callback<YoklamaModel>() {
            @Override
            public void onResponse(Call<YoklamaModel> call, Response<YoklamaModel> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        YoklamaModel model = response.body();
                        DisplayLoggingInfo(response.body());
                        // The model is broadcast before kod is checked, so listeners also receive
                        // the final reply that ends polling.
                        if (model.getKod() != 1) {
                            stopSelf();
                        }
                    } else if (response.errorBody() != null) {
                        onFailed(Constants.getErrorMsg(response));
                    } else {
                        onFailed(getString(R.string.err_unexpected));
                    }
                } else {
                    onFailed(getString(R.string.err_unexpected));
                }
            }

            @Override
            public void onFailure(Call<YoklamaModel> call, Throwable t) {
                // A network failure is only logged; polling continues and retries on the next
                // tick.
                t.printStackTrace();
            }
        });
    }

    private void DisplayLoggingInfo(YoklamaModel model) {
        Constants.showLog("service DisplayLoggingInfo  " + new Gson().toJson(model));

        // The id is sent with each model so a receiver can tell which request the update belongs
        // to.
        intent.putExtra("id", yoklamaId);
        intent.putExtra("yoklamaModel", new Gson().toJson(model));
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Ends the loop; a request already enqueued may still deliver its reply afterwards.
        handler.removeCallbacks(sendUpdatesToUI);
        super.onDestroy();
    }

    // An error answer while polling, such as an expired session, ends the polling
    private void onFailed(String errMsg) {
        stopSelf();
    }
}
