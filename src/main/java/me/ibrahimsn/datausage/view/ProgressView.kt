/*
 * Draws a flat horizontal bar: a dark full-width track, with a line on top whose length follows
 * progress and which turns the warning color at 0.8 or more. setProgress clamps the target to 0..1
 * and animates from the current value over 900 ms. Each frame stores the value and invalidates, so
 * onDraw repaints the line.
 */
package me.ibrahimsn.datausage.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class ProgressView constructor(context: Context?, attributeSet: AttributeSet?) :
    View(context, attributeSet) {

    /**
     * Progress line percentage
     */
    private var progress: Float = 0f

    private val backgroundColor = Color.parseColor("#222325")

    private var progressColor = Color.parseColor("#01D36D")

    private var warningColor = Color.parseColor("#f44336")

    /**
     * Progress line paint
     */
    private val progressPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 12.0f
        // Round caps reach half the stroke width (6 px) past each end, so lines inset 8 px start
        // their visible edge 2 px from the view's sides.
        strokeCap = Paint.Cap.ROUND
        color = backgroundColor
        isAntiAlias = true
    }

    // override onDraw to draw progress
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // draw background line
        progressPaint.color = backgroundColor
        canvas.drawLine(
            8.0f, // startX
            6.0f, // startY
            width - 8.0f, // stopX
            6.0f, // stopY
            progressPaint // paint
        )

        // draw progress line
        val color: Int = when {
            progress >= 0.8f -> warningColor
            else -> progressColor
        }

        progressPaint.color = color
        canvas.drawLine(
            8.0f, // startX
            6.0f, // startY
            (width - 16.0f) * progress + 8.0f, // stopX
            6.0f, // stopY
            progressPaint // paint
        )
    }

    // override onMeasure to set fixed height
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The 12 px height equals the stroke width, so a line drawn at y 6 fills the bar from top
        // to bottom.
        setMeasuredDimension(widthMeasureSpec, 12)
    }

    /**
     * Set percentage of progress view
     *
     * @param progress percentage (0f & 1f)
     */
    fun setProgress(progress: Float) {
        var target: Float = progress

        // Values of 1 or more become 1; zero, negatives and NaN fail the middle test and become 0.
        when {
            target >= 1 -> target = 1f
            target > 0 && target < 1 -> Unit
            else -> target = 0f
        }

        // The animation starts from the current progress, including a value left partway by an
        // earlier animation, so the bar moves on without jumping.
        val anim = ValueAnimator.ofFloat(this.progress, target)
        anim.duration = 900
        anim.addUpdateListener {
            this@ProgressView.progress = it.animatedValue as Float
            invalidate()
        }
        anim.start()
    }

}
