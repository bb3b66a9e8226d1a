package app.usage;

import f.a.k_2;
import f.a.m;

import h.q.c.j_2;

import java.util.List;

import me.ibrahimsn.datausage.model.Bucket;
import me.ibrahimsn.datausage.model.TimeUtil;
import me.ibrahimsn.datausage.model.Usage;

/**
 * Sums every in-range bucket into one Usage and emits it once.
 */
public final class UsageEmitter<T> implements m<Usage> {
    public final TimeUtil range;

    public final List buckets;

    public final BucketUtil bucketUtil;

    @Override
    public final void a(k_2<Usage> it) {
        j_2.e(it, "it");
        // Starts at zero, so an empty list or no bucket in range emits zeros.
        Usage usage = new Usage(0.0F, 0.0F, 3, null);

        for (Object item : this.buckets) {
            Bucket bucket = (Bucket) item;
            if (BucketUtil.isInRange(this.bucketUtil, bucket, this.range.getStart(), this.range.getEnd())) {
                float download = usage.getDownload();
                usage.setDownload(download + bucket.getDownload());
                float upload = usage.getUpload();
                usage.setUpload(upload + bucket.getUpload());
            }
        }

        // Deliver the result once, unless the emitter has already been disposed.
        f.a.r.e.c.a_2.a_3 emitter = (f.a.r.e.c.a_2.a_3) it;
        Object current = emitter.get();
        f.a.r.a.b disposed = f.a.r.a.b.DISPOSED;
        // getAndSet marks the emitter disposed atomically, so a second call or an earlier disposal
        // delivers nothing. The finally block disposes the previous holder even if delivery
        // throws.
        if (current != disposed) {
            f.a.o.b previous = (f.a.o.b) emitter.getAndSet(disposed);
            if (previous != disposed) {
                try {
                    emitter.c.c(usage);
                } finally {
                    if (previous != null) {
                        previous.e();
                    }

                }

            }
        }
    }

    public UsageEmitter(BucketUtil bucketUtil, List buckets, TimeUtil range) {
        this.bucketUtil = bucketUtil;
        this.buckets = buckets;
        this.range = range;
    }
}
