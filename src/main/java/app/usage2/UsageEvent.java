/*
 * Event types that UsageViewModel.handleEvent acts on: LoadEvent recomputes usage figures and
 * ResetEvent runs the bucket repository's loadUsage. Each is a stateless singleton reached through
 * its instance field.
 */
package app.usage2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class UsageEvent {

    public static final class LoadEvent extends UsageEvent {
        public static final LoadEvent instance = new LoadEvent();

        public LoadEvent() {
            super(null);
        }
    }

    public static final class ResetEvent extends UsageEvent {
        public static final ResetEvent instance = new ResetEvent();

        public ResetEvent() {
            super(null);
        }
    }

    public UsageEvent(DefaultConstructorMarker marker) {
    }
}
