/*
 * Shows an overlay drawable on a circular-reveal widget only while one animation runs.
 * onAnimationStart installs the overlay and onAnimationEnd removes it by passing null. The
 * behavior argument is not stored.
 */
package app.transform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget;

import com.google.android.material.transformation.FabTransformationBehavior;

public class OverlayDrawableListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget revealView;
    public final Drawable overlayDrawable;

    public OverlayDrawableListener(FabTransformationBehavior fabTransformationBehavior, CircularRevealWidget revealView, Drawable overlayDrawable) {
        this.revealView = revealView;
        this.overlayDrawable = overlayDrawable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        revealView.setCircularRevealOverlayDrawable(overlayDrawable);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also fires after a cancel, so the overlay never stays on past the
        // animation.
        revealView.setCircularRevealOverlayDrawable(null);
    }
}
