/*
 * Supplies the lazy initializer behind BillingActivity's preference store: invoke resolves an
 * AppPreferences instance from the Koin container reached through the given ComponentCallbacks,
 * passing the optional qualifier and parameter function along. BillingActivity passes itself with
 * a null qualifier and null parameters, so the unqualified AppPreferences definition is requested.
 */
package me.ibrahimsn.datausage.ui.billing;

import app.extension.KoinExtKt;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.settings.AppPreferences;

import org.koin.core.qualifier.Qualifier;

public final class PreferenceStoreLazy extends Lambda implements Function0 {
    public final ComponentCallbacks callbacks;
    public final Qualifier qualifier;
    public final Function0 parameters;
    public PreferenceStoreLazy(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    // Resolves the preference store from the dependency container
    @Override
    public final Object invoke() {
        ComponentCallbacks callbacks = this.callbacks;
        Qualifier qualifier = this.qualifier;
        Function0 params = this.parameters;
        return KoinExtKt.getKoin(callbacks).get(Reflection.getOrCreateKotlinClass(AppPreferences.class), qualifier, params);
    }

}
