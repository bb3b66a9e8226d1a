/*
 * Draws a row of equal-width tabs with a rounded indicator and handles taps on them. onSizeChanged
 * gives each TabItem its rectangle, which onDraw and onTouchEvent both read. A tap changes
 * previousItem and activeItem and starts a 300 ms animator whose listener gets this view. onDraw
 * places the indicator between the two tabs' rectangles according to animationProgress.
 */
package me.ibrahimsn.datausage.view.tabView

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.tabs.TabAnimatorListener
import app.tabs.TabItem

/**
 * Tabs drawn from the layout's android:entries. A tap selects a tab, moves the indicator to it
 * over animationProgress 0 to 1 and reports its index to onItemSelected.
 */
class TabView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var onItemSelected: ((Int) -> Unit)? = null

    /**
     * Index of the selected tab, 0 for the first.
     */
    var activeItem = 0
        private set

    var animationProgress = 1f

    private var previousItem = 0

    private val items = mutableListOf<TabItem>()

    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#01D36D")
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.scaledDensity
    }

    init {
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.entries)).apply {
            getTextArray(0)?.forEach { items.add(TabItem(it.toString(), null, 2)) }
            recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A 900 px width and three tabs give 300 px each, so the second tab spans 300 to 600.
        val itemWidth = w.toFloat() / items.size
        items.forEachIndexed { index, item ->
            item.rect.set(index * itemWidth, 0f, (index + 1) * itemWidth, h.toFloat())
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (items.isEmpty()) return
        // The indicator slides from the previous tab to the active one.
        val from = items[previousItem].rect
        val to = items[activeItem].rect
        // Halfway through a move from the tab at 0 to the tab at 300, left is 150.
        val left = from.left + (to.left - from.left) * animationProgress
        val right = from.right + (to.right - from.right) * animationProgress
        canvas.drawRoundRect(left, 0f, right, height.toFloat(), height / 2f, height / 2f, indicatorPaint)
        items.forEachIndexed { index, item ->
            textPaint.color = if (index == activeItem) Color.parseColor("#222325") else Color.WHITE
            // ascent is negative, so subtracting half of ascent plus descent puts the text's
            // middle at the rectangle's centre.
            val baseline = item.rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(item.title, item.rect.centerX(), baseline, textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val index = items.indexOfFirst { it.rect.contains(event.x, event.y) }
            // A tap outside every tab gives -1, and a tap on the active tab changes nothing,
            // though both still count as a click.
            if (index >= 0 && index != activeItem) {
                previousItem = activeItem
                activeItem = index
                ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 300
                    addUpdateListener(TabAnimatorListener(this@TabView))
                    start()
                }
                onItemSelected?.invoke(index)
            }
            performClick()
        }
        // Returning true for every event keeps the view receiving the move and up events that
        // follow a down.
        return true
    }

}
