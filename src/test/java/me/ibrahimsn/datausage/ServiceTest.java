/*
 * Robolectric tests of DataService, which posts a foreground notification with today's mobile
 * usage against a daily share of the plan, and an alert once that share is used up. Every
 * computation-scheduler timer goes to one TestScheduler, so the service polls only when a test
 * moves that clock. IO work runs at once on the calling thread. Tests move the phone's receive
 * counter through ShadowTrafficStats, step the clock, then read notification 1 (usage) or 2 (daily
 * alert) in full.
 */
package me.ibrahimsn.datausage;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import app.util.RxBus;
import common.app.base.util.PlanChangedEvent;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import me.ibrahimsn.datausage.service.DataService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private static final int MB = 1024 * 1024;
    /**
     * Each test gets a new instance, so time never carries over from one test to the next.
     */
    private final TestScheduler clock = new TestScheduler();
    private SharedPreferences prefs;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        Device.setUp(true, true);
        // The handler must be in place before any service is built, since the scheduler is looked
        // up when the service asks for it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Trampoline runs IO work on the calling thread, so its results are in place before the
        // next assertion.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Today 4 MB; yesterday's traffic is not today's. A 70 MB week makes 10 MB a day.
        Device.traffic(10101, 0, 3072, 1024);
        Device.traffic(10101, -20, 1024, 1024);
        prefs = PreferenceManager.getDefaultSharedPreferences(Device.app());
        prefs.edit().putFloat("plan-size", 70 * 1024).putInt("plan-cycle", 1).apply();
        notifications = shadowOf((NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE));
        // The counter starts at 1 MB. Later readings add only their growth over this, so a reading
        // of 3 MB adds 2 MB to today's 4 MB.
        ShadowTrafficStats.setMobileRxBytes(MB);
        ShadowTrafficStats.setMobileTxBytes(0);
    }

    @After
    public void tearDown() {
        Device.tearDown();
    }

    /**
     * Expects a notification with this id to exist. Tests that expect none check getNotification
     * for null instead.
     */
    private void assertNotification(int id, String text, String subText) {
        Notification notification = notifications.getNotification(id);
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(subText, notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
    }

    /** The phone's mobile counters reach mb, and the clock moves on by ms. */
    private void traffic(int mb, long ms) {
        // mb * MB is int arithmetic, so values above 2047 would overflow before the setter sees
        // them.
        ShadowTrafficStats.setMobileRxBytes(mb * MB);
        clock.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        Device.idle(0);
    }

    @Test
    public void notificationFollowsTodaysUsageAndPollsAtTheChosenFrequency() {
        // Index 4 is the 30 s choice, which the clock steps below rely on.
        prefs.edit().putInt("service-frequency", 4).apply();
        DataService service = Robolectric.buildService(DataService.class).create().get();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertNotification(1, "40.0% of the daily plan used", "4.00 MB / 10.00 MB");

        // The text changes with no clock time passing, so a poll is due at creation: 4 + (3 − 1) =
        // 6 MB, which is 60% of 10 MB.
        traffic(3, 0);
        assertNotification(1, "60.0% of the daily plan used", "6.00 MB / 10.00 MB");
        // The counter is now 5 MB, but 29,999 ms is one short of the 30 s interval, so the text
        // still shows 6 MB.
        traffic(5, 29_999);
        assertNotification(1, "60.0% of the daily plan used", "6.00 MB / 10.00 MB");
        // The last millisecond completes the interval: 4 + (5 − 1) = 8 MB, or 80%.
        traffic(5, 1);
        assertNotification(1, "80.0% of the daily plan used", "8.00 MB / 10.00 MB");
    }

    @Test
    public void dailyLimitAlertComesOnceAndOnlyWhenOn() {
        ServiceController<DataService> first = Robolectric.buildService(DataService.class).create();
        // 4 + (8 − 1) = 11 MB passes the 10 MB share, so the alert comes on the first poll.
        traffic(8, 0);
        assertNotification(2, "Daily plan reached", "Today's usage has reached your daily plan");
        Device.app().getSystemService(NotificationManager.class).cancel(2);
        // 3000 ms is enough for a poll at the default frequency, as the later alert at 21 MB
        // shows. Yet no second alert comes on the same day.
        traffic(9, 3000);
        assertNull(notifications.getNotification(2));
        // A new day starts at zero and may alert again.
        ReflectionHelpers.setField(first.get(), "dayOfMonth", 0);
        // After the day change, the 10 MB reading becomes the new starting point.
        traffic(10, 3000);
        assertNull(notifications.getNotification(2));
        // 21 − 10 = 11 MB is over the 10 MB share again, and the new day allows one more alert.
        traffic(21, 3000);
        assertNotification(2, "Daily plan reached", "Today's usage has reached your daily plan");
        Device.app().getSystemService(NotificationManager.class).cancel(2);

        // The first service is destroyed so that only the one built with the switch off is
        // polling.
        first.destroy();
        prefs.edit().putBoolean("daily-limit-alert-status", false).apply();
        Robolectric.buildService(DataService.class).create();
        traffic(20, 3000);
        assertNull(notifications.getNotification(2));
    }

    @Test
    public void planChangeRecomputesAndANewDayStartsAtZero() {
        DataService service = Robolectric.buildService(DataService.class).create().get();
        prefs.edit().putFloat("plan-size", 140 * 1024).apply();
        RxBus.publisher.onNext(new PlanChangedEvent());
        // 140 MB a week gives 20 MB a day, and 4 MB of that is 20%. The check runs with no clock
        // step, so the event is handled on this thread.
        assertNotification(1, "20.0% of the daily plan used", "4.00 MB / 20.00 MB");

        // 0 matches no day of the month, so the next poll starts a new day.
        ReflectionHelpers.setField(service, "dayOfMonth", 0);
        traffic(2, 0);
        // The 2 MB reading taken at the day change becomes the baseline, so today shows 0 KB.
        assertNotification(1, "0.0% of the daily plan used", "0 KB / 20.00 MB");
    }

    @Test
    public void stopActionStops() {
        ServiceController<DataService> controller = Robolectric.buildService(DataService.class).create();
        controller.withIntent(new Intent("ACTION_STOP_FOREGROUND_SERVICE")).startCommand(0, 1);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
    }

    @Test
    public void withoutUsageAccessTheFirstNotificationStays() {
        Device.allowUsageAccess(false);
        Robolectric.buildService(DataService.class).create();
        traffic(5, 3000);
        // Five MB and a poll later the text is unchanged. Note the "0%" lacks the decimal that the
        // polled texts carry.
        assertNotification(1, "0% of the daily plan used", "0 KB / 0 KB");
    }
}
