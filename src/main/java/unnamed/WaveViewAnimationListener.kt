/*
 * Drives a WaveView from a ValueAnimator: on every frame the animated Float is cast and written to
 * one wave property, then the view is invalidated so it redraws with the new value.
 */
package unnamed

import android.animation.ValueAnimator
import me.ibrahimsn.datausage.view.WaveView

// kind selects which WaveView property the animated value is written to
class WaveViewAnimationListener(val kind:Int,val view:Any):ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation:ValueAnimator) {
        // A kind of 0 animates waveOffset and 1 animates waveScale; any other kind throws on the
        // first update.
        if (kind==0) {
            (view as WaveView).waveOffset = animation.animatedValue as Float
            view.invalidate()
        }
        else if (kind==1) {
            (view as WaveView).waveScale = animation.animatedValue as Float
            view.invalidate()
        }
        else throw NullPointerException()
    }
}
