package me.ibrahimsn.datausage;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.function.Supplier;

import app.util.TimeRanges;
import io.reactivex.plugins.RxJavaPlugins;
import netstats.NetworkStatsStandIn;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: what the user grants, the apps and traffic the device has, and
 * time passing on the main thread.
 */
public final class Device {
    public static final long HOUR = 3600_000L;

    private Device() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static int uid() {
        return app().getApplicationInfo().uid;
    }

    /** Installs the network-stats stand-in and sets what the user granted. */
    public static void setUp(boolean phoneState, boolean usageAccess) {
        NetworkStatsStandIn.clear();
        NetworkStatsStandIn.install(app());
        if (phoneState) {
            shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        } else {
            shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        allowUsageAccess(usageAccess);
    }

    public static void allowUsageAccess(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid(), app().getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    /** A launcher app of another package, owning uid. */
    public static void installApp(String packageName, String label, int uid) {
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.uid = uid;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = applicationInfo;
        shadowOf(app().getPackageManager()).installPackage(packageInfo);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = applicationInfo;
        resolveInfo.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);
    }

    /** A bucket of KB that starts hoursAfterMidnight hours after midnight today (negative: earlier). */
    public static void traffic(int uid, long hoursAfterMidnight, long rxKb, long txKb) {
        long start = TimeRanges.today().getStart() + hoursAfterMidnight * HOUR;
        NetworkStatsStandIn.addBucket(uid, start, start + HOUR, rxKb * 1024, txKb * 1024);
    }

    /** Runs what is due on the main thread after ms of fake time. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main thread until the value appears, for work that runs on background threads. */
    public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
        }
        assertNotNull("waited in vain", null);
        return null;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Intent nextActivity() throws InterruptedException {
        return waitFor(() -> shadowOf(app()).getNextStartedActivity());
    }

    public static void tearDown() {
        org.koin.core.context.ContextFunctionsKt.stopKoin();
        RxJavaPlugins.reset();
        NetworkStatsStandIn.clear();
    }
}
