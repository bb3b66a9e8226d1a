/*
 * Copies each animator frame into a WaveView ring-arc angle: kind 0 sets sweepAngle, and any other
 * kind sets startAngle.
 */
package me.ibrahimsn.datausage.view

import android.animation.ValueAnimator

class ValueUpdateListener(
    /**
     * 0 - sweep angle (collapse animator)
     * 1 - start angle (loading animator)
     */
    private val kind: Int,
    private val view: WaveView
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        if (kind == 0) view.sweepAngle = animator.animatedValue as Float
        else view.startAngle = animator.animatedValue as Float
    }

}
