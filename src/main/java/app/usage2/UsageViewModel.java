package app.usage2;

import app.traffic.meter.base.BaseViewModel;
import app.traffic.meter.common.ErrorConsumer;
import app.traffic.meter.common.LiveEvent;
import app.traffic.meter.common.RefreshEvent;
import app.traffic.meter.common.RxBus;
import app.traffic.meter.common.RxHandlers;
import app.traffic.meter.common.SuccessAction;
import app.traffic.meter.repository.Prefs;
import app.traffic.meter.repository.UsageRepository;
import app.traffic.meter.source.BucketHolder;

import d.n.p;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

/**
 * Turns usage totals into a plan and daily budget state, and reloads on refresh events and on one
 * bucket status.
 */
public final class UsageViewModel extends BaseViewModel<UsageEvent> {
    public final BucketHolder bucketHolder;
    public final Prefs prefs;
    public final p<UsageViewState> usageState;
    public final UsageRepository usageRepository;

    public final class LoadUsageCallback extends FunctionReferenceImpl implements Function1 {
        @Override
        public Object invoke(Object obj) {
            // first is the usage for the period and second is today's usage, both read as Number.
            Pair pair = (Pair) obj;
            Intrinsics.checkNotNullParameter(pair, "p1");
            UsageViewModel usageViewModel = (UsageViewModel) this.receiver;
            float plan = usageViewModel.prefs.getPlan();
            // This is negative when usage exceeds the plan; clamping it to 0 keeps dailyPlan from
            // going negative.
            float planRemaining = plan - ((Number) pair.getFirst()).floatValue();
            float zero = 0;
            if (planRemaining < zero) {
                planRemaining = 0.0f;
            }
            // period and resetDay are read again here, so a change made after loadUsage started
            // affects this calculation but not the fetched usage.
            int period = usageViewModel.prefs.getPeriod();
            int resetDay = usageViewModel.prefs.getResetDay();
            Calendar instance = Calendar.getInstance();
            // days left in the current period, today included
            int daysLeft = 1;
            // Period 2 keeps a single day, period 1 counts to the end of the week, and any other
            // value counts to resetDay.
            if (period != 1) {
                if (period != 2) {
                    // Example: resetDay 10 on the 25th of a 31-day month gives 1 + (10 - 25) =
                    // -14, then -14 + 31 = 17 days. On resetDay itself the result is 1.
                    daysLeft = 1 + (resetDay - instance.get(5));
                    if (daysLeft <= 0) {
                        daysLeft += instance.getActualMaximum(5);
                    }
                }
            } else {
                // DAY_OF_WEEK runs from 1 on Sunday to 7, so Sunday gives 7 days and Saturday
                // gives 1.
                daysLeft = 1 + (7 - instance.get(7));
            }
            // When resetDay is at least 1, every branch leaves daysLeft at 1 or more, so this
            // never divides by zero.
            float dailyPlan = planRemaining / daysLeft;
            float dailyLeft = dailyPlan - ((Number) pair.getSecond()).floatValue();
            // Only the remainder is clamped; dailyUsage is stored as fetched and may exceed
            // dailyPlan.
            float dailyRemaining = dailyLeft < zero ? 0.0f : dailyLeft;
            usageViewModel.usageState.i(new UsageViewState(plan, ((Number) pair.getFirst()).floatValue(), planRemaining, dailyPlan, ((Number) pair.getSecond()).floatValue(), dailyRemaining));
            return Unit.INSTANCE;
        }

        public LoadUsageCallback(UsageViewModel usageViewModel) {
            super(1, usageViewModel, UsageViewModel.class, "onLoadUsage", "onLoadUsage(Lkotlin/Pair;)V", 0);
        }
    }

    public UsageViewModel(Prefs prefs, BucketHolder bucketHolder, UsageRepository usageRepository) {
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        Intrinsics.checkNotNullParameter(bucketHolder, "bucketHolder");
        Intrinsics.checkNotNullParameter(usageRepository, "usageRepository");
        this.prefs = prefs;
        this.bucketHolder = bucketHolder;
        this.usageRepository = usageRepository;
        this.usageState = new p<>();
        f.a.o.a_2 disposables = this.disposables;
        RxBus bus = RxBus.instance;
        f.a.d_2 refreshEvents = RxBus.listen(RefreshEvent.class);
        f.a.q.b onRefresh = new f.a.q.b() {
            @Override
            public void d(Object o) {
                RefreshEvent event = (RefreshEvent) o;
                UsageViewModel.this.loadUsage();
            }
        };
        f.a.q.b<Throwable> onError = f.a.r.b.a_2.d;
        f.a.q.a_2 onComplete = f.a.r.b.a_2.b;
        f.a.q.b<Object> onSubscribe = f.a.r.b.a_2.c;
        // Both subscriptions use the same three handlers and are added to the inherited
        // disposables.
        disposables.c(refreshEvents.f(onRefresh, onError, onComplete, onSubscribe));
        this.disposables.c(bucketHolder.statusChanges.f(new f.a.q.b() {
            @Override
            public void d(Object o) {
                BucketHolder.Status status = (BucketHolder.Status) o;
                // Only the Status constant with ordinal 0 triggers a load, so reordering that enum
                // changes behaviour; null is ignored.
                if (status != null && status.ordinal() == 0) {
                    UsageViewModel.this.handleEvent(UsageEvent.LoadEvent.instance);
                }
            }
        }, onError, onComplete, onSubscribe));
    }

    @Override
    public void handleEvent(UsageEvent usageEvent) {
        Intrinsics.checkNotNullParameter(usageEvent, "event");
        // Event types other than these two are ignored.
        if (usageEvent instanceof UsageEvent.LoadEvent) {
            loadUsage();
        } else if (usageEvent instanceof UsageEvent.ResetEvent) {
            f.a.o.a_2 disposables = this.disposables;
            f.a.a_2 reset = this.bucketHolder.reset();
            LiveEvent<Throwable> errorState = this.errorState;
            NoOpAction noOpAction = NoOpAction.instance;
            Intrinsics.checkNotNullParameter(reset, "$this$handle");
            Intrinsics.checkNotNullParameter(this, "viewModel");
            Intrinsics.checkNotNullParameter(errorState, "errorState");
            Intrinsics.checkNotNullParameter(noOpAction, "onSuccess");
            // Success does nothing; an error goes to ErrorConsumer together with errorState.
            f.a.o.b subscription = reset.a(new SuccessAction(noOpAction), new ErrorConsumer<>(this, errorState));
            Intrinsics.checkNotNullExpressionValue(subscription, "this.subscribe({\n       \u2026tate.postValue(it)\n    })");
            disposables.c(subscription);
        }
    }

    /**
     * Every call adds a new subscription to disposables; its result arrives in LoadUsageCallback.
     */
    public final void loadUsage() {
        disposables.c(RxHandlers.handle(this.usageRepository.fetchUsage(this.bucketHolder.bucket, this.prefs.getPeriod(), this.prefs.getResetDay()), this, errorState, new LoadUsageCallback(this)));
    }
}
