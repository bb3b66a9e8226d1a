package app.usage;

import android.net.TrafficStats;

import h.q.c.j_2;

public final class TrafficSpeedEmitter<T> implements f.a.f_2<Float> {
    public final TrafficSpeedMapper owner;

    @Override
    public final void a(f.a.e_2<Float> it) {
        j_2.e(it, "it");
        // Mobile byte counters. Their sum is in KB, so 2048 bytes gives 2.0.
        long todayRxBytes = TrafficStats.getMobileRxBytes();
        long todayTxBytes = TrafficStats.getMobileTxBytes();
        float todayUsage = (float) (todayRxBytes + todayTxBytes) / 1024;

        // KB transferred since the previous sample; 0 when there is no previous sample.
        Float speed;
        // owner.provider.c holds the previous sample. With no previous sample, or zero counters, 0
        // is emitted.
        if (todayUsage != 0f && owner.provider.c != 0f) {
            speed = todayUsage - owner.provider.c;
        } else {
            speed = 0f;
        }

        f.a.r.e.b.b.a_2 emitter = (f.a.r.e.b.b.a_2) it;
        Float temp = speed;
        emitter.c(temp);

        // Stored only after emitting, so the next call measures against this sample.
        owner.provider.c = todayUsage;
    }

    public TrafficSpeedEmitter(TrafficSpeedMapper owner) {
        this.owner = owner;
    }
}
