/*
 * Leaves a circular-reveal widget fully uncovered once an animation ends, by raising its reveal
 * radius to Float.MAX_VALUE. No circle clips any view size.
 */
package app.transform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;

import com.google.android.material.transformation.FabTransformationBehavior;

public class RevealEndListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget revealView;

    public RevealEndListener(FabTransformationBehavior fabTransformationBehavior, CircularRevealWidget revealView) {
        this.revealView = revealView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The info is read, changed in place and then handed back through setRevealInfo, so the
        // widget applies the new radius.
        CircularRevealWidget.RevealInfo revealInfo = revealView.getRevealInfo();
        revealInfo.radius = Float.MAX_VALUE;
        revealView.setRevealInfo(revealInfo);
    }
}
