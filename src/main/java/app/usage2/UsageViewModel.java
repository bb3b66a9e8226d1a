/*
 * Computes plan-wide and per-day data usage and publishes it as a UsageViewState through
 * usageState. A load is triggered by a PlanChangedEvent on the RxBus, by bucketHolder's state
 * subject emitting POPULATED, or by a LoadEvent. Each of these calls loadUsage, which fetches a
 * pair of usage totals for the configured cycle and start date and hands it to LoadUsageCallback.
 * A ResetEvent instead subscribes to bucketHolder.loadUsage and sends failures to errorState.
 * Every subscription goes into the inherited disposables.
 */
package app.usage2;

import app.base.BaseViewModel;
import app.extension.KoinExtKt;
import app.prepopulate.ActionRunnable;
import app.settings.AppPreferences;
import app.traffic.meter.common.ErrorConsumer;
import app.traffic.meter.common.LiveEvent;
import app.usage.UsageRepository;
import app.util.RxBus;

import common.app.base.util.PlanChangedEvent;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

public final class UsageViewModel extends BaseViewModel<UsageEvent> {
    /**
     * Supplies the buckets and the load-state stream, while usageRepository turns those buckets
     * into usage totals.
     */
    public final UsageRepository bucketHolder;
    public final AppPreferences prefs;
    public final MutableLiveData<UsageViewState> usageState;
    public final UsageRepository usageRepository;

    /**
     * Bound function reference to onLoadUsage; the pair's first value is used as usage for the
     * whole plan period and the second as usage for today.
     */
    public final class LoadUsageCallback extends FunctionReferenceImpl implements Function1 {
        @Override
        public Object invoke(Object obj) {
            Pair pair = (Pair) obj;
            Intrinsics.checkNotNullParameter(pair, "p1");
            UsageViewModel usageViewModel = (UsageViewModel) this.receiver;
            float plan = usageViewModel.prefs.getPlanSize();
            // Remaining plan is clamped at zero, so usage above the plan shows 0 instead of a
            // negative amount.
            float planRemaining = plan - ((Number) pair.getFirst()).floatValue();
            if (planRemaining < 0) {
                planRemaining = 0.0f;
            }
            // Cycle 1 counts to the end of the week, cycle 2 keeps daysLeft at 1, and any other
            // value counts up to the day before resetDay.
            int period = usageViewModel.prefs.getPlanCycle();
            int resetDay = usageViewModel.prefs.getPlanStartDate();
            Calendar calendar = Calendar.getInstance();
            // days left in the current period, today included
            int daysLeft = 1;
            if (period != 1) {
                if (period != 2) {
                    // The period ends the day before resetDay. Example: resetDay 10 on the 25th of
                    // a 31-day month gives 10 - 25 = -15, then -15 + 31 = 16 days. On resetDay
                    // itself a whole new period is left.
                    daysLeft = resetDay - calendar.get(Calendar.DAY_OF_MONTH);
                    if (daysLeft <= 0) {
                        daysLeft += calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    }
                }
            } else {
                // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a Wednesday (4) gives 1 + 3
                // = 4 days including today, and a Saturday gives 1.
                daysLeft = 1 + (7 - calendar.get(Calendar.DAY_OF_WEEK));
            }
            // The remaining plan is spread evenly over the days left; for example, 3000 remaining
            // over 4 days gives 750 for today.
            float dailyPlan = planRemaining / daysLeft;
            float dailyLeft = dailyPlan - ((Number) pair.getSecond()).floatValue();
            // Today's remaining allowance is also clamped at zero when today's usage exceeds the
            // daily share.
            float dailyRemaining = dailyLeft < 0 ? 0.0f : dailyLeft;
            usageViewModel.usageState.postValue(new UsageViewState(plan, ((Number) pair.getFirst()).floatValue(), planRemaining, dailyPlan, ((Number) pair.getSecond()).floatValue(), dailyRemaining));
            return Unit.INSTANCE;
        }

        public LoadUsageCallback(UsageViewModel usageViewModel) {
            super(1, usageViewModel, UsageViewModel.class, "onLoadUsage", "onLoadUsage(Lkotlin/Pair;)V", 0);
        }
    }

    public UsageViewModel(AppPreferences prefs, UsageRepository bucketHolder, UsageRepository usageRepository) {
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        Intrinsics.checkNotNullParameter(bucketHolder, "bucketHolder");
        Intrinsics.checkNotNullParameter(usageRepository, "usageRepository");
        this.prefs = prefs;
        this.bucketHolder = bucketHolder;
        this.usageRepository = usageRepository;
        this.usageState = new MutableLiveData<>();
        // Every PlanChangedEvent posted on the bus reloads the figures, so they follow plan
        // changes.
        Observable refreshEvents = RxBus.listen(PlanChangedEvent.class);
        Consumer onRefresh = new Consumer() {
            @Override
            public void accept(Object o) {
                UsageViewModel.this.loadUsage();
            }
        };
        // These RxJava defaults are shared by both subscriptions; ON_ERROR_MISSING hands any error
        // to RxJavaPlugins as an unhandled error.
        Consumer<Throwable> onError = Functions.ON_ERROR_MISSING;
        Action onComplete = Functions.EMPTY_ACTION;
        Consumer<Object> onSubscribe = Functions.emptyConsumer();
        disposables.add(refreshEvents.subscribe(onRefresh, onError, onComplete, onSubscribe));
        // Listening to the repository's state subject lets a load run as soon as buckets are
        // populated, and again on each later POPULATED emission.
        this.disposables.add(bucketHolder.getStateSubject().subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                UsageRepository.LoadState status = (UsageRepository.LoadState) o;
                // Only POPULATED triggers a load; null is ignored.
                if (status == UsageRepository.LoadState.POPULATED) {
                    UsageViewModel.this.handleEvent(UsageEvent.LoadEvent.instance);
                }
            }
        }, onError, onComplete, onSubscribe));
    }

    @Override
    public void handleEvent(UsageEvent usageEvent) {
        Intrinsics.checkNotNullParameter(usageEvent, "event");
        // Any other UsageEvent subclass falls through both checks and is ignored.
        if (usageEvent instanceof UsageEvent.LoadEvent) {
            loadUsage();
        } else if (usageEvent instanceof UsageEvent.ResetEvent) {
            CompositeDisposable disposables = this.disposables;
            Completable reset = this.bucketHolder.loadUsage();
            LiveEvent<Throwable> errorState = this.errorState;
            NoOpAction noOpAction = NoOpAction.instance;
            Intrinsics.checkNotNullParameter(reset, "$this$handle");
            Intrinsics.checkNotNullParameter(this, "viewModel");
            Intrinsics.checkNotNullParameter(errorState, "errorState");
            Intrinsics.checkNotNullParameter(noOpAction, "onSuccess");
            // Success runs NoOpAction and changes nothing, while a failure goes through
            // ErrorConsumer to errorState.
            Disposable subscription = reset.subscribe(new ActionRunnable(noOpAction), new ErrorConsumer<>(this, errorState));
            Intrinsics.checkNotNullExpressionValue(subscription, "this.subscribe({\n       \u2026tate.postValue(it)\n    })");
            disposables.add(subscription);
        }
    }

    public final void loadUsage() {
        // Buckets, cycle and start date are read at call time, so a reload after a plan change
        // uses the new preferences; the Disposable returned by handle joins disposables so it is
        // cleared with the view model.
        disposables.add(KoinExtKt.handle(this.usageRepository.fetchUsage(this.bucketHolder.getBuckets(), this.prefs.getPlanCycle(), this.prefs.getPlanStartDate()), this, errorState, new LoadUsageCallback(this)));
    }
}
