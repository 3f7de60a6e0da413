/*
 * Lets a user pick a lesson, a branch, an hour count and a Monday-to-Friday week, then lists that
 * week's roll-call sessions as tabs and starts, opens, stops or cancels them through Retrofit
 * calls. Spinner callbacks chain the loading: the lesson list fills the lesson spinner, a lesson
 * selection rebuilds the hour and branch spinners, and a branch selection loads the sessions into
 * tabs. Every session response goes to setButtons, which switches the screen on the status code 0,
 * 1 or 2. Code 1 starts a countdown to the session end and BroadcastService, whose broadcasts
 * carry the session as JSON and are fed back into setButtons while their id matches the selected
 * session. The service is stopped on week change, tab change, cancel, pause and destroy.
 */
package com.velrato.rtekampus.ui.personnel;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.YoklamaAdapter;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.CustomEventType;
import com.velrato.rtekampus.model.LessonModel;
import com.velrato.rtekampus.model.YoklamaItem;
import com.velrato.rtekampus.model.student.Student;
import com.velrato.rtekampus.model.yoklama.YoklamaModel;
import com.velrato.rtekampus.model.yoklama.YoklamaStudentTopModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.service.BroadcastService;
import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.utils.Constants;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetRollCallFragment extends Fragment {

    /**
     * Passed into each LessonModel copy built in getLessonList, so one course can appear once for
     * each hour kind it has.
     */
    private static final String teori = "Teori", uygulama = "Uygulama";
    /**
     * strHour is appended to every hour spinner item and is also the separator used to read the
     * number back. These fields are static, so startDate, endDate and today are shared by all
     * instances; after shiftWeek, today holds the Monday of the week on screen.
     */
    private static String strHour = "Saatlik",startDate, endDate, today;

    private RetroInterface retroInterface;
    private Spinner spLesson, spBranch, spHours;
    private TextView tvWeek, tvStudentCount, tvUnjoinedCount, tvTimer;
    private ProgressBar progressBar;
    private List<LessonModel> lessonList = new ArrayList<>();
    private LinearLayout rlDetailsStarted,  llClose;
    private Intent intent;

    private TabLayout tabLayout;
    private ListView mListView;
    private ArrayAdapter lessonAdapter;

    private AppCompatButton rvClose, rvCancel, rvOpen, rvStartTop;

    private LessonModel selectedLesson;
    private String selectedBranch, selectedHour;
    /**
     * Zero means no session is chosen. startService refuses to run with zero, and broadcasts are
     * matched against this id.
     */
    private int selectedYoklamaId = 0;
    /**
     * Only the first setViewPager call selects tab 0 and loads its details without a tap.
     */
    private boolean isFirstTime = true;
    /**
     * Only one countdown runs at a time; reverseTimer cancels the previous one before it creates a
     * new one.
     */
    private CountDownTimer timer;
    /**
     * Created on the first setAdapter call and reused after that, with its data swapped in place.
     */
    private YoklamaAdapter adapter;
    private RelativeLayout rlStudent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_yoklama_al, container, false);
    }

    /**
     * Wires the views and listeners first, then starts the lesson download and sets the current
     * week. Later work reads the dates and views, so this order matters.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //log view content
        Answer.logContentView(getClass().getSimpleName());

        //Initialize retroInterface
        retroInterface = RetroClient.getClient().create(RetroInterface.class);

        //Initialize UI Elements
        tvWeek = view.findViewById(R.id.tv_week);
        rlDetailsStarted = view.findViewById(R.id.rl_details_started);
        tabLayout = view.findViewById(R.id.tabs);
        // The same Intent instance is used to start and to stop BroadcastService, and startService
        // writes the session id into it.
        intent = new Intent(getActivity(), BroadcastService.class);

        //Init ProgressBar, ListView and student views
        progressBar = view.findViewById(R.id.progressBar);
        mListView = view.findViewById(R.id.lv_students);
        rlStudent = view.findViewById(R.id.rl_student);
        tvStudentCount = view.findViewById(R.id.tv_total_count);
        tvUnjoinedCount = view.findViewById(R.id.tv_unjoined_count);
        llClose = view.findViewById(R.id.ll_close);
        tvTimer = view.findViewById(R.id.tv_timer);

        rvOpen = view.findViewById(R.id.rv_open_id);
        // Opens or restarts the session chosen in the tabs, using selectedYoklamaId instead of the
        // spinner values.
        rvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYoklamaWithId();
            }
        });

        //init buttons and add event listeners
        rvClose = view.findViewById(R.id.btn_close);
        rvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If no student has joined, the user must confirm in a dialog before the session
                // is stopped; if at least one has joined, it stops at once.
                if (adapter.getJoinedStudentCount() == 0){
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int id) {
                            stopYoklama();
                        }
                    };
                    // Only the dialog listener's callback calls stopYoklama.
                    Constants.showDialog(getActivity(),getString(R.string.warning), getString(R.string.ask_stop_yoklama), onClickListener, true, getString(R.string.yes), getString(R.string.cancel));
                }else {
                    stopYoklama();
                }

            }
        });

        rvCancel = view.findViewById(R.id.btn_cancel);
        rvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iptalYoklama();
            }
        });

        rvStartTop = view.findViewById(R.id.rv_open);
        // Creates a new session from the selected lesson, hour count, branch and week range.
        rvStartTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYoklama();
            }
        });

        spLesson = view.findViewById(R.id.sp_lessons);
        spLesson.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The spinner position indexes lessonList, the same list that backs lessonAdapter,
                // so positions line up.
                selectedLesson = lessonList.get(spLesson.getSelectedItemPosition());
                Constants.showLog("spLesson selected " + new Gson().toJson(selectedLesson));
                // Only the closed spinner's own view is relabelled with toStringWithName; the
                // dropdown rows keep the text the ArrayAdapter produces.
                TextView textView = (TextView) view;
                textView.setText(selectedLesson.toStringWithName());
                // A type code of "T" takes the lesson's getTeori hours, and any other code takes
                // getUygulama. Rebuilding the branch list leads to the branch callback, which
                // reloads the sessions.
                setHours(selectedLesson.getLessonTypeCode().equals("T") ? selectedLesson.getTeori() : selectedLesson.getUygulama());
                setBranches();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spBranch = view.findViewById(R.id.sp_branch);
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Branch items look like "2. Şube"; splitting on a literal dot and taking the
                // first part gives "2", which is sent as the branch.
                selectedBranch = spBranch.getSelectedItem().toString().split("\\.")[0];
                // Nothing else in this class calls getYoklamaItems, so the sessions are reloaded
                // only through this callback.
                getYoklamaItems();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spHours = view.findViewById(R.id.sp_hours);
        spHours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // An item such as "3 Saatlik" splits on strHour into "3 " and is trimmed to "3".
                selectedHour = spHours.getSelectedItem().toString().split(strHour)[0].trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The right arrow moves forward one week and the left arrow moves back one week; each
        // clears the session view through setWeek.
        view.findViewById(R.id.iv_week_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWeek(true, false);
            }
        });

        view.findViewById(R.id.iv_week_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWeek(false, false);
            }
        });
        // The lessons arrive asynchronously, while setWeek runs at once, so startDate and endDate
        // are set before any spinner callback can use them.
        getLessonList();

        setWeek(false, true);

    }

    /**
     * Stops any running service, because a change of week makes the current session's broadcasts
     * irrelevant. On a non-initial call it also rebuilds the branch and hour spinners so the
     * sessions reload for the new dates.
     */
    private void setWeek(boolean isNext, boolean isInitial) {
        stopService();
        if (isInitial)
            shiftWeek(0);
        else if (isNext)
            shiftWeek(1);
        else
            shiftWeek(-1);

        if(!isInitial){
            //Eğer seçili ders yok ise değiştireceğimiz branch ve hour yok demektir.
            setBranches();
            if (selectedLesson != null){
                setHours(selectedLesson.getLessonTypeCode().equals("T") ? selectedLesson.getTeori() : selectedLesson.getUygulama());
            }
        }
    }

    /**
     * Anchors on the stored today, or on the current date when weeks is 0. It moves to that week's
     * Monday, adds 7 × weeks days and stores the result back in today, so repeated arrow taps
     * accumulate. For example, a Wednesday with weeks = -1 becomes the previous week's Monday.
     * endDate is four days after startDate.
     */
    protected void shiftWeek(int weeks) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        if (weeks == 0) {
            today = simpleDateFormat.format(new Date(calendar.getTimeInMillis()));
        }
        // If parsing fails, the calendar keeps the current time and the shift starts from there.
        try {
            calendar.setTime(simpleDateFormat.parse(today));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.add(Calendar.DAY_OF_MONTH, 7 * weeks);
        today = simpleDateFormat.format(new Date(calendar.getTimeInMillis()));
        ArrayList<String> datearray = new ArrayList<>();
        // Five consecutive days are collected, Monday to Friday; only the first and the last are
        // kept.
        for (int i2 = 0; i2 < 5; i2++) {
            datearray.add(simpleDateFormat.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        startDate = datearray.get(0);
        endDate = datearray.get(4);
        tvWeek.setText(startDate + " - " + endDate);
    }

    /**
     * Each course from the server becomes up to two spinner entries, one for nonzero theory hours
     * and one for nonzero practice hours. A course with both becomes two entries, and a course
     * with neither is left out.
     */
    private void getLessonList() {
        progressBar.setVisibility(View.VISIBLE);
        Call<List<LessonModel>> call = retroInterface.getDonemdersleri(Constants.getAccessToken(getActivity()));
        call.enqueue(new Callback<List<LessonModel>>() {
            @Override
            public void onResponse(Call<List<LessonModel>> call, Response<List<LessonModel>> response) {
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isSuccessful()) {

                        // The fragment may have been detached while the call ran; getActivity is
                        // needed for the adapter below.
                        if (!isAdded())
                            return;

                        List<LessonModel> lessonModels = response.body();

                        for (LessonModel lessonModel : lessonModels) {
                            //LessonModel.getTeori() == 0 ? yani teori saati 0
                            // ise teori saati olmadigi icin listeye eklenmemeli.Cunku yoklama yapilamaz.

                            if (lessonModel.getTeori() != 0)
                                lessonList.add(new LessonModel(lessonModel.getDersAdi(), lessonModel.getDersKodu(), lessonModel.getGuid(), lessonModel.getTeori(), lessonModel.getUygulama(), teori, lessonModel.getSubeSayisi(), lessonModel.getProgramAdi()));

                            if (lessonModel.getUygulama() != 0)
                                lessonList.add(new LessonModel(lessonModel.getDersAdi(), lessonModel.getDersKodu(), lessonModel.getGuid(), lessonModel.getTeori(), lessonModel.getUygulama(), uygulama, lessonModel.getSubeSayisi(), lessonModel.getProgramAdi()));
                        }

                        // Creating adapter for spinner
                        lessonAdapter = new ArrayAdapter<LessonModel>(getActivity(), R.layout.item_spinner, lessonList);
                        // Setting the adapter makes the spinner report its first item, which
                        // starts the lesson, branch and session chain.
                        spLesson.setAdapter(lessonAdapter);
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
            public void onFailure(Call<List<LessonModel>> call, Throwable t) {
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Returns early while no lessons have loaded. Otherwise it stops the service and hides the
     * session area and the start button until the reply arrives, then asks for the sessions of the
     * selected lesson guid, type code, week range and branch.
     */
    private void getYoklamaItems(){
        if(lessonList == null || lessonList.size() == 0)
            return;

        stopService();

        spHours.setVisibility(View.VISIBLE);
        rvStartTop.setVisibility(View.GONE);
        rlDetailsStarted.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);
        Call<List<YoklamaItem>> call = retroInterface.yoklamaItems(Constants.getAccessToken(getActivity()), selectedLesson.getGuid(), selectedLesson.getLessonTypeCode(), startDate, endDate, selectedBranch);
        call.enqueue(new Callback<List<YoklamaItem>>() {
            @Override
            public void onResponse(Call<List<YoklamaItem>> call, Response<List<YoklamaItem>> response) {
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isSuccessful()) {
                        // The list is reversed in place, so updateUI and the tabs get the reversed
                        // server order.
                        Collections.reverse(response.body());
                        rvStartTop.setVisibility(View.VISIBLE);
                        updateUI(response.body());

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
            public void onFailure(Call<List<YoklamaItem>> call, Throwable t) {
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Loads one session by id and shows it through setButtons. A status of 1 there also starts the
     * countdown and the service.
     */
    private void getYoklamaDetayWithId(int id) {
        progressBar.setVisibility(View.VISIBLE);
        Call<YoklamaModel> call = retroInterface.yoklamaDetay(Constants.getAccessToken(getActivity()), id);
        call.enqueue(new Callback<YoklamaModel>() {
            @Override
            public void onResponse(Call<YoklamaModel> call, Response<YoklamaModel> response) {
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isSuccessful()) {

                        YoklamaModel result = response.body();
                        setButtons(result);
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
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Logs the start with an empty Error attribute, then requests a new session with the hour, the
     * first letter of the lesson type, the week and the branch. The reply is the refreshed session
     * list, shown through updateUI.
     */
    private void startYoklama(){

        //log start yoklama event
        Answer.logCustom(new CustomEvent(CustomEventType.StartYoklama.toString())
                .putCustomAttribute("Lesson", selectedLesson.getGuid())
                .putCustomAttribute("Hour", selectedHour)
                .putCustomAttribute("Type", selectedLesson.getType().substring(0,1))
                .putCustomAttribute("Date", startDate + " -" + endDate)
                .putCustomAttribute("Branch", selectedBranch)
                .putCustomAttribute("Error", ""));

        progressBar.setVisibility(View.VISIBLE);
        // substring(0,1) sends only the first character of the lesson type.
        Call<List<YoklamaItem>> call = retroInterface.yoklamaYap(Constants.getAccessToken(getActivity()), selectedLesson.getGuid(), selectedHour, selectedLesson.getType().substring(0,1), startDate, endDate, selectedBranch);
        call.enqueue(new Callback<List<YoklamaItem>>() {
            @Override
            public void onResponse(Call<List<YoklamaItem>> call, Response<List<YoklamaItem>> response) {
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isSuccessful()) {

                        Collections.reverse(response.body());
                        updateUI(response.body());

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
            public void onFailure(Call<List<YoklamaItem>> call, Throwable t) {
                // A failed call logs the start event a second time, this time with the error
                // message in the Error attribute.
                progressBar.setVisibility(View.VISIBLE);
                t.printStackTrace();

                //log start yoklama event
                Answer.logCustom(new CustomEvent(CustomEventType.StartYoklama.toString())
                        .putCustomAttribute("Lesson", selectedLesson.getGuid())
                        .putCustomAttribute("Hour", selectedHour)
                        .putCustomAttribute("Type", selectedLesson.getType().substring(0,1))
                        .putCustomAttribute("Date", startDate + " -" + endDate)
                        .putCustomAttribute("Branch", selectedBranch)
                        .putCustomAttribute("Error", t.getLocalizedMessage()));

                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Reopens the session in selectedYoklamaId. The service is started here only when the server
     * reports status 1; setButtons then shows the running state.
     */
    private void startYoklamaWithId(){
        progressBar.setVisibility(View.VISIBLE);
        Call<YoklamaModel> call = retroInterface.yoklamaYap(Constants.getAccessToken(getActivity()), selectedYoklamaId);
        call.enqueue(new Callback<YoklamaModel>() {
            @Override
            public void onResponse(Call<YoklamaModel> call, Response<YoklamaModel> response) {
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isSuccessful()) {

                        YoklamaModel result = response.body();
                        if (result.getKod() == 1){
                            startService();
                        }
                        setButtons(result);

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
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Ends the selected session. The service is stopped unless the server still reports status 1,
     * and setButtons shows whatever state comes back.
     */
    private void stopYoklama(){
        //log stop yoklama event
        Answer.logCustom(new CustomEvent(CustomEventType.StopYoklama.toString())
                .putCustomAttribute("Lesson", selectedLesson.getGuid())
                .putCustomAttribute("Hour", selectedHour)
                .putCustomAttribute("Type", selectedLesson.getType().substring(0,1))
                .putCustomAttribute("Date", startDate + " -" + endDate)
                .putCustomAttribute("Branch", selectedBranch)
                .putCustomAttribute("Error", ""));

        progressBar.setVisibility(View.VISIBLE);
        Call<YoklamaModel> call = retroInterface.yoklamaBitir(Constants.getAccessToken(getActivity()), selectedYoklamaId);
        call.enqueue(new Callback<YoklamaModel>() {
            @Override
            public void onResponse(Call<YoklamaModel> call, Response<YoklamaModel> response) {
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isSuccessful()) {

                        YoklamaModel result = response.body();

                        // A reply still marked 1 keeps the broadcasts running, because the session
                        // has not ended on the server side.
                        if (result.getKod() != 1){
                            stopService();
                        }
                        setButtons(result);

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
                t.printStackTrace();

                //log stop yoklama event
                Answer.logCustom(new CustomEvent(CustomEventType.StopYoklama.toString())
                        .putCustomAttribute("Lesson", selectedLesson.getGuid())
                        .putCustomAttribute("Hour", selectedHour)
                        .putCustomAttribute("Type", selectedLesson.getType().substring(0,1))
                        .putCustomAttribute("Date", startDate + " -" + endDate)
                        .putCustomAttribute("Branch", selectedBranch)
                        .putCustomAttribute("Error", t.getLocalizedMessage()));

                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Cancels the selected session. It is called from the cancel button and, with no confirmation,
     * when the countdown ends.
     */
    private void iptalYoklama(){
        //log cancel yoklama event
        Answer.logCustom(new CustomEvent(CustomEventType.CancelYoklama.toString())
                .putCustomAttribute("Lesson", selectedLesson.getGuid())
                .putCustomAttribute("Hour", selectedHour)
                .putCustomAttribute("Type", selectedLesson.getType().substring(0,1))
                .putCustomAttribute("Date", startDate + " -" + endDate)
                .putCustomAttribute("Branch", selectedBranch)
                .putCustomAttribute("Error", ""));
        progressBar.setVisibility(View.VISIBLE);
        Call<YoklamaModel> call = retroInterface.yoklamaIptal(Constants.getAccessToken(getActivity()), selectedYoklamaId);
        call.enqueue(new Callback<YoklamaModel>() {
            @Override
            public void onResponse(Call<YoklamaModel> call, Response<YoklamaModel> response) {
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isSuccessful()) {

                        YoklamaModel result = response.body();
                        // Any status other than 1 stops the service; status 0 stops it again,
                        // which returns early once the service is no longer running.
                        if (result.getKod() != 1){
                            stopService();
                        }

                        // Status 0 means the session no longer exists, so the hour and branch
                        // spinners are rebuilt. This reloads the session list instead of showing
                        // the cancelled one.
                        if (result.getKod() == 0){
                            stopService();
                            setHours(selectedLesson.getLessonTypeCode().equals("T") ? selectedLesson.getTeori() : selectedLesson.getUygulama());
                            setBranches();
                        }else {
                            setButtons(response.body());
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
                t.printStackTrace();

                //log cancel yoklama event
                Answer.logCustom(new CustomEvent(CustomEventType.CancelYoklama.toString())
                        .putCustomAttribute("Lesson", selectedLesson.getGuid())
                        .putCustomAttribute("Hour", selectedHour)
                        .putCustomAttribute("Type", selectedLesson.getType().substring(0,1))
                        .putCustomAttribute("Date", startDate + " -" + endDate)
                        .putCustomAttribute("Branch", selectedBranch)
                        .putCustomAttribute("Error", t.getLocalizedMessage()));

                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Builds the items "1. Şube" through "n. Şube" from getSubeSayisi. With no lesson selected, or
     * a count of zero or less, the branch spinner keeps its old items.
     */
    private void setBranches() {
        if (selectedLesson == null || selectedLesson.getSubeSayisi() <= 0)
            return;

        List<String> Items = new ArrayList<>();
        for (int i = 0; i < selectedLesson.getSubeSayisi(); i++) {
            Items.add((i + 1) + ". Şube");
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, Items);
        spBranch.setAdapter(dataAdapter);
    }

    /**
     * Lists the hour choices in descending order: an hour of 3 gives "3 Saatlik", "2 Saatlik", "1
     * Saatlik". Zero or a negative hour gives an empty spinner.
     */
    private void setHours(int hour) {

        if (!isAdded())
            return;

        List<String> Items = new ArrayList<>();
        for (int i = hour; i > 0; i--) {
            Items.add(i + " " + strHour);
        }

        Constants.showLog("setHours  " + new Gson().toJson(Items));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, Items);
        spHours.setAdapter(dataAdapter);
    }

    /**
     * A null or empty message shows nothing. "Unauthorized" clears the stored user, opens
     * LoginActivity and finishes the host activity. Any other message is shown as an error toast.
     */
    private void onFailed(String errMsg) {
        if (!isAdded())
            return;

        progressBar.setVisibility(View.GONE);
        if (errMsg == null || errMsg.isEmpty()) {

        } else if (errMsg.equals("Unauthorized")) {
            Constants.clearUser(getActivity());
            startActivity(new Intent(getContext(), LoginActivity.class));
            getActivity().finish();
        } else {
            if (isAdded())
                Constants.showErrorToast(errMsg, getActivity());
        }
    }

    /**
     * Adds one tab per session, labelled with its hours and tagged with its ID, and sums those
     * hours. When the sum equals the lesson's hours, the hour spinner and the start button are
     * hidden. For example, a 4-hour lesson with sessions of 1 and 2 hours offers only "1 Saatlik".
     * The tab listener is replaced on every call.
     */
    private void setViewPager(List<YoklamaItem> yoklamaItemList) {
        tabLayout.removeAllTabs();
        int totalHour = 0;
        for (YoklamaItem yoklamaItem : yoklamaItemList) {
            totalHour += yoklamaItem.getSaat();
            tabLayout.addTab(tabLayout.newTab()
                    .setText(Html.fromHtml(yoklamaItem.getSaat() + " " + strHour + " \n Yoklama"))
                    .setTag(yoklamaItem.getID()));
        }

        int hour = selectedLesson.getLessonTypeCode().equals("T") ? selectedLesson.getTeori() : selectedLesson.getUygulama();
        if (totalHour == hour){
            spHours.setVisibility(View.INVISIBLE);
            rvStartTop.setVisibility(View.GONE);
        }else {
            rvStartTop.setVisibility(View.VISIBLE);
            setHours(hour - totalHour);
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag set in the loop above holds the session ID, so a tab selection switches
                // the session the buttons and broadcasts act on.
                selectedYoklamaId = (int) tab.getTag();

                // The old session's service is stopped before the new session's details load.
                stopService();
                getYoklamaDetayWithId(selectedYoklamaId);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        if (isFirstTime) {
            isFirstTime = false;
            // Uses tab 0's tag as the selected session and loads its details without a tap.
            selectedYoklamaId = (int) tabLayout.getTabAt(0).getTag();
            getYoklamaDetayWithId(selectedYoklamaId);
        }
    }

    /**
     * Marks each student joined or not, merges both lists and sorts them by getOgrenciNumarasi
     * with compareTo, so they appear by that value, not by group. isfinished is handed to the
     * adapter as its finished flag.
     */
    private void setStudents(List<Student> joinedStudents, List<Student> unJoinedStudents, Boolean isfinished) {

        rlStudent.setVisibility(View.VISIBLE);

        List<Student> allStudent = new ArrayList<>();
        for (Student joinedStudent : joinedStudents) {
            joinedStudent.setJoined(true);
            allStudent.add(joinedStudent);
        }

        for (Student unJoinedStudent : unJoinedStudents) {
            unJoinedStudent.setJoined(false);
            allStudent.add(unJoinedStudent);
        }

        Collections.sort(allStudent, new Comparator<Student>() {
            @Override
            public int compare(Student st1, Student st2) {
                return st1.getOgrenciNumarasi().compareTo(st2.getOgrenciNumarasi());
            }
        });

        setAdapter(allStudent,isfinished);
    }

    /**
     * An empty or null list hides the ListView. The adapter is built once; later calls swap in the
     * students, session id and finished flag, then call notifyDataSetChanged.
     */
    private void setAdapter(List<Student> students,Boolean isfinished) {
        if (students == null || students.size() == 0){
            mListView.setVisibility(View.GONE);
        }else {
            mListView.setVisibility(View.VISIBLE);
        }

        if (adapter == null) {
            adapter = new YoklamaAdapter(getActivity(), students, selectedYoklamaId,isfinished);
            mListView.setAdapter(adapter);
        } else {
            adapter.setDatas(students, selectedYoklamaId);
            adapter.setIsFinished(isfinished);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Status 0 shows the green start button and hides the close area, the students and the timer.
     * Status 1 shows the students, the counts, the close area and a countdown, and starts the
     * service. Status 2 shows the orange restart button and the students with the finished flag
     * set. Any other code changes nothing on screen.
     */
    private void setButtons(YoklamaModel yoklamaModel) {
        Constants.showLog("result " + new Gson().toJson(yoklamaModel));
        if (!isAdded())
            return;

        int status = yoklamaModel.getKod();
        List<Student> joinedList = new ArrayList<>();
        List<Student> unjoinedList = new ArrayList<>();
        List<YoklamaStudentTopModel> students = yoklamaModel.getOgrenciler();

        switch (status){
            case 0:
                rvOpen.setText(getString(R.string.yoklama_baslat));
                rvOpen.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_green_button));
                rvOpen.setVisibility(View.VISIBLE);
                llClose.setVisibility(View.GONE);
                rlStudent.setVisibility(View.GONE);
                tvTimer.setVisibility(View.GONE);
                tvUnjoinedCount.setText("-");
                break;
            case 1:
                // Groups are matched by their description text: "Katılanlar" fills joinedList and
                // "Katılmayanlar" fills unjoinedList. A group that is missing leaves its list
                // empty.
                for (YoklamaStudentTopModel student : students) {
                    if (student.getJoinDesecription().equals("Katılanlar"))
                        joinedList = student.getStudents();

                    if (student.getJoinDesecription().equals("Katılmayanlar"))
                        unjoinedList = student.getStudents();
                }
                setStudents(joinedList, unjoinedList, false);

                // With 12 joined and 3 not joined, the count reads "12/15" and the unjoined count
                // reads "3".
                int total = joinedList.size() + unjoinedList.size();

                tvStudentCount.setText(joinedList.size() + "/" + total);
                tvUnjoinedCount.setText(unjoinedList.size() +"");

                rvOpen.setVisibility(View.GONE);
                llClose.setVisibility(View.VISIBLE);
                rlStudent.setVisibility(View.VISIBLE);

                tvTimer.setVisibility(View.VISIBLE);
                startTimer(yoklamaModel);

                // Each status-1 broadcast reaches this line again; startService itself keeps the
                // service from starting twice.
                startService();
                break;
            case 2:
                rvOpen.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_orange_button));
                rvOpen.setText(getString(R.string.restart));
                rvOpen.setVisibility(View.VISIBLE);
                llClose.setVisibility(View.GONE);
                rlStudent.setVisibility(View.VISIBLE);
                tvTimer.setVisibility(View.GONE);
                for (YoklamaStudentTopModel student : students) {
                    if (student.getJoinDesecription().equals("Katılanlar"))
                        joinedList = student.getStudents();

                    if (student.getJoinDesecription().equals("Katılmayanlar"))
                        unjoinedList = student.getStudents();
                }
                setStudents(joinedList, unjoinedList,true);
                total = joinedList.size() + unjoinedList.size();
                tvStudentCount.setText(joinedList.size() + "/" + total);
                tvUnjoinedCount.setText(unjoinedList.size() +"");
                break;
        }

    }

    /**
     * Parses the session end time as a local timestamp without a zone and passes the seconds left
     * to reverseTimer; an end time 90 000 ms away gives 90. If parsing fails, no new timer starts.
     */
    private void startTimer(YoklamaModel yoklamaModel) {
        try {
            Date date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(yoklamaModel.getYoklamaBitisTarihSaat());
            Date date2 = new Date();
            long diff = date1.getTime() - date2.getTime();
            long seconds = diff / 1000;
            reverseTimer(seconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The extra 1000 ms lets the first tick show the full remaining seconds. Each tick formats
     * hours, minutes and seconds, so 3725 s shows 01:02:05. When the countdown finishes, the
     * session is cancelled and the service stopped, unless the fragment is detached.
     */
    public void reverseTimer(Long seconds) {
        if (timer != null)
            timer.cancel();

        timer = new CountDownTimer((seconds * 1000) + 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                int totalseconds = (int) (millisUntilFinished / 1000);
                int hours = totalseconds / 3600;
                int minutes = (totalseconds % 3600) / 60;
                int secs = totalseconds % 60;

                String time = String.format("%02d:%02d:%02d", hours, minutes, secs);
                tvTimer.setText(time);
            }

            public void onFinish() {
                if (!isAdded())
                    return;
                tvTimer.setVisibility(View.GONE);
                iptalYoklama();
                stopService();
            }
        }.start();
    }

    /**
     * Stopping here means no broadcasts are handled while the fragment is paused; the service is
     * started again only by a later status-1 result.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopService();
    }

    /**
     * An empty list hides the session area and sets the start button to its first-session label. A
     * non-empty list switches the label and builds the tabs.
     */
    private void updateUI(List<YoklamaItem> response) {
       Constants.showLog("updateUI " + response.size() );
        if (response.size() == 0) {
            rlDetailsStarted.setVisibility(View.GONE);
            rvStartTop.setText("Yoklama Başlat");
        } else{
            rvStartTop.setText("Yeni Yoklama Başlat");
            rlDetailsStarted.setVisibility(View.VISIBLE);
            setViewPager(response);
        }
    }

    /**
     * Needs an attached fragment and a nonzero session id. It puts the id into the shared Intent
     * as "id", starts BroadcastService and registers the receiver for its broadcast action.
     */
    private void startService() {
        if (!isAdded())
            return;


        // Each broadcast of a running roll call calls this again; it starts and listens only once.
        if (selectedYoklamaId != 0 && !isServiceRunning()){
            intent.putExtra("id", selectedYoklamaId);
            getActivity().startService(intent);
            getActivity().registerReceiver(broadcastReceiver, new IntentFilter(BroadcastService.BROADCAST_ACTION));
        }
    }

    /**
     * Returns early when the service is not running. unregisterReceiver throws if this receiver
     * was never registered with the activity, so the catch logs that case instead of crashing.
     */
    private void stopService() {
        Constants.showLog("stopService");
        if (!isServiceRunning())
            return;

        try {
            getActivity().unregisterReceiver(broadcastReceiver);
            getActivity().stopService(intent);
        }catch (Exception e){
            Constants.showLog("catch " + e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    /**
     * Looks for BroadcastService by class name among the running services. A detached fragment
     * gives false, so stopService then does nothing.
     */
    public boolean isServiceRunning() {
        if (getActivity() == null)
            return false;

        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (BroadcastService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registered in startService and unregistered in stopService; every broadcast is passed to
     * updateUI(Intent).
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };

    /**
     * Broadcasts for any session other than the selected one are ignored. The "yoklamaModel" extra
     * holds the session as JSON and is parsed with Gson. An empty extra skips parsing, so a new,
     * unfilled YoklamaModel goes to setButtons.
     */
    private void updateUI(Intent intent) {
        int yoklamaId = intent.getIntExtra("id", 0);
        if ( yoklamaId == selectedYoklamaId ){
        Constants.showLog("updateUI isini yapsin");
        String returnedYoklama = intent.getStringExtra("yoklamaModel");
        YoklamaModel yoklamaModel = new YoklamaModel();
        if (!returnedYoklama.isEmpty()) {
            Type type = new TypeToken<YoklamaModel>() {}.getType();
            yoklamaModel =  new Gson().fromJson(returnedYoklama, type);
        }

        setButtons(yoklamaModel);
        }else {
            Constants.showLog("updateUI calismasin");
        }
    }
}
