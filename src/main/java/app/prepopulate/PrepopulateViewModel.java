/*
 * Starts a one-time background job as soon as the view model is built: AppIconLoader runs against
 * the given AppCache, and the outcome is reported on the Android main thread. Success posts true
 * to populated, while failure is only logged. The single subscription is held in a
 * CompositeDisposable that onCleared disposes, so a job still running when the view model is
 * cleared delivers neither callback.
 */
package app.prepopulate;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import app.usage.AppCache;
import app.usage.AppIconLoader;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Completable;
import io.reactivex.Scheduler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class PrepopulateViewModel extends ViewModel {
    public final io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Holds no value until the load completes, and is only ever posted TRUE, so observers see
     * nothing at all after a failure.
     */
    public final MutableLiveData<Boolean> populated;

    /**
     * Bound function reference to onPopulateError, wrapped in ConsumerAdapter as the error
     * consumer of the load subscription.
     */
    public final class OnPopulateErrorCallback extends FunctionReferenceImpl implements Function1 {
        @Override
        public Object invoke(Object o) {
            Throwable throwable = (Throwable) o;
            Intrinsics.checkNotNullParameter(throwable, "p1");
            // The receiver is the view model bound in the constructor; the check throws if it is
            // null, although the log line does not use it.
            Objects.requireNonNull((PrepopulateViewModel) receiver);
            Log.d("###", "Prepopulate error: " + throwable);
            return Unit.INSTANCE;
        }

        public OnPopulateErrorCallback(PrepopulateViewModel prepopulateViewModel) {
            super(1, prepopulateViewModel, PrepopulateViewModel.class, "onPopulateError", "onPopulateError(Ljava/lang/Throwable;)V", 0);
        }
    }

    /**
     * Bound function reference to onPopulated, wrapped in ActionRunnable as the completion action;
     * postValue queues the update, so it also works off the main thread.
     */
    public final class OnPopulatedCallback extends FunctionReferenceImpl implements Function0 {
        @Override
        public Object invoke() {
            ((PrepopulateViewModel) receiver).populated.postValue(Boolean.TRUE);
            return Unit.INSTANCE;
        }

        public OnPopulatedCallback(PrepopulateViewModel prepopulateViewModel) {
            super(0, prepopulateViewModel, PrepopulateViewModel.class, "onPopulated", "onPopulated()V", 0);
        }
    }

    public PrepopulateViewModel(AppCache appCache) {
        Intrinsics.checkNotNullParameter(appCache, "holder");
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.populated = new MutableLiveData<>();
        AppIconLoader appIconLoader = new AppIconLoader(appCache);
        // The loader object is itself the Action, so the whole icon load runs inside this
        // Completable.
        Completable fromAction = Completable.fromAction(appIconLoader);
        Intrinsics.checkNotNullExpressionValue(fromAction, "Completable.fromAction {\u2026)\n            }\n        }");
        Scheduler workScheduler = io.reactivex.schedulers.Schedulers.io();
        Objects.requireNonNull(workScheduler, "scheduler is null");
        // subscribeOn runs the load on the io pool, and the observeOn below moves completion and
        // error delivery to the main thread.
        Completable subscribedOn = fromAction.subscribeOn(workScheduler);
        Scheduler resultScheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
        Completable observedOn = subscribedOn.observeOn(resultScheduler);
        OnPopulatedCallback onPopulatedCallback = new OnPopulatedCallback(this);
        ActionRunnable actionRunnable = new ActionRunnable(onPopulatedCallback);
        OnPopulateErrorCallback onPopulateErrorCallback = new OnPopulateErrorCallback(this);
        // Subscribing here starts the load straight from the constructor, with no separate start
        // call.
        this.disposables.add(observedOn.subscribe(actionRunnable, new ConsumerAdapter(onPopulateErrorCallback)));
    }

    @Override
    public void onCleared() {
        this.disposables.dispose();
    }
}
