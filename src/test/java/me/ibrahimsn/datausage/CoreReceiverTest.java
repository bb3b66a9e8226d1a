/*
 * Checks that a boot broadcast starts DataService while pref_show_notification is unset and starts
 * nothing after it is set to false. It also checks that onReceive returns normally when the
 * context refuses to start services.
 */
package me.ibrahimsn.datausage;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.ibrahimsn.datausage.service.CoreReceiver;
import me.ibrahimsn.datausage.service.DataService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreReceiverTest {
    @After
    public void tearDown() {
        Device.tearDown();
    }

    @Test
    public void bootStartsTheServiceOnlyWithTheNotificationOn() {
        Device.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so it must run before the started service
        // is read.
        Device.idle(0);
        assertEquals(DataService.class.getName(), shadowOf(Device.app()).getNextStartedService().getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putBoolean("pref_show_notification", false).apply();
        Device.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.idle(0);
        // getNextStartedService removes what it returns, so the first boot's service is already
        // gone and null means the second boot started none.
        assertNull(shadowOf(Device.app()).getNextStartedService());
    }

    @Test
    public void aBootWhoseServiceStartsAreRefusedDoesNotCrash() {
        // Both start methods throw, so either one the receiver calls is refused.
        Context background = new ContextWrapper(Device.app()) {
            @Override
            public ComponentName startForegroundService(Intent service) {
                throw new IllegalStateException("not allowed in the background");
            }

            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("not allowed in the background");
            }
        };
        // The test passes only if onReceive returns without throwing.
        new CoreReceiver().onReceive(background, new Intent(Intent.ACTION_BOOT_COMPLETED));
    }
}
