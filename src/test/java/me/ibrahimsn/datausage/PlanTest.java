/*
 * Tests the plan settings screen opened from the home menu. It checks the values shown from stored
 * preferences and how each field and spinner writes to shared preferences. It also covers how bad
 * size and start-day input is handled and how the three alert rows toggle. setUp opens the screen
 * before subscribing to PlanChangedEvent on RxBus.
 */
package me.ibrahimsn.datausage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.RxBus;
import common.app.base.util.PlanChangedEvent;
import io.reactivex.observers.TestObserver;
import me.ibrahimsn.datausage.ui.home.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanTest {
    private HomeActivity home;
    private SharedPreferences prefs;
    /**
     * Subscribed at the end of setUp, so it counts only events published while a test body runs.
     */
    private TestObserver<PlanChangedEvent> events;

    @Before
    public void setUp() throws Exception {
        Device.setUp(true, true);
        prefs = PreferenceManager.getDefaultSharedPreferences(Device.app());
        home = UsageTest.openHome();
        shadowOf(home).clickMenuItem(R.id.plan_settings);
        Device.idle(100);
        events = RxBus.listen(PlanChangedEvent.class).test();
    }

    @After
    public void tearDown() {
        Device.tearDown();
    }

    private <T extends android.view.View> T view(int id) {
        return home.findViewById(id);
    }

    /** Types into a field and leaves it. */
    private void type(int id, String text) {
        // The text is set and then the field's own focus listener is called with hasFocus false,
        // standing in for the user leaving the field.
        EditText field = view(id);
        field.setText(text);
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    @Test
    public void showsTheStoredPlanAndSavesEachChange() {
        // With nothing stored, the screen shows a 5.0 GB monthly plan starting on day 1.
        assertEquals("5.0", ((EditText) view(R.id.etPlanSize)).getText().toString());
        assertEquals("GB", ((Spinner) view(R.id.spPlanFormat)).getSelectedItem());
        assertEquals(home.getString(R.string.monthly), ((Spinner) view(R.id.spPlanCycle)).getSelectedItem());
        assertEquals("1", ((EditText) view(R.id.etPlanStartDate)).getText().toString());

        type(R.id.etPlanSize, "300");
        // 300 entered in GB is stored in KB as 300 * 1024 * 1024 and publishes one event.
        assertEquals(300 * 1024 * 1024f, prefs.getFloat("plan-size", 0), 0);
        assertEquals(1, events.valueCount());
        ((Spinner) view(R.id.spPlanFormat)).setSelection(1);
        // Format index 1 is MB, so the same 300 is now stored as 300 * 1024 KB, and plan-format
        // holds 1.
        Device.idle(100);
        assertEquals(300 * 1024f, prefs.getFloat("plan-size", 0), 0);
        assertEquals(1, prefs.getInt("plan-format", 0));
        ((Spinner) view(R.id.spPlanCycle)).setSelection(1);
        Device.idle(100);
        assertEquals(1, prefs.getInt("plan-cycle", 0));

        // Back on the usage screen, the stored 307200 KB is shown as "300.00 MB".
        home.getOnBackPressedDispatcher().onBackPressed();
        Device.idle(100);
        assertEquals("300.00 MB", ((TextView) view(R.id.tvPlan)).getText().toString());
    }

    @Test
    public void negativeSizeSavesZeroAndEmptySizeFive() {
        // A negative size is stored as 0.
        type(R.id.etPlanSize, "-3");
        assertEquals(0f, prefs.getFloat("plan-size", -1), 0);
        // A lone point is no number and saves nothing.
        type(R.id.etPlanSize, ".");
        assertEquals(0f, prefs.getFloat("plan-size", -1), 0);
        // Leaving an empty field saves nothing; another change then saves the 5 GB fallback.
        type(R.id.etPlanSize, "");
        assertEquals(0f, prefs.getFloat("plan-size", -1), 0);
        // Of the three entries only "-3" saved anything, so one event in total.
        assertEquals(1, events.valueCount());
        ((Spinner) view(R.id.spPlanCycle)).setSelection(2);
        // The cycle change saves the size as well, and with the field empty that size is the 5 GB
        // fallback, 5 * 1024 * 1024 KB.
        assertEquals(5 * 1024 * 1024f, prefs.getFloat("plan-size", -1), 0);
        assertEquals(2, prefs.getInt("plan-cycle", 0));
    }

    @Test
    public void startDateOutsideTheMonthIsRefused() {
        // Day 40 is refused with a toast and nothing is stored.
        type(R.id.etPlanStartDate, "40");
        assertEquals(home.getString(R.string.error_valid_date), ShadowToast.getTextOfLatestToast());
        // A number too long for an int is refused the same way.
        type(R.id.etPlanStartDate, "99999999999");
        // Each refusal shows its own toast. Neither one stores the key or publishes an event.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(prefs.contains("plan-start-date"));
        assertEquals(0, events.valueCount());
        type(R.id.etPlanStartDate, "15");
        assertEquals(15, prefs.getInt("plan-start-date", 0));
        assertEquals(1, events.valueCount());
    }

    @Test
    public void rowsAndSwitchesToggleTheirAlerts() {
        // Each pair is a row layout and its switch, checked by index against the keys. Every alert
        // starts on, a row click turns its key off, and a switch click turns it on again.
        int[][] alerts = {{R.id.lyPrefDailyLimitAlert, R.id.swPrefDailyLimitAlert}, {R.id.lyPrefMonthlyLimitAlert, R.id.swPrefMonthlyLimitAlert}, {R.id.lyPrefOveruseAlert, R.id.swPrefOveruseAlert}};
        String[] keys = {"daily-limit-alert-status", "monthly-limit-alert-status", "overuse-alert-status"};
        for (int i = 0; i < keys.length; i++) {
            assertTrue(((Switch) view(alerts[i][1])).isChecked());
            ((android.view.View) view(alerts[i][0])).performClick();
            assertFalse(prefs.getBoolean(keys[i], true));
            ((Switch) view(alerts[i][1])).performClick();
            assertTrue(prefs.getBoolean(keys[i], false));
        }
    }
}
