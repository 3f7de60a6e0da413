/*
 * Robolectric tests of the student's screens: exam results, the weekly lesson program and
 * absences. Each test signs in through student(), which JoinRollCallTest also uses, and taps into
 * one screen. The tests then check the text dump, or in the program's case the pager and its page
 * views. Year and period spinners drive what is listed, and emptying "yillar" or "donemler" in the
 * backend state must lead to the not-found text.
 */
package com.velrato.rtekampus.student;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonArray;
import com.velrato.rtekampus.AppHost;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.custom_view.ViewPagerAdapter;
import com.velrato.rtekampus.ui.student.AbsenteeismDetailsActivity;
import com.velrato.rtekampus.ui.student.ExamResultDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StudentScreensTest {

    static AppHost student() {
        return new AppHost().start().signIn("ogrenci@kampus.example", "ogrenci123");
    }

    @Test
    public void examResultsByYearAndPeriodWithDetails() {
        AppHost h = student();
        h.exec("tap Sınav Sonuçları");
        String s = h.screen();
        // the seed lists the inactive year first: the active one leads the spinner
        assertTrue(s.contains("sp_year_not [2019 - 2020]\nsp_period_not [Güz]"));
        assertTrue(s.contains("tv_ders_not: Veri Yapıları") && s.contains("tv_basari: CC(57)"));
        h.exec("tap Veri Yapıları");
        assertTrue(h.top() instanceof ExamResultDetailsActivity);
        // The student's own exam detail shows 80 for the Yarıyıl Sonu exam.
        assertTrue(h.screen().contains("tv_exam_name: Yarıyıl Sonu\nNot:\ntv_not: 80"));
        h.exec("back");
        h.exec("pick sp_period_not 1");
        s = h.screen();
        // Period index 1 lists only Algoritmalar, and year index 1 then has no results.
        assertTrue(s.contains("tv_ders_not: Algoritmalar") && !s.contains("Veri Yapıları"));
        h.exec("pick sp_year_not 1");
        assertTrue(h.screen().contains("tv_not_found: Kayıt bulunamadı"));
    }

    @Test
    public void examResultsWithNoYearsShowsNotFound() {
        AppHost h = student();
        // add replaces the existing "yillar" member with an empty array before the screen loads,
        // so no year can be chosen.
        h.backend.state.add("yillar", new JsonArray());
        h.exec("tap Sınav Sonuçları");
        assertTrue(h.screen().contains("tv_not_found: Kayıt bulunamadı"));
    }

    @Test
    public void lessonProgramHasSevenDaysTodaySelected() {
        AppHost h = student();
        h.exec("tap Ders Programı");
        ViewPager pager = (ViewPager) h.find("pager");
        assertEquals(7, pager.getAdapter().getCount());
        // DayOfWeek values run from 1 for Monday to 7 for Sunday, so today's page index is that
        // value minus 1. A Wednesday, value 3, gives page 2. This check follows the real clock.
        assertEquals(LocalDate.now().getDayOfWeek().getValue() - 1, pager.getCurrentItem());
        View monday = ((ViewPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // Monday's page lists two lessons, and its first name row reads BIL201.
        assertEquals(2, monday.<android.widget.ListView>findViewById(R.id.lv_day).getCount());
        assertEquals("BIL201 - Veri Yapıları", monday.<android.widget.TextView>findViewById(R.id.tv_name).getText().toString());
        h.exec("tap Pazar");
        assertEquals(6, pager.getCurrentItem());
        View sunday = ((ViewPagerAdapter) pager.getAdapter()).getItem(6).getView();
        // Sunday has no lessons, so its not-found text is shown and its list is hidden. isShown
        // also checks that every ancestor is visible.
        assertTrue(sunday.findViewById(R.id.tv_not_found_day).isShown());
        assertFalse(sunday.findViewById(R.id.lv_day).isShown());
    }

    @Test
    public void absencesByYearAndPeriodWithDetails() {
        AppHost h = student();
        h.exec("tap iv_homemenu");
        h.exec("tap Devamsızlık Durumu");
        String s = h.screen();
        assertTrue(s.contains("sp_year [2019 - 2020]\nsp_period [Güz]"));
        assertTrue(s.contains("tv_ders_devamsizlik: Veri Yapıları") && s.contains("tv_ders_devamsizlik: Olasılık"));
        h.exec("tap Veri Yapıları");
        assertTrue(h.top() instanceof AbsenteeismDetailsActivity);
        // The detail shows the dates and theory and practice counts for Veri Yapıları: 2 of 2
        // theory and 0 of 2 practice.
        assertTrue(h.screen().contains("tv_start: 07.10.2019\ntv_end: 07.10.2019\nTeori\nUygulama\nToplam\ntv_teorik: 2/2\ntv_uygulama: 0/2"));
        h.exec("back");
        h.exec("pick sp_period 1");
        // Period index 1 of the first year has no absences, while year index 1 lists Fizik II and
        // not the first year's Olasılık.
        assertTrue(h.screen().contains("tv_not_found_devam: Kayıt bulunamadı"));
        h.exec("pick sp_year 1");
        s = h.screen();
        assertTrue(s.contains("tv_ders_devamsizlik: Fizik II") && !s.contains("Olasılık"));
    }

    @Test
    public void absencesWithNoPeriodsShowsNotFound() {
        AppHost h = student();
        // An empty "donemler" leaves no period to choose, so the not-found text shows.
        h.backend.state.add("donemler", new JsonArray());
        h.exec("tap iv_homemenu");
        h.exec("tap Devamsızlık Durumu");
        assertTrue(h.screen().contains("tv_not_found_devam: Kayıt bulunamadı"));
    }
}
