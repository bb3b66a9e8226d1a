/*
 * Hosts the home screen: it installs the toolbar, takes the navigation controller of the host
 * view, and starts DataService when the notification preference is on. From API 26 the service is
 * started as a foreground service, with a plain startService fallback. Its options menu opens the
 * plan screen through that controller, sends a bug report mail through a chooser, or opens
 * SettingsActivity. AppPreferences is resolved lazily from Koin on first use, and views are found
 * through an id-keyed cache.
 */
package me.ibrahimsn.datausage.ui.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.settings.AppPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import me.ibrahimsn.datausage.R;
import me.ibrahimsn.datausage.base.BaseActivity;
import me.ibrahimsn.datausage.service.DataService;
import me.ibrahimsn.datausage.ui.settings.SettingsActivity;

public final class HomeActivity extends BaseActivity {

    /**
     * Resolved from Koin only at the first getValue. NONE mode does no locking, so the value must
     * only be read from one thread, here the main thread.
     */
    public final Lazy preferences = LazyKt.lazy(
            LazyThreadSafetyMode.NONE,
            new HomeActivityPreferencesInit(this, null, null)
    );
    /**
     * Maps view ids to views and is created on first lookup; nothing in this class ever clears it.
     */
    public HashMap viewCache;
    /**
     * Assigned in onCreate; selecting the plan menu item before that throws an
     * uninitialized-property exception.
     */
    public NavController navController;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Going through the cache stores the toolbar for any later lookup by the same id.
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));

        View host;
        // requireViewById exists only from API 28; below that the same not-found check is done by
        // hand with the same message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            host = requireViewById(R.id.host);
        } else {
            host = findViewById(R.id.host);
            if (host == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }
        NavController navController = Navigation.findNavController(host);
        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on " + R.id.host);
        }

        Intrinsics.checkNotNullExpressionValue(navController, "Navigation.findNavController(this, R.id.host)");
        this.navController = navController;

        // Defaults to true, so the service starts when the preference was never saved.
        if (((AppPreferences) preferences.getValue()).sharedPreferences.getBoolean("pref_show_notification", true)) {
            try {
                Intent serviceIntent = new Intent(this, DataService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the receiver, this retry is not wrapped, so an exception from it leaves
                // onCreate.
                startService(new Intent(this, DataService.class));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The menu is inflated first, and the superclass result decides whether it is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            case R.id.plan_settings:
                NavController navController = this.navController;
                if (navController == null) {
                    // This call itself throws, so the throw below is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("navController");
                    throw null;
                }
                navController.navigate(R.id.planFragment);
                break;

            case R.id.report_bug:
                // The message/rfc822 type and the chooser let the user pick which mail client
                // sends the report.
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Wireflame Bug Report");
                intent.setType("message/rfc822");
                intent = Intent.createChooser(intent, getString(R.string.choose_an_email_client));
                startActivity(intent);
                break;

            case R.id.settings:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
        }

        // Every branch falls through to here, so the superclass result is returned even for items
        // handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A miss calls findViewById and stores the result, even null. A null entry reads as a miss, so
     * that id is looked up again on the next call. For example, the first call for R.id.toolbar
     * finds and stores the view, and the second returns the stored one.
     */
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}
