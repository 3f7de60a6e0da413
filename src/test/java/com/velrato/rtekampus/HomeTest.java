/*
 * Robolectric tests of the home screen after sign-in: the announcements pager (its items, its
 * automatic advance and a tap that opens a web page), the pager timer stopping once home is left,
 * the eight grid tiles of each user type, and the phone icon's permission-then-call flow.
 * Announcements and their URLs come from the fake backend whose base URL h.backend.base gives.
 */
package com.velrato.rtekampus;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import com.velrato.rtekampus.ui.WebViewActivity;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeTest {

    @Test
    public void pagerShowsTheAnnouncementsAdvancesAndOpensOne() throws Exception {
        AppHost h = new AppHost().start().signIn("ogrenci@kampus.example", "ogrenci123");
        String s = h.screen();
        // The pager must show these five site items; the sixth, "Yaz okulu dersleri", listed in
        // the notification screen's announcements tab, must be absent.
        for (String t : new String[]{"Bahar dönemi kayıtları başladı", "Kütüphane sınav haftası açık", "Yemekhane saatleri değişti",
                "Burs başvuruları", "Mezuniyet töreni"}) {
            assertTrue(s.contains("text_view: " + t + "\n"));
        }
        assertFalse(s.contains("Yaz okulu dersleri"));
        ViewPager pager = (ViewPager) h.find("view_pager");
        // Each round sleeps 100 ms of real time and runs "wait 0.1", for at most 100 rounds (about
        // 10 s), stopping as soon as the page leaves 0.
        for (int i = 0; i < 100 && pager.getCurrentItem() == 0; i++) {
            Thread.sleep(100);
            h.exec("wait 0.1");
        }
        // The first automatic advance moves exactly one page.
        assertEquals(1, pager.getCurrentItem());
        h.exec("tap Kütüphane sınav haftası açık");
        assertTrue(h.top() instanceof WebViewActivity);
        String url = h.top().getIntent().getStringExtra("url");
        // The URL is the backend base plus Icerik.aspx with PageID 278 and ID 2, the second
        // announcement.
        assertEquals(h.backend.base + "WebSite/Icerik.aspx?PageID=278&ID=2", url);
        // Fetches the page from the fake backend over HTTP and checks that its h1 matches the
        // tapped title.
        assertEquals("Kütüphane sınav haftası açık", Jsoup.connect(url).get().select("h1").text());
        h.exec("back");
        h.exec("tap iv_homemenu");
        // After returning from the web view the menu icon still opens the drawer on the start
        // side.
        assertTrue(((DrawerLayout) h.find("nliveo_drawer")).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void leavingHomeStopsThePagerTimer() throws Exception {
        AppHost h = new AppHost().start().signIn("ogrenci@kampus.example", "ogrenci123");
        ViewPager pager = (ViewPager) h.find("view_pager");
        h.exec("tap Sınav Sonuçları");
        // The page is recorded after leaving home; 3.5 s of real time plus a wait would let a
        // running timer move it, so an unchanged page means the timer stopped.
        int page = pager.getCurrentItem();
        Thread.sleep(3500);
        h.exec("wait");
        assertEquals(page, pager.getCurrentItem());
    }

    @Test
    public void eightTilesPerUserTypeOpenTheirDrawerItems() {
        String[][] users = {
                {"ogrenci@kampus.example", "ogrenci123", "Ders Programı, Sınav Sonuçları, Öde Geç, Bakiye Sorgulama, Yoklamaya Katıl, "
                        + "Üni 360, Yemek Menüsü, Çek Gönder"},
                {"akademik@kampus.example", "akademik123", "Ders Programı, Not Görüntüleme, Öde Geç, Bakiye Sorgulama, Yoklama Al, "
                        + "Üni 360, Yemek Menüsü, Belgeler"},
                {"yonetici@kampus.example", "yonetici123", "Belgeler, Onay Bekleyen Belgeler, Öde Geç, Bakiye Sorgulama, Evrak Arama, "
                        + "Üni 360, Yemek Menüsü, Çek Gönder"}};
        AppHost h = new AppHost().start();
        for (String[] u : users) {
            h.signIn(u[0], u[1]);
            // Drops everything up to the first item_grid_title label and the final newline, then
            // joins the remaining labels. Example: "x\nitem_grid_title: A\nitem_grid_title: B\n"
            // becomes "A, B". The tiles must be the last lines of the dump.
            String tiles = h.screen().replaceAll("(?s)^.*?item_grid_title: |\n$", "").replace("\nitem_grid_title: ", ", ");
            assertEquals(u[2], tiles);
            for (String tile : tiles.split(", ")) {
                // Each tile opens the drawer screen of the same name, and back returns to home.
                h.exec("tap " + tile);
                assertEquals(tile, DrawerTest.title(h));
                h.exec("back");
            }
            DrawerTest.logOut(h);
            h.exec("launch");
        }
    }

    @Test
    public void phoneIconAsksForCallPermissionThenCalls() {
        AppHost h = new AppHost().start().signIn("ogrenci@kampus.example", "ogrenci123");
        h.exec("tap iv_tel");
        // The tap only requests CALL_PHONE; until it is granted, outside holds a single entry.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(h.top()).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, h.outside.size());
        h.exec("grant CALL_PHONE");
        // The grant adds the call as the second entry.
        Intent call = h.outside.get(1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is the phone_number string resource behind a "tel:" scheme.
        assertEquals("tel:" + h.top().getString(R.string.phone_number), call.getDataString());
    }
}
