package me.ibrahimsn.datausage.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import d.b.k.g_2;

import h.q.c.j_2;

public abstract class BaseFragment<A extends g_2> extends Fragment {

    public A activity;

    public abstract int getLayoutId();

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (inflater != null) {
            // Inflate with the fragment's own layout inflater, creating it when not yet set
            LayoutInflater layoutInflater = Q;
            // Passing false returns the inflated view without adding it to container.
            return (layoutInflater == null ? e(null) : layoutInflater).inflate(getLayoutId(), container, false);
        }
        j_2.a("inflater");
        throw null;
    }

    @Override
    public void a(Context context) {
        if (context != null) {
            super.a(context);
            // Unchecked cast: attaching to a context that is not an A fails here with
            // ClassCastException.
            activity = (A) context;
        } else {
            j_2.a("context");
            throw null;
        }
    }

    public void onResumed() {}

    /**
     * Only valid after a() has stored a non-null context; before that this reaches the throw.
     */
    public final A getBaseActivity() {
        A baseActivity = activity;
        if (baseActivity != null) {
            return baseActivity;
        }
        j_2.b("activity");
        throw null;
    }

    @Override
    public void y() {
        H = true;
        // Subclasses override this hook; the default does nothing.
        onResumed();
    }

}
