/*
 * Routes each launch by whether Constants holds an access token. Without one it opens
 * LoginActivity; with one it opens RteActivity and forwards any extras the launching intent
 * carried. It then finishes itself, so it never stays in the back stack.
 */
package com.velrato.rtekampus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velrato.rtekampus.utils.Constants;

/**
 * Main entry point for application.  Starts correct activity depending on accessToken availability.
 */
public class MainActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (Constants.getAccessToken(this) == null) {
            startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            Intent intent = new Intent(this, RteActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
        finish();
    }
}
