/*
 * Reacts to any broadcast delivered to it by logging the action. Unless the pref_show_notification
 * preference is off, it then starts DataService.
 */
package me.ibrahimsn.datausage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

public final class CoreReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = String.format("Core Broadcast Received: %s", intent.getAction());
        Log.d("###", message);

        // The application context is used so the default preferences come from the app-wide store
        // rather than from the short-lived receiver context.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The default of true means the service is started even when the preference has never been
        // saved.
        if (preferences.getBoolean("pref_show_notification", true)) {
            try {
                Intent serviceIntent = new Intent(context, DataService.class);
                // From API 26 the service is started as a foreground service. On any failure it
                // retries with a plain startService, and a refusal of that retry is only logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    context.startService(new Intent(context, DataService.class));
                } catch (IllegalStateException refused) {
                    refused.printStackTrace();
                }
            }
        }
    }
}
