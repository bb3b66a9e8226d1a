/*
 * Acts as a Single source that adds up the download and upload of every bucket inside a fixed
 * range into one Usage. It emits that Usage once when subscribed.
 */
package app.usage;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import me.ibrahimsn.datausage.model.Bucket;
import me.ibrahimsn.datausage.model.TimeUtil;
import me.ibrahimsn.datausage.model.Usage;

public final class UsageEmitter<T> implements SingleOnSubscribe<Usage> {
    public final TimeUtil range;

    public final List buckets;

    public final BucketUtil bucketUtil;

    @Override
    public final void subscribe(SingleEmitter<Usage> emitter) {
        Intrinsics.checkNotNullParameter(emitter, "it");
        // A fresh Usage is built on each subscription, so subscribing again starts from zero
        // instead of counting the buckets twice.
        Usage usage = new Usage(0.0F, 0.0F, 3, null);

        for (Object item : this.buckets) {
            Bucket bucket = (Bucket) item;
            // The range test passes a bucket that starts within the range or ends strictly inside
            // it.
            if (BucketUtil.isInRange(this.bucketUtil, bucket, this.range.getStart(), this.range.getEnd())) {
                float download = usage.getDownload();
                // Totals accumulate across buckets; downloads of 4 and 6 give 10.
                usage.setDownload(download + bucket.getDownload());
                float upload = usage.getUpload();
                usage.setUpload(upload + bucket.getUpload());
            }
        }

        // Deliver the result once, unless the emitter has already been disposed.
        emitter.onSuccess(usage);
    }

    public UsageEmitter(BucketUtil bucketUtil, List buckets, TimeUtil range) {
        this.bucketUtil = bucketUtil;
        this.buckets = buckets;
        this.range = range;
    }
}
