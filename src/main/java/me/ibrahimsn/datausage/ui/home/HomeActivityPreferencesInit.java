package me.ibrahimsn.datausage.ui.home;

import android.content.ComponentCallbacks;

import app.core.main.extension.KoinHelpers;
import app.core.main.prefs.AppPreferences;

import h.q.b.a_2;
import h.q.c.k_2;
import h.q.c.q;

/**
 * This lazily fetches AppPreferences from Koin for the given component. The qualifier and
 * parameters passed to the constructor are not kept, so the lookup always passes null for both.
 */
public final class HomeActivityPreferencesInit extends k_2 implements a_2 {
    public final ComponentCallbacks callbacks;

    @Override
    public final Object invoke() {
        return KoinHelpers.getKoin(callbacks).a.c().a(q.a(AppPreferences.class),
                null,
                null);
    }

    public HomeActivityPreferencesInit(ComponentCallbacks callbacks, l.a.c.n.a_2 qualifier, a_2 parameters) {
        super(0);
        this.callbacks = callbacks;
    }
}
