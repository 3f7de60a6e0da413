/*
 * Robolectric tests of the student's join screen for seed roll call 501, signed in through
 * StudentScreensTest.student(). The host's "location" command sets the device position that a join
 * sends. Location permission and the GPS setting gate the screen before any roll-call details
 * show. Each check reads the record straight from the backend state, so it sees the server-side
 * effect of every tap.
 */
package com.velrato.rtekampus.student;

import android.content.Context;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.velrato.rtekampus.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JoinRollCallTest {

    private static JsonObject rollCall(AppHost h) {
        // Looks up the seed roll call by its ID in the backend state, so edits made here reach the
        // server and the server's changes show here.
        return h.backend.find("yoklamalar", "ID", 501);
    }

    @Test
    public void joinSendsTheLocationAndLeaveUndoesIt() {
        AppHost h = StudentScreensTest.student();
        h.exec("location 41.02 40.52");
        h.exec("tap Yoklamaya Katıl");
        // Until location permission is granted, the screen shows only the permission prompt.
        assertTrue(h.screen().contains("tv_permission: Yoklamaya katılmak için konum izni verin."));
        h.exec("grant ACCESS_FINE_LOCATION");
        assertTrue(h.screen().contains("tv_lesson_type: Teorik\ntv_branch: 1. Şube\ntv_yoklama_hour: 09:00 - 09:50\n"
                + "tv_yoklama_status: Yoklamaya katılmadınız.\nbtn_join: Katıl"));
        h.exec("tap btn_join");
        // Joining stores the student's ID with the position set at the start of the test, as
        // "lat,lng".
        assertEquals("[{\"ogrenciID\":1001,\"konum\":\"41.02,40.52\"}]", rollCall(h).get("katilanlar").toString());
        // Leaving and reopening the screen must show the joined state, with Ayrıl in place of
        // Katıl.
        h.exec("back");
        h.exec("tap Yoklamaya Katıl");
        assertTrue(h.screen().contains("tv_yoklama_status: Yoklamaya katıldınız.\nbtn_cancel: Ayrıl"));
        h.exec("tap btn_cancel");
        assertTrue(h.screen().contains("tv_yoklama_status: Yoklamaya katılmadınız.\nbtn_join: Katıl"));
        assertEquals(0, rollCall(h).getAsJsonArray("katilanlar").size());
    }

    @Test
    public void closedRollCallRefusesTheJoinAndLeavesTheList() {
        AppHost h = StudentScreensTest.student();
        h.exec("location 41.02 40.52");
        h.exec("grant ACCESS_FINE_LOCATION");
        h.exec("tap Yoklamaya Katıl");
        // The roll call is closed on the backend after the screen has loaded. The join is then
        // refused, and the screen stays not-joined.
        rollCall(h).addProperty("Kod", 2);
        h.exec("tap btn_join");
        assertTrue(h.screen().contains("tv_yoklama_status: Yoklamaya katılmadınız.\nbtn_join: Katıl"));
        assertEquals(0, rollCall(h).getAsJsonArray("katilanlar").size());
        h.exec("back");
        h.exec("tap Yoklamaya Katıl");
        // Once closed, the roll call no longer appears when the screen is opened again.
        assertTrue(h.screen().contains("tv_select: Açık yoklama yok."));
    }

    @Test
    public void locationOffShowsTheGpsPanel() {
        AppHost h = StudentScreensTest.student();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is switched off before the screen opens, so granting permission leads to the
        // GPS panel instead of the details.
        shadowOf(lm).setLocationEnabled(false);
        h.exec("tap Yoklamaya Katıl");
        h.exec("grant ACCESS_FINE_LOCATION");
        assertTrue(h.screen().contains("tv_permission: Konumu (GPS) açın.\nbtn_open_gps: GPS Aç"));
    }
}
