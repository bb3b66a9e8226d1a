/*
 * Robolectric tests of StartActivity, which walks a new user through two grants before
 * HomeActivity opens. As set up here, it shows the usage-access stage, whose button opens the
 * system usage-access settings. Once usage access is on and the activity resumes, it shows the
 * phone-state stage, whose button requests READ_PHONE_STATE with request code 1212. Only a granted
 * result opens HomeActivity and finishes the start screen.
 */
package me.ibrahimsn.datausage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import me.ibrahimsn.datausage.ui.home.HomeActivity;
import me.ibrahimsn.datausage.ui.start.StartActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ActivityController<StartActivity> controller;
    private StartActivity start;

    @Before
    public void setUp() {
        Device.setUp(false, false);
        // setup runs create, start and resume, so the first stage is already drawn when a test
        // begins.
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        start = controller.get();
    }

    @After
    public void tearDown() {
        Device.tearDown();
    }

    private String text(int id) {
        return ((TextView) start.findViewById(id)).getText().toString();
    }

    @Test
    public void usageAccessStageOpensTheSystemSettings() {
        assertEquals(start.getString(R.string.start_title_usage_access), text(R.id.tvTitle));
        assertEquals(start.getString(R.string.start_description_usage_access), text(R.id.tvDescription));
        assertEquals(start.getString(R.string.start_button_usage_access), text(R.id.btGive));

        start.findViewById(R.id.btGive).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
    }

    @Test
    public void phoneStateStageAsksForThePermissionAndOpensHomeWhenGranted() {
        // The stage is chosen again on resume. Granting usage access between pause and resume
        // moves to the phone-state stage without a new activity.
        controller.pause();
        Device.allowUsageAccess(true);
        controller.resume();
        assertEquals(start.getString(R.string.start_title_phone_state), text(R.id.tvTitle));
        assertEquals(start.getString(R.string.start_button_phone_state), text(R.id.btGive));

        start.findViewById(R.id.btGive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(1212, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // Requesting a permission starts the system's permission activity. Popping it here leaves
        // the queue empty for the null check after the denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(start).getNextStartedActivity().getAction());

        // The result is delivered by hand, as the system would deliver it. A denial keeps the user
        // on this stage with nothing started.
        start.onRequestPermissionsResult(1212, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());

        start.onRequestPermissionsResult(1212, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void privacyTextOpensThePolicy() {
        start.findViewById(R.id.tvPrivacy).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://app.example/privacy-policy", intent.getDataString());
    }
}
