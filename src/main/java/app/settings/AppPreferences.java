package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.util.TimeRanges;

/**
 * The app's settings in the default shared preferences. Plan sizes are in KB.
 */
public final class AppPreferences {
    public final SharedPreferences sharedPreferences;

    public AppPreferences(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 5 GB when no plan was saved, as the plan screen shows it.
     */
    public float getPlanSize() {
        return sharedPreferences.getFloat("plan-size", 5 * 1024 * 1024f);
    }

    /**
     * 0 monthly, 1 weekly, 2 daily.
     */
    public int getPlanCycle() {
        return sharedPreferences.getInt("plan-cycle", 0);
    }

    public int getPlanStartDate() {
        return sharedPreferences.getInt("plan-start-date", 1);
    }

    /**
     * The plan for one day: a monthly plan over 30 days, a weekly one over 7.
     */
    public float getDailyPlan() {
        switch (getPlanCycle()) {
            case 0:
                return getPlanSize() / 30;
            case 1:
                return getPlanSize() / 7;
            default:
                return getPlanSize();
        }
    }

    /**
     * Midnight today, from which today's usage counts.
     */
    public long getNoticeTime() {
        return TimeRanges.today().getStart();
    }
}
