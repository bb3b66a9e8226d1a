/*
 * Reacts when one of the plan screen's text fields loses focus. Mode 0 watches the plan size field
 * and, if it holds text, hands off to PlanFragment.savePlanSettings. Mode 1 watches the start day
 * field, checks the day and stores it under plan-start-date. Gaining focus does nothing in either
 * mode.
 */
package me.ibrahimsn.datausage.ui.plan;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.util.RxBus;
import common.app.base.util.PlanChangedEvent;

import kotlin.jvm.internal.Intrinsics;

import me.ibrahimsn.datausage.R;

public final class EditFocusListener implements View.OnFocusChangeListener {

    public final int mode;
    public final Object target;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Upper bound of an accepted start day, so the accepted range is 0 to 31 inclusive.
        int maxDate = 31;
        int startDate;
        if (this.mode != 0) {
            if (this.mode != 1) {
                throw null;
            }
            if (!hasFocus) {
                EditText etPlanStartDate = (EditText) ((PlanFragment) this.target).findViewCached(R.id.etPlanStartDate);
                if (!Intrinsics.areEqual(etPlanStartDate.getText().toString(), "")) {
                    // Text that is not an integer counts as -1, so the range check below refuses it.
                    try {
                        startDate = Integer.parseInt(etPlanStartDate.getText().toString());
                    } catch (NumberFormatException e) {
                        startDate = -1;
                    }
                    // For example "31" is stored, while "32" or "abc" (parsed as -1) shows the
                    // error toast and leaves the stored day as it was.
                    if (startDate < 0 || startDate > maxDate) {
                        Toast.makeText(((PlanFragment) this.target).requireContext(), R.string.error_valid_date, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PlanFragment planFragment = (PlanFragment) this.target;
                    planFragment.getPrefs().sharedPreferences.edit().putInt("plan-start-date", startDate).apply();
                    // Published after the write, so subscribers that react to it see the new start
                    // day.
                    RxBus.publisher.onNext(new PlanChangedEvent());
                }
            }
            return;
        }
        if (!hasFocus) {
            EditText etPlanSize = (EditText) ((PlanFragment) this.target).findViewCached(R.id.etPlanSize);
            // An empty size field saves nothing here, unlike savePlanSettings, which would take 5
            // for an empty field.
            if (!Intrinsics.areEqual(etPlanSize.getText().toString(), "")) {
                PlanFragment.savePlanSettings((PlanFragment) this.target);
            }
        }
    }

    public EditFocusListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
