/*
 * Lazy initializer behind ListFragment's view model. Each invoke calls getSharedViewModel on the
 * stored fragment for a ListViewModel, with no qualifier or parameters. The qualifier and
 * parameters passed to the constructor are not kept.
 */
package me.ibrahimsn.datausage.ui.list;

import androidx.fragment.app.Fragment;

import app.extension.KoinExtKt;
import app.core.main.ui.list.ListViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;

public final class ListViewModelInit extends Lambda implements Function0 {
    public final Fragment fragment;

    @Override
    public Object invoke() {
        return KoinExtKt.getSharedViewModel(
                fragment,
                Reflection.getOrCreateKotlinClass(ListViewModel.class),
                null,
                null
        );
    }

    public ListViewModelInit(Fragment fragment, Qualifier qualifier, Function0 parameters) {
        // The arity of 0 matches Function0, since invoke takes no arguments.
        super(0);
        this.fragment = fragment;
    }
}
