package me.ibrahimsn.datausage.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragment<A extends AppCompatActivity> extends Fragment {

    public A activity;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (inflater != null) {
            // Inflate with the fragment's own layout inflater, creating it when not yet set
            LayoutInflater layoutInflater = getLayoutInflater();
            // Passing false returns the inflated view without adding it to container.
            return layoutInflater.inflate(getLayoutId(), container, false);
        }
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        throw null;
    }

    @Override
    public void onAttach(Context context) {
        if (context != null) {
            super.onAttach(context);
            // Unchecked cast: attaching to a context that is not an A fails here with
            // ClassCastException.
            activity = (A) context;
        } else {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
    }

    public void onResumed() {}

    /**
     * Subclasses that cache their views clear the cache here.
     */
    public void clearFindViewByIdCache() {}

    /**
     * Only valid after onAttach() has stored a non-null context; before that this reaches the throw.
     */
    public final A getBaseActivity() {
        A baseActivity = activity;
        if (baseActivity != null) {
            return baseActivity;
        }
        Intrinsics.throwUninitializedPropertyAccessException("activity");
        throw null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subclasses override this hook; the default does nothing.
        onResumed();
    }

}
