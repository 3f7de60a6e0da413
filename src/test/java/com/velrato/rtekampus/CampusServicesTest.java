/*
 * Drives the signed-in student app through an AppHost to check several campus screens: the meal
 * menu by campus, meal time and date; balances and sports-slot booking; the top-up web page; the
 * timed payment QR code; and the 360 video list. Each test builds a new AppHost and signs in. It
 * then sends text commands through exec, reads the flattened screen from screen(), and edits the
 * host's backend JSON arrays between steps to set up edge cases. The helpers pickDate, qr and code
 * handle the date dialog, decode the QR bitmap on screen and read the backend's current code.
 */
package com.velrato.rtekampus;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrato.rtekampus.ui.FullScreenWebViewActivity;
import com.velrato.rtekampus.ui.GetMoneyWebActivity;
import com.velrato.rtekampus.ui.RezervationActivity;
import com.velrato.rtekampus.ui.RteActivity;
import com.velrato.rtekampus.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixel content, which qr needs in order to decode the QR
 * image. The fixed phone-size qualifier keeps the layout the same in every test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CampusServicesTest {

    private static final String STUDENT = "ogrenci@kampus.example";

    /**
     * Taps the view with the given id to open the date dialog, sets the DatePicker that is the
     * first child of the dialog's custom frame, and confirms with Tamam. DatePicker months are
     * zero-based, which is why getMonthValue() - 1 is passed: September (9) becomes 8.
     */
    private static void pickDate(AppHost h, String id, LocalDate d) {
        h.exec("tap " + id);
        ((DatePicker) ((ViewGroup) h.dialog().findViewById(R.id.custom)).getChildAt(0))
                .updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        h.exec("tap Tamam");
    }

    @Test
    public void mealMenuFollowsCampusMealTimeAndDate() {
        AppHost h = new AppHost().start().signIn(STUDENT, "ogrenci123");
        h.exec("tap Yemek Menüsü");
        // The first date shows the default campus and meal time. The assertion also checks the
        // date label format and the calorie text.
        pickDate(h, "tv_date", LocalDate.of(2024, 9, 2));
        String s = h.screen();
        assertTrue(s, s.contains("tv_date: 02 Sep 2024") && s.contains("Mercimek Çorbası") && s.contains("420(kal)"));
        pickDate(h, "tv_date", LocalDate.of(2024, 9, 3));
        assertTrue(h.screen().contains("Kuru Fasulye"));
        // Index 1 of the meal-time spinner changes the dish, so the menu depends on the meal time
        // as well as on the date.
        h.exec("pick sp_ogun 1");
        assertTrue(h.screen().contains("Izgara Köfte"));
        h.exec("pick sp_yerleske 1");
        s = h.screen();
        // After the campus switch, the meal-time spinner shows the lunch entry, and the previous
        // campus's dish must be gone.
        assertTrue(s, s.contains("sp_ogun [Öğle Yemeği]") && s.contains("Balık Buğulama") && !s.contains("Köfte"));
        // A day with no menu record must show the not-found label instead of an empty list.
        pickDate(h, "tv_date", LocalDate.of(2024, 9, 1));
        assertTrue(h.screen().contains("tv_not_found: Kayıt bulunamadı"));
        h.exec("tap rv_tl");
        assertTrue(h.top() instanceof GetMoneyWebActivity);
    }

    @Test
    public void campusWithoutMealTimesShowsNotFound() {
        AppHost h = new AppHost().start().signIn(STUDENT, "ogrenci123");
        // Removes element 2 of the backend's meal-time list before the menu opens. The campus
        // picked below then has no meal time, and the screen must report not found.
        h.backend.array("ogunTipleri").remove(2);
        h.exec("tap Yemek Menüsü");
        h.exec("pick sp_yerleske 1");
        assertTrue(h.screen().contains("tv_not_found: Kayıt bulunamadı"));
    }

    @Test
    public void balancesAndBookingAFreeSlot() {
        AppHost h = new AppHost().start().signIn(STUDENT, "ogrenci123");
        h.exec("tap Bakiye Sorgulama");
        String s = h.screen();
        assertTrue(s, s.contains("tv_sksbakiye: 12,50 TL") && s.contains("tv_iimbakiye: 3,00 TL"));
        // The balance screen holds exactly three booking buttons.
        assertEquals(3, ((ViewGroup) h.find("ll_buttons")).getChildCount());
        h.exec("tap Halı Saha");
        assertTrue(h.top() instanceof RezervationActivity);
        s = h.screen();
        // The slot list mixes four states in hour order: closed, full, free and the user's own
        // booking.
        assertTrue(s, s.contains("Halı Saha Rezervasyonu") && s.contains("sp_salon [Merkez Saha 1]")
                && s.contains("17:00 - 18:00\nbtn_closed: Kapalı\ntv_time: 18:00 - 19:00\nbtn_full: Dolu\n"
                + "tv_time: 19:00 - 20:00\nbtn_reservation: Rezerve Et\ntv_time: 20:00 - 21:00\nbtn_mine: Benim"));
        h.exec("tap Rezerve Et");
        assertTrue(h.screen().contains("Rezervasyon yapılsın mı?"));
        h.exec("tap Onayla");
        assertTrue(h.screen().contains("Rezervasyon yapıldı."));
        h.exec("tap Tamam");
        // After confirmation, the free slot switches to the user's own state, and the backend
        // stores the hour together with the student's user id 1001.
        assertTrue(h.screen().contains("19:00 - 20:00\nbtn_mine: Benim"));
        assertTrue(h.backend.array("rezervasyonlar").toString().contains("\"saat\":\"19:00\",\"userID\":1001"));

        // Clearing the stored user and relaunching lets a second account sign in. For that account
        // the student's new booking reads as full, and its own earlier booking reads as mine.
        Constants.clearUser(h.top());
        h.exec("launch");
        h.signIn("akademik@kampus.example", "akademik123");
        h.exec("tap Bakiye Sorgulama");
        h.exec("tap Halı Saha");
        assertTrue(h.screen().contains("18:00 - 19:00\nbtn_mine: Benim\ntv_time: 19:00 - 20:00\nbtn_full: Dolu\ntv_time: 20:00 - 21:00\nbtn_full: Dolu"));
    }

    @Test
    public void takenSlotIsRefusedAndClosedWeekShowsItsMessage() {
        AppHost h = new AppHost().start().signIn(STUDENT, "ogrenci123");
        h.exec("tap Bakiye Sorgulama");
        h.exec("tap Halı Saha");
        // Another user's booking is added after the list has loaded. The screen still offers the
        // slot, so the refusal has to come from the booking request itself.
        h.backend.array("rezervasyonlar").add(new JsonParser().parse("{salonId: 11, saat: '19:00', userID: 2001, personel: true}"));
        h.exec("tap Rezerve Et");
        // The refusal is only a toast, and the backend still holds three bookings.
        assertEquals("toast: Bu saat dolu.\n", h.exec("tap Onayla"));
        assertEquals(3, h.backend.array("rezervasyonlar").size());
        // A week three weeks ahead shows the closed-week message and no slot rows.
        pickDate(h, "sp_date", LocalDate.now().plusWeeks(3));
        String s = h.screen();
        assertTrue(s, s.contains("Bu hafta rezervasyona kapalı.") && !s.contains("tv_time"));
    }

    @Test
    public void applicationWithoutSalonsShowsNotFound() {
        AppHost h = new AppHost().start().signIn(STUDENT, "ogrenci123");
        // Removes element 3 of the salon list, so opening the sports hall finds no salon and shows
        // not found.
        h.backend.array("salonlar").remove(3);
        h.exec("tap Bakiye Sorgulama");
        h.exec("tap Spor Salonu");
        assertTrue(h.screen().contains("tv_not_found: Kayıt bulunamadı"));
    }

    @Test
    public void topUpPageLoadsCreditUrl() {
        AppHost h = new AppHost().start().signIn(STUDENT, "ogrenci123");
        h.exec("tap Bakiye Sorgulama");
        h.exec("tap iv_parayukle");
        assertTrue(h.top() instanceof GetMoneyWebActivity);
        assertEquals("https://payment.example/", shadowOf((WebView) h.top().findViewById(R.id.webview)).getLastLoadedUrl());
        // Pressing the toolbar's home item must leave the payment page, with RteActivity on top
        // again after h.follow().
        shadowOf(h.top()).clickMenuItem(android.R.id.home);
        h.follow();
        assertTrue(h.top() instanceof RteActivity);
    }

    /**
     * Copies the bitmap from imageView into an ARGB int array, wraps it as a ZXing luminance
     * source with a hybrid binarizer and decodes it as a QR code. A blank or unreadable image
     * makes decode throw a ReaderException.
     */
    private static String qr(AppHost h) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) h.find("imageView")).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /**
     * Reads the Kod field of the first record in the backend's QR-code list, which is the value
     * the shown image must encode.
     */
    private static String code(AppHost h) {
        return h.backend.array("qrKodlar").get(0).getAsJsonObject().get("Kod").getAsString();
    }

    @Test
    public void qrCodeDecodesCountsDownAndRefreshesAfterExpiry() throws Exception {
        AppHost h = new AppHost().start().signIn(STUDENT, "ogrenci123");
        h.exec("tap Öde Geç");
        String first = code(h);
        assertEquals(first, qr(h));
        // The countdown may already have ticked once, so both 29 and 30 seconds are accepted.
        assertTrue(h.screen().matches("(?s).*tv_timer: (29|30) saniye .*"));
        assertFalse(h.screen().contains("Yenile"));
        // Waiting 31 seconds passes the 30-second lifetime. The loop then waits one step at a
        // time, at most 100 times, while imageView has no drawable, so qr is run on whatever image
        // replaces the code.
        h.exec("wait 31");
        for (int i = 0; i < 100 && ((ImageView) h.find("imageView")).getDrawable() == null; i++) h.exec("wait");
        // The expired image must not decode, and the seconds countdown gives way to the refresh
        // button.
        assertThrows(ReaderException.class, () -> qr(h));
        String s = h.screen();
        assertTrue(s, s.contains("btn_refresh: Yenile") && !s.contains("saniye"));
        h.exec("tap Yenile");
        // Refresh must fetch a different code from the backend and show an image that decodes to
        // it.
        assertNotEquals(first, code(h));
        assertEquals(code(h), qr(h));
        assertTrue(h.screen().contains("saniye"));
    }

    @Test
    public void uni360ItemOpensItsVideo() {
        AppHost h = new AppHost().start().signIn(STUDENT, "ogrenci123");
        h.exec("tap Üni 360");
        String s = h.screen();
        assertTrue(s, s.contains("Kütüphane") && s.contains("Yemekhane") && s.contains("Spor Salonu"));
        h.exec("tap Yemekhane");
        assertTrue(h.top() instanceof FullScreenWebViewActivity);
        // Each 360 item opens a full-screen web view on that item's own video address.
        assertEquals("https://video.example/360/yemekhane.mp4", shadowOf((WebView) h.find("webview")).getLastLoadedUrl());
    }
}
