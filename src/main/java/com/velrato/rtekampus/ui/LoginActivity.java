/*
 * Signs a user in with email and password and, on success, stores the session and opens
 * RteActivity. onCreate fills the form from the saved remember flag and login model, and the
 * button runs validateUserForLogin and then loginWithEmail, which sends an asynchronous Retrofit
 * login call. The success branch saves the flag, token and model through Constants for
 * MainActivity and later launches to read. Failure paths end in onLoginFailed, which restores the
 * form and shows a toast.
 */
package com.velrato.rtekampus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.firebase.analytics.MyFirebaseAnalytics;
import com.velrato.rtekampus.model.LoginModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private EditText etEmail;
    private EditText etPassword;
    private ProgressBar pbLogin;
    private Switch swRemember;
    private AppCompatButton btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // log custom event for answers
        Answer.logContentView(this.getClass().getSimpleName());

        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        pbLogin = (ProgressBar) findViewById(R.id.pb_login);
        swRemember = (Switch) findViewById(R.id.sw_remember);

        // The switch mirrors the flag saved by the last successful login. The email is prefilled
        // only when that flag is on and a model was saved, and focus then moves to the password
        // field.
        swRemember.setChecked(Constants.isRemember(this));
        if (Constants.isRemember(this) && Constants.getLoginModel(this) != null) {
            etEmail.setText(Constants.getLoginModel(this).getEmail().toString());
            etPassword.requestFocus();
        }

        btnLogin = (AppCompatButton) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateUserForLogin()) {
                    Constants.hideKeyboard(LoginActivity.this);
                    loginWithEmail();
                }
            }
        });

    }

    /**
     * Checks only that each field is non-empty and shows a toast for the first empty one, so with
     * both empty only the email message appears.
     */
    private boolean validateUserForLogin() {

        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        if (email.isEmpty()) {
            Toast.makeText(this, getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (password.isEmpty()) {
            Toast.makeText(this, getString(R.string.invalid_password), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * The button is disabled so a second tap cannot start a parallel login until the callback or
     * onLoginFailed enables it again. Both fields are trimmed before sending, and the version
     * argument appends the int 48 to the text 1.0, giving 1.048.
     */
    private void loginWithEmail() {

        // show which app version is used.
        Constants.showLog("*******" + "1.0" + 48);

        // disable load button and show the progress bar
        btnLogin.setEnabled(false);
        pbLogin.setVisibility(View.VISIBLE);

        // create retrofit client and call to service method
        RetroClient.getClient().create(RetroInterface.class).
                login(etEmail.getText().toString().trim(),
                        etPassword.getText().toString().trim(),
                        Constants.GRANT_TYPE,
                        "1.0" + 48)
                .enqueue(new Callback<LoginModel>() {
                    @Override
                    public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {

                        // Restored before branching, so the form is usable again whatever the
                        // response holds.
                        pbLogin.setVisibility(View.GONE);
                        btnLogin.setEnabled(true);

                        if (response == null) {
                            onLoginFailed(getString(R.string.err_unexpected));
                            return;
                        }

                        if (response.isSuccessful()) {

                            Answer.logLogin(true, etEmail.getText().toString(), "");

                            Constants.showLog("login success");

                            // set user properties on analytics
                            MyFirebaseAnalytics myFirebaseAnalytics = new MyFirebaseAnalytics(LoginActivity.this);
                            myFirebaseAnalytics.setUserProperty("user", etEmail.getText().toString().trim());

                            // The flag, token and model are saved before RteActivity starts. The
                            // token is stored as the token type, a space and the access token, so
                            // type T and token X give T X.
                            LoginModel model = response.body();

                            // save is remember
                            Constants.saveIsRemember(LoginActivity.this, swRemember.isChecked());

                            // save access token
                            Constants.saveAccessToken(LoginActivity.this, response.body().getToken_type()
                                    + " " + response.body().getAccess_token());

                            // save login model
                            Constants.saveLoginModel(LoginActivity.this, new Gson().toJson(model));

                            Crashlytics.setUserEmail(response.body().getEmail());
                            Crashlytics.setUserName(response.body().getUserName());
                            Crashlytics.setUserIdentifier("Email: " + response.body().getEmail()
                                    + " UserName: " + response.body().getUserName()
                                    + " UserId: " + response.body().getUserId());

                            // send device token to server
                            Constants.sendDeviceTokenToServer(getApplicationContext());

                            // finish drops the login screen from the back stack, so Back from
                            // RteActivity does not return here.
                            Intent intent = new Intent(LoginActivity.this, RteActivity.class);
                            LoginActivity.this.startActivity(intent);
                            LoginActivity.this.finish();

                        } else {
                            // A rejected request with an error body shows the message that
                            // Constants.getErrorMsg extracts from it; without a body, the generic
                            // unexpected-error text is shown.
                            if (response.errorBody() != null)
                                onLoginFailed(Constants.getErrorMsg(response));
                            else
                                onLoginFailed(getString(R.string.err_unexpected));
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginModel> call, Throwable t) {
                        t.printStackTrace();
                        onLoginFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Re-enables the button and hides the progress bar, which onFailure relies on, then shows the
     * message as an error toast.
     */
    private void onLoginFailed(String message) {
        btnLogin.setEnabled(true);
        pbLogin.setVisibility(View.GONE);
        Constants.showErrorToast(message, this);
    }
}
