package app.traffic.meter.common;

import app.base.BaseViewModel;
import io.reactivex.functions.Consumer;

/**
 * Hands an error to the view model and to its error state.
 */
public final class ErrorConsumer<T> implements Consumer<Throwable> {
    public final BaseViewModel viewModel;
    public final LiveEvent<Throwable> errorState;

    public ErrorConsumer(BaseViewModel viewModel, LiveEvent<Throwable> errorState) {
        this.viewModel = viewModel;
        this.errorState = errorState;
    }

    @Override
    public void accept(Throwable throwable) {
        viewModel.onError(throwable);
        errorState.postValue(throwable);
    }
}
