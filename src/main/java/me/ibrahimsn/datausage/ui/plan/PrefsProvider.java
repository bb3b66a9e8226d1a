/*
 * Supplies the AppPreferences instance behind PlanFragment's lazy prefs field, asking the Koin
 * container reached from the stored component each time invoke runs.
 */
package me.ibrahimsn.datausage.ui.plan;

import android.content.ComponentCallbacks;

import app.extension.KoinExtKt;
import app.settings.AppPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;

/**
 * Resolves AppPreferences through Koin for the given component.
 */
public final class PrefsProvider extends Lambda implements Function0 {

    public final ComponentCallbacks callbacks;

    public PrefsProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke() {
        // Looks the instance up by the AppPreferences class with no qualifier or parameters. The
        // Lazy wrapper in PlanFragment calls this once.
        return KoinExtKt.getKoin(this.callbacks).get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null);
    }
}
