/*
 * Robolectric tests of SettingsActivity and the preference screen it hosts in R.id.frameLayout.
 * The notification switch sends stop and start intents to DataService and saves its state. The
 * frequency dialog saves the index of the chosen row under "service-frequency". The screen keeps
 * one fragment after recreation and closes from the up arrow.
 */
package me.ibrahimsn.datausage;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.list.SingleChoiceDialogAdapter;
import com.afollestad.materialdialogs.list.DialogListExtKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import me.ibrahimsn.datausage.service.DataService;
import me.ibrahimsn.datausage.ui.settings.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingsActivity settings;
    private PreferenceFragmentCompat screen;

    @Before
    public void setUp() {
        Device.setUp(true, true);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    @After
    public void tearDown() {
        Device.tearDown();
    }

    @Test
    public void notificationSwitchStopsAndStartsTheService() {
        SwitchPreference showNotification = screen.findPreference("pref_show_notification");
        // The switch is on before any click.
        assertTrue(showNotification.isChecked());
        showNotification.performClick();
        // getNextStartedService removes the intent it returns, so the second click's intent is the
        // next one read.
        Intent stop = shadowOf(settings).getNextStartedService();
        assertEquals(DataService.class.getName(), stop.getComponent().getClassName());
        // Turning the switch off asks the service itself to stop, through an action on a started
        // intent.
        assertEquals("ACTION_STOP_FOREGROUND_SERVICE", stop.getAction());
        // Passing true as the default makes this check fail if nothing was written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("pref_show_notification", true));

        showNotification.performClick();
        Intent start = shadowOf(settings).getNextStartedService();
        assertEquals(DataService.class.getName(), start.getComponent().getClassName());
        // Turning it back on sends a plain start intent with no action.
        assertNull(start.getAction());
    }

    @Test
    public void frequencyDialogSavesTheChosenIndex() {
        ((Preference) screen.findPreference("pref_data_frequency")).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SingleChoiceDialogAdapter choices = (SingleChoiceDialogAdapter) DialogListExtKt.getListAdapter(dialog);
        assertEquals(6, choices.getItemCount());
        // Row 1 is checked when no index has been saved.
        assertTrue(choices.isItemChecked(1));

        RecyclerView list = DialogListExtKt.getRecyclerView(dialog);
        // RecyclerView binds no rows until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null. A height of 1000 px leaves room for row
        // 4.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 1000);
        assertEquals("30 s", ((TextView) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.md_title)).getText().toString());
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The saved value is the row index, 4, not the 30 seconds it shows. ServiceTest puts the
        // same index in place to get a 30 s poll.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(settings).getInt("service-frequency", 1));
        // Choosing a row also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRecreatedScreenShowsOneSettingsList() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup().recreate();
        // recreate makes the fragment manager restore the old fragment. The count stays 1 only if
        // the activity does not add another one on top.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void upArrowCloses() {
        // android.R.id.home is the up arrow in the action bar.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
