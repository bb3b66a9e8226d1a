package app.usage;

import app.util.TimeRanges;

import h.q.c.j_2;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import me.ibrahimsn.datausage.model.Bucket;
import me.ibrahimsn.datausage.model.TimeUtil;

/**
 * Returns (usage in the chosen period, usage today), each the sum of download plus upload.
 */
public final class PeriodUsageCalculator<V> implements Callable<h.g_2<Float, Float>> {
    public final int period;

    public final int day;

    public final List buckets;

    public final BucketUtil bucketUtil;

    public final h.g_2<Float, Float> call() {
        int period = this.period;
        int day = this.day;
        // Period 1 covers the current week, 2 uses TimeRanges.today(), any other value
        // the month that started on the given day.
        TimeUtil range;
        if (period != 1) {
            if (period != 2) {
                Calendar calendar = Calendar.getInstance();
                int today = calendar.get(Calendar.DATE);
                int maxDay = calendar.getActualMaximum(Calendar.DATE);
                // Clamped to the current month's length, so day 31 in a 30-day month becomes 30.
                day = day > maxDay ? maxDay : day;
                calendar.set(Calendar.AM_PM, Calendar.AM);
                calendar.set(Calendar.DATE, day);
                // Setting HOUR_OF_DAY to 0 and clearing the smaller fields puts the start at
                // midnight.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);
                // If the day has not been reached yet this month, the period began last month.
                // With today 10 and day 15, the start is the 15th of the previous month.
                if (today < day) {
                    calendar.add(Calendar.MONTH, -1);
                }

                j_2.d(calendar, "calendar");
                long start = calendar.getTimeInMillis();
                // The end is one month after the start, for example 15 Mar 00:00 to 15 Apr 00:00.
                calendar.add(Calendar.MONTH, 1);
                range = new TimeUtil(start, calendar.getTimeInMillis());
            } else {
                range = TimeRanges.today();
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.AM_PM, Calendar.AM);
            j_2.d(calendar, "calendar");
            // The week starts on the locale's first day of week.
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);
            long start = calendar.getTimeInMillis();
            // The end is midnight at the start of the sixth day after the start, for example
            // Monday 00:00 to Sunday 00:00.
            calendar.add(Calendar.DAY_OF_WEEK, 6);
            range = new TimeUtil(start, calendar.getTimeInMillis());
        }

        TimeUtil todayRange = TimeRanges.today();
        float total = 0.0F;
        float todayTotal = 0.0F;

        // A bucket can count toward both totals.
        for (Object item : this.buckets) {
            Bucket bucket = (Bucket) item;
            if (BucketUtil.isInRange(this.bucketUtil, bucket, range.getStart(), range.getEnd())) {
                total += bucket.getDownload() + bucket.getUpload();
            }

            if (BucketUtil.isInRange(this.bucketUtil, bucket, todayRange.getStart(), todayRange.getEnd())) {
                todayTotal += bucket.getDownload() + bucket.getUpload();
            }
        }

        return new h.g_2<>(total, todayTotal);
    }

    public PeriodUsageCalculator(BucketUtil bucketUtil, int period, int day, List buckets) {
        this.bucketUtil = bucketUtil;
        this.period = period;
        this.day = day;
        this.buckets = buckets;
    }
}
