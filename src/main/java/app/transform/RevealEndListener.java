package app.transform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import a.c.a.c.g.c_2;

import com.google.android.material.transformation.FabTransformationBehavior;

public class RevealEndListener extends AnimatorListenerAdapter {
    public final c_2 revealView;

    public RevealEndListener(FabTransformationBehavior fabTransformationBehavior, c_2 revealView) {
        this.revealView = revealView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Once the animation ends, Float.MAX_VALUE is written into the reveal info. It is then
        // passed back through setRevealInfo so the view sees the change.
        c_2.e_2 revealInfo = revealView.getRevealInfo();
        revealInfo.c = Float.MAX_VALUE;
        revealView.setRevealInfo(revealInfo);
    }
}
