/*
 * Robolectric tests of push handling and the notification screen. A push posts a system
 * notification, raises the stored count shown in tv_badge_notification and sent as a badge
 * broadcast, and stores the message. Launching with a push type opens that type's screen and
 * lowers the count. While NotificationActivity is selected, a push refreshes its list in place
 * instead of posting. The helpers read posted notifications, the last badge broadcast and the
 * fragment in R.id.container of the top activity.
 */
package com.velrato.rtekampus;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.velrato.rtekampus.firebase.MyFirebaseInstanceIDService;
import com.velrato.rtekampus.model.NotificationModel;
import com.velrato.rtekampus.ui.HomeFragment;
import com.velrato.rtekampus.ui.MainActivity;
import com.velrato.rtekampus.ui.NotificationActivity;
import com.velrato.rtekampus.ui.WebViewActivity;
import com.velrato.rtekampus.ui.personnel.DocumentsFragment;
import com.velrato.rtekampus.ui.personnel.DocumentsPendingFragment;
import com.velrato.rtekampus.ui.student.ExamResultsFragment;
import com.velrato.rtekampus.ui.student.JoinRollCallFragment;
import com.velrato.rtekampus.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by as, so that shown reads the host of the running test.
     */
    private AppHost h;

    private AppHost as(String email, String password) {
        return h = new AppHost().start().signIn(email, password);
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The last broadcast must be the badge update; -1 means the count extra was missing.
     */
    private int badge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", last.getAction());
        return last.getIntExtra("badge_count", -1);
    }

    /**
     * The top activity must be a FragmentActivity, or the cast fails.
     */
    private Fragment shown() {
        return ((FragmentActivity) h.top()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void pushPostsANotificationAndRaisesTheCount() {
        as("ogrenci@kampus.example", "ogrenci123").exec("tap Sınav Sonuçları");
        assertFalse(h.screen().contains("tv_badge_notification"));
        // The command carries the type, a title and the message: "Sınav" gives the channel
        // "rteu_Sınav" and "Notunuz açıklandı" the notification text.
        h.exec("push SINAVSONUCUACIKLANDI Sınav Notunuz açıklandı");
        assertEquals("1", ((TextView) h.find("tv_badge_notification")).getText().toString());
        assertEquals(1, Constants.getNotifCount(app));
        assertEquals(1, badge());
        Notification n = posted().get(0);
        assertEquals("rteu_Sınav", n.getChannelId());
        assertEquals("Notunuz açıklandı", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's tap intent targets MainActivity and carries the push type, which the
        // launch below replays.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("SINAVSONUCUACIKLANDI", tap.getStringExtra("type"));
        assertEquals("Notunuz açıklandı", Constants.getNotificationList(app).get(0).getMessage());
        h.exec("launch " + tap.getStringExtra("type"));
        assertTrue(shown() instanceof ExamResultsFragment);
        assertEquals("Sınav Sonuçları", DrawerTest.title(h));
        // Opening through the notification brings the count from 1 back to 0.
        assertEquals(0, Constants.getNotifCount(app));
    }

    @Test
    public void bellOpensTheListNewestFirstAndATapOpensItsScreen() {
        as("ogrenci@kampus.example", "ogrenci123");
        h.exec("push SINAVSONUCUACIKLANDI Sınav Notunuz açıklandı");
        h.exec("push YOKLAMABASLADI Yoklama Yoklama başladı");
        h.exec("tap Sınav Sonuçları");
        h.exec("tap button1");
        assertTrue(h.top() instanceof NotificationActivity);
        assertTrue(NotificationActivity.isNotifSelected);
        // Opening the list clears the count, the badge and every posted notification.
        assertEquals(0, Constants.getNotifCount(app));
        assertEquals(0, badge());
        assertTrue(posted().isEmpty());
        String screen = h.screen();
        // YOKLAMABASLADI was pushed second and is listed first; the screen dump is the failure
        // message.
        assertTrue(screen, screen.indexOf("Yoklama başladı") < screen.indexOf("Notunuz açıklandı"));
        View row = (View) h.find("Yoklama başladı").getParent();
        // An unread row has the selected_items background, and after reading it the color is 0.
        assertEquals(app.getResources().getColor(R.color.selected_items), ((ColorDrawable) row.getBackground()).getColor());
        h.exec("tap Yoklama başladı");
        assertTrue(shown() instanceof JoinRollCallFragment);
        // One tap marks every stored item read, not only the tapped one.
        for (NotificationModel m : Constants.getNotificationList(app)) {
            assertTrue(m.isRead());
        }
        h.exec("tap button1");
        assertEquals(0, ((ColorDrawable) ((View) h.find("Yoklama başladı").getParent()).getBackground()).getColor());
        // The up button leaves the list, and follow lets that navigation finish.
        shadowOf(h.top()).clickMenuItem(android.R.id.home);
        h.follow();
        assertFalse(h.top() instanceof NotificationActivity);
    }

    @Test
    public void pushWithTheListShownRefreshesItInPlace() {
        as("ogrenci@kampus.example", "ogrenci123").exec("tap Sınav Sonuçları");
        h.exec("tap button1");
        // "Kayıt bulunamadı" is the empty list text before any push.
        assertTrue(h.screen().contains("Kayıt bulunamadı"));
        h.exec("push SINAVSONUCUACIKLANDI Sınav Notunuz açıklandı");
        assertTrue(h.screen().contains("Notunuz açıklandı"));
        // With the list selected, the push updates it without a notification and leaves the count
        // at 0.
        assertTrue(posted().isEmpty());
        assertEquals(0, Constants.getNotifCount(app));
        // Switching to the Duyurular tab clears isNotifSelected, so the next push posts normally
        // and the count becomes 1.
        h.exec("tap Duyurular");
        assertFalse(NotificationActivity.isNotifSelected);
        h.exec("push YOKLAMABASLADI Yoklama Yoklama başladı");
        assertEquals(1, posted().size());
        assertEquals(1, Constants.getNotifCount(app));
    }

    @Test
    public void announcementAndEventTabsShowTheSiteItems() {
        as("ogrenci@kampus.example", "ogrenci123").exec("tap Sınav Sonuçları");
        h.exec("tap button1");
        h.exec("tap Duyurular");
        // The announcements tab lists the item that the home pager leaves out.
        assertTrue(h.screen().contains("tv_title: Yaz okulu dersleri\n"));
        h.exec("tap Burs başvuruları");
        assertTrue(h.top() instanceof WebViewActivity);
        assertEquals("Burs başvuruları", h.top().getTitle());
        // The web view gets the item's title, its URL with ID 4 and a scroll flag set to true.
        assertEquals(h.backend.base + "WebSite/Icerik.aspx?PageID=278&ID=4", h.top().getIntent().getStringExtra("url"));
        assertTrue(h.top().getIntent().getBooleanExtra("scroll", false));
        h.exec("back");
        h.exec("tap Etkinlikler");
        assertTrue(h.screen().contains("tv_title: Bilim fuarı Spor salonu\n"));
    }

    @Test
    public void pullToRefreshStopsItsSpinnerWhenTheSiteFails() {
        as("ogrenci@kampus.example", "ogrenci123").exec("tap Sınav Sonuçları");
        h.exec("tap button1");
        h.exec("tap Duyurular");
        // Removing siteAnnouncements from the backend state makes the refresh fail. Without a
        // gesture the listener is called through reflection, and the spinner must still turn off.
        h.backend.state.remove("siteAnnouncements");
        SwipeRefreshLayout pull = (SwipeRefreshLayout) h.find("refresh_duyuru");
        pull.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        h.exec("wait");
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void launchWithTypeOpensItsScreenAndLowersTheCount() {
        as("akademik@kampus.example", "akademik123");
        h.exec("push GELENBELGE Belge Yeni belge");
        h.exec("push GELENBELGE Belge Yeni belge");
        // An unknown type stays on home and leaves the count at 2.
        h.exec("launch BILINMEYEN");
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(2, Constants.getNotifCount(app));
        h.exec("launch GELENBELGE");
        assertTrue(shown() instanceof DocumentsFragment);
        assertEquals("Belgeler", DrawerTest.title(h));
        // Each known type lowers the count, from 2 to 1 here, and by MOBILIMZA both count and
        // badge reach 0.
        assertEquals(1, Constants.getNotifCount(app));
        assertEquals(1, badge());
        h.exec("launch ONAYBEKLEYENBELGE");
        assertTrue(shown() instanceof DocumentsPendingFragment);
        h.exec("launch MOBILIMZA");
        assertTrue(shown() instanceof DocumentsPendingFragment);
        assertEquals(0, Constants.getNotifCount(app));
        assertEquals(0, badge());
    }

    @Test
    public void managerTypesOpenTheManagerPositions() {
        // A lowercase type still opens Documents for the manager, while YOKLAMABASLADI falls back
        // to home.
        as("yonetici@kampus.example", "yonetici123").exec("launch gelenbelge");
        assertTrue(shown() instanceof DocumentsFragment);
        h.exec("launch ONAYBEKLEYENBELGE");
        assertTrue(shown() instanceof DocumentsPendingFragment);
        h.exec("launch YOKLAMABASLADI");
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void tokenRefreshIsSentOnlyWhenSignedIn() {
        h = new AppHost().start();
        // The service is built outside any activity, and a refresh with no signed-in user uploads
        // nothing.
        MyFirebaseInstanceIDService s = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        s.onTokenRefresh();
        h.settle();
        assertEquals(0, h.backend.array("devices").size());
        h.signIn("ogrenci@kampus.example", "ogrenci123");
        s.onTokenRefresh();
        h.settle();
        // Sign-in registers one device, and the refresh adds a second at index 1 for user 1001,
        // the student.
        assertEquals(2, h.backend.array("devices").size());
        assertEquals(1001, h.backend.array("devices").get(1).getAsJsonObject().get("userId").getAsInt());
    }
}
