/*
 * Maps each incoming tick to a new Observable driven by TrafficSpeedEmitter. lastUsage is the one
 * sample shared by all emitters: each reads it to compute the difference and then overwrites it,
 * so consecutive ticks yield the change since the previous one.
 */
package app.usage;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TrafficSpeedMapper implements io.reactivex.functions.Function<Long, io.reactivex.ObservableSource<Float>> {
    public final Ref.FloatRef lastUsage;

    public TrafficSpeedMapper(Ref.FloatRef lastUsage) {
        this.lastUsage = lastUsage;
    }

    /**
     * The incoming Long is only null-checked. Every emitter built here shares lastUsage.element.
     */
    @Override
    public final io.reactivex.ObservableSource<Float> apply(Long tick) {
        Intrinsics.checkNotNullParameter(tick, "it");
        TrafficSpeedEmitter<Float> emitter = new TrafficSpeedEmitter<>(this);
        return io.reactivex.Observable.create(emitter);
    }
}
