/*
 * Starts the Koin dependency container when the process is created, loading the app and data
 * modules and building their eager instances. On API 26 and above it also registers a
 * low-importance notification channel with the id dataUsage.
 */
package me.ibrahimsn.datausage.base;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import app.core.main.di.Modules;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.KoinContextHandler;

public final class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Register the global Koin context
        KoinContextHandler.INSTANCE.register(new GlobalContext());

        // Create the Koin application with its root scope definition
        KoinApplication koinApplication = KoinApplication.init();

        // The application is started in the global context before the Android context and modules
        // are added, so later additions go to the instance that components resolve from.
        KoinContextHandler.INSTANCE.start(koinApplication);

        // Declare the Android context
        KoinExtKt.androidContext(koinApplication, this);

        // Load the application modules
        koinApplication.modules(Modules.appModule, Modules.dataModule);

        // Create the eager instances
        koinApplication.createEagerInstances();

        // Notification channels exist only from API 26, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("dataUsage",
                    "Data Usage",
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // getSystemService can return null, and in that case no channel is created.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
