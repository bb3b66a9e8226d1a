/*
 * Factory run once by UsageFragment's lazy viewModel. Each invoke asks
 * KoinExtKt.getSharedViewModel for a UsageViewModel for the stored fragment, passing null for the
 * qualifier and the parameters.
 */
package me.ibrahimsn.datausage.ui.usage;

import androidx.fragment.app.Fragment;

import app.extension.KoinExtKt;
import app.usage2.UsageViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;

public final class ViewModelInitializer extends Lambda implements Function0 {
   public final Fragment fragment;

   public ViewModelInitializer(Fragment fragment, Qualifier qualifier, Function0 function0) {
      // Arity 0 matches Function0, whose invoke takes no arguments.
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Object invoke() {
      return KoinExtKt.getSharedViewModel(this.fragment, Reflection.getOrCreateKotlinClass(UsageViewModel.class), null, null);
   }
}
