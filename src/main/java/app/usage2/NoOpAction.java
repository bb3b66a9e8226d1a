/*
 * A shared Kotlin function that does nothing; UsageViewModel wraps it in ActionRunnable as the
 * success callback of its reset subscription.
 */
package app.usage2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction instance = new NoOpAction();

    public NoOpAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
