package app.settings;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.usage.BucketUtil;
import app.usage.UsageEmitter;
import io.reactivex.Observable;
import io.reactivex.Single;
import kotlin.Pair;
import me.ibrahimsn.datausage.model.Bucket;
import me.ibrahimsn.datausage.model.TimeUtil;

/**
 * What the usage service shows: today's usage from the loaded buckets and the daily plan.
 */
public final class UsageMonitor {

    /**
     * Emits (usage of the day that starts at noticeTime, dailyPlan), both in KB.
     */
    public Observable<Pair<Float, Float>> update(List<Bucket> buckets, float dailyPlan, long noticeTime) {
        TimeUtil day = new TimeUtil(noticeTime, noticeTime + TimeUnit.DAYS.toMillis(1));
        return Single.create(new UsageEmitter<>(new BucketUtil(), buckets, day))
                .map(usage -> new Pair<>(usage.getDownload() + usage.getUpload(), dailyPlan))
                .toObservable();
    }
}
