// Stand-in for the device's network-stats service, which Robolectric lacks: see README, "Stand-ins".
package netstats;

import android.app.Application;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.INetworkStatsService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The mobile traffic the device has recorded, as buckets per app (uid), and the service that
 * serves it. It holds nothing until buckets are put into it.
 */
public final class NetworkStatsStandIn {
    static final List<long[]> buckets = new ArrayList<>();

    private NetworkStatsStandIn() {
    }

    /**
     * Makes getSystemService(NETWORK_STATS_SERVICE) answer with a manager over these buckets.
     */
    public static void install(Application application) {
        NetworkStatsManager manager = ReflectionHelpers.callConstructor(NetworkStatsManager.class,
                ClassParameter.from(Context.class, application),
                ClassParameter.from(INetworkStatsService.class, null));
        shadowOf(application).setSystemService(Context.NETWORK_STATS_SERVICE, manager);
    }

    public static void addBucket(int uid, long startTime, long endTime, long rxBytes, long txBytes) {
        buckets.add(new long[]{uid, startTime, endTime, rxBytes, txBytes});
    }

    public static void clear() {
        buckets.clear();
    }
}
