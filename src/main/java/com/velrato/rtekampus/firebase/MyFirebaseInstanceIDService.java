/*
 * Reacts to a refreshed Firebase instance-ID token by logging it and, when an access token is
 * already stored, sending the device token to the server through Constants.
 */
package com.velrato.rtekampus.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.velrato.rtekampus.utils.Constants;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Constants.showLog("onTokenRefresh Refreshed token: " + refreshedToken);
        if (Constants.getAccessToken(getApplicationContext()) != null) {
            Constants.sendDeviceTokenToServer(getApplicationContext());
        }
    }
}
