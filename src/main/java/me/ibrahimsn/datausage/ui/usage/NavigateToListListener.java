/*
 * Click handler that moves the host HomeActivity's navigation from the usage screen to the list
 * screen. UsageFragment attaches one instance to each of its two detail buttons.
 */
package me.ibrahimsn.datausage.ui.usage;

import android.view.View;

import androidx.navigation.NavController;

import kotlin.jvm.internal.Intrinsics;

import me.ibrahimsn.datausage.R;
import me.ibrahimsn.datausage.ui.home.HomeActivity;

public final class NavigateToListListener implements View.OnClickListener {

    private final UsageFragment fragment;

    public NavigateToListListener(UsageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        NavController navController = ((HomeActivity) this.fragment.getBaseActivity()).navController;
        // navController must already be set on the activity when a click arrives; if it is not,
        // Kotlin's uninitialized-property exception is thrown.
        if (navController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
            throw null;
        }
        navController.navigate(R.id.action_usageFragment_to_listFragment);
    }
}
