/*
 * Saves the checked state of one alert switch into shared preferences, picking the key by mode: 0
 * overuse, 1 daily limit, 2 monthly limit. PlanFragment attaches mode 1 to the daily switch, 2 to
 * the monthly one and 0 to the overuse one, so each switch writes its own boolean key.
 */
package me.ibrahimsn.datausage.ui.plan;

import android.widget.CompoundButton;

public final class AlertSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;

    public final Object target;

    /**
     * Runs on every change of the switch, including the flips that RowClickListener makes when a
     * row is tapped.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (this.mode != 0) {
            if (this.mode != 1) {
                if (this.mode != 2) {
                    throw null;
                }
                PlanFragment planFragment = (PlanFragment) this.target;
                planFragment.getPrefs().sharedPreferences.edit().putBoolean("monthly-limit-alert-status", isChecked).apply();
                return;
            }
            PlanFragment planFragment = (PlanFragment) this.target;
            planFragment.getPrefs().sharedPreferences.edit().putBoolean("daily-limit-alert-status", isChecked).apply();
            return;
        }
        PlanFragment planFragment = (PlanFragment) this.target;
        planFragment.getPrefs().sharedPreferences.edit().putBoolean("overuse-alert-status", isChecked).apply();
    }

    public AlertSwitchListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
