/*
 * Redraws a view on every animation frame by invalidating it from each ValueAnimator update. The
 * FabTransformationBehavior constructor argument is accepted but not kept.
 */
package app.transform;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.transformation.FabTransformationBehavior;

public class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public InvalidateUpdateListener(FabTransformationBehavior fabTransformationBehavior, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.invalidate();
    }
}
