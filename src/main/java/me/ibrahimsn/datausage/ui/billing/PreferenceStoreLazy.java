package me.ibrahimsn.datausage.ui.billing;

import a.c.b.b.c.q.d_2;

import android.content.ComponentCallbacks;

import h.q.b.a_2;
import h.q.c.k_2;
import h.q.c.r;

import app.core.common.data.PreferenceStore;

public final class PreferenceStoreLazy extends k_2 implements a_2{
    public final ComponentCallbacks callbacks;
    public final k.a.c.k.a_2 qualifier;
    public final a_2 parameters;
    public PreferenceStoreLazy(ComponentCallbacks callbacks, k.a.c.k.a_2 qualifier, a_2 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    // Resolves the preference store from the dependency container
    @Override
    public final Object invoke() {
        ComponentCallbacks callbacks = this.callbacks;
        k.a.c.k.a_2 qualifier = this.qualifier;
        a_2 params = this.parameters;
        return d_2.a(callbacks).a.b().a(r.a(PreferenceStore.class), qualifier, params);
    }

}
