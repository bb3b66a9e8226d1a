/*
 * Robolectric tests of HomeActivity's usage overview against a 100 MB monthly plan whose cycle
 * ends tonight. twoAppsUsedData installs two apps with traffic today and yesterday. openHome goes
 * from MainActivity to Home, then creates DataService from the intent Home started, since Home's
 * figures wait on the buckets that service loads. The six overview texts are checked in order,
 * before and after a plan change published on RxBus, and both detail buttons must open the list.
 */
package me.ibrahimsn.datausage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.util.RxBus;
import common.app.base.util.PlanChangedEvent;
import me.ibrahimsn.datausage.service.DataService;
import me.ibrahimsn.datausage.ui.home.HomeActivity;
import me.ibrahimsn.datausage.ui.list.ListFragment;
import me.ibrahimsn.datausage.ui.main.MainActivity;
import me.ibrahimsn.datausage.view.WaveView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsageTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        twoAppsUsedData();
        // A 100 MB month that ends tonight, so today is its last day.
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls over month ends, so on the last day of a month this stores 1.
        tomorrow.add(Calendar.DATE, 1);
        prefs = PreferenceManager.getDefaultSharedPreferences(Device.app());
        prefs.edit().putFloat("plan-size", 100 * 1024).putInt("plan-cycle", 0)
                .putInt("plan-start-date", tomorrow.get(Calendar.DATE)).apply();
    }

    @After
    public void tearDown() {
        Device.tearDown();
    }

    /** Maps used 3 MB and Mail 1 MB today; Maps used 2 MB yesterday. */
    static void twoAppsUsedData() {
        Device.setUp(true, true);
        Device.installApp("com.example.maps", "Maps", 10101);
        Device.installApp("com.example.mail", "Mail", 10102);
        // Each call's two amounts add up to the app's total: 2048 + 1024 KB is Maps' 3 MB.
        Device.traffic(10101, 0, 2048, 1024);
        Device.traffic(10102, 0, 512, 512);
        Device.traffic(10101, -20, 1024, 1024);
    }

    /** Home as the launcher opens it, once the service it starts has loaded the buckets. */
    static HomeActivity openHome() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Device.nextActivity()).setup().get();
        // Robolectric records started services without running them, so the one Home asked for is
        // created by hand from that intent.
        Robolectric.buildService(DataService.class, shadowOf(home).getNextStartedService()).create();
        Device.idle(3000);
        return home;
    }

    private static void assertShows(HomeActivity home, String... texts) {
        // The ids follow the order of the texts: plan, used, remaining, then the same three for
        // today. Fewer than six texts throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.tvPlan, R.id.tvPlanUsed, R.id.tvPlanRemaining, R.id.tvPlanDaily, R.id.tvPlanUsedDaily, R.id.tvPlanRemainingDaily};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) home.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void overviewShowsUsageAgainstThePlanAndReloadsOnPlanChange() throws Exception {
        HomeActivity home = openHome();
        // Used 6 MB of 100 MB, 4 MB of it today; all 94 MB left are today's.
        assertShows(home, "100.00 MB", "6.00 MB", "94.00 MB", "94.00 MB", "4.00 MB", "90.00 MB");
        WaveView wave = home.findViewById(R.id.wave);
        assertFalse(wave.loading);
        // A sweep of 0 means the loading arc has collapsed now that loading is over.
        assertEquals(0f, wave.getSweepAngle(), 0f);

        prefs.edit().putFloat("plan-size", 200 * 1024).apply();
        RxBus.publisher.onNext(new PlanChangedEvent());
        // Lets the reload that the event set off run before the texts are read.
        Device.idle(0);
        // Only the plan figures move: 200 − 6 = 194, and 194 − 4 = 190 for today.
        assertShows(home, "200.00 MB", "6.00 MB", "194.00 MB", "194.00 MB", "4.00 MB", "190.00 MB");
    }

    @Test
    public void bothDetailButtonsOpenTheList() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.btDetailPlan).performClick();
        assertTrue(HomeTest.shownFragment(home) instanceof ListFragment);
        // Back pops the list, so the second button is pressed from the overview.
        home.getOnBackPressedDispatcher().onBackPressed();
        Device.idle(0);
        home.findViewById(R.id.btDetailDaily).performClick();
        assertTrue(HomeTest.shownFragment(home) instanceof ListFragment);
    }
}
