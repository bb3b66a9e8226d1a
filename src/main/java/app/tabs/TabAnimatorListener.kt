/*
 * Copies each animation frame's value into the TabView's progress and invalidates the view so it
 * redraws.
 */
package app.tabs

import android.animation.ValueAnimator
import me.ibrahimsn.datausage.view.tabView.TabView

class TabAnimatorListener(val tabView: TabView) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        tabView.animationProgress = animation!!.animatedValue as Float
        tabView.invalidate()
    }

}
