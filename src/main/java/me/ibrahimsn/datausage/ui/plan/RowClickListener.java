/*
 * Turns a tap on an alert row into a flip of that row's switch: mode 0 toggles the daily limit
 * switch, 1 the monthly limit switch and 2 the overuse switch. Because setChecked fires the
 * switch's change listener, the new state is then saved by AlertSwitchListener.
 */
package me.ibrahimsn.datausage.ui.plan;

import android.view.View;
import android.widget.Switch;

import me.ibrahimsn.datausage.R;

public final class RowClickListener implements View.OnClickListener {

    public final int mode;

    public final Object target;

    @Override
    public final void onClick(View view) {
        Switch sw;
        if (this.mode != 0) {
            if (this.mode != 1) {
                if (this.mode != 2) {
                    throw null;
                }
                sw = (Switch) ((PlanFragment) this.target).findViewCached(R.id.swPrefOveruseAlert);
                sw.setChecked(!sw.isChecked());
            } else {
                sw = (Switch) ((PlanFragment) this.target).findViewCached(R.id.swPrefMonthlyLimitAlert);
                sw.setChecked(!sw.isChecked());
            }
        } else {
            sw = (Switch) ((PlanFragment) this.target).findViewCached(R.id.swPrefDailyLimitAlert);
            sw.setChecked(!sw.isChecked());
        }
    }

    public RowClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
