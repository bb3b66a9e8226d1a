/*
 * Sums download plus upload over the buckets, giving a pair of two totals. The first covers the
 * period range from TimeRanges.range(period, day), and the second covers today from
 * TimeRanges.today(). Both tests use BucketUtil.isInRange, so a bucket may count toward both
 * totals.
 */
package app.usage;

import app.util.TimeRanges;

import java.util.List;
import java.util.concurrent.Callable;

import me.ibrahimsn.datausage.model.Bucket;
import me.ibrahimsn.datausage.model.TimeUtil;

public final class PeriodUsageCalculator<V> implements Callable<kotlin.Pair<Float, Float>> {
    public final int period;

    public final int day;

    public final List buckets;

    public final BucketUtil bucketUtil;

    public final kotlin.Pair<Float, Float> call() {
        // The ranges are built when call runs, not at construction, so the totals depend on when
        // the task executes.
        TimeUtil range = TimeRanges.range(this.period, this.day);

        TimeUtil todayRange = TimeRanges.today();
        float total = 0.0F;
        float todayTotal = 0.0F;

        for (Object item : this.buckets) {
            Bucket bucket = (Bucket) item;
            if (BucketUtil.isInRange(this.bucketUtil, bucket, range.getStart(), range.getEnd())) {
                // Download and upload are added together; 3 down and 1 up add 4.
                total += bucket.getDownload() + bucket.getUpload();
            }

            if (BucketUtil.isInRange(this.bucketUtil, bucket, todayRange.getStart(), todayRange.getEnd())) {
                todayTotal += bucket.getDownload() + bucket.getUpload();
            }
        }

        return new kotlin.Pair<>(total, todayTotal);
    }

    public PeriodUsageCalculator(BucketUtil bucketUtil, int period, int day, List buckets) {
        this.bucketUtil = bucketUtil;
        this.period = period;
        this.day = day;
        this.buckets = buckets;
    }
}
