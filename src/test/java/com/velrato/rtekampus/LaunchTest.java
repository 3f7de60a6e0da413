/*
 * Robolectric tests of launch routing and the login form's checks. With no stored token, the login
 * screen is the only activity, while a token kept from an earlier sign-in sends a fresh host
 * straight to RteActivity. Empty fields are rejected with a toast, and the backend issues no
 * token.
 */
package com.velrato.rtekampus;

import android.content.Context;

import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.ui.RteActivity;
import com.velrato.rtekampus.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchTest {

    @Test
    public void noStoredTokenOpensLogin() {
        AppHost h = new AppHost().start();
        assertTrue(h.top() instanceof LoginActivity);
        assertEquals(1, h.stack.size());
    }

    @Test
    public void storedTokenOpensRteActivity() {
        Context c = RuntimeEnvironment.getApplication();
        AppHost first = new AppHost().start().signIn("ogrenci@kampus.example", "ogrenci123");
        assertTrue(first.top() instanceof RteActivity);
        // The stored token keeps its "bearer " prefix; SignInTest strips it to look up the
        // backend's record.
        assertTrue(Constants.getAccessToken(c).startsWith("bearer "));
        // The second host is not started and shares the first host's backend, so the token stored
        // by the first sign-in is still valid when launch reads it.
        AppHost again = new AppHost();
        again.backend = first.backend;
        again.exec("launch");
        assertTrue(again.top() instanceof RteActivity);
    }

    @Test
    public void emptyFieldsShowTheirToastAndSendNothing() {
        AppHost h = new AppHost().start();
        // exec returns the toasts it caused as "toast: ...\n" lines; the email check comes before
        // the password check.
        assertEquals("toast: E-posta adresinizi girin.\n", h.exec("tap btn_login"));
        h.exec("type et_email ogrenci@kampus.example");
        assertEquals("toast: Şifrenizi girin.\n", h.exec("tap btn_login"));
        assertTrue(h.top() instanceof LoginActivity);
        // An empty token table shows that no login request reached the backend.
        assertTrue(h.backend.tokens.isEmpty());
    }
}
