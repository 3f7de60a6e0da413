/*
 * Loads the open items from the server through getOpenedYoklamalar, lists them in a spinner, and
 * lets the user join the selected one by sending the device's last known position as a
 * "latitude,longitude" string, or leave it through yoklamadanAyril. On view creation the list
 * request starts, and the fine-location permission is checked separately. A missing permission or
 * disabled location service swaps rlJoin for the llPermission panel, which shows the button for
 * the matching fix. When mLastLocation is still null, callJoin installs locationHandler, and the
 * location callback sends it 0 to join or 1 to ask again. Each failed request or error response
 * ends in onFailed, which sends the user to login on "Unauthorized" and otherwise shows a toast.
 */
package com.velrato.rtekampus.ui.student;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.student.OpenedYoklamaItemModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks itself: the GPS, permission, join and cancel buttons are all routed to onClick by
 * view id.
 */
public class JoinRollCallFragment extends Fragment implements View.OnClickListener {

    private RetroInterface retroInterface;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Only non-null while callJoin is waiting for a location; getLastLocation messages it only
     * then, so an ordinary location lookup just stores mLastLocation.
     */
    private Handler locationHandler;

    private LinearLayout llPermission;
    private TextView tvLocationInfo, btnOpenPermission, btnOpenGps, tvSelectMsg;
    private AppCompatButton btnJoin, btnCancel;
    private RelativeLayout rlJoin, rlDetails;
    private TextView tvYoklamaStatus, tvLessonType, tvBranch, tvLesonHour;

    private Spinner spLesson;
    private ProgressBar progressBar;

    /**
     * Filled only when a fused-provider task completes with a non-null result; callJoin uses it as
     * is whenever it is non-null rather than asking for a new one.
     */
    protected Location mLastLocation = null;

    /**
     * The two request codes only need to differ, so onRequestPermissionsResult and
     * onActivityResult can tell their own results apart.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private static final int REQUEST_OPEN_GPS = 35;

    /**
     * Starts empty and is replaced by the server's list; spinner positions index straight into it,
     * and join and leave update the katildi flag of entries in place.
     */
    List<OpenedYoklamaItemModel> openedYoklamaModel = new ArrayList<>();
    private OpenedYoklamaItemModel selectedItem;

    public JoinRollCallFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_yoklamaya_katil, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Answer.logContentView(getClass().getSimpleName());

        // Both clients are created here, before getOpenedYoklamaList and getLastLocation below use
        // them.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        retroInterface = RetroClient.getClient().create(RetroInterface.class);

        progressBar = view.findViewById(R.id.progressBar);
        tvYoklamaStatus = view.findViewById(R.id.tv_yoklama_status);
        tvLessonType = view.findViewById(R.id.tv_lesson_type);
        tvLesonHour = view.findViewById(R.id.tv_yoklama_hour);
        tvBranch = view.findViewById(R.id.tv_branch);
        rlDetails = view.findViewById(R.id.rl_details_top);

        tvSelectMsg = view.findViewById(R.id.tv_select);
        rlJoin = view.findViewById(R.id.rl_join);

        tvLocationInfo = view.findViewById(R.id.tv_permission);
        llPermission = view.findViewById(R.id.ll_permission);
        btnOpenPermission = view.findViewById(R.id.btn_open_permission);
        btnOpenPermission.setOnClickListener(this);
        btnOpenGps = view.findViewById(R.id.btn_open_gps);
        btnOpenGps.setOnClickListener(this);

        btnJoin = view.findViewById(R.id.btn_join);
        btnJoin.setOnClickListener(this);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        spLesson = view.findViewById(R.id.sp_lessons);
        // On each selection, the collapsed spinner row is redrawn with toStringWithName, while the
        // dropdown rows keep ArrayAdapter's default toString text; the details panel is then
        // refreshed.
        spLesson.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = openedYoklamaModel.get(spLesson.getSelectedItemPosition());
                ((TextView) view).setText(selectedItem.toStringWithName());
                setLessonInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The list request is started before the permission check, and both proceed independently.
        getOpenedYoklamaList();

        if (!checkPermissions()) {
            rlJoin.setVisibility(View.GONE);
            tvLocationInfo.setText(getString(R.string.get_location_permission));
            llPermission.setVisibility(View.VISIBLE);
            btnOpenPermission.setVisibility(View.VISIBLE);
            btnOpenGps.setVisibility(View.GONE);
            // The panel is shown first, so it stays visible if the dialog is refused;
            // onRequestPermissionsResult replaces it on a grant.
            startLocationPermissionRequest();
        } else {
            llPermission.setVisibility(View.GONE);
            rlJoin.setVisibility(View.VISIBLE);
            getLastLocation();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void getLastLocation() {
        // Called from asynchronous paths (permission result, return from settings, handler
        // retries), so it stops once the fragment is detached and getActivity would be unusable.
        if (!isAdded())
            return;

        // Permission alone is not enough: with location services off, the panel switches to the
        // open-GPS variant and no lookup is made.
        if (!Constants.isLocationEnabled(getActivity())) {
            llPermission.setVisibility(View.VISIBLE);
            tvLocationInfo.setText(getString(R.string.open_gps));
            btnOpenPermission.setVisibility(View.GONE);
            btnOpenGps.setVisibility(View.VISIBLE);
        } else {
            rlJoin.setVisibility(View.VISIBLE);
            llPermission.setVisibility(View.GONE);

            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            // A successful task can still carry a null location, for example when
                            // the device has no recent fix; that is treated the same as a failure
                            // and reported as message 1.
                            if (task.isSuccessful() && task.getResult() != null) {
                                mLastLocation = task.getResult();
                                if (isAdded() && locationHandler != null)
                                    locationHandler.sendEmptyMessage(0);
                            } else {
                                if (isAdded() && locationHandler != null)
                                    locationHandler.sendEmptyMessage(1);
                            }
                        }
                    });
        }
    }

    private boolean checkPermissions() {
        // Only ACCESS_FINE_LOCATION is checked; the same single permission is the one requested
        // below.
        return ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void startLocationPermissionRequest() {
        // The fragment's own requestPermissions is used so the result is delivered to this
        // fragment's onRequestPermissionsResult and not only to the activity.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // An empty grantResults array means the request was interrupted; it is handled exactly
            // like a denial, leaving the permission panel up.
            if (grantResults.length <= 0) {
                rlJoin.setVisibility(View.GONE);
                tvLocationInfo.setText(getString(R.string.get_location_permission));
                llPermission.setVisibility(View.VISIBLE);
                btnOpenPermission.setVisibility(View.VISIBLE);
                btnOpenGps.setVisibility(View.GONE);
            } else {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    rlJoin.setVisibility(View.VISIBLE);
                    llPermission.setVisibility(View.GONE);
                    getLastLocation();
                } else {
                    rlJoin.setVisibility(View.GONE);
                    tvLocationInfo.setText(getString(R.string.get_location_permission));
                    llPermission.setVisibility(View.VISIBLE);
                    btnOpenPermission.setVisibility(View.VISIBLE);
                    btnOpenGps.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Re-reads the spinner position instead of trusting selectedItem, so calling it right after
     * setAdapter picks the first entry at position 0.
     */
    private void setLessonInfo() {
        tvSelectMsg.setVisibility(View.GONE);
        rlDetails.setVisibility(View.VISIBLE);

        selectedItem = openedYoklamaModel.get(spLesson.getSelectedItemPosition());
        tvYoklamaStatus.setText(getString(selectedItem.getKatildi() ? R.string.you_joined : R.string.you_not_joined));
        tvLesonHour.setText(selectedItem.getDers().getDersSaati());
        tvLessonType.setText(selectedItem.getDers().getDersTipi());
        // For example, getSube returning "2" shows "2. Şube".
        tvBranch.setText(selectedItem.getSube() + ". Şube");

        // The katildi flag decides which action is offered: a joined entry shows only Cancel, and
        // an unjoined one shows only Join.
        if (selectedItem.getKatildi()) {
            btnJoin.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnJoin.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        }
    }

    private void getOpenedYoklamaList() {
        progressBar.setVisibility(View.VISIBLE);

        retroInterface.getOpenedYoklamalar(Constants.getAccessToken(getActivity()))
                .enqueue(new Callback<List<OpenedYoklamaItemModel>>() {
                    @Override
                    public void onResponse(Call<List<OpenedYoklamaItemModel>> call, Response<List<OpenedYoklamaItemModel>> response) {
                        // The progress bar is hidden before the isAdded check, so it is cleared
                        // even when the rest of the response is dropped.
                        progressBar.setVisibility(View.GONE);

                        if (response != null) {
                            if (response.isSuccessful()) {

                                if (!isAdded())
                                    return;

                                openedYoklamaModel = response.body();

                                // An empty or null body leaves the spinner without an adapter and
                                // only shows the no_opened_yoklama message, so no item can be
                                // selected or joined.
                                if (openedYoklamaModel != null && openedYoklamaModel.size() > 0) {
                                    ArrayAdapter<OpenedYoklamaItemModel> adapter = new ArrayAdapter<>(getActivity(),
                                            R.layout.item_spinner, openedYoklamaModel);

                                    spLesson.setAdapter(adapter);
                                    // Called directly because an adapter set with a first item at
                                    // position 0 is not guaranteed to trigger the selection
                                    // listener immediately.
                                    setLessonInfo();
                                } else {
                                    tvSelectMsg.setText(getString(R.string.no_opened_yoklama));
                                }
                            } else {
                                // The server's error text from Constants.getErrorMsg is passed on,
                                // so onFailed can recognise "Unauthorized" and log the user out.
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
                    public void onFailure(Call<List<OpenedYoklamaItemModel>> call, Throwable t) {
                        t.printStackTrace();
                        // Because of the "(onFailure) " prefix, a transport failure can never
                        // equal "Unauthorized" and always ends in a toast.
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Join stays disabled until the join response or onFailed re-enables it, so repeated taps
     * cannot send parallel requests.
     */
    private void callJoin() {
        btnJoin.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        if (mLastLocation != null) {
            // Clearing the handler means a location callback arriving later cannot trigger a
            // second join after this direct one.
            locationHandler = null;
            join();
        } else {
            // The lookup is started and the handler is assigned right after; messages are only
            // sent when the handler is non-null at completion time.
            getLastLocation();

            // 0: location found, join; 1: location not yet available, try again
            locationHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            join();
                            break;
                        case 1:
                            getLastLocation();
                            break;
                    }
                }
            };
        }
    }

    private void join() {
        progressBar.setVisibility(View.VISIBLE);

        // For example, latitude 12.5 and longitude 34.25 are sent as "12.5,34.25".
        String location = mLastLocation.getLatitude() + "," + mLastLocation.getLongitude();

        retroInterface.yoklamayaKatil(Constants.getAccessToken(getActivity()), selectedItem.getYoklamaId(), location)
                .enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        progressBar.setVisibility(View.GONE);
                        // Re-enabled before the isAdded check, so the button state is restored
                        // even if the rest of the response is ignored.
                        btnJoin.setEnabled(true);

                        if (response != null) {
                            if (response.isSuccessful()) {

                                if (!isAdded())
                                    return;

                                // Only a true body changes state. Updating the list entry as well
                                // as the views keeps setLessonInfo consistent if the user switches
                                // away and back to this item.
                                if (response.body()) {
                                    int index = openedYoklamaModel.indexOf(selectedItem);

                                    openedYoklamaModel.get(index).setKatildi(true);
                                    tvYoklamaStatus.setText(getString(R.string.you_joined));

                                    btnJoin.setVisibility(View.GONE);
                                    btnCancel.setVisibility(View.VISIBLE);
                                }
                            } else {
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
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Unlike join, this needs no location and does not disable its button while the request runs.
     */
    private void yoklamadanAyril() {
        progressBar.setVisibility(View.VISIBLE);

        retroInterface.yoklamadanAyril(Constants.getAccessToken(getActivity()), selectedItem.getYoklamaId())
                .enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        progressBar.setVisibility(View.GONE);

                        if (response != null) {
                            if (response.isSuccessful()) {

                                if (!isAdded())
                                    return;

                                if (response.body()) {
                                    int index = openedYoklamaModel.indexOf(selectedItem);

                                    // Mirrors join: clearing the flag in the list makes a later
                                    // reselection show Join again.
                                    openedYoklamaModel.get(index).setKatildi(false);
                                    tvYoklamaStatus.setText(getString(R.string.you_not_joined));

                                    btnJoin.setVisibility(View.VISIBLE);
                                    btnCancel.setVisibility(View.GONE);
                                }
                            } else {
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
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    private void onFailed(String msg) {
        // Runs before the isAdded check so the join button never stays disabled after a failure,
        // even for a detached fragment.
        btnJoin.setEnabled(true);

        if (!isAdded())
            return;

        progressBar.setVisibility(View.GONE);

        // A null or empty message only hides the progress bar and shows nothing.
        if (msg != null && !msg.isEmpty()) {

            // An exact "Unauthorized" message clears the stored user through Constants.clearUser,
            // opens LoginActivity and finishes the host activity; any other text becomes an error
            // toast.
            if (msg.equals("Unauthorized")) {
                Constants.clearUser(getActivity());
                startActivity(new Intent(getContext(), LoginActivity.class));
                getActivity().finish();
            } else {
                Constants.showErrorToast(msg, getActivity());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_gps:
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Started for a result so that returning from the location settings screen reaches
                // onActivityResult and re-checks location.
                startActivityForResult(intent, REQUEST_OPEN_GPS);
                break;
            case R.id.btn_open_permission:
                // The rationale flag is true after an earlier plain denial, so the system dialog
                // can be shown again. When it is false, the dialog may no longer appear, so the
                // app's details settings page is opened instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    startLocationPermissionRequest();
                } else {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package name is written out in full here rather than read from the
                    // context.
                    i.setData(Uri.fromParts("package", "com.velrato.rtekampus", null));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
                break;
            case R.id.btn_join:
                callJoin();
                break;
            case R.id.btn_cancel:
                yoklamadanAyril();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is ignored because getLastLocation checks again whether location
        // services are on and picks the matching panel itself.
        if (requestCode == REQUEST_OPEN_GPS) {
            getLastLocation();
        }
    }

}
