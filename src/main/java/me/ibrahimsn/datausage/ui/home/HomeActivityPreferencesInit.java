/*
 * Lazy initializer behind HomeActivity's preferences. Each invoke asks the Koin instance reached
 * from the given component for an AppPreferences, with no qualifier or parameters. The qualifier
 * and parameters passed to the constructor are not kept.
 */
package me.ibrahimsn.datausage.ui.home;

import android.content.ComponentCallbacks;

import app.extension.KoinExtKt;
import app.settings.AppPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;

public final class HomeActivityPreferencesInit extends Lambda implements Function0 {
    public final ComponentCallbacks callbacks;

    @Override
    public final Object invoke() {
        return KoinExtKt.getKoin(callbacks).get(Reflection.getOrCreateKotlinClass(AppPreferences.class),
                null,
                null);
    }

    public HomeActivityPreferencesInit(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
    }
}
