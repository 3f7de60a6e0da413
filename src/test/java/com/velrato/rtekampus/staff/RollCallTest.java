/*
 * Robolectric tests of the staff roll-call screen against the backend's "yoklamalar" records. They
 * cover opening, marking, cancelling and finishing a roll call, lesson and hour choices, week
 * navigation, and the background polling. The field h is set by rollCallScreen, and last and
 * asStudent read it, so every test except the service test calls rollCallScreen first. Kod values
 * in the assertions follow the screen's actions: 1 right after opening or restarting, 2 after
 * finishing or expiry, 0 after cancelling. polling() is the tests' sign that the refresh loop is
 * running.
 */
package com.velrato.rtekampus.staff;

import android.app.ActivityManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velrato.rtekampus.AppHost;
import com.velrato.rtekampus.service.BroadcastService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RollCallTest {

    private AppHost h;

    private void rollCallScreen() {
        h = new AppHost().start().signIn("akademik@kampus.example", "akademik123");
        h.exec("tap Yoklama Al");
    }

    /** The last roll call in the server's state. */
    private JsonObject last() {
        // The newest roll call is the last element of the array.
        return h.backend.array("yoklamalar").get(h.backend.array("yoklamalar").size() - 1).getAsJsonObject();
    }

    /** A call of the seed student's own phone. */
    private String asStudent(String path) throws Exception {
        // Maps the bearer token "ogrenci" to seed user 1001, so the request below counts as that
        // student. A repeated call only overwrites the same entry.
        h.backend.tokens.put("ogrenci", h.backend.find("users", "userId", 1001));
        HttpURLConnection c = (HttpURLConnection) new URL(h.backend.base + path).openConnection();
        c.setRequestProperty("Authorization", "bearer ogrenci");
        // HttpURLConnection throws an IOException from getInputStream on an error status, so a
        // refused call fails the test here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private boolean polling() {
        // Any running service counts, since the list is not filtered by class. The argument only
        // caps the list at 9 entries.
        return !RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class).getRunningServices(9).isEmpty();
    }

    @Test
    public void aStartedRollCallShowsTheStudentWhoJoinsThenMarksAndFinishes() throws Exception {
        rollCallScreen();
        h.exec("tap rv_open");
        JsonObject y = last();
        assertEquals(1, y.get("Kod").getAsInt());
        // The count reads as joined students over the lesson's 3 students, and starts at 0.
        assertTrue(h.screen().contains("tv_total_count: 0/3"));
        assertTrue(asStudent("ekampus/ogrenci/yoklamagetir").contains("\"YoklamaId\":" + y.get("ID")));
        // The join path carries the position as "lat,lng", and the endpoint answers the literal
        // text true.
        assertEquals("true", asStudent("ekampus/ogrenci/yoklamayakatil/" + y.get("ID") + "/41.02,40.52/"));
        // Three seconds cover one refresh cycle, so the screen picks up the join without any tap.
        h.exec("wait 3");
        assertTrue(h.screen().contains("tv_total_count: 1/3"));
        assertTrue(h.screen().contains("tv_number: 2019010001\nbtn_joined: VAR"));
        // Marking the student absent removes them from the record's katilanlar on the backend.
        h.exec("tap btn_notjoined");
        assertEquals(0, y.getAsJsonArray("katilanlar").size());
        h.exec("tap Bitir");
        // With nobody joined, Bitir asks for confirmation first, and only Evet sets Kod to 2.
        assertTrue(h.screen().contains("Yoklamaya katılan yok. Yine de bitirilsin mi?"));
        h.exec("tap Evet");
        assertEquals(2, y.get("Kod").getAsInt());
        assertTrue(h.screen().contains("rv_open_id: Yeniden Başlat"));
        assertFalse(polling());
    }

    @Test
    public void lessonsSplitIntoTheoryAndPracticeAndTheWeeksHoursRunOut() {
        rollCallScreen();
        Spinner lessons = (Spinner) h.find("sp_lessons");
        // BIL201 yields both a Teori and an Uygulama entry, while BIL205 yields only Teori.
        assertEquals(3, lessons.getCount());
        assertEquals("Veri Yapıları/BIL201 - BM (Teori)", lessons.getItemAtPosition(0).toString());
        assertEquals("Veri Yapıları/BIL201 - BM (Uygulama)", lessons.getItemAtPosition(1).toString());
        assertEquals("Ayrık Matematik/BIL205 - BM (Teori)", lessons.getItemAtPosition(2).toString());
        assertEquals(3, ((Spinner) h.find("sp_hours")).getCount());
        // For the practice entry the hour spinner defaults to "2 Saatlik". Index 1 is the 1-hour
        // option, so the record gets tip "U" and saat 1.
        h.exec("pick sp_lessons 1");
        assertEquals(2, ((Spinner) h.find("sp_branch")).getCount());
        assertTrue(h.screen().contains("sp_hours [2 Saatlik]"));
        h.exec("pick sp_hours 1");
        h.exec("tap rv_open");
        assertEquals("U", last().get("tip").getAsString());
        assertEquals(1, last().get("saat").getAsInt());
        assertTrue(h.screen().contains("1 Saatlik Yoklama"));
        // One of the practice lesson's hours is now used, so only one hour option remains.
        assertEquals(1, ((Spinner) h.find("sp_hours")).getCount());
        h.exec("tap rv_open");
        // Opening the last hour uses up the week's hours, and the open button and hour spinner
        // disappear.
        assertFalse(h.screen().contains("rv_open:"));
        assertFalse(h.screen().contains("sp_hours"));
    }

    @Test
    public void weekArrowsMoveAWeekAndShowThatWeeksRollCalls() {
        rollCallScreen();
        h.exec("tap rv_open");
        DateTimeFormatter f = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        // The week label begins with the Monday date in dd.MM.yyyy, which takes exactly the first
        // 10 characters.
        LocalDate monday = LocalDate.parse(week().substring(0, 10), f);
        assertEquals(DayOfWeek.MONDAY, monday.getDayOfWeek());
        // The label spans Monday to Friday, that is Monday plus 4 days.
        assertEquals(monday.format(f) + " - " + monday.plusDays(4).format(f), week());
        h.exec("tap iv_week_right");
        assertEquals(monday.plusDays(7).format(f) + " - " + monday.plusDays(11).format(f), week());
        // The next week holds no roll calls, and leaving the open one behind stops polling.
        assertFalse(h.screen().contains("Saatlik Yoklama"));
        assertFalse(polling());
        h.exec("tap iv_week_left");
        h.exec("tap iv_week_left");
        // Two left taps from next week land on the previous week, which runs from Monday minus 7
        // to Monday minus 3.
        assertEquals(monday.minusDays(7).format(f) + " - " + monday.minusDays(3).format(f), week());
        h.exec("tap iv_week_right");
        // Back on the current week, the 3-hour roll call opened at the start is listed again.
        assertTrue(h.screen().contains("3 Saatlik Yoklama"));
    }

    private String week() {
        return ((TextView) h.find("tv_week")).getText().toString();
    }

    @Test
    public void pollingStopsWhenTheRollCallIsNoLongerOpenOrTheScreenPauses() {
        rollCallScreen();
        h.exec("tap rv_open");
        assertTrue(polling());
        // Just after opening, the countdown shows under ten minutes left.
        assertTrue(((TextView) h.find("tv_timer")).getText().toString().startsWith("00:09:"));
        // The record is edited under the backend object's monitor, moving its end time into the
        // past.
        synchronized (h.backend) {
            last().addProperty("YoklamaBitisTarihSaat", "2000-01-01T00:00:00");
        }
        // The next refresh sees the expired end time. It stops polling and leaves the record
        // finished with Kod 2.
        h.exec("wait 3");
        assertFalse(polling());
        assertEquals(2, last().get("Kod").getAsInt());
        assertTrue(h.screen().contains("rv_open_id: Yeniden Başlat"));
        h.exec("tap rv_open_id");
        assertEquals(1, last().get("Kod").getAsInt());
        assertTrue(polling());
        // Leaving the screen also stops polling, even though the roll call is still open.
        h.exec("back");
        assertFalse(polling());
    }

    @Test
    public void cancelResetsTheRollCallAndFinishingWithSomeoneJoinedDoesNotAsk() {
        rollCallScreen();
        h.exec("tap rv_open");
        h.exec("tap btn_joined");
        assertEquals(1, last().getAsJsonArray("katilanlar").size());
        // İptal resets the record to Kod 0, clears its joined list and stops polling.
        h.exec("tap İptal");
        assertEquals(0, last().get("Kod").getAsInt());
        assertEquals(0, last().getAsJsonArray("katilanlar").size());
        assertTrue(h.screen().contains("rv_open_id: Yoklama Başlat"));
        assertFalse(polling());
        h.exec("tap rv_open_id");
        assertTrue(polling());
        h.exec("tap btn_joined");
        h.exec("tap Bitir");
        // With someone joined, Bitir finishes at once and no dialog is shown.
        assertNull(h.dialog());
        assertEquals(2, last().get("Kod").getAsInt());
    }

    @Test
    public void theOpenRollCallRefreshesEveryTwoSeconds() throws Exception {
        rollCallScreen();
        h.exec("tap rv_open");
        // Waiting first means the join lands between two refreshes. The following 2 seconds must
        // then be enough for the next refresh to show it.
        h.exec("wait 3");
        asStudent("ekampus/ogrenci/yoklamayakatil/" + last().get("ID") + "/41.02,40.52/");
        h.exec("wait 2");
        assertTrue(h.screen().contains("tv_total_count: 1/3"));
    }

    @Test
    public void aStickyRestartWithoutItsIntentEnds() {
        BroadcastService s = Robolectric.buildService(BroadcastService.class).create().get();
        // A null intent with startId 2 models a restart of a sticky service, and the service must
        // then stop itself.
        s.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(s).isStoppedBySelf());
    }
}
