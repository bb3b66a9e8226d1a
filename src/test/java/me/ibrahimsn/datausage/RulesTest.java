/*
 * Checks the rules behind the usage figures. It covers period bounds from TimeRanges.range, which
 * buckets BucketUtil counts for a range, and each cycle's daily share of the plan. It also covers
 * size formatting and clamping, UsageRepository loading again after a failed load, and the figures
 * UsageViewModel gives when usage passes the plan. Only the last two tests call Device.setUp;
 * tearDown runs after each test.
 */
package me.ibrahimsn.datausage;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.extension.DataFormatter;
import app.settings.AppPreferences;
import app.usage.BucketUtil;
import app.usage.UsageRepository;
import app.usage2.UsageViewModel;
import app.usage2.UsageViewState;
import app.util.TimeRanges;
import app.usage2.UsageEvent;
import app.util.RxBus;
import common.app.base.util.PlanChangedEvent;
import me.ibrahimsn.datausage.model.Bucket;
import me.ibrahimsn.datausage.model.TimeUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final long DAY = 24 * Device.HOUR;

    @After
    public void tearDown() {
        Device.tearDown();
    }

    /**
     * Starts from today's range start and moves it by whole calendar days, so Calendar handles
     * month ends and any clock shift.
     */
    private static Calendar midnight(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeRanges.today().getStart());
        calendar.add(Calendar.DATE, daysFromToday);
        return calendar;
    }

    @Test
    public void periodsStartWhereThePlanSays() {
        long today = TimeRanges.today().getStart();
        // Cycle 2 is daily: it runs from today's midnight to tomorrow's midnight.
        assertEquals(new TimeUtil(today, midnight(1).getTimeInMillis()), TimeRanges.range(2, 1));

        Calendar month = midnight(0);
        month.add(Calendar.MONTH, 1);
        // Cycle 0 with today's day of the month starts today and ends on the same day next month.
        assertEquals(new TimeUtil(today, month.getTimeInMillis()), TimeRanges.range(0, midnight(0).get(Calendar.DATE)));
        // A start day not reached yet this month starts the period in the previous month.
        Calendar tomorrow = midnight(1);
        TimeUtil plan = TimeRanges.range(0, tomorrow.get(Calendar.DATE));
        assertTrue(plan.getStart() < today && plan.getEnd() == tomorrow.getTimeInMillis());

        // Cycle 1 is weekly: it starts within the last 7 days, and its end is 6 days after its
        // start, give or take an hour for a clock shift.
        TimeUtil week = TimeRanges.range(1, 0);
        assertTrue(week.getStart() <= today && today - week.getStart() < 7 * DAY);
        assertEquals(6 * DAY, week.getEnd() - week.getStart(), Device.HOUR);
        // The repository's query reaches back to the earliest of these starts.
        assertTrue(TimeRanges.currentTimeRange().getStart() <= Math.min(plan.getStart(), week.getStart()));
    }

    @Test
    public void bucketCountsWhenItStartsInTheRangeOrEndsInsideIt() {
        // For range 100..200 a bucket counts when its start is in [100, 200] or its end is
        // strictly between 100 and 200. So (50, 150) counts, while ends at 200 or 100 and (50,
        // 300) do not.
        BucketUtil util = new BucketUtil();
        long[][] inRange = {{100, 150}, {150, 250}, {200, 300}, {50, 150}};
        long[][] outOfRange = {{50, 200}, {50, 100}, {50, 300}, {201, 300}};
        for (long[] b : inRange) {
            assertTrue(BucketUtil.isInRange(util, new Bucket(1, b[0], b[1], 1, 1), 100, 200));
        }
        for (long[] b : outOfRange) {
            assertFalse(BucketUtil.isInRange(util, new Bucket(1, b[0], b[1], 1, 1), 100, 200));
        }
    }

    @Test
    public void dailyPlanFollowsTheCycle() {
        // Fresh preferences give a 5 GB plan, start day 1 and a notice time of today's midnight.
        AppPreferences prefs = new AppPreferences(Device.app());
        assertEquals(5 * 1024 * 1024f, prefs.getPlanSize(), 0);
        assertEquals(1, prefs.getPlanStartDate());
        assertEquals(TimeRanges.today().getStart(), prefs.getNoticeTime());
        SharedPreferences.Editor editor = prefs.sharedPreferences.edit().putFloat("plan-size", 2100);
        // A plan of 2100 gives 2100 / 30 = 70 per day monthly, 2100 / 7 = 300 weekly, and all 2100
        // daily.
        float[] daily = {70, 300, 2100};
        for (int cycle = 0; cycle < 3; cycle++) {
            editor.putInt("plan-cycle", cycle).apply();
            assertEquals(daily[cycle], prefs.getDailyPlan(), 0.001f);
        }
    }

    @Test
    public void sizesAreShownInKbMbOrGbAndFractionsKeptWithinOne() {
        // Sizes are in KB: 512 stays KB, 1536 / 1024 = 1.50 MB, and 3 * 1024 * 1024 KB = 3.00 GB.
        // normalize clamps to the range 0 to 1.
        assertEquals("512 KB", DataFormatter.formatSize(512));
        assertEquals("1.50 MB", DataFormatter.formatSize(1536));
        assertEquals("3.00 GB", DataFormatter.formatSize(3 * 1024 * 1024));
        assertEquals(0f, DataFormatter.normalize(-0.5f), 0);
        assertEquals(0.25f, DataFormatter.normalize(0.25f), 0);
        assertEquals(1f, DataFormatter.normalize(1.5f), 0);
    }

    @Test
    public void aLoadThatFailsDoesNotBlockTheNext() {
        // The phone permission is taken back, so the subscriber id is refused, then given again.
        Device.setUp(true, true);
        Device.traffic(10101, 0, 300, 100);
        UsageRepository repository = new UsageRepository(Device.app());
        shadowOf(repository.getTelephonyManager()).setReadPhoneStatePermission(false);
        repository.loadUsage().test().assertError(SecurityException.class);
        shadowOf(repository.getTelephonyManager()).setReadPhoneStatePermission(true);
        // The completed second load and its one bucket show that the earlier error left nothing
        // that blocks a later loadUsage.
        repository.loadUsage().test().assertComplete();
        assertEquals(1, repository.getBuckets().size());
    }

    @Test
    public void usageOverThePlanLeavesNothingAndADailyPlanIsOneDay() {
        Device.setUp(true, true);
        AppPreferences prefs = new AppPreferences(Device.app());
        // Plan 1000 with daily cycle 2. The 400 used comes from a single bucket's 300 + 100, so
        // only one of the two buckets counts for the day, and 1000 - 400 leaves 600.
        prefs.sharedPreferences.edit().putFloat("plan-size", 1000).putInt("plan-cycle", 2).apply();
        Device.traffic(10101, 0, 300, 100);
        Device.traffic(10101, -20, 300, 100);
        UsageRepository repository = new UsageRepository(Device.app());
        UsageViewModel viewModel = new UsageViewModel(prefs, repository, repository);
        viewModel.handleEvent(UsageEvent.ResetEvent.instance);
        Device.idle(0);
        // A daily plan counts today only, and all that is left of it is for today.
        assertEquals(new UsageViewState(1000, 400, 600, 600, 400, 200), viewModel.usageState.getValue());
        // Lowering the plan to 300 and publishing PlanChangedEvent makes the view model rebuild
        // its state. The 400 used now leaves 0 rather than -100.
        prefs.sharedPreferences.edit().putFloat("plan-size", 300).apply();
        RxBus.publisher.onNext(new PlanChangedEvent());
        Device.idle(0);
        assertEquals(new UsageViewState(300, 400, 0, 0, 400, 0), viewModel.usageState.getValue());
    }
}
