package app.usage;

import h.q.c.j_2;
import h.q.c.p;

public final class TrafficSpeedMapper<T, R> implements f.a.q.c_2 {
    public final p provider;

    public TrafficSpeedMapper(p provider) {
        this.provider = provider;
    }

    /**
     * The incoming Long is only null-checked. Every emitter built here shares provider.c.
     */
    @Override
    public final Object apply(Object obj) {
        Long itx = (Long) obj;
        j_2.e(itx, "it");
        TrafficSpeedEmitter emitter = new TrafficSpeedEmitter<>(this);
        return new f.a.r.e.b.b<>(emitter);
    }
}
