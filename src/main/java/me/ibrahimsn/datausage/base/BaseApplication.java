package me.ibrahimsn.datausage.base;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import app.core.main.di.Modules;
import app.core.main.extension.KoinHelpers;

import java.util.ArrayList;
import java.util.List;

import l.a.a.a.a.d_2;
import l.a.c.e_2;
import l.a.c.g.a_2;
import l.a.c.g.c_2;
import l.a.c.o.b;

public final class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Register the global Koin context
        a_2 koinContext = new a_2();
        // The null check and the assignment both sit under the lock on c_2.b, so two concurrent
        // starts cannot both find the slot empty. A second start throws instead of replacing the
        // first context.
        synchronized (c_2.b) {
            if (c_2.a != null) {
                throw new IllegalStateException("A KoinContext is already started");
            }
            c_2.a = koinContext;
        }

        // Create the Koin application with its root scope definition
        e_2 koinApplication = new e_2(null);
        b scopeRegistry = koinApplication.a.a;
        l.a.c.n.b rootQualifier = l.a.c.p.b.d;
        l.a.c.p.b rootScopeDefinition = new l.a.c.p.b(rootQualifier, true, null, 4);
        // The root scope definition is stored under its qualifier's key, so later lookups by that
        // key reach it.
        scopeRegistry.a_5.put(rootQualifier.a, rootScopeDefinition);

        // Read the context back after registering it, and fail fast if none is set.
        l.a.c.g.b context = c_2.a;
        if (context == null) {
            throw new IllegalStateException("No Koin Context configured. Please use startKoin or koinApplication DSL. ");
        }
        context.a(koinApplication);

        // Declare the Android context
        l.a.c.k.c_2 logger = koinApplication.a.b;
        l.a.c.k.b infoLevel = l.a.c.k.b.INFO;
        if (logger.e(infoLevel)) {
            koinApplication.a.b.d("[init] declare Android Context");
        }
        l.a.c.a_2 koin = koinApplication.a;
        // The Android context definitions are registered before appModule and dataModule are
        // loaded.
        koin.b(f.a.s.a_2.f(KoinHelpers.module(false, false, new l.a.a.a.a.b(this), 3)));
        koinApplication.a.b(f.a.s.a_2.f(KoinHelpers.module(false, false, new d_2(this), 3)));

        // Load the application modules
        l.a.c.l.a_2[] moduleArray = new l.a.c.l.a_2[2];
        moduleArray[0] = Modules.appModule;
        moduleArray[1] = Modules.dataModule;
        List modules = h.o.b.b(moduleArray);
        // Both branches load the modules, and the INFO branch also times the load and logs a
        // count. The count sums each scope definition's c size. For example, scopes holding 5 and
        // 3 definitions log "loaded 8 definitions".
        if (koinApplication.a.b.e(infoLevel)) {
            double duration = KoinHelpers.measureDuration(new l.a.c.c_2(koinApplication, modules));
            Iterable scopeDefinitions = koinApplication.a.a.a_5.values();
            ArrayList definitionCounts = new ArrayList<>(f.a.s.a_2.b(scopeDefinitions, 10));
            for (l.a.c.p.b scopeDefinition : (Iterable<l.a.c.p.b>) scopeDefinitions) {
                definitionCounts.add(Integer.valueOf(scopeDefinition.c.size()));
            }
            int count = 0;
            for (Number number : (ArrayList<Number>) definitionCounts) {
                count += number.intValue();
            }
            koinApplication.a.b.d("loaded " + count + " definitions - " + duration + " ms");
        } else {
            koinApplication.a.b(modules);
        }

        // Create the root scope
        if (koinApplication.a.b.e(infoLevel)) {
            double duration = KoinHelpers.measureDuration(new l.a.c.d_2(koinApplication));
            koinApplication.a.b.d("create context - " + duration + " ms");
        } else {
            koinApplication.a.a.a();
        }

        // Create the eager instances
        if (koinApplication.a.b.e(l.a.c.k.b.DEBUG)) {
            double duration = KoinHelpers.measureDuration(new l.a.c.b(koinApplication));
            koinApplication.a.b.a("instances started in " + duration + " ms");
        } else {
            koinApplication.a();
        }

        // Notification channels exist only from API 26 (O). Calling this again on each start with
        // the same id keeps the existing channel rather than duplicating it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("dataUsage",
                    "Data Usage",
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // getSystemService can return null, in which case no channel is created.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
