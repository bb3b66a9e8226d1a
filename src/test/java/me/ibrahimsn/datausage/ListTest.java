/*
 * Drives the plan detail list on the home screen through its Monthly, Weekly and Daily tabs. For
 * each tab it checks the download, upload and total texts, the plan progress bar and the per-app
 * rows. setUp adds traffic and fixes the week start and plan start day relative to today, so the
 * expected figures hold on any date. tearDown restores the default locale.
 */
package me.ibrahimsn.datausage;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.ibrahimsn.datausage.ui.home.HomeActivity;
import me.ibrahimsn.datausage.view.ProgressView;
import me.ibrahimsn.datausage.view.tabView.TabView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
    /**
     * The locale is saved before setUp changes the first weekday through it, and tearDown puts it
     * back so later tests are unaffected.
     */
    private final Locale locale = Locale.getDefault();
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        UsageTest.twoAppsUsedData();
        // Two extra buckets, 8 and 12 days back in units of 24: the first falls inside the plan
        // month but outside the week, the second before the month.
        Device.traffic(10102, -8 * 24, 2048, 1024);
        Device.traffic(10101, -12 * 24, 9216, 1024);
        // The week starts yesterday and the 100 MB plan month ten days ago, whatever the date.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        String[] weekdays = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
        // The Unicode fw extension makes yesterday's weekday the first day of the week. The index
        // is DAY_OF_WEEK minus 1 because Calendar counts Sunday as 1.
        Locale.setDefault(Locale.forLanguageTag("en-US-u-fw-" + weekdays[day.get(Calendar.DAY_OF_WEEK) - 1]));
        // The two shifts give ten days before today. That day of the month becomes
        // plan-start-date, and 100 * 1024 with cycle 0 is the 100 MB monthly plan, since sizes are
        // in KB (1024 KB shows as 1.00 MB).
        day.add(Calendar.DATE, -9);
        PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putFloat("plan-size", 100 * 1024)
                .putInt("plan-cycle", 0).putInt("plan-start-date", day.get(Calendar.DATE)).apply();
        home = UsageTest.openHome();
        home.findViewById(R.id.btDetailPlan).performClick();
        Device.idle(0);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        Device.tearDown();
    }

    /**
     * Calls Device.idle(1000), then compares the three texts and the ProgressView's private
     * progress field, read by reflection. It also checks the list rows as "name usage" strings in
     * child order, so only rows laid out as children are counted.
     */
    private void assertPeriod(String download, String upload, String total, float progress, String... apps) {
        Device.idle(1000);
        assertEquals(download, ((TextView) home.findViewById(R.id.tvUsedDownload)).getText().toString());
        assertEquals(upload, ((TextView) home.findViewById(R.id.tvUsedUpload)).getText().toString());
        assertEquals(total, ((TextView) home.findViewById(R.id.tvUsedTotal)).getText().toString());
        assertEquals(progress, (float) ReflectionHelpers.getField(home.findViewById(R.id.pvUsedRate), "progress"), 0.001f);
        RecyclerView rows = home.findViewById(R.id.rvApps);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.tvName)).getText() + " "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.tvUsage)).getText());
        }
        assertEquals(List.of(apps), shown);
    }

    /**
     * Taps the middle of one of three equal tabs. For tab 1, x is width * 1.5 / 3, the middle
     * third. A down and an up at the same point make the click, and the active item is checked
     * right after.
     */
    private void tap(int tab) {
        TabView tabs = home.findViewById(R.id.tabView);
        float x = tabs.getWidth() * (tab + 0.5f) / 3;
        long now = SystemClock.uptimeMillis();
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(tab, tabs.getActiveItem());
    }

    @Test
    public void tabsShowTheTotalsAndAppsOfMonthWeekAndDay() {
        // The loading bar is not shown once the first period has loaded.
        assertFalse(home.findViewById(R.id.pbApps).isShown());
        // Month: 9 MB of the 100 MB plan; the bucket of twelve days ago is before it.
        assertPeriod("5.50 MB", "3.50 MB", "9.00 MB", 0.09f, "Maps 5.00 MB", "Mail 4.00 MB");
        // Weekly progress is 6.00 MB over 100 / 4 = 25 MB, which gives 0.24.
        tap(1);
        // Week: today and yesterday against a quarter of the monthly plan.
        assertPeriod("3.50 MB", "2.50 MB", "6.00 MB", 0.24f, "Maps 5.00 MB", "Mail 1.00 MB");
        // A thirtieth of 100 MB is about 3.33 MB. 4.00 / 3.33 is about 1.2, and the progress is
        // kept at 1.
        tap(2);
        // Day: 4 MB is over a thirtieth of the plan, so the bar is full.
        assertPeriod("2.50 MB", "1.50 MB", "4.00 MB", 1f, "Maps 3.00 MB", "Mail 1.00 MB");
        assertTrue(home.findViewById(R.id.rvApps).isShown());
        // Opened again, the list shows the month's own figures under the Monthly tab.
        home.getOnBackPressedDispatcher().onBackPressed();
        // Pressing back closes the list and clicking btDetailPlan opens it again. The tab must be
        // back at 0, not the Daily tab left active.
        Device.idle(0);
        home.findViewById(R.id.btDetailPlan).performClick();
        Device.idle(0);
        assertEquals(0, ((TabView) home.findViewById(R.id.tabView)).getActiveItem());
        assertPeriod("5.50 MB", "3.50 MB", "9.00 MB", 0.09f, "Maps 5.00 MB", "Mail 4.00 MB");
    }
}
