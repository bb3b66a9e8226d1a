/*
 * Shows data usage for a chosen period. A tab view picks the period index, which is sent to
 * ListViewModel as a WiredIndexAction, starting with index 0. Two view-model streams drive the
 * screen. Usage fills the download, upload and total texts and a progress view scaled against the
 * plan size. The app list replaces the adapter's items and hides the loading spinner. Observers
 * are bound to the view lifecycle, and views come from a cache emptied when the view is destroyed.
 */
package me.ibrahimsn.datausage.ui.list;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.extension.DataFormatter;
import app.core.main.ui.list.ListViewModel;
import app.core.main.ui.list.WiredApplicationAdapter;
import app.core.main.ui.list.action.WiredIndexAction;

import androidx.lifecycle.Observer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

import me.ibrahimsn.datausage.R;
import me.ibrahimsn.datausage.base.BaseFragment;
import me.ibrahimsn.datausage.model.Usage;
import me.ibrahimsn.datausage.ui.home.HomeActivity;
import me.ibrahimsn.datausage.view.ProgressView;
import me.ibrahimsn.datausage.view.tabView.TabView;

public final class ListFragment extends BaseFragment<HomeActivity> {

    /**
     * Period index sent when the view is created, before the user selects any tab.
     */
    public static final int initialIndex = 0;
    /**
     * Resolved through ListViewModelInit at the first getViewModel call. NONE mode means no
     * locking, so it is read only from the main thread.
     */
    public final Lazy viewModel = LazyKt.lazy(
            LazyThreadSafetyMode.NONE,
            new ListViewModelInit(this, null, null)
    );
    /**
     * Maps view ids to views of the current root view; emptied by onDestroyView and
     * clearFindViewByIdCache.
     */
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    /**
     * Lookups go through the root view. Before it exists, this returns null without caching
     * anything, so later calls try again.
     */
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(viewId);
            // A null result is stored too, but because it reads as a miss the id is looked up
            // again on the next call.
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The cache is cleared after super.onDestroyView() so that views from a discarded hierarchy are not
        // returned later.
        super.onDestroyView();

        if (this.viewCache != null)
            this.viewCache.clear();
    }

    @Override
    public void clearFindViewByIdCache() {
        if (this.viewCache != null)
            this.viewCache.clear();
    }

    public final ListViewModel getViewModel() {
        return (ListViewModel) viewModel.getValue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        final WiredApplicationAdapter adapter = new WiredApplicationAdapter();

        RecyclerView rvApps = (RecyclerView) findCachedViewById(R.id.rvApps);
        // Tells RecyclerView that item changes never change its own size, so it need not lay
        // itself out again on each update.
        rvApps.setHasFixedSize(true);
        Intrinsics.checkNotNullExpressionValue(rvApps, "rvApps");
        rvApps.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvApps.setAdapter(adapter);

        ((TabView) findCachedViewById(R.id.tabView)).setOnItemSelected(
                new Function1() {
                    @Override
                    public Object invoke(Object index) {
                        // Bridge for the generic function type: it unboxes the index, forwards it
                        // to the int overload and returns Unit.
                        this.invoke(((Number) index).intValue());
                        return Unit.INSTANCE;
                    }

                    public final void invoke(int index) {
                        getViewModel().onAction(new WiredIndexAction(index));
                    }
                });
        // Sent after the tab listener is set, so the first data loads for index 0 without a user
        // tap.
        getViewModel().onAction(new WiredIndexAction(initialIndex));

        getViewModel()
                .usage
                .observe(
                        getViewLifecycleOwner(),
                        new Observer() {
                            @Override
                            public final void onChanged(Object data) {
                                Usage usage = (Usage) data;
                                TextView textView = (TextView) findCachedViewById(R.id.tvUsedDownload);
                                Intrinsics.checkNotNullExpressionValue(textView, "tvUsedDownload");
                                textView.setText(
                                        DataFormatter.formatSize(usage.getDownload()));
                                textView = (TextView) findCachedViewById(R.id.tvUsedUpload);
                                Intrinsics.checkNotNullExpressionValue(textView, "tvUsedUpload");
                                textView.setText(
                                        DataFormatter.formatSize(usage.getUpload()));
                                textView = (TextView) findCachedViewById(R.id.tvUsedTotal);
                                Intrinsics.checkNotNullExpressionValue(textView, "tvUsedTotal");
                                textView.setText(DataFormatter.formatSize(usage.getDownload() + usage.getUpload()));
                                ProgressView progressView = (ProgressView) findCachedViewById(R.id.pvUsedRate);

                                // Holds the total used amount, not a rate; it becomes a ratio only
                                // when divided by the limit below.
                                float usedRate = usage.getDownload() + usage.getUpload();
                                int activeIndex = ((TabView) findCachedViewById(R.id.tabView)).getActiveItem();
                                // A month is counted as 30 days and as 4 weeks in the scaling
                                // below.
                                short daysPerMonth = 30;
                                float limitValue = getViewModel().plan.getPlanSize();
                                int planType = getViewModel().plan.getPlanCycle();
                                // Scale the plan limit to the period of the selected tab
                                switch (activeIndex) {
                                    case 0:
                                        switch (planType) {
                                            case 0:
                                                break;
                                            case 1:
                                                limitValue *= 4;
                                                break;
                                            default:
                                                limitValue *= daysPerMonth;
                                        }
                                        break;
                                    case 1:
                                        switch (planType) {
                                            case 0:
                                                limitValue /= 4;
                                                break;
                                            case 1:
                                                break;
                                            default:
                                                limitValue *= 7;
                                        }
                                        break;
                                    default:
                                        switch (planType) {
                                            case 0:
                                                limitValue /= daysPerMonth;
                                                break;
                                            case 1:
                                                limitValue /= 7;
                                        }
                                        break;
                                }

                                // For example, 2000 used against a limit of 4000 gives 0.5. A
                                // limit of 0 gives Infinity, or NaN when nothing is used, because
                                // this is float division.
                                progressView.setProgress(usedRate / limitValue);
                            }
                        });

        getViewModel()
                .apps
                .observe(
                        getViewLifecycleOwner(),
                        new Observer() {
                            @Override
                            public final void onChanged(Object data) {
                                List apps = (List) data;

                                ProgressBar pbApps = (ProgressBar) findCachedViewById(R.id.pbApps);
                                Intrinsics.checkNotNullExpressionValue(pbApps, "pbApps");
                                // The spinner is hidden once any app list arrives, even an
                                // empty one.
                                pbApps.setVisibility(View.GONE);

                                Intrinsics.checkNotNullExpressionValue(apps, "it");
                                // The whole list is replaced and fully rebound; no per-item change
                                // is computed.
                                adapter.items.clear();
                                adapter.items.addAll(apps);
                                adapter.notifyDataSetChanged();
                            }
                        });
    }
}
