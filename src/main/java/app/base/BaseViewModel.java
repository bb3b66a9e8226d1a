package app.base;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import app.traffic.meter.common.LiveEvent;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A view model driven by events of type E; its subscriptions end when it is cleared.
 */
public abstract class BaseViewModel<E> extends ViewModel {
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final LiveEvent<Throwable> errorState = new LiveEvent<>();

    public abstract void handleEvent(E event);

    public void onError(Throwable throwable) {
        Log.e("###", "View model error", throwable);
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
    }
}
