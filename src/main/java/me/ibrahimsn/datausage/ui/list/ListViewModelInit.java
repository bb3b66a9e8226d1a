package me.ibrahimsn.datausage.ui.list;

import androidx.fragment.app.Fragment;

import app.core.main.extension.KoinHelpers;
import app.core.main.ui.list.ListViewModel;

import h.q.b.a_2;
import h.q.c.k_2;
import h.q.c.q;

/**
 * This lazily resolves ListViewModel through getSharedViewModel for this fragment. The qualifier
 * and parameters passed to the constructor are dropped, so null is always passed for both.
 */
public final class ListViewModelInit extends k_2 implements a_2 {
    public final Fragment fragment;

    @Override
    public Object invoke() {
        return KoinHelpers.getSharedViewModel(
                fragment,
                q.a(ListViewModel.class),
                null,
                null
        );
    }

    public ListViewModelInit(Fragment fragment, l.a.c.n.a_2 qualifier, a_2 parameters) {
        super(0);
        this.fragment = fragment;
    }
}
