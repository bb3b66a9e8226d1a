/*
 * Adapts a no-argument Kotlin function to the RxJava Action interface, so a Completable
 * subscription can run it on completion.
 */
package app.prepopulate;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Runs a Kotlin function as an Rx action. */
public final class ActionRunnable implements io.reactivex.functions.Action {
    public final Function0 action;

    public ActionRunnable(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        // The function's result is dropped after a null check, and a null result throws instead of
        // returning normally.
        Intrinsics.checkNotNullExpressionValue(this.action.invoke(), "invoke(...)");
    }
}
