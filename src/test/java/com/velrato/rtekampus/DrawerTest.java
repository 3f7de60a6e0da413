/*
 * Robolectric tests of the navigation drawer, each driving the app through AppHost with text
 * commands and checking screen text, dialogs, the stored session and the activity stack. Each test
 * signs in a seeded user, opens the drawer with iv_homemenu and acts on its header or rows. The
 * static helpers title and logOut are also called from HomeTest and SignInTest. The per-user test
 * reuses one host, running sign-in, log-out and launch in turn for each account.
 */
package com.velrato.rtekampus;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import br.liveo.model.HelpLiveo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The qualifiers fix a 360 by 640 dp screen, so the layout does not depend on the default device
 * configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DrawerTest {
    /**
     * The application context through which Constants reads and writes the stored login model and
     * access token.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    /**
     * Reads the text of the view found under "title", which tests compare with a drawer item or
     * tile name to confirm which screen opened.
     */
    static String title(AppHost h) {
        return ((TextView) h.find("title")).getText().toString();
    }

    /**
     * Opens the drawer, picks log out and confirms it; logOutAsksThenClearsTheStoredUserAndCloses
     * shows the stack is empty afterwards, so callers run launch before signing in again.
     */
    static void logOut(AppHost h) {
        h.exec("tap iv_homemenu");
        h.exec("tap Oturumu Kapat");
        h.exec("tap Tamam");
    }

    @Test
    public void drawerShowsTheUserAndOpensAScreenThatBackLeaves() {
        AppHost h = new AppHost().start().signIn("ogrenci@kampus.example", "ogrenci123");
        h.exec("tap iv_homemenu");
        // The header shows the name with the student number, then the email, as consecutive "id:
        // text" lines of the screen dump.
        assertTrue(h.screen().contains("nliveo_user_name: Ayşe Yılmaz - 2019010001\nnliveo_user_email: ogrenci@kampus.example\n"));
        h.exec("tap nliveo_user_photo");
        // Tapping the photo opens a dialog whose content root is a ViewPager, and back closes it.
        assertTrue(((ViewGroup) h.dialog().findViewById(android.R.id.content)).getChildAt(0) instanceof ViewPager);
        h.exec("back");
        assertNull(h.dialog());
        h.exec("tap Devamsızlık Durumu");
        assertEquals("Devamsızlık Durumu", title(h));
        h.exec("back");
        // Back from the opened screen returns to home, recognised by one of its grid tiles.
        assertTrue(h.screen().contains("item_grid_title: Çek Gönder"));
        h.exec("back");
        // A further back from home finishes the last activity.
        assertTrue(h.stack.isEmpty());
    }

    @Test
    public void userWithoutAPhotoStartsAndItsPhotoTapOpensNothing() {
        AppHost h = new AppHost().start().signIn("ogrenci@kampus.example", "ogrenci123");
        // Rewrites the stored login JSON with a null photo, and launch rebuilds the drawer from
        // it; the regex matches only a string-valued photo field.
        Constants.saveLoginModel(c, new Gson().toJson(Constants.getLoginModel(c)).replaceAll("\"photo\":\"[^\"]*\"", "\"photo\":null"));
        h.exec("launch");
        h.exec("tap iv_homemenu");
        h.exec("tap nliveo_user_photo");
        assertNull(h.dialog());
    }

    @Test
    public void eachUserTypeHasItsMenuAndEachItemOpensItsScreen() {
        // Each entry holds email, password and the expected drawer item names in order, joined by
        // ", ".
        String[][] users = {
                {"ogrenci@kampus.example", "ogrenci123", "Ana Sayfa, Sınav Sonuçları, Ders Programı, Devamsızlık Durumu, Yoklamaya Katıl, "
                        + "Yemek Menüsü, Bakiye Sorgulama, Öde Geç, Çek Gönder, Üni 360"},
                {"akademik@kampus.example", "akademik123", "Ana Sayfa, Ders Programı, Not Görüntüleme, Yoklama Al, Belgeler, "
                        + "Onay Bekleyen Belgeler, Evrak Arama, Yemek Menüsü, Bakiye Sorgulama, Öde Geç, Çek Gönder, Üni 360"},
                {"yonetici@kampus.example", "yonetici123", "Ana Sayfa, Belgeler, Onay Bekleyen Belgeler, Evrak Arama, Yemek Menüsü, "
                        + "Bakiye Sorgulama, Öde Geç, Çek Gönder, Üni 360"}};
        AppHost h = new AppHost().start();
        for (String[] u : users) {
            h.signIn(u[0], u[1]);
            h.exec("tap iv_homemenu");
            ListView list = (ListView) h.find("nliveo_list");
            StringBuilder names = new StringBuilder();
            // Skips the first row, supplied below as the "Ana Sayfa" prefix, and the last row. For
            // the student the list has 11 rows, so positions 1 to 9 are clicked.
            for (int i = 1; i < list.getCount() - 1; i++) {
                String name = ((HelpLiveo) list.getItemAtPosition(i)).name;
                names.append(", ").append(name);
                // The click has no row view; follow runs before the title is read so that the
                // screen it opened is the one checked.
                list.performItemClick(null, i, i);
                h.follow();
                assertEquals(name, title(h));
            }
            // Example: the student's nine clicked names build ", Sınav Sonuçları, ..., Üni 360",
            // which with the prefix must equal the full ten-item string.
            assertEquals(u[2], "Ana Sayfa" + names);
            h.exec("back");
            logOut(h);
            // Relaunching after log-out shows the login screen for the next account.
            h.exec("launch");
        }
    }

    @Test
    public void logOutAsksThenClearsTheStoredUserAndCloses() {
        AppHost h = new AppHost().start().signIn("ogrenci@kampus.example", "ogrenci123");
        h.exec("tap iv_homemenu");
        h.exec("tap Oturumu Kapat");
        // A confirmation dialog comes first, and answering Hayır must keep the token.
        assertTrue(h.screen().contains("Oturum kapatılsın mı?"));
        h.exec("tap Hayır");
        assertNotNull(Constants.getAccessToken(c));
        logOut(h);
        assertNull(Constants.getAccessToken(c));
        assertTrue(h.stack.isEmpty());
    }

    @Test
    public void unauthorizedMidSessionOpensTheLoginScreen() {
        AppHost h = new AppHost().start().signIn("ogrenci@kampus.example", "ogrenci123");
        // Forgetting every token the fake backend issued makes the next request unauthorized while
        // the app still holds its stored token.
        h.backend.tokens.clear();
        h.exec("tap Ders Programı");
        assertTrue(h.top() instanceof LoginActivity);
        // Only the login screen remains, and the stored token is cleared.
        assertEquals(1, h.stack.size());
        assertNull(Constants.getAccessToken(c));
    }
}
