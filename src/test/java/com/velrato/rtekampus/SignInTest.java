/*
 * Robolectric tests of the login screen. Good credentials store the remember flag, a bearer token
 * and the login model, register the device with the Firebase token, and leave RteActivity alone on
 * the stack. A wrong password shows the server's message and stores no token. The email is
 * prefilled on the next visit only when remember was on at sign-in.
 */
package com.velrato.rtekampus;

import android.content.Context;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.velrato.rtekampus.model.user.UserType;
import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.ui.RteActivity;
import com.velrato.rtekampus.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SignInTest {
    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void goodCredentialsStoreTheSessionRegisterTheDeviceAndOpenHome() {
        AppHost h = new AppHost().start();
        // Turns remember on before signing in so isRemember can be checked.
        h.exec("tap sw_remember");
        h.signIn("akademik@kampus.example", "akademik123");
        assertTrue(Constants.isRemember(c));
        // Without its "bearer " prefix the stored token is the backend's key, and it maps to user
        // 2001, the academic account.
        assertEquals(2001, h.backend.tokens.get(Constants.getAccessToken(c).substring("bearer ".length())).get("userId").getAsInt());
        assertEquals(UserType.Person, Constants.getLoginModel(c).getUserType());
        // The first device entry comes from this sign-in: user 2001, the instance's Firebase token
        // and type Android.
        JsonObject device = h.backend.array("devices").get(0).getAsJsonObject();
        assertEquals(2001, device.get("userId").getAsInt());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device.get("token").getAsString());
        assertEquals("Android", device.get("type").getAsString());
        assertTrue(h.top() instanceof RteActivity);
        assertEquals(1, h.stack.size());
    }

    @Test
    public void badPasswordShowsTheServerMessage() {
        AppHost h = new AppHost().start();
        h.exec("type et_email ogrenci@kampus.example");
        h.exec("type et_password yanlis");
        // The toast repeats the server's error text.
        assertEquals("toast: Kullanıcı adı veya şifre hatalı.\n", h.exec("tap btn_login"));
        assertTrue(h.top() instanceof LoginActivity);
        assertNull(Constants.getAccessToken(c));
    }

    @Test
    public void onlyRememberPrefillsTheEmailNextTime() {
        AppHost h = new AppHost().start().signIn("yonetici@kampus.example", "yonetici123");
        DrawerTest.logOut(h);
        h.exec("launch");
        // After signing in without remember the field is empty; after signing in with it on, the
        // email is filled in.
        assertEquals("", email(h));
        h.exec("tap sw_remember");
        h.signIn("yonetici@kampus.example", "yonetici123");
        DrawerTest.logOut(h);
        h.exec("launch");
        assertEquals("yonetici@kampus.example", email(h));
    }

    private static String email(AppHost h) {
        return ((EditText) h.find("et_email")).getText().toString();
    }
}
