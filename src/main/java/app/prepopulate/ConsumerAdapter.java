/*
 * Adapts a one-argument Kotlin function to the RxJava Consumer interface, so a subscription can
 * hand each value or error to a callback.
 */
package app.prepopulate;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/** Passes each consumed value to a Kotlin function. */
public final class ConsumerAdapter implements io.reactivex.functions.Consumer {
    public final Function1 callback;

    public ConsumerAdapter(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        // The callback's result is dropped after a null check, and a null return throws inside
        // accept.
        Intrinsics.checkNotNullExpressionValue(this.callback.invoke(obj), "invoke(...)");
    }
}
