// Stand-in for the device's network-stats service, which Robolectric lacks: see README, "Stand-ins".
package netstats;

import android.app.usage.NetworkStats;
import android.content.Context;
import android.net.INetworkStatsService;
import android.net.NetworkTemplate;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Enumerates the buckets that ShadowNetworkStatsManager chose, in the order they were put in.
 */
@Implements(NetworkStats.class)
public class ShadowNetworkStats {
    final List<long[]> buckets = new ArrayList<>();
    private int next;
    private boolean closed;

    /**
     * Unlike the platform constructor, this opens no stats session.
     */
    @Implementation
    protected void __constructor__(Context context, NetworkTemplate template, int flags, long startTimestamp,
            long endTimestamp, INetworkStatsService statsService) {
    }

    @Implementation
    protected boolean hasNextBucket() {
        return !closed && next < buckets.size();
    }

    @Implementation
    protected boolean getNextBucket(NetworkStats.Bucket bucket) {
        if (!hasNextBucket()) {
            return false;
        }
        long[] values = buckets.get(next++);
        // Packets, state, tag and roaming are left unset, unlike the platform, which fills them.
        ReflectionHelpers.setField(bucket, "mUid", (int) values[0]);
        ReflectionHelpers.setField(bucket, "mBeginTimeStamp", values[1]);
        ReflectionHelpers.setField(bucket, "mEndTimeStamp", values[2]);
        ReflectionHelpers.setField(bucket, "mRxBytes", values[3]);
        ReflectionHelpers.setField(bucket, "mTxBytes", values[4]);
        return true;
    }

    @Implementation
    protected void close() {
        closed = true;
    }

    @Implementation
    protected void finalize() {
    }
}
