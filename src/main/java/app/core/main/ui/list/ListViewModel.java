/*
 * Computes the totals and per-app usage of one period when a tab action arrives. onAction turns
 * the tab index and the plan start day into a range, then runs two Rx singles over the same bucket
 * list and BucketUtil. One emits a Usage into usage, and the other pairs appCache's apps with
 * their usage into apps. Both subscriptions go into disposables, which onCleared disposes.
 */
package app.core.main.ui.list;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.core.main.ui.list.action.WiredIndexAction;
import app.settings.AppPreferences;
import app.usage.AppCache;
import app.usage.AppUsageCollector;
import app.usage.BucketUtil;
import app.usage.UsageEmitter;
import app.usage.UsageRepository;
import app.util.TimeRanges;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import me.ibrahimsn.datausage.model.AppUsage;
import me.ibrahimsn.datausage.model.TimeUtil;
import me.ibrahimsn.datausage.model.Usage;

/**
 * Totals and per-app usage of the chosen period from the repository's buckets.
 */
public final class ListViewModel extends ViewModel {
    public final MutableLiveData<Usage> usage = new MutableLiveData<>();
    public final MutableLiveData<List<? extends AppUsage>> apps = new MutableLiveData<>();
    public final AppPreferences plan;
    private final AppCache appCache;
    private final UsageRepository usageRepository;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ListViewModel(AppPreferences plan, AppCache appCache, UsageRepository usageRepository) {
        this.plan = plan;
        this.appCache = appCache;
        this.usageRepository = usageRepository;
    }

    public void onAction(WiredIndexAction action) {
        // With index 0, plan start day 15 and today the 10th, the range runs from the 15th of last
        // month to the 15th of this month.
        TimeUtil range = TimeRanges.range(action.index, plan.getPlanStartDate());
        BucketUtil bucketUtil = new BucketUtil();
        List buckets = usageRepository.getBuckets();
        disposables.add(Single.create(new UsageEmitter<>(bucketUtil, buckets, range))
                .subscribe(usage::postValue));
        disposables.add(Single.fromCallable(new AppUsageCollector<>(bucketUtil, buckets, range, appCache.apps))
                .subscribe(apps::postValue));
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
    }
}
