package me.ibrahimsn.datausage.ui.plan;

import android.view.View;
import android.widget.Switch;

import me.ibrahimsn.datausage.R;

/**
 * Makes the whole row toggle its switch. Modes: 0 is daily, 1 is monthly, 2 is overuse.
 */
public final class RowClickListener implements View.OnClickListener {

    public final int mode;

    public final Object target;

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        Switch sw;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    // Any other mode throws NullPointerException.
                    throw null;
                }
                PlanFragment planFragment = (PlanFragment) this.target;
                sw = (Switch) planFragment.findViewCached(R.id.swPrefOveruseAlert);
                planFragment = (PlanFragment) this.target;
                Switch viewById = (Switch) planFragment.findViewCached(R.id.swPrefOveruseAlert);
                // setChecked to the inverse always changes the state, so the switch's
                // OnCheckedChangeListener fires and stores the new value.
                sw.setChecked(viewById.isChecked() ^ true);
            } else {
                PlanFragment planFragment = (PlanFragment) this.target;
                sw = (Switch) planFragment.findViewCached(R.id.swPrefMonthlyLimitAlert);
                planFragment = (PlanFragment) this.target;
                Switch viewById = (Switch) planFragment.findViewCached(R.id.swPrefMonthlyLimitAlert);
                sw.setChecked(viewById.isChecked() ^ true);
            }
        } else {
            PlanFragment planFragment = (PlanFragment) this.target;
            sw = (Switch) planFragment.findViewCached(R.id.swPrefDailyLimitAlert);
            planFragment = (PlanFragment) this.target;

            Switch viewById = (Switch) planFragment.findViewCached(R.id.swPrefDailyLimitAlert);
            sw.setChecked(viewById.isChecked() ^ true);
        }
    }

    public RowClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
