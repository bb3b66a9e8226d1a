/*
 * Shows the data plan as total, used and remaining amounts, both for the whole plan and for the
 * day, with two progress bars and a wave whose level follows the unused share. On view creation it
 * wires both detail buttons to the list screen and observes usageState from the lazily fetched
 * UsageViewModel. It then switches the wave to loading and sends a LoadEvent. Each emitted state
 * refills every view and turns loading off. Views are found through a per-id cache that is emptied
 * when the view is destroyed, and the wave's animators are ended on pause and partly restarted on
 * resume.
 */
package me.ibrahimsn.datausage.ui.usage;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.extension.DataFormatter;
import app.usage2.UsageEvent;
import app.usage2.UsageViewModel;
import app.usage2.UsageViewState;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import me.ibrahimsn.datausage.R;
import me.ibrahimsn.datausage.base.BaseFragment;
import me.ibrahimsn.datausage.ui.home.HomeActivity;
import me.ibrahimsn.datausage.view.ProgressView;
import me.ibrahimsn.datausage.view.WaveView;

public final class UsageFragment extends BaseFragment<HomeActivity> {
   /**
    * Resolved on the first getValue call through ViewModelInitializer. NONE skips locking, which
    * holds only because it is read from lifecycle callbacks on the main thread.
    */
   public final Lazy viewModel = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelInitializer(this, null, null));
   /**
    * Maps a view id to the View found under getView(). It is created on the first lookup and
    * emptied in clearFindViewByIdCache.
    */
   public HashMap viewCache;

   @Override
   public int getLayoutId() {
      return R.layout.fragment_usage;
   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      Intrinsics.checkNotNullParameter(view, "view");
      ((Button) findCachedViewById(R.id.btDetailDaily)).setOnClickListener(new NavigateToListListener(this));
      ((Button) findCachedViewById(R.id.btDetailPlan)).setOnClickListener(new NavigateToListListener(this));
      ((UsageViewModel) this.viewModel.getValue()).usageState.observe(getViewLifecycleOwner(), new Observer<UsageViewState>() {
         @Override
         public final void onChanged(UsageViewState usageViewState) {
            TextView tvPlan = (TextView) UsageFragment.this.findCachedViewById(R.id.tvPlan);
            Intrinsics.checkNotNullExpressionValue(tvPlan, "tvPlan");
            tvPlan.setText(DataFormatter.formatSize(usageViewState.plan));
            TextView tvPlanUsed = (TextView) UsageFragment.this.findCachedViewById(R.id.tvPlanUsed);
            Intrinsics.checkNotNullExpressionValue(tvPlanUsed, "tvPlanUsed");
            tvPlanUsed.setText(DataFormatter.formatSize(usageViewState.planUsage));
            TextView tvPlanRemaining = (TextView) UsageFragment.this.findCachedViewById(R.id.tvPlanRemaining);
            Intrinsics.checkNotNullExpressionValue(tvPlanRemaining, "tvPlanRemaining");
            tvPlanRemaining.setText(DataFormatter.formatSize(usageViewState.planRemaining));
            ((ProgressView) UsageFragment.this.findCachedViewById(R.id.pvPlan)).setProgress(usageViewState.planUsage / usageViewState.plan);
            TextView tvPlanDaily = (TextView) UsageFragment.this.findCachedViewById(R.id.tvPlanDaily);
            Intrinsics.checkNotNullExpressionValue(tvPlanDaily, "tvPlanDaily");
            tvPlanDaily.setText(DataFormatter.formatSize(usageViewState.dailyPlan));
            TextView tvPlanUsedDaily = (TextView) UsageFragment.this.findCachedViewById(R.id.tvPlanUsedDaily);
            Intrinsics.checkNotNullExpressionValue(tvPlanUsedDaily, "tvPlanUsedDaily");
            tvPlanUsedDaily.setText(DataFormatter.formatSize(usageViewState.dailyUsage));
            TextView tvPlanRemainingDaily = (TextView) UsageFragment.this.findCachedViewById(R.id.tvPlanRemainingDaily);
            Intrinsics.checkNotNullExpressionValue(tvPlanRemainingDaily, "tvPlanRemainingDaily");
            tvPlanRemainingDaily.setText(DataFormatter.formatSize(usageViewState.dailyRemaining));
            ((ProgressView) UsageFragment.this.findCachedViewById(R.id.pvPlanDaily)).setProgress(usageViewState.dailyUsage / usageViewState.dailyPlan);
            ((WaveView) UsageFragment.this.findCachedViewById(R.id.wave)).setProgress(DataFormatter.normalize(1 - (usageViewState.planUsage / usageViewState.plan)));
            ((WaveView) UsageFragment.this.findCachedViewById(R.id.wave)).setLoading(false);
         }
      });
      ((WaveView) findCachedViewById(R.id.wave)).setLoading(true);
      ((UsageViewModel) this.viewModel.getValue()).handleEvent(UsageEvent.LoadEvent.instance);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Drops cached views of the destroyed hierarchy, so a recreated view is looked up afresh
      // instead of being served old instances.
      clearFindViewByIdCache();
   }

   @Override
   public void onPause() {
      super.onPause();
      // Ends each wave animator that exists. ending jumps it to its final value instead of leaving
      // it mid-run while the fragment is not visible.
      WaveView waveView = (WaveView) findCachedViewById(R.id.wave);
      AnimatorSet animatorSet = waveView.waveSet;
      if (animatorSet != null) {
         animatorSet.end();
      }
      ValueAnimator progressAnimator = waveView.progressAnimator;
      if (progressAnimator != null) {
         progressAnimator.end();
      }
      ValueAnimator loadingAnimator = waveView.loadingAnimator;
      if (loadingAnimator != null) {
         loadingAnimator.end();
      }
      ValueAnimator stateAnimator = waveView.collapseAnimator;
      if (stateAnimator != null) {
         stateAnimator.end();
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      WaveView waveView = (WaveView) findCachedViewById(R.id.wave);
      // The wave set restarts whenever it exists, and the loading animator restarts only while
      // loading. The progress and collapse animators are not restarted here.
      AnimatorSet animatorSet = waveView.waveSet;
      if (animatorSet != null) {
         animatorSet.start();
      }
      // The loading animation is only resumed while the wave is still loading
      ValueAnimator loadingAnimator = waveView.loadingAnimator;
      if (loadingAnimator != null && waveView.loading) {
         loadingAnimator.start();
      }
   }

   public View findCachedViewById(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }
         // A missing or null entry triggers a fresh findViewById. A miss is stored as null and is
         // retried on the next call.
         View cachedView = (View) this.viewCache.get(Integer.valueOf(viewId));
         if (cachedView == null) {
            View rootView = getView();
            // Before the view is created, or after it is destroyed, there is no root, so null is
            // returned and nothing is cached.
            if (rootView == null) {
               return null;
            }
            cachedView = rootView.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), cachedView);
         }
         return cachedView;
   }

   @Override
   public void clearFindViewByIdCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }
   }
}
