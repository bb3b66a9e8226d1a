/*
 * Reads per-app mobile data usage for the current time range and converts buckets that have
 * traffic into app Bucket models in kilobytes. It then replaces the shared buckets list and
 * signals POPULATED on stateSubject. loadUsage does nothing until subscribed, and the loading flag
 * skips overlapping runs. Observers read buckets after the signal. fetchUsage defers a period
 * calculation until subscription.
 */
package app.usage

import android.annotation.SuppressLint
import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import me.ibrahimsn.datausage.model.Bucket
import app.util.TimeRanges

class UsageRepository(context: Context) {

    enum class LoadState {
        POPULATED
    }

    /**
     * Reset both on success and in doOnError, so a failed load does not block later loads.
     */
    var loading = false

    val networkStatsManager: NetworkStatsManager
            = context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager

    val telephonyManager: TelephonyManager
            = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    val buckets = mutableListOf<Bucket>()

    /**
     * A BehaviorSubject replays the last state, so a late subscriber still sees POPULATED.
     */
    var stateSubject: BehaviorSubject<LoadState> = BehaviorSubject.create()

    @SuppressLint("MissingPermission", "HardwareIds")
    fun loadUsage() : Completable
            = Completable.fromAction {
        // An overlapping call completes at once without emitting anything.
        if (loading) return@fromAction

        loading = true

        val bucketList = mutableListOf<Bucket>()

        val timeUtil = TimeRanges.currentTimeRange()

        val networkStats =
            networkStatsManager.queryDetails(
                ConnectivityManager.TYPE_MOBILE,
                telephonyManager.subscriberId,
                timeUtil.start,
                timeUtil.end
            )

        // One platform Bucket is reused, and getNextBucket overwrites it on each pass, so its
        // values are copied out.
        val bucket = NetworkStats.Bucket()

        // Keep only buckets with traffic in either direction, sizes in kilobytes
        while (networkStats.hasNextBucket()) {
            networkStats.getNextBucket(bucket)

            if (bucket.rxBytes > 0 || bucket.txBytes > 0) {
                bucketList.add(Bucket(
                    uid = bucket.uid,
                    startTime = bucket.startTimeStamp,
                    endTime = bucket.endTimeStamp,
                    rxBytes = (bucket.rxBytes).toFloat() / 1024,
                    txBytes = (bucket.txBytes).toFloat() / 1024
                ))
            }
        }

        // The list is replaced only after the full read, so if the query throws, the previous
        // buckets remain.
        buckets.clear()

        buckets.addAll(bucketList)

        networkStats.close()

        stateSubject.onNext(LoadState.POPULATED)

        loading = false
    }.doOnError {
        loading = false
    }

    /**
     * (usage in the period, usage today) of the given buckets, as PeriodUsageCalculator sums them.
     */
    fun fetchUsage(buckets: List<Bucket>, period: Int, resetDay: Int): Observable<Pair<Float, Float>> =
        Observable.fromCallable(PeriodUsageCalculator<Any>(BucketUtil(), period, resetDay, buckets))

    companion object {
        // Stays null until assigned, so readers must handle null.
        var instance: UsageRepository? = null
    }
}
