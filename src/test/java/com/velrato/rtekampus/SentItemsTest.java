/*
 * Robolectric tests of the sent-items list lv_cekgonder, opened from the take-and-send screen's
 * fab after the storage grant. Rows come from the backend's cekgonder array in descending ID
 * order: the first load holds five, scrolling to the footer loads more, and a pull reloads from
 * the top. A row menu shares or deletes its row, and the confirm icons set confirmStatus and move
 * the row to the other tab. The staff account has two tabs, the manager one hidden tab.
 */
package com.velrato.rtekampus;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velrato.rtekampus.model.CekGonderListModel;
import com.velrato.rtekampus.retrofit.RetroClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SentItemsTest {

    /**
     * Opens the take-and-send screen, grants storage and taps the fab to reach the list.
     */
    static AppHost list(String email, String password) {
        AppHost h = TakeAndSendTest.open(email, password);
        h.exec("grant WRITE_EXTERNAL_STORAGE");
        h.exec("tap fab");
        return h;
    }

    static AppHost person() {
        return list("akademik@kampus.example", "akademik123");
    }

    static ListView lv(AppHost h) {
        return (ListView) h.find("lv_cekgonder");
    }

    /**
     * Collects model IDs in display order, skipping rows that are not CekGonderListModel, such as
     * the footer.
     */
    static List<Long> ids(AppHost h) {
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < lv(h).getCount(); i++) {
            Object o = lv(h).getItemAtPosition(i);
            if (o instanceof CekGonderListModel) {
                out.add(((CekGonderListModel) o).getID());
            }
        }
        return out;
    }

    /**
     * The wait lets any load triggered by the scroll finish before the next check.
     */
    static void scroll(AppHost h, int position) {
        lv(h).setSelection(position);
        h.exec("wait");
    }

    /** Scrolls to the last row, which brings the load footer into view. */
    static void toEnd(AppHost h) {
        scroll(h, lv(h).getCount() - 2);
    }

    /** Taps the view with this id in the row with this subject. */
    static void tapIn(AppHost h, String subject, int id) {
        ListView lv = lv(h);
        for (int i = 0; i < lv.getCount(); i++) {
            Object o = lv.getItemAtPosition(i);
            if (o instanceof CekGonderListModel && subject.equals(((CekGonderListModel) o).getSubject())) {
                scroll(h, i);
                // The child index is the position minus the first visible position, because the
                // ListView holds views only for visible rows.
                lv.getChildAt(i - lv.getFirstVisiblePosition()).findViewById(id).performClick();
                h.exec("wait");
                return;
            }
        }
        // Fails with the subject when no row carries it.
        throw new AssertionError(subject);
    }

    static void pull(AppHost h) {
        ListView lv = lv(h);
        long t = SystemClock.uptimeMillis();
        // A drag from y 50 to 350 at x 20: ten moves at 30 px steps (60 to 330) and an up at 350,
        // all sharing one timestamp.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        for (int y = 60; y <= 350; y += 30) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 350, 0));
        h.exec("wait");
    }

    @Test
    public void pagesByLastIdAndPullReloads() {
        AppHost h = person();
        assertEquals(Arrays.asList(9L, 8L, 6L, 5L, 4L), ids(h));
        assertTrue(h.screen().contains("Mezuniyet provası"));
        toEnd(h);
        // The footer loads 2 and 1, and a second scroll adds nothing, so this tab holds 7 rows and
        // never shows IDs 3 and 7.
        assertEquals(Arrays.asList(9L, 8L, 6L, 5L, 4L, 2L, 1L), ids(h));
        toEnd(h);
        assertEquals(7, ids(h).size());

        // A copy of row 1 with ID 10 is added; the pull reloads only the first five, so 4 drops
        // off.
        JsonObject n = h.backend.find("cekgonder", "ID", 1).deepCopy();
        n.addProperty("ID", 10);
        n.addProperty("subject", "Yeni gönderi");
        h.backend.array("cekgonder").add(n);
        scroll(h, 0);
        pull(h);
        assertEquals(Arrays.asList(10L, 9L, 8L, 6L, 5L), ids(h));
        assertTrue(h.screen().contains("Yeni gönderi"));
    }

    @Test
    public void rowMenuSharesAndDeletesTheRightRow() {
        AppHost h = person();
        tapIn(h, "Mezuniyet provası", R.id.iv_menu);
        h.exec("tap Paylaş");
        Intent chooser = h.outside.get(h.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing "Mezuniyet provası" sends the backend base plus cekgonder/9.jpg.
        assertEquals(h.backend.base + "cekgonder/9.jpg", send.getStringExtra(Intent.EXTRA_TEXT));

        tapIn(h, "Spor salonu", R.id.iv_menu);
        h.exec("tap Sil");
        assertTrue(h.screen().contains("Bu gönderi silinsin mi?"));
        assertEquals("toast: Gönderi silindi.\n", h.exec("tap Tamam"));
        // Only row 8 leaves the backend and the list.
        assertNull(h.backend.find("cekgonder", "ID", 8));
        assertNotNull(h.backend.find("cekgonder", "ID", 9));
        assertEquals(Arrays.asList(9L, 6L, 5L, 4L), ids(h));
    }

    @Test
    public void confirmIconFlipsStatusAndLeavesTheTab() {
        AppHost h = person();
        assertEquals(2, ((TabLayout) h.top().findViewById(R.id.tabs)).getTabCount());
        // iv_confirm_active sets status 1 and moves row 8 to the Onaysız tab; iv_confirm_passive
        // sets status 2 and moves row 3 back.
        tapIn(h, "Spor salonu", R.id.iv_confirm_active);
        assertEquals(1, h.backend.find("cekgonder", "ID", 8).get("confirmStatus").getAsInt());
        assertEquals(Arrays.asList(9L, 6L, 5L, 4L), ids(h));
        h.exec("tap Onaysız");
        assertEquals(Arrays.asList(8L, 7L, 3L), ids(h));
        tapIn(h, "Otopark", R.id.iv_confirm_passive);
        assertEquals(2, h.backend.find("cekgonder", "ID", 3).get("confirmStatus").getAsInt());
        assertEquals(Arrays.asList(8L, 7L), ids(h));
    }

    @Test
    public void aTabWhoseLoadFailsCanStillBePulled() {
        AppHost h = person();
        JsonObject user = h.backend.find("users", "email", "akademik@kampus.example");
        // With yetkiStatus 0 the Onaysız load fails with the permission toast; the list stays
        // visible, so the pull after restoring 1 can reload 7 and 3.
        user.addProperty("yetkiStatus", 0);
        assertEquals("toast: Bu listeyi görme yetkiniz yok.\n", h.exec("tap Onaysız"));
        assertEquals(View.VISIBLE, lv(h).getVisibility());
        user.addProperty("yetkiStatus", 1);
        pull(h);
        assertEquals(Arrays.asList(7L, 3L), ids(h));
    }

    @Test
    public void aLatePageOfTheLeftTabStaysOut() {
        AppHost h = person();
        TabLayout tabs = (TabLayout) h.top().findViewById(R.id.tabs);
        ListView lv = lv(h);
        Retrofit fast = RetroClient.getClient();
        // A slow network: the confirmed tab's answers come once the other tab shows its rows.
        OkHttpClient slow = ((OkHttpClient) fast.callFactory()).newBuilder().addInterceptor(c -> {
            // Requests for confirmStatus=2 are held in 10 ms steps, at most 500 (about 5 s), until
            // tab 1 is selected and the list is visible.
            for (int i = 0; i < 500 && c.request().url().toString().contains("confirmStatus=2")
                    && (tabs.getSelectedTabPosition() != 1 || lv.getVisibility() != View.VISIBLE); i++) {
                LockSupport.parkNanos(10_000_000);
            }
            return c.proceed(c.request());
        }).build();
        // Swaps in a Retrofit using the slowed client, and the finally block puts the original
        // back.
        ReflectionHelpers.setStaticField(RetroClient.class, "retrofit", fast.newBuilder().client(slow).build());
        try {
            // Scrolling to the footer of the left tab starts its next page, and idling the main
            // looper sends that request before the switch.
            lv.setSelection(lv.getCount() - 2);
            shadowOf(Looper.getMainLooper()).idle();
            h.exec("tap Onaysız");
            // The late page of the left tab must not be added to Onaysız, which keeps only 7 and
            // 3.
            assertEquals(Arrays.asList(7L, 3L), ids(h));
        } finally {
            ReflectionHelpers.setStaticField(RetroClient.class, "retrofit", fast);
        }
    }

    @Test
    public void managerHasTheConfirmedListWithoutTabs() {
        AppHost h = list("yonetici@kampus.example", "yonetici123");
        TabLayout tabs = (TabLayout) h.top().findViewById(R.id.tabs);
        // The manager's single tab is hidden and shows the same rows as the staff account's
        // confirmed tab.
        assertEquals(1, tabs.getTabCount());
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(Arrays.asList(9L, 8L, 6L, 5L, 4L), ids(h));
    }
}
