package app.usage;

import java.util.Objects;

import me.ibrahimsn.datausage.model.Bucket;

public final class BucketUtil {
    // True when the bucket starts within [minDate, maxDate] or ends strictly between minDate and maxDate.
    public static final boolean isInRange(BucketUtil bucketUtil, Bucket bucket, long minDate, long maxDate) {
        // The instance is only null-checked. Example with range [100, 200]: a bucket 50–150
        // counts, but 50–200, 50–100 and 50–300 do not.
        Objects.requireNonNull(bucketUtil);
        long start = bucket.getStart();
        if (minDate > start || maxDate < start) {
            long end = bucket.getEnd();
            if (minDate + 1 > end || maxDate <= end) {
                return false;
            }
        }

        return true;
    }
}
