package me.ibrahimsn.datausage.ui.plan;

import android.content.ComponentCallbacks;

import common.app.base.data.AppPreferences;
import common.app.base.util.Injection;

import h.q.b.a_2;
import h.q.c.k_2;
import h.q.c.q;

/**
 * Resolves AppPreferences through Injection for the given component.
 */
public final class PrefsProvider extends k_2 implements a_2 {

    public final ComponentCallbacks callbacks;

    /**
     * qualifier and parameters are accepted but not kept.
     */
    public PrefsProvider(ComponentCallbacks callbacks, l.a.c.n.a_2 qualifier, a_2 parameters) {
        super(0);
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke() {
        return Injection.getContainer(this.callbacks).a.c().a(q.a(AppPreferences.class), null, null);
    }
}
