/*
 * Checks through Robolectric what the home activity does on start and from its menu. It checks
 * which screen the navigation host shows, whether DataService is started, and where each menu item
 * leads. Every test builds the activity after setUp calls Device.setUp with both flags true, and
 * tearDown runs Device.tearDown after each test.
 */
package me.ibrahimsn.datausage;

import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.ibrahimsn.datausage.service.DataService;
import me.ibrahimsn.datausage.ui.home.HomeActivity;
import me.ibrahimsn.datausage.ui.plan.PlanFragment;
import me.ibrahimsn.datausage.ui.settings.SettingsActivity;
import me.ibrahimsn.datausage.ui.usage.UsageFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() {
        Device.setUp(true, true);
    }

    @After
    public void tearDown() {
        Device.tearDown();
    }

    /**
     * Calls Device.idle(0) before the lookup. It then takes the fragment in R.id.host and returns
     * the primary navigation fragment of that fragment's child manager, which is the screen the
     * nav host shows. If R.id.host held no fragment, the chained call would throw
     * NullPointerException.
     */
    static Fragment shownFragment(HomeActivity home) {
        Device.idle(0);
        return home.getSupportFragmentManager().findFragmentById(R.id.host).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void homeShowsTheUsageScreenAndStartsTheService() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Set as the action bar, the toolbar shows the activity's title.
        assertEquals(home.getString(R.string.app_name), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        assertTrue(shownFragment(home) instanceof UsageFragment);
        // getNextStartedService returns the oldest started-service intent not yet taken, and its
        // component must name DataService.
        assertEquals(DataService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serviceStaysOffWhenTheNotificationIsTurnedOff() {
        // The preference is stored before the activity is built, so it is already set when the
        // activity starts; with it false, no service intent is recorded at all.
        PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putBoolean("pref_show_notification", false).apply();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(home).getNextStartedService());
    }

    @Test
    public void menuOpensPlanSettingsMailAndSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The plan_settings click changes the fragment inside the host instead of starting an
        // activity. Because of that, the two later clicks are the only ones that queue started
        // activities, and getNextStartedActivity takes them in click order.
        shadowOf(home).clickMenuItem(R.id.plan_settings);
        assertTrue(shownFragment(home) instanceof PlanFragment);

        shadowOf(home).clickMenuItem(R.id.report_bug);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The report_bug click starts a chooser, and the send intent it offers travels inside the
        // chooser as its EXTRA_INTENT parcelable.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Wireflame Bug Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(home).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
