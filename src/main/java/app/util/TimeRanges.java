package app.util;

import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

import me.ibrahimsn.datausage.model.TimeUtil;

/**
 * The time ranges the usage screens count in. Times are epoch milliseconds from Calendar.
 */
public final class TimeRanges {

    /**
     * Today from midnight to the next midnight.
     */
    public static TimeUtil today() {
        Calendar calendar = midnight(Calendar.getInstance());
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.DATE, 1);
        return new TimeUtil(start, calendar.getTimeInMillis());
    }

    /**
     * The range the repository queries: from the first day of the previous month, where the
     * earliest month or week period can start, until now.
     */
    public static TimeUtil currentTimeRange() {
        Calendar calendar = Calendar.getInstance();
        long end = calendar.getTimeInMillis();
        midnight(calendar).set(Calendar.DATE, 1);
        calendar.add(Calendar.MONTH, -1);
        return new TimeUtil(calendar.getTimeInMillis(), end);
    }

    /**
     * The range of a period: 0 the plan month that starts on day, 1 this week, 2 today.
     */
    public static TimeUtil range(int period, int day) {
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

                Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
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
            Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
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
        return range;
    }

    private static Calendar midnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        return calendar;
    }
}
