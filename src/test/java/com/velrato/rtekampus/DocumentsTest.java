/*
 * Checks the personnel document screens: unit-filtered inbox and outbox lists with their cached
 * copies; pending documents that are paraphed, approved, signed or rejected; receiving with
 * distribution and an added signer; and withdrawal of an outgoing document. Tests sign in as the
 * academic or the manager through open, move between the list tabs and the details screen with
 * row, and read or edit backend documents through doc and imza. Several tests hold the lock on
 * h.backend while switching tabs or units and read the screen inside that block, so it shows what
 * earlier loads kept. h.settle() afterwards lets the held answers arrive.
 */
package com.velrato.rtekampus;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Spinner;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velrato.rtekampus.ui.RteActivity;
import com.velrato.rtekampus.ui.personnel.DocumentDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DocumentsTest {

    /**
     * L101 is the subject of document 501 (no. 2024/101), and L104 is the subject of document 504
     * (no. 2024/104).
     */
    private static final String L101 = "Konu: Ders programı değişikliği", L104 = "Konu: Laboratuvar malzeme alımı";

    /**
     * Signs in as the manager or the academic account and opens the named page from the home menu.
     */
    private static AppHost open(boolean manager, String item) {
        AppHost h = new AppHost().start().signIn(manager ? "yonetici@kampus.example" : "akademik@kampus.example",
                manager ? "yonetici123" : "akademik123");
        h.exec("tap iv_homemenu");
        h.exec("tap " + item);
        return h;
    }

    /** Opens a row of the list's tab (back from the details first) and returns the details screen. */
    private static String row(AppHost h, String tab, String label) {
        // The tabs live on the list screen, so an open details screen has to be closed first.
        if (h.top() instanceof DocumentDetailsActivity) h.exec("back");
        h.exec("tap " + tab);
        h.exec("tap " + label);
        return h.screen();
    }

    /**
     * Returns the live backend object whose belgeID matches. Tests change it in place so that
     * later loads return the edited values.
     */
    private static JsonObject doc(AppHost h, int id) {
        return h.backend.find("ebysBelgeler", "belgeID", id);
    }

    /**
     * Returns signature i from the document's imzalar array, where index 0 is the first signer.
     */
    private static JsonObject imza(AppHost h, int id, int i) {
        return doc(h, id).getAsJsonArray("imzalar").get(i).getAsJsonObject();
    }

    /** The screen's view is destroyed and made again, the fragment kept (as on return from a back stack). */
    public static String reattach(AppHost h) {
        // Detaching and attaching, each committed at once, destroys and rebuilds the fragment's
        // view while keeping the instance. The rebuilt view must load its list again rather than
        // stay empty.
        FragmentManager fm = ((AppCompatActivity) h.top()).getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container);
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        h.follow();
        return h.screen();
    }

    @Test
    public void documentsByUnitAndTabCachedCopyFirst() {
        AppHost h = open(false, "Belgeler");
        String s = h.screen();
        assertFalse(s, s.contains("nliveo_user_email"));
        assertTrue(s, s.contains("sp_birim [Mühendislik Fakültesi]") && s.contains(L101) && s.contains("Öğrenci İşleri Birimi"));
        // Folds line breaks and non-breaking spaces into single spaces, so the count label matches
        // however its text is split.
        assertTrue(s.replaceAll("[\\s\u00a0]+", " ").contains("tv_total_count: Toplam belge: 1"));
        // Checking exec's output together with the screen accepts the not-found text whether it
        // comes as a toast or as a label.
        assertTrue((h.exec("tap Giden") + h.screen()).contains("Kayıt bulunamadı"));
        h.exec("pick sp_birim 1");
        assertTrue(h.screen().contains("Kayıt bulunamadı"));
        h.exec("pick sp_birim 0");
        // After 501's status changes, selecting tab 1 and then tab 0 under the lock must still
        // show the cached copy with L101. Once settled, the fresh answer drops 501 from the list.
        doc(h, 501).addProperty("durumKod", "2");
        TabLayout tabs = (TabLayout) h.find("tabs");
        synchronized (h.backend) {
            tabs.getTabAt(1).select();
            tabs.getTabAt(0).select();
            ShadowLooper.idleMainLooper();
            assertTrue(h.screen().contains(L101));
        }
        h.settle();
        assertFalse(h.screen().contains(L101));
    }

    @Test
    public void anAnswerForThePreviousUnitIsNotCachedForTheNewOne() {
        AppHost h = open(false, "Belgeler");
        // Sender unit 14 puts 501 in unit 14's outbox, which is loaded next.
        doc(h, 501).addProperty("gonderenBirimID", 14);
        TabLayout tabs = (TabLayout) h.find("tabs");
        synchronized (h.backend) { // unit 14's outbox answers after the switch to unit 15
            tabs.getTabAt(1).select();
            ((Spinner) h.find("sp_birim")).setSelection(1, false);
            ShadowLooper.idleMainLooper();
        }
        h.settle();
        assertTrue(h.screen().contains("sp_birim [Fen Fakültesi]"));
        // The late answer for unit 14 must not have been cached as unit 15's outbox.
        synchronized (h.backend) { // only unit 15's cached outbox shows
            tabs.getTabAt(1).select();
            ShadowLooper.idleMainLooper();
            assertFalse(h.screen().contains(L101));
        }
        h.settle();
    }

    @Test
    public void documentsLoadAgainInANewView() {
        assertTrue(reattach(open(false, "Belgeler")).contains(L101));
    }

    @Test
    public void pendingDocumentsLoadAgainInANewView() {
        assertTrue(reattach(open(false, "Onay Bekleyen Belgeler")).contains(L104));
    }

    @Test
    public void pendingDocumentIsParaphedWithANoteAndLeavesTheList() {
        AppHost h = open(false, "Onay Bekleyen Belgeler");
        // A pending incoming document shows its number, reject and paraph, but neither receive nor
        // withdraw. Its attachment has two PDF pages.
        String s = row(h, "Gelen", L104);
        assertTrue(s, s.contains("tv_no: 2024/104") && s.contains("btn_cancel: Reddet") && s.contains("btn_done: Parafla"));
        assertFalse(s.contains("btn_teslimal") || s.contains("btn_gericek"));
        assertEquals(2, ((PDFView) h.find("pdfView")).getPageCount());
        // Paraphing with a note marks the first signature signed with that note. After
        // confirmation, the document leaves the pending list.
        h.exec("tap btn_done");
        h.exec("type et_aciklama Uygundur");
        h.exec("tap bt_done");
        assertTrue(h.screen().contains("Belge başarıyla paraflandı."));
        h.exec("tap Tamam");
        assertTrue(h.top() instanceof RteActivity);
        assertTrue(h.screen().contains("Kayıt bulunamadı"));
        assertTrue(imza(h, 504, 0).get("imzalandi").getAsBoolean());
        assertEquals("Uygundur", imza(h, 504, 0).get("aciklama").getAsString());
    }

    @Test
    public void pendingButtonsFollowTheFirstSignatureAndSigningTakesAGsmNumber() {
        // The manager has nothing pending in the inbox. The outbox document offers reject and
        // paraph, but confirming is refused because the first signature is not the manager's turn.
        AppHost h = open(true, "Onay Bekleyen Belgeler");
        assertTrue(h.screen().contains("Kayıt bulunamadı"));
        String s = row(h, "Giden", "Konu: Personel görevlendirme");
        assertTrue(s, s.contains("btn_cancel: Reddet") && s.contains("btn_done: Parafla"));
        h.exec("tap btn_done");
        assertEquals("toast: Bu belgede imza sırası sizde değil.\n", h.exec("tap bt_done"));
        // With the first signature signed, the button follows the second signature's type. Olur
        // shows no action, Onay shows Onayla, and both İmza and Eimza show İmzala. With İmza there
        // is also no reject.
        imza(h, 504, 0).addProperty("imzalandi", true);
        JsonObject second = imza(h, 504, 1);
        second.addProperty("imzaTuruText", "Olur");
        s = row(h, "Gelen", L104);
        assertFalse(s, s.contains("btn_done") || s.contains("btn_cancel"));
        second.addProperty("imzaTuruText", "Onay");
        assertTrue(row(h, "Gelen", L104).contains("btn_done: Onayla"));
        second.addProperty("imzaTuruText", "İmza");
        s = row(h, "Gelen", L104);
        assertTrue(s.contains("btn_done: İmzala") && !s.contains("btn_cancel"));
        second.addProperty("imzaTuruText", "Eimza");
        assertTrue(row(h, "Gelen", L104).contains("btn_done: İmzala"));
        // Signing takes a GSM number in the note field. The value 123 is refused with a toast and
        // starts nothing, while an eleven-digit number starting with 0 starts signing and sets the
        // status code to 1.
        h.exec("tap btn_done");
        h.exec("type et_aciklama 123");
        assertEquals("toast: GSM numarası geçersiz.\n", h.exec("tap bt_done"));
        assertFalse(h.screen().contains("başlatılmıştır"));
        h.exec("tap btn_done");
        h.exec("type et_aciklama 05001234567");
        h.exec("tap bt_done");
        assertTrue(h.screen().contains("Belge imzalama işleminiz başlatılmıştır"));
        h.exec("tap Tamam");
        assertEquals("1", doc(h, 504).get("durumKod").getAsString());
    }

    @Test
    public void noActionShowsWhileTheDetailsAreMissing() {
        AppHost h = open(false, "Onay Bekleyen Belgeler");
        // With 504 gone from the backend its details cannot load, and no action button may appear
        // without them.
        h.backend.array("ebysBelgeler").remove(doc(h, 504));
        String s = row(h, "Gelen", L104);
        assertFalse(s, s.contains("btn_done") || s.contains("btn_cancel"));
    }

    @Test
    public void pendingDocumentWithoutAFirstSignatureHidesDone() {
        AppHost h = open(false, "Onay Bekleyen Belgeler");
        // An empty signature list means there is no first signature, so done stays hidden while
        // the number still shows.
        doc(h, 504).add("imzalar", new JsonArray());
        String s = row(h, "Gelen", L104);
        assertTrue(s, s.contains("tv_no: 2024/104") && !s.contains("btn_done"));
    }

    @Test
    public void rejectNeedsAReasonAndAsksReturnOrResend() {
        AppHost h = open(false, "Onay Bekleyen Belgeler");
        row(h, "Gelen", L104);
        // Reject asks whether to return or resend. Return is refused for lack of permission.
        // Resend with an empty reason sets a field error and leaves both signatures in place.
        h.exec("tap btn_cancel");
        h.exec("tap İade Et");
        assertTrue(h.screen().contains("Belge iade yetkiniz yoktur"));
        h.exec("tap Tamam");
        h.exec("tap btn_cancel");
        h.exec("tap Tekrar Gönder");
        h.exec("tap bt_done");
        assertEquals("Red sebebini girmelisiniz ", String.valueOf(((EditText) h.find("et_aciklama")).getError()));
        assertEquals(2, doc(h, 504).getAsJsonArray("imzalar").size());
        // With a reason given, rejection sets status 1, stores the reason and empties the
        // signature list.
        h.exec("type et_aciklama Eksik bilgi");
        h.exec("tap bt_done");
        assertTrue(h.screen().contains("Belge reddedildi."));
        h.exec("tap Tamam");
        assertTrue(h.screen().contains("Kayıt bulunamadı"));
        assertEquals("1", doc(h, 504).get("durumKod").getAsString());
        assertEquals("Eksik bilgi", doc(h, 504).get("redSebebi").getAsString());
        assertEquals(0, doc(h, 504).getAsJsonArray("imzalar").size());
    }

    @Test
    public void receiveAddsRecipientsAndASignerAndReturnsUpTheChain() {
        AppHost h = open(false, "Belgeler");
        // Sender unit 14 with recorder 2001 hides receive, while sender unit 12 shows it.
        doc(h, 501).addProperty("gonderenBirimID", 14);
        doc(h, 501).addProperty("kaydeden", 2001);
        assertFalse(row(h, "Gelen", L101).contains("btn_teslimal"));
        doc(h, 501).addProperty("gonderenBirimID", 12);
        String s = row(h, "Gelen", L101);
        assertTrue(s.contains("btn_teslimal: Teslim Al") && !s.contains("btn_gericek"));
        assertEquals(1, ((PDFView) h.find("pdfView")).getPageCount());
        h.exec("tap btn_teslimal");
        assertTrue(h.screen().contains("tv_status: Teslim Alındı"));
        h.exec("tap et_birim");
        // The unit search filters by name: bi does not list this unit, bil does, and the
        // upper-case query also matches. Adding the same unit twice is refused with a toast.
        h.exec("type et_search bi");
        assertFalse(h.screen().contains("Bilgi İşlem Birimi"));
        h.exec("type et_search bil");
        h.exec("tap Bilgi İşlem Birimi");
        h.exec("tap et_birim");
        h.exec("type et_search BİL");
        assertEquals("toast: Birim zaten ekli.\n", h.exec("tap Bilgi İşlem Birimi"));
        h.exec("tap et_personelalici");
        h.exec("type et_search can");
        h.exec("tap Can Aydın");
        // Choosing the distribution type and pressing clear, both under the lock, must leave no
        // unit in the list once settled. A later tap on Gereği İçin shows Bilgi İçin as the
        // purpose.
        synchronized (h.backend) {
            h.find("Gereği İçin").performClick();
            h.find("btn_clear").performClick();
            ShadowLooper.idleMainLooper();
        }
        h.settle();
        assertFalse(h.screen().contains("Bilgi İşlem Birimi"));
        h.exec("tap Gereği İçin");
        assertTrue(h.screen().contains("tv_icin: Bilgi İçin"));
        h.exec("tap tv_personel");
        h.exec("type et_search can");
        h.exec("tap Can Aydın");
        // A person who is already in the distribution cannot also be added as a signer.
        assertTrue(h.exec("tap btn_addpersonel").contains("dağıtımda bulunmakta"));
        // Typing nothing into et_personel clears the field before another person is picked. That
        // person's title then fills the title spinner.
        h.exec("type et_personel");
        h.exec("tap tv_personel");
        h.exec("type et_search zey");
        h.exec("tap Zeynep Kaya");
        assertTrue(h.screen().contains("sp_unvan [Birim Müdürü]"));
        h.exec("tap btn_addpersonel");
        h.exec("type et_aciklama Teslim alındı");
        h.exec("tap btn_done");
        // Receiving reports one distribution row and one signer. The document ends with status 2,
        // the note, a single row for person 2004 with the Bilgi İçin purpose, and a second
        // signature with title id 2 and no taslak flag.
        assertTrue(h.screen().contains("2024/101 sayılı belge teslim alındı. Dağıtım: 1, imzacı: 1."));
        h.exec("tap Tamam");
        assertTrue(h.top() instanceof RteActivity);
        assertFalse(h.screen().contains(L101));
        JsonObject d = doc(h, 501);
        JsonArray rows = d.getAsJsonArray("dagitim");
        assertEquals("2", d.get("durumKod").getAsString());
        assertEquals("Teslim alındı", d.get("aciklama").getAsString());
        assertEquals(1, rows.size());
        assertEquals(2004, rows.get(0).getAsJsonObject().get("personelID").getAsInt());
        assertEquals("Bilgi İçin", rows.get(0).getAsJsonObject().get("dagitimText").getAsString());
        assertEquals(2, imza(h, 501, 1).get("imzaUnvanID").getAsInt());
        assertFalse(imza(h, 501, 1).has("taslak"));
    }

    @Test
    public void receiveHidesWhenLargeUnitIdsAllMatch() {
        AppHost h = open(false, "Belgeler");
        // Repeats the hidden-receive case with the larger id 140 set on the unit record, the
        // person's first authorised unit and unit field, and the document's unit and sender.
        // Matching must still hide receive for these values.
        h.backend.find("ebysBirimler", "ID", 14).addProperty("ID", 140);
        JsonObject p = h.backend.find("ebysPersoneller", "ID", 2001), d = doc(h, 501);
        p.getAsJsonArray("yetkili").set(0, new JsonPrimitive(140));
        p.addProperty("birimID", 140);
        d.addProperty("birimID", 140);
        d.addProperty("gonderenBirimID", 140);
        d.addProperty("kaydeden", 2001);
        h.exec("back");
        h.exec("tap iv_homemenu");
        h.exec("tap Belgeler");
        String s = row(h, "Gelen", L101);
        assertTrue(s, s.contains("tv_no: 2024/101") && !s.contains("btn_teslimal"));
    }

    @Test
    public void statusChangeWaitsForItsDetails() {
        AppHost h = open(true, "Belgeler");
        row(h, "Giden", "Konu: Yazılım lisans talebi");
        // 503 is removed only after its details have loaded, and withdrawal must still change the
        // status shown on screen.
        h.backend.array("ebysBelgeler").remove(doc(h, 503));
        h.exec("tap btn_gericek");
        h.exec("tap btn_done");
        assertTrue(h.screen().contains("tv_status: Geri Çekildi"));
    }

    @Test
    public void managerWithdrawsAnOutgoingDocument() {
        AppHost h = open(true, "Belgeler");
        String s = h.screen();
        // The manager's default unit lists an incoming document from an outside sender.
        assertTrue(s, s.contains("sp_birim [Bilgi İşlem Birimi]") && s.contains("Konu: Kurumlar arası protokol") && s.contains("Bölge Müdürlüğü"));
        s = row(h, "Giden", "Konu: Yazılım lisans talebi");
        // An outgoing document offers only withdraw.
        assertTrue(s.contains("btn_gericek: Geri Çek") && !s.contains("btn_teslimal") && !s.contains("btn_done"));
        h.exec("tap btn_gericek");
        s = h.screen();
        // Withdrawing hides unit adding. Done then sets status code 4, and the document leaves the
        // outbox.
        assertTrue(s.contains("tv_status: Geri Çekildi") && !s.contains("Birim ekle"));
        h.exec("tap btn_done");
        assertTrue(h.screen().contains("2024/103 sayılı belge geri çekildi."));
        h.exec("tap Tamam");
        assertEquals("4", doc(h, 503).get("durumKod").getAsString());
        assertTrue((h.exec("tap Giden") + h.screen()).contains("Kayıt bulunamadı"));
    }

    @Test
    public void documentSearchShowsTheWorkInProgressPage() {
        assertTrue(open(false, "Evrak Arama").screen().contains("Bu sayfa hazırlanıyor."));
    }
}
