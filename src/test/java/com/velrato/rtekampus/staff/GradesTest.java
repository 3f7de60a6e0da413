/*
 * Robolectric tests of the staff grade screen, reached by signing in as the academic account and
 * tapping the menu item. Each check reads the text dump from the host's screen(), whose lines take
 * the form "id: text", or "id [selected]" for spinners. The tests cover row order and expanding
 * rows, opening a row's exam details, switching period and year, and reloading after the view is
 * recreated.
 */
package com.velrato.rtekampus.staff;

import com.velrato.rtekampus.AppHost;
import com.velrato.rtekampus.DocumentsTest;
import com.velrato.rtekampus.ui.student.ExamResultDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GradesTest {

    private AppHost grades() {
        AppHost h = new AppHost().start().signIn("akademik@kampus.example", "akademik123");
        h.exec("tap Not Görüntüleme");
        return h;
    }

    @Test
    public void gradesOfALessonSortedByNumberExpandAndOpenTheirDetails() {
        AppHost h = grades();
        String s = h.screen();
        assertTrue(s.contains("sp_lessons [Veri Yapıları - BIL201 (BM)]"));
        // (?s) lets "." cross line breaks, so the pattern checks that the four student numbers
        // appear in this order anywhere in the dump.
        assertTrue(s.matches("(?s).*2019010001.*2019010002.*2019010003.*2019010004.*"));
        // At first no row is expanded, and 2019010005 belongs only to the other period's lesson.
        assertFalse(s.contains("YİD") || s.contains("2019010005"));
        h.exec("tap 2019010003");
        assertTrue(h.screen().contains("tv_yid: 85\ntv_final: -\ntv_butunleme: -\ntv_basari: -\ntv_harf: -"));
        // A second tap on the same row collapses it again.
        h.exec("tap 2019010003");
        h.exec("wait 1");
        assertFalse(h.screen().contains("YİD"));
        h.exec("tap 2019010002");
        h.exec("tap Final");
        assertTrue(h.top() instanceof ExamResultDetailsActivity);
        // The details screen receives the student's ID 1002 as its "ogrenciID" extra, not the
        // student number 2019010002 that was tapped.
        assertEquals(1002, h.top().getIntent().getLongExtra("ogrenciID", 0));
        assertTrue(h.screen().contains("tv_exam_name: Yarıyıl Sonu\nNot:\ntv_not: 62"));
    }

    @Test
    public void anotherPeriodShowsItsLessonAndOneWithoutLessonsShowsNotFound() {
        AppHost h = grades();
        h.exec("pick sp_period_not 1");
        assertTrue(h.screen().contains("sp_lessons [Algoritmalar - BIL202 (BM)]"));
        assertTrue(h.screen().contains("tv_number: 2019010005"));
        h.exec("pick sp_year_not 1");
        // Picking year index 1 leaves no lessons, so the not-found text replaces the list and the
        // earlier student row disappears.
        assertTrue(h.screen().contains("tv_not_found: Kayıt bulunamadı"));
        assertFalse(h.screen().contains("2019010005"));
    }

    @Test
    public void aRecreatedViewLoadsItsListsAgain() {
        // The text returned by reattach must again hold the default lesson and its students.
        String s = DocumentsTest.reattach(grades());
        assertTrue(s.contains("sp_lessons [Veri Yapıları - BIL201 (BM)]"));
        assertTrue(s.contains("tv_number: 2019010004"));
    }
}
