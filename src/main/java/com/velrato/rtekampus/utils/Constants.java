/*
 * Static helpers shared across the app, in three groups: session and cached data kept in the one
 * private SharedPreferences file named by RTE_UTILS_PREFS, toast, dialog and keyboard helpers, and
 * network helpers. Plain values are stored directly, while objects such as the login model,
 * notifications and document maps are stored as Gson JSON strings and parsed back with TypeToken
 * on each read. Toast helpers replace the message with a no-connection string whenever
 * isConnectedOrConnecting reports no network. getErrorMsg turns a failed Retrofit response into
 * display text through ErrorUtils and logs it as an Answer event, and sendDeviceTokenToServer
 * reports failures through those same toast and error helpers. clearUser groups the clear methods
 * so a logout wipes the token, notifications and document caches together.
 */
package com.velrato.rtekampus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.APIError;
import com.velrato.rtekampus.model.BelgeTopModel;
import com.velrato.rtekampus.model.CustomEventType;
import com.velrato.rtekampus.model.LoginModel;
import com.velrato.rtekampus.model.NotificationModel;
import com.velrato.rtekampus.model.NotificationType;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class Constants {

    /**
     * Name of the single SharedPreferences file that every save, get and clear method here reads
     * and writes.
     */
    public static final String RTE_UTILS_PREFS = "utils_prefs";
    public static final String GRANT_TYPE = "password";
    /**
     * Compared against the HTTP reason phrase in getErrorMsg and returned as is, so callers can
     * test the result for equality with this constant.
     */
    public static final String UNAUTHORIZED = "Unauthorized";
    public static int REQUEST_CAMERA = 230;

    public static void saveIsRemember(Context context, Boolean isRemember) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor pe = prefs.edit();
        if (pe != null) {
            pe.putBoolean("isremember", isRemember);
            pe.apply();
        }
    }

    /**
     * Returns a boxed Boolean so that a null context gives null rather than false, and callers
     * that unbox it must handle that case; a stored value defaults to false when the key was never
     * written.
     */
    public static Boolean isRemember(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE).getBoolean("isremember", false);
    }

    /**
     * Save the access token to SharedPreferences.
     * @param token
     */
    public static void saveAccessToken(Context context, String token) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getAccessToken call right after this sees the new token.
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor pe = prefs.edit();
        if (pe != null) {
            pe.putString("access_token", token);
            pe.apply();
        }
    }

    public static String getAccessToken(Context context) {
        if(context == null){
            return null;
        }

        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        // Null when no token was saved or after clearAccessToken removed the key.
        return prefs.getString("access_token", null);
    }

    public static void clearAccessToken(Context context) {
        if(context == null){
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor pe = prefs.edit();
        if (pe != null) {
            // Removing the key rather than storing an empty string makes getAccessToken fall back
            // to its null default.
            pe.remove("access_token").apply();
        }
    }

    /**
     * Save the loginModel object to SharedPreferences.
     * @param loginModelJson (Json String)
     */
    public static void saveLoginModel(Context context, String loginModelJson) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor pe = prefs.edit();
        if (pe != null) {
            pe.putString("loginModel", loginModelJson);
            pe.apply();
        }
    }

    /**
     * Parses the JSON saved by saveLoginModel back into a LoginModel, and returns null when
     * nothing was stored, because the empty-string default skips parsing.
     */
    public static LoginModel getLoginModel(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        LoginModel result = null;
        String s = prefs.getString("loginModel", "");
        if (!s.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<LoginModel>() {
            }.getType();
            result = gson.fromJson(s, type);
        }
        return result;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // With no focused view, a fresh View is created only so getWindowToken has an object to be
        // called on.
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * Maps the current weekday to a Monday-based index from 0 to 6. Calendar numbers Sunday as 1,
     * so Thursday (Calendar value 5) gives 3 and Sunday gives 6.
     */
    public static int getTodayIndeks() {
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return 0;
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
                return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
            case Calendar.SUNDAY:
                return 6;
        }
        // DAY_OF_WEEK is always one of the seven cases, so this return exists only because the
        // method must return on every path.
        return 0;
    }

    public static void showErrorToast(String s, Context context) {
        if(context == null){
            return;
        }
        // When offline, the given text is replaced so the user sees the no-connection message
        // instead of the server or exception text.
        if (!Constants.isConnectedOrConnecting(context)) {
            s = context.getString(R.string.no_connection);
        }
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds an AlertDialog with an optional title. The positive button falls back to the
     * R.string.ok label and to a no-op listener, and a negative button is added only when bYesNo
     * is true, labelled noBtn or R.string.no. The no-op listeners still close the dialog, since
     * AlertDialog buttons dismiss it after their listener runs.
     */
    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener buttonListener, boolean bYesNo,
                                  String yesBtn, String noBtn) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            if (title != null) {
                alertDialog.setTitle(title);
            }
            alertDialog.setMessage(message);
            DialogInterface.OnClickListener defaultListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            alertDialog.setPositiveButton(yesBtn != null ? yesBtn : context.getString(R.string.ok),
                    buttonListener != null ? buttonListener : defaultListener);
            if (bYesNo) {
                alertDialog.setNegativeButton(noBtn != null ? noBtn : context.getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
            alertDialog.show();
        } catch (WindowManager.BadTokenException e) {
            Answer.logCustom(new CustomEvent(CustomEventType.Error.toString()).putCustomAttribute("responseCode", "")
                    .putCustomAttribute("errorMsg", "Cons.showDialog " + message + " " + e.getLocalizedMessage()));
        } catch (Exception e) {
            Answer.logCustom(new CustomEvent(CustomEventType.Error.toString()).putCustomAttribute("responseCode", "")
                    .putCustomAttribute("errorMsg", "Cons.showDialog" + message + " " + e.getLocalizedMessage()));
        }
    }

    /**
     * Not cancelable, so back or an outside touch does not close it, and only the OK button with
     * its null listener dismisses it.
     */
    public static void showSimpleDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.ok_), null);
        builder.show();
    }

    public static void showLog(String message) {
        Log.i("--RTE", "-- " + message);
    }

    public static void showError(String message) {
        Log.e("--RTE", "-- " + message);
    }

    /**
     * Same behaviour as showErrorToast: offline, the message is swapped for the no-connection
     * string.
     */
    public static void showToast(String message, Context context) {
        if(context == null){
            return;
        }
        if (!Constants.isConnectedOrConnecting(context)) {
            message = context.getString(R.string.no_connection);
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Checks only the active network; a null context or no active network gives false, and a
     * network still connecting counts as true.
     */
    public static boolean isConnectedOrConnecting(Context context) {
        if(context == null){
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Reparses a date string from one pattern into another. Parse failures are caught, and the
     * empty string is returned instead of throwing.
     */
    public static String dateToString(SimpleDateFormat inputFormat, SimpleDateFormat outputFormat, String dateStr) {
        String output = "";
        try {
            Date startDate = inputFormat.parse(dateStr);
            output = outputFormat.format(startDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Chooses the text to show for a failed response. An "Unauthorized" reason phrase is returned
     * at once without reading the body. Otherwise the error body is converted to an APIError and
     * its error_description is used when non-empty, with a fixed fallback message in its place.
     * Every non-Unauthorized result is also logged as an Answer Error event with the status code.
     */
    public static String getErrorMsg(Response response) {
        showLog("getErrorMsg " + response.code() + " " + response.message());

        if (response.message() != null && !response.message().isEmpty() && response.message().equals(UNAUTHORIZED)) {
            return UNAUTHORIZED;
        }

        APIError error = ErrorUtils.parseError(response);

        String errMsg;
        if (error.getError_description() != null && error.getError_description().length() > 0) {
            errMsg = error.getError_description();
        } else {
            errMsg = "Beklenmeyen bir hata oluştu";
        }

        // Messages longer than 98 characters are cut to their first 97 before logging: a
        // 120-character message logs 97 characters, while one of exactly 98 is logged whole.
        Answer.logCustom(new CustomEvent(CustomEventType.Error.toString())
                .putCustomAttribute("responseCode", response.code() + "")
                .putCustomAttribute("errorMsg", errMsg.length() > 98 ? errMsg.substring(0, 97) : errMsg));

        return errMsg;
    }

    /**
     * Registers this device with the server by sending the stored access token, the Firebase
     * instance token, the fixed type "Android" and getDeviceName(). The call is asynchronous and a
     * successful response does nothing; only failures reach the user as toasts.
     */
    public static void sendDeviceTokenToServer(final Context context) {
        String token = getAccessToken(context);
        String instanceToken = FirebaseInstanceId.getInstance().getToken();
        String deviceType = "Android";
        String deviceName = getDeviceName();

        RetroInterface apiService = RetroClient.getClient().create(RetroInterface.class);
        Call<Void> call = apiService.saveDeviceToken(token, instanceToken, deviceType, deviceName);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    // A non-2xx response with a body goes through getErrorMsg, which parses it and
                    // logs it; without a body a generic unexpected-error string is shown.
                    if (response.errorBody() != null) {
                        Constants.showErrorToast(getErrorMsg(response), context);
                    } else {
                        Constants.showErrorToast(context.getString(R.string.err_unexpected), context);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();
                // Transport failures such as no network or a timeout end up here; showErrorToast
                // replaces the text anyway when the device is offline.
                Constants.showErrorToast("(onFailure) " + t.getLocalizedMessage(), context);
            }
        });
    }

    /**
     * Debug helper that logs every key in the bundle as "key value (class name)", writing null for
     * the class when the value is null; a null bundle logs nothing.
     */
    public static void showAllExtras(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                showLog("extras " + String.format("%s %s (%s)", key, value, value == null ? null : value.getClass().getName()));
            }
        }
    }

    /**
     * Defaults to 0 both for a null context and when the count was never saved or was cleared.
     */
    public static int getNotifCount(Context context) {
        if(context == null){
            return 0;
        }

        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        return prefs.getInt("notif_count", 0);
    }

    public static void clearNotifCount(Context context) {
        if(context == null){
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor pe = prefs.edit();
        if (pe != null) {
            pe.remove("notif_count").apply();
        }
    }

    public static void saveNotifCount(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor pe = prefs.edit();
        if (pe != null) {
            pe.putInt("notif_count", count);
            pe.apply();
        }
    }

    /**
     * On KitKat and later the LOCATION_MODE setting decides: any mode other than off counts as
     * enabled, and a missing setting gives false.
     */
    public static boolean isLocationEnabled(Context context) {
        final int locationMode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else { // android versionu 4.4 den daha düşükse bunu kullanalım.
            String providers = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(providers);
        }
    }

    /**
     * Stores the caller's string as is; readers expect a JSON array of NotificationModel, as
     * produced by saveNotification and markNotificationsAsRead.
     */
    public static void saveNotificationList(String listString, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor pe = prefs.edit();
        if (pe != null) {
            pe.putString("notifications", listString);
            pe.apply();
        }
    }

    /**
     * Returns a new empty ArrayList when nothing is stored, so callers can add to the result
     * without a null check in that case.
     */
    public static List<NotificationModel> getNotificationList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        List<NotificationModel> list = new ArrayList<>();
        String s = prefs.getString("notifications", "");
        if (!s.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<NotificationModel>>() {
            }.getType();
            list = gson.fromJson(s, type);
        }
        return list;
    }

    public static void clearNotifications(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor pe = prefs.edit();
            if (pe != null) {
                pe.remove("notifications").apply();
            }
        }
    }

    /**
     * Appends one notification by read-modify-write of the whole stored JSON list, stamping it
     * with today's date in "dd MMM yyyy" form using the default locale. NotificationType.valueOf
     * throws for a name that is not a constant of that enum, so an unknown or null type is caught,
     * logged and nothing is saved.
     */
    public static void saveNotification(String text, String type, Context context) {
        try {
            List<NotificationModel> list = getNotificationList(context);

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
            String dateString = dateFormat.format(new Date());

            list.add(new NotificationModel(text, NotificationType.valueOf(type), dateString));

            Gson gson = new Gson();
            saveNotificationList(gson.toJson(list), context);
        } catch (Exception e) {
            showLog("unexpected notification type " + e.getLocalizedMessage());
        }
    }

    /**
     * Loads the stored list, sets every item's read flag, and writes the whole list back; an empty
     * stored list is saved back as an empty JSON array.
     */
    public static void markNotificationsAsRead(Context context) {
        List<NotificationModel> list = getNotificationList(context);
        List<NotificationModel> modifiedList = new ArrayList<>();
        for (NotificationModel item : list) {
            item.setRead(true);
            modifiedList.add(item);
        }

        Gson gson = new Gson();
        saveNotificationList(gson.toJson(modifiedList), context);
    }

    /**
     * The key birimID identifies the entry. Saving again with an existing key replaces that entry
     * rather than adding a second one.
     */
    public static void saveDocInbox(Context context, BelgeTopModel belgeTopModel, Long birimID) {
        // Starts from an empty map when nothing is cached, so the first save creates the stored
        // JSON object.
        HashMap<Long, BelgeTopModel> belgeTopModelHashMap = new HashMap<>();
        if (getDocInbox(context) != null) {
            belgeTopModelHashMap = getDocInbox(context);
        }
        // Gson writes the Long keys as JSON object property names, and getDocInbox's TypeToken
        // turns them back into Long. Two saves with birimID 5 therefore leave one entry holding
        // the second model.
        belgeTopModelHashMap.put(birimID, belgeTopModel);
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor pe = prefs.edit();
        if (pe != null) {
            Gson gson = new Gson();
            pe.putString("belgeler_gelen", gson.toJson(belgeTopModelHashMap));
            pe.apply();
        }
    }
    /**
     * Unlike getNotificationList, this returns null rather than an empty map when nothing is
     * stored, which is why saveDocInbox checks for null first.
     */
    public static HashMap<Long, BelgeTopModel> getDocInbox(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        HashMap<Long, BelgeTopModel> result = null;
        String s = prefs.getString("belgeler_gelen", "");
        if (!s.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<Long, BelgeTopModel>>() {
            }.getType();
            result = gson.fromJson(s, type);
        }
        return result;
    }

    /**
     * Same read-modify-write as saveDocInbox, but on the outgoing-documents key, so the inbox and
     * outbox maps never share entries.
     */
    public static void saveDocOutbox(Context context, BelgeTopModel belgeTopModel, Long birimID) {
        HashMap<Long, BelgeTopModel> belgeTopModelHashMap = new HashMap<>();
        if (getDocOutbox(context) != null) {
            belgeTopModelHashMap = getDocOutbox(context);
        }
        belgeTopModelHashMap.put(birimID, belgeTopModel);
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor pe = prefs.edit();
        if (pe != null) {
            Gson gson = new Gson();
            pe.putString("belgeler_giden", gson.toJson(belgeTopModelHashMap));
            pe.apply();
        }
    }
    /**
     * Returns null when nothing is stored, like getDocInbox.
     */
    public static HashMap<Long, BelgeTopModel> getDocOutbox(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        HashMap<Long, BelgeTopModel> result = null;
        String s = prefs.getString("belgeler_giden", "");
        if (!s.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<Long, BelgeTopModel>>() {
            }.getType();
            result = gson.fromJson(s, type);
        }
        return result;
    }
    /**
     * Removes both the inbox and the outbox maps.
     */
    public static void clearDocs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor pe = prefs.edit();
        if (pe != null) {
            pe.remove("belgeler_gelen").apply();
            pe.remove("belgeler_giden").apply();
        }
    }

    /**
     * Stores the caller's string unchanged; getPendingDocInbox later parses it as a single
     * BelgeTopModel JSON object, so it must be in that shape.
     */
    public static void savePendingDocInbox(Context context, String docString) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor pe = prefs.edit();
        if (pe != null) {
            pe.putString("bekleyen_belgeler_gelen", docString);
            pe.apply();
        }
    }

    /**
     * Null when no pending inbox document was saved or after clearPendingDocs.
     */
    public static BelgeTopModel getPendingDocInbox(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        BelgeTopModel belgeTopModel = null;
        String s = prefs.getString("bekleyen_belgeler_gelen", "");
        if (!s.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<BelgeTopModel>() {
            }.getType();
            belgeTopModel = gson.fromJson(s, type);
        }
        return belgeTopModel;
    }

    /**
     * Outgoing counterpart of savePendingDocInbox; the string must be a JSON BelgeTopModel.
     */
    public static void savePendingDocOutbox(Context context, String docString) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor pe = prefs.edit();
        if (pe != null) {
            pe.putString("bekleyen_belgeler_giden", docString);
            pe.apply();
        }
    }

    /**
     * Null when no pending outbox document was saved or after clearPendingDocs.
     */
    public static BelgeTopModel getPendingDocOutbox(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        BelgeTopModel belgeTopModel = null;
        String s = prefs.getString("bekleyen_belgeler_giden", "");
        if (!s.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<BelgeTopModel>() {
            }.getType();
            belgeTopModel = gson.fromJson(s, type);
        }
        return belgeTopModel;
    }

    public static void clearPendingDocs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RTE_UTILS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor pe = prefs.edit();
        if (pe != null) {
            pe.remove("bekleyen_belgeler_giden").apply();
            pe.remove("bekleyen_belgeler_gelen").apply();
        }
    }

    /**
     * Wipes the access token, notifications, pending documents and cached document maps. The
     * isremember flag, the login model and the notification count are left in place.
     */
    public static void clearUser(Context context) {
        if(context == null){
            return;
        }

        clearAccessToken(context);
        clearNotifications(context);

        clearPendingDocs(context);
        clearDocs(context);
    }

    public static String getDeviceName() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // Avoids repeating the maker in the name. For example, manufacturer "maker" with model
            // "M1" gives "Maker M1", while a model that already starts with the exact manufacturer
            // string is returned on its own, capitalized. The check is case-sensitive.
            if (model.startsWith(manufacturer)) {
                return capitalize(model);
            } else {
                return capitalize(manufacturer) + " " + model;
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uppercases only the first character, leaving the rest as given; null or empty input returns
     * "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

}
