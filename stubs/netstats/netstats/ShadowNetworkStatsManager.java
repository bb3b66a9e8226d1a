// Stand-in for the device's network-stats service, which Robolectric lacks: see README, "Stand-ins".
package netstats;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.INetworkStatsService;
import android.net.NetworkTemplate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(NetworkStatsManager.class)
public class ShadowNetworkStatsManager {

    /**
     * The buckets that overlap [startTime, endTime], whatever the subscriber.
     */
    @Implementation
    protected NetworkStats queryDetails(int networkType, String subscriberId, long startTime, long endTime) {
        // networkType is ignored, unlike the platform, which returns only that network type's
        // traffic.
        NetworkStats stats = ReflectionHelpers.callConstructor(NetworkStats.class,
                ClassParameter.from(Context.class, null),
                ClassParameter.from(NetworkTemplate.class, null),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(long.class, startTime),
                ClassParameter.from(long.class, endTime),
                ClassParameter.from(INetworkStatsService.class, null));
        ShadowNetworkStats shadow = Shadow.extract(stats);
        for (long[] bucket : NetworkStatsStandIn.buckets) {
            if (bucket[2] > startTime && bucket[1] < endTime) {
                shadow.buckets.add(bucket);
            }
        }
        return stats;
    }
}
