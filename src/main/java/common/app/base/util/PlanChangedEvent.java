package common.app.base.util;

/**
 * Published on the RxBus after the plan settings change.
 */
public final class PlanChangedEvent {
}
