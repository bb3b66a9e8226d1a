/*
 * Totals download and upload per app over the buckets that fall in a time range. It counts only
 * uids that have an entry in appMap. The result is a list of AppUsage in the order each uid was
 * first met. The bucket list, range and app map are fixed at construction, and call may be
 * repeated.
 */
package app.usage;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import me.ibrahimsn.datausage.model.App;
import me.ibrahimsn.datausage.model.AppUsage;
import me.ibrahimsn.datausage.model.Bucket;
import me.ibrahimsn.datausage.model.TimeUtil;
import me.ibrahimsn.datausage.model.Usage;

public final class AppUsageCollector<V> implements Callable<List<? extends AppUsage>> {
    public final Map appMap;

    public final TimeUtil range;

    public final List buckets;

    public final BucketUtil bucketUtil;

    public final List<AppUsage> call() {
        // The uid-keyed LinkedHashMap merges all buckets of one app into a single AppUsage and
        // keeps first-seen order.
        LinkedHashMap<Integer, AppUsage> map = new LinkedHashMap<>();

        for (Object item : this.buckets) {
            Bucket bucket = (Bucket) item;
            // A bucket is skipped when it lies outside the range by BucketUtil.isInRange, or when
            // its uid has no App in appMap.
            if (BucketUtil.isInRange(this.bucketUtil, bucket, this.range.getStart(), this.range.getEnd()) && this.appMap.get(bucket.getUid()) != null) {
                if (map.get(bucket.getUid()) == null) {
                    Object app = this.appMap.get(bucket.getUid());
                    Intrinsics.checkNotNull(app);
                    // The first qualifying bucket for a uid creates its entry with zero totals;
                    // the additions below then include that bucket too.
                    Usage usage = new Usage(0.0F, 0.0F, 3, null);
                    map.put(bucket.getUid(), new AppUsage((App) app, usage));
                }

                // Each lookup returns the same AppUsage put above, so its download grows by this
                // bucket's amount; two buckets with downloads 5 and 7 give 12.
                AppUsage appUsage = map.get(bucket.getUid());
                if (appUsage != null) {
                    Usage usage = appUsage.getUsage();
                    if (usage != null) {
                        float download = usage.getDownload();
                        appUsage = map.get(bucket.getUid());
                        if (appUsage != null) {
                            usage = appUsage.getUsage();
                            if (usage != null) {
                                usage.setDownload(download + bucket.getDownload());
                            }
                        }
                    }
                }

                // Upload is added the same way; 2 then 3 gives 5.
                appUsage = map.get(bucket.getUid());
                if (appUsage != null) {
                    Usage usage = appUsage.getUsage();
                    if (usage != null) {
                        float upload = usage.getUpload();
                        appUsage = map.get(bucket.getUid());
                        if (appUsage != null) {
                            usage = appUsage.getUsage();
                            if (usage != null) {
                                usage.setUpload(upload + bucket.getUpload());
                            }
                        }
                    }
                }
            }
        }

        // No entries give an empty list, one gives a single-element list, and more give an
        // ArrayList copy, all in map order.
        Collection<AppUsage> values = map.values();
        Object result = kotlin.collections.CollectionsKt.emptyList();
        Intrinsics.checkNotNullParameter(values, "$this$toList");
        int size = values.size();
        if (size != 0) {
            if (size != 1) {
                Intrinsics.checkNotNullParameter(values, "$this$toMutableList");
                result = new ArrayList<>(values);
            } else {
                result = kotlin.collections.CollectionsKt.listOf(values instanceof List ? ((List) values).get(0) : values.iterator().next());
            }
        }
        return (List<AppUsage>) result;
    }

    public AppUsageCollector(BucketUtil bucketUtil, List buckets, TimeUtil range, Map appMap) {
        this.bucketUtil = bucketUtil;
        this.buckets = buckets;
        this.range = range;
        this.appMap = appMap;
    }
}
