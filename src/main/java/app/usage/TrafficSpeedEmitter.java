package app.usage;

import android.net.TrafficStats;

import kotlin.jvm.internal.Intrinsics;

public final class TrafficSpeedEmitter<T> implements io.reactivex.ObservableOnSubscribe<Float> {
    public final TrafficSpeedMapper owner;

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter<Float> emitter) {
        Intrinsics.checkNotNullParameter(emitter, "it");
        // Mobile byte counters. Their sum is in KB, so 2048 bytes gives 2.0.
        long todayRxBytes = TrafficStats.getMobileRxBytes();
        long todayTxBytes = TrafficStats.getMobileTxBytes();
        float todayUsage = (float) (todayRxBytes + todayTxBytes) / 1024;

        // KB transferred since the previous sample; 0 when there is no previous sample.
        Float speed;
        // owner.lastUsage.element holds the previous sample. With no previous sample, or zero counters, 0
        // is emitted.
        if (todayUsage != 0f && owner.lastUsage.element != 0f) {
            speed = todayUsage - owner.lastUsage.element;
        } else {
            speed = 0f;
        }

        emitter.onNext(speed);

        // Stored only after emitting, so the next call measures against this sample.
        owner.lastUsage.element = todayUsage;
    }

    public TrafficSpeedEmitter(TrafficSpeedMapper owner) {
        this.owner = owner;
    }
}
