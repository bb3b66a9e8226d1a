package app.usage;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TrafficSpeedMapper implements io.reactivex.functions.Function<Long, io.reactivex.ObservableSource<Float>> {
    public final Ref.FloatRef provider;

    public TrafficSpeedMapper(Ref.FloatRef provider) {
        this.provider = provider;
    }

    /**
     * The incoming Long is only null-checked. Every emitter built here shares provider.element.
     */
    @Override
    public final io.reactivex.ObservableSource<Float> apply(Long obj) {
        Long itx = obj;
        Intrinsics.checkNotNullParameter(itx, "it");
        TrafficSpeedEmitter<Float> emitter = new TrafficSpeedEmitter<>(this);
        return io.reactivex.Observable.create(emitter);
    }
}
