/*
 * Shows and edits the user's data plan: its size with a unit format, the billing cycle, the start
 * day and three alert switches. onViewCreated fills each control from AppPreferences before
 * attaching listeners, so restoring values does not write them back. Later edits reach shared
 * preferences through savePlanSettings, EditFocusListener, AlertSwitchListener and
 * RowClickListener, and plan changes are announced with a PlanChangedEvent on RxBus. Views are
 * looked up through findViewCached, whose map is emptied when the view is destroyed.
 */
package me.ibrahimsn.datausage.ui.plan;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import app.settings.AppPreferences;
import app.util.RxBus;
import common.app.base.util.Constants;
import common.app.base.util.PlanChangedEvent;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import java.util.HashMap;

import me.ibrahimsn.datausage.R;
import me.ibrahimsn.datausage.base.BaseFragment;
import me.ibrahimsn.datausage.ui.home.HomeActivity;

public final class PlanFragment extends BaseFragment<HomeActivity> {

    public static final int defaultIndex = 0;
    /**
     * Built on the first getPrefs call through PrefsProvider. Mode NONE does no locking, so that
     * first call must not come from two threads at once.
     */
    public final Lazy prefsLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new PrefsProvider(this, null, null));
    /**
     * Maps a view id to the view found for it. It is created on first use and emptied in
     * onDestroyView and clearFindViewByIdCache.
     */
    public HashMap viewCache;
    /**
     * Both flags start true, so the first onItemSelected of each spinner, fired for the selection
     * restored in onViewCreated, is swallowed and only a later pick saves.
     */
    public boolean formatSpinnerReady = true;
    public boolean cycleSpinnerReady = true;

    /**
     * Stores size, format index and cycle index together, then publishes PlanChangedEvent. An
     * empty size falls back to 5 and a negative one becomes 0. Text that is no number, such as a
     * lone "." or "-", saves nothing.
     */
    public static final void savePlanSettings(PlanFragment fragment) {
        Spinner spPlanFormat = (Spinner) fragment.findViewCached(R.id.spPlanFormat);
        int formatIndex = spPlanFormat.getSelectedItemPosition();
        int cycleIndex = ((Spinner) fragment.findViewCached(R.id.spPlanCycle)).getSelectedItemPosition();
        EditText etPlanSize = (EditText) fragment.findViewCached(R.id.etPlanSize);
        float size;
        try {
            size = etPlanSize.getText().toString().length() == 0 ? 5.0f :
                    Float.parseFloat(etPlanSize.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // A negative size is clamped, so "-3" stores 0.
        if (size < 0) {
            size = 0.0f;
        }
        // The first format entry is stored with one more factor of 1024
        size = (formatIndex == 0) ? size * 1024 * 1024 : size * 1024;
        // Example: size 2 with format index 0 stores 2 × 1024 × 1024 = 2097152, and with any other
        // index it stores 2048. Each key goes in its own edit and apply.
        fragment.getPrefs().sharedPreferences.edit().putFloat("plan-size", size).apply();
        fragment.getPrefs().sharedPreferences.edit().putInt("plan-format", formatIndex).apply();
        fragment.getPrefs().sharedPreferences.edit().putInt("plan-cycle", cycleIndex).apply();
        // Sent once, after all three keys are written.
        RxBus.publisher.onNext(new PlanChangedEvent());
    }

    public final AppPreferences getPrefs() {
        return (AppPreferences) this.prefsLazy.getValue();
    }

    @Override
    public void onDestroyView() {
        // Emptying the cache keeps views of the destroyed layout from being handed out once a new
        // view is created.
        super.onDestroyView();
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plan;
    }

    @Override
    public void clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        String[] formatList = Constants.PLAN_FORMATS;
        String[] cycleList = {getString(R.string.monthly), getString(R.string.weekly), getString(R.string.daily)};

        ArrayAdapter<String> formatAdapter = new ArrayAdapter<>(requireContext(), R.layout.row_spinner_item, formatList);
        formatAdapter.setDropDownViewResource(R.layout.row_dropdown_item);
        Spinner spPlanFormat = (Spinner) findViewCached(R.id.spPlanFormat);
        spPlanFormat.setAdapter(formatAdapter);

        ArrayAdapter<String> cycleAdapter = new ArrayAdapter<>(requireContext(), R.layout.row_spinner_item, cycleList);
        cycleAdapter.setDropDownViewResource(R.layout.row_dropdown_item);
        Spinner spPlanCycle = (Spinner) findViewCached(R.id.spPlanCycle);
        spPlanCycle.setAdapter(cycleAdapter);

        // Undoes the scaling from savePlanSettings with the same format test, so 2097152 stored
        // under format 0 shows as 2.0.
        float size = getPrefs().getPlanSize() / ((getPrefs().sharedPreferences.getInt("plan-format", 0) == 0) ? 1024 * 1024 : 1024);

        ((EditText) findViewCached(R.id.etPlanSize)).setText(String.valueOf(size));
        ((Spinner) findViewCached(R.id.spPlanFormat)).setSelection(getPrefs().sharedPreferences.getInt("plan-format", 0));
        ((Spinner) findViewCached(R.id.spPlanCycle)).setSelection(getPrefs().getPlanCycle());
        ((EditText) findViewCached(R.id.etPlanStartDate)).setText(String.valueOf(getPrefs().getPlanStartDate()));

        Switch swPrefDailyLimitAlert = (Switch) findViewCached(R.id.swPrefDailyLimitAlert);
        // A switch with no stored key shows as on. States are set here, before AlertSwitchListener
        // is attached below, so restoring them writes nothing.
        swPrefDailyLimitAlert.setChecked(getPrefs().sharedPreferences.getBoolean("daily-limit-alert-status", true));
        Switch swPrefMonthlyLimitAlert = (Switch) findViewCached(R.id.swPrefMonthlyLimitAlert);
        swPrefMonthlyLimitAlert.setChecked(getPrefs().sharedPreferences.getBoolean("monthly-limit-alert-status", true));
        Switch swPrefOveruseAlert = (Switch) findViewCached(R.id.swPrefOveruseAlert);
        swPrefOveruseAlert.setChecked(getPrefs().sharedPreferences.getBoolean("overuse-alert-status", true));

        LinearLayout lyPrefDailyLimitAlert = (LinearLayout) findViewCached(R.id.lyPrefDailyLimitAlert);
        LinearLayout lyPrefMonthlyLimitAlert = (LinearLayout) findViewCached(R.id.lyPrefMonthlyLimitAlert);
        LinearLayout lyPrefOveruseAlert = (LinearLayout) findViewCached(R.id.lyPrefOveruseAlert);
        // Tapping a row flips its switch. RowClickListener modes are 0 daily, 1 monthly and 2
        // overuse.
        lyPrefDailyLimitAlert.setOnClickListener(new RowClickListener(0, this));
        lyPrefMonthlyLimitAlert.setOnClickListener(new RowClickListener(1, this));
        lyPrefOveruseAlert.setOnClickListener(new RowClickListener(2, this));

        spPlanFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skip the callback fired by the initial selection
                if (formatSpinnerReady) {
                    formatSpinnerReady = false;
                    return;
                }
                // Saves size, format and cycle together, so a format change also stores the
                // current size text again under the new factor.
                PlanFragment.savePlanSettings(PlanFragment.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spPlanCycle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skip the callback fired by the initial selection
                if (cycleSpinnerReady) {
                    cycleSpinnerReady = false;
                    return;
                }
                PlanFragment.savePlanSettings(PlanFragment.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        EditText etPlanSize = (EditText) findViewCached(R.id.etPlanSize);
        // Mode 0 handles the size field and mode 1 the start day field. Both act only when focus
        // is lost.
        etPlanSize.setOnFocusChangeListener(new EditFocusListener(0, this));
        EditText etPlanStartDate = (EditText) findViewCached(R.id.etPlanStartDate);
        etPlanStartDate.setOnFocusChangeListener(new EditFocusListener(1, this));

        // AlertSwitchListener numbers differ from RowClickListener: here 1 is daily, 2 monthly and
        // 0 overuse.
        swPrefDailyLimitAlert.setOnCheckedChangeListener(new AlertSwitchListener(1, this));
        swPrefMonthlyLimitAlert.setOnCheckedChangeListener(new AlertSwitchListener(2, this));
        swPrefOveruseAlert.setOnCheckedChangeListener(new AlertSwitchListener(0, this));
    }

    /**
     * Returns null when the fragment has no view, and callers dereference the result without a check. A
     * found view stays cached by id until the cache is cleared.
     */
    public View findViewCached(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(viewId);
            // A null result from findViewById is stored too, but it reads back as null and so is
            // searched again on the next call.
            viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }
}
