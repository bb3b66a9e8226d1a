/*
 * Checks the launch route of MainActivity. In every tested case it finishes itself and starts
 * either HomeActivity or StartActivity, depending on the two flags passed to Device.setUp. A
 * launch also fills the AppCache held by Koin and creates the dataUsage notification channel. A
 * single test may call routeOf more than once, while tearDown runs only once after it.
 */
package me.ibrahimsn.datausage;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.KoinContextHandler;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.usage.AppCache;
import kotlin.jvm.internal.Reflection;
import me.ibrahimsn.datausage.model.App;
import me.ibrahimsn.datausage.ui.home.HomeActivity;
import me.ibrahimsn.datausage.ui.main.MainActivity;
import me.ibrahimsn.datausage.ui.start.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @After
    public void tearDown() {
        Device.tearDown();
    }

    /**
     * Calls Device.setUp with the two flags, then runs MainActivity through setup(). It returns
     * the class name of the next activity Device reports as started, and first asserts that
     * MainActivity is finishing.
     */
    private String routeOf(boolean phoneState, boolean usageAccess) throws Exception {
        Device.setUp(phoneState, usageAccess);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String next = Device.nextActivity().getComponent().getClassName();
        assertTrue(main.isFinishing());
        return next;
    }

    @Test
    public void newDeviceFillsTheAppCacheAndRoutesToStart() throws Exception {
        Device.installApp("com.example.maps", "Maps", 10101);
        assertEquals(StartActivity.class.getName(), routeOf(false, false));

        // AppCache is resolved from the global Koin context by its Kotlin class with no qualifier
        // and no parameters, so the test reads the instance the launch filled.
        Map<Integer, App> apps = ((AppCache) KoinContextHandler.INSTANCE.get()
                .get(Reflection.getOrCreateKotlinClass(AppCache.class), null, null)).apps;
        // The map is keyed by uid but also holds entries that are not installed apps: key -5 holds
        // the hotspot label, and Device.uid() holds this app with a non-null icon.
        assertEquals("WiFi Hotspot", apps.get(-5).getLabel());
        assertEquals("Maps", apps.get(10101).getLabel());
        assertEquals("Data Usage", apps.get(Device.uid()).getLabel());
        assertNotNull(apps.get(Device.uid()).getIcon());
        NotificationManager notifications = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("dataUsage"));
    }

    @Test
    public void routesHomeOnlyWithPhoneStateAndUsageAccess() throws Exception {
        assertEquals(HomeActivity.class.getName(), routeOf(true, true));
        // Both routes run in one test, so Device.setUp is called twice with no tearDown between;
        // missing usage access alone is enough to send the user to StartActivity.
        assertEquals(StartActivity.class.getName(), routeOf(true, false));
    }
}
