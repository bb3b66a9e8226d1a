/*
 * Draws a circular gauge: a dark ring, a disc filled by a sine wave whose level follows
 * progressValue, a centered percent label, and an arc on the ring that spins while loading.
 * onSizeChanged paints two offset wave layers into a bitmap once and installs it as a shader.
 * onDraw then scales and moves that shader through waveMatrix using waveScaleX, waveScale,
 * waveOffset and progressValue. The constructor starts an endless AnimatorSet whose two animators
 * report to WaveViewAnimationListener as kinds 0 and 1. setLoading and setProgress drive the arc
 * and the level.
 */
package me.ibrahimsn.datausage.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import me.ibrahimsn.datausage.R
import unnamed.WaveViewAnimationListener
import kotlin.math.sin

class WaveView : View {
    internal var arcBounds = RectF()
    internal var trackPaint: Paint
    internal var arcPaint: Paint
    internal var textPaint: Paint
    /**
     * collapseAnimator reads this initial value when it is built, so the collapse always runs from
     * 35 degrees to 0.
     */
    var sweepAngle = 35f
    var startAngle = 0f
    private var animated = false
    @JvmField
    var loading = false
    private var lastProgress = 0f
    private val ringStrokeWidth = 10f
    private var textSize = 13
    @JvmField
    val collapseAnimator = ValueAnimator.ofFloat(sweepAngle, 0f)
        .apply{
            duration = 250
            addUpdateListener ( ValueUpdateListener( 0, this@WaveView))
        }
    @JvmField
    val loadingAnimator = ValueAnimator.ofFloat(0f, 360f)
        .apply {
            duration = 1200
            repeatCount = Animation.INFINITE
            interpolator = AccelerateInterpolator()
            addUpdateListener( ValueUpdateListener(1, this@WaveView) )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                    // Cancelling first stops the spin, and then collapseAnimator shrinks the arc
                    // to nothing in 250 ms.
                    if (!loading) {
                        animation.cancel()
                        collapseAnimator.start()
                    }
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })

        }

    private var waveBaseline = 0f
    private var waveWidth = 0f
    private var waveAmplitude = 0f
    /**
     * Radians per pixel, chosen so that one full sine period spans the view's width.
     */
    private var angularStep = 0.0
    private var waveShader: BitmapShader? = null
    private var waveMatrix = Matrix()
    private var shaderPaint: Paint
    @JvmField
    var waveSet = AnimatorSet()
    @JvmField
    var progressAnimator: ValueAnimator? = null

    /**
     * A value of 0.05 means no vertical scaling, because onDraw divides by 0.05. For example,
     * 0.025 gives a scale of 0.5, which flattens the wave about its baseline.
     */
    var waveScale = 0.05f
    private var waveScaleX = 1f
    private var progressValue = 0.5f
    var waveOffset = 0f
    private var waveColorDark = Color.parseColor("#01a857")
    private var waveColor = Color.parseColor("#01D36D")

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.WaveView, 0, 0).apply {
            waveScale = getFloat(R.styleable.WaveView_waveScale, waveScale)
            progressValue = getFloat(R.styleable.WaveView_progressValue, progressValue)
            waveScaleX = getFloat(R.styleable.WaveView_waveScaleX, waveScaleX)
            waveOffset = getFloat(R.styleable.WaveView_waveOffset, waveOffset)
            waveColorDark = getColor(R.styleable.WaveView_waveColorDark, waveColorDark)
            waveColor = getColor(R.styleable.WaveView_waveColor, waveColor)
            // When false, onDraw skips the ring, the wave disc and the label, and draws only the
            // arc.
            animated = getBoolean(R.styleable.WaveView_waveAnimated, true)
            textSize =   getDimensionPixelSize(R.styleable.WaveView_waveTextSize, textSize)
            recycle()
        }
        shaderPaint = Paint().apply {
            isAntiAlias = true
        }
        trackPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = Color.parseColor("#222325")
            strokeWidth = ringStrokeWidth
        }
        arcPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = Color.parseColor("#01D36D")
            strokeWidth = ringStrokeWidth
            strokeCap = Paint.Cap.ROUND
        }
        textPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#ffffff")
            textAlign = Paint.Align.CENTER
            textSize = this@WaveView.textSize.toFloat()
        }

        val animators: MutableList<Animator> = ArrayList()
        // Discards any progressValue read from attributes, so the wave starts empty and the first
        // setProgress animates up from lastProgress 0.
        progressValue = 0f
        val waveShiftAnim = ObjectAnimator.ofFloat(0f, 1f).apply {
            repeatCount = ValueAnimator.INFINITE
            duration = 1000L
            interpolator = LinearInterpolator()
            addUpdateListener( WaveViewAnimationListener( 0, this@WaveView ) )
        }

        animators.add(waveShiftAnim)
        // This range ends at 0.05, the waveScale value at which onDraw applies a scale of 1. It
        // reverses every 5 s.
        val amplitudeAnim = ObjectAnimator.ofFloat(0.0001f, 0.05f)
            .apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 5000L
            interpolator = LinearInterpolator()
            addUpdateListener( WaveViewAnimationListener( 1, this@WaveView ))
        }
        animators.add(amplitudeAnim)
        waveSet.playTogether(animators)
        waveSet.start()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The 5 px inset is half of ringStrokeWidth, so the arc's stroke stays inside the view.
        arcBounds.set(5f, 5f, width - 5f, height - 5f)
        angularStep = Math.PI * 2 / width
        // For example, height 200 gives a baseline at 100 and a wave swinging between 90 and 110.
        waveAmplitude = height * 0.05f
        waveBaseline = height * 0.5f
        waveWidth = width.toFloat()

        // Draw two wave layers into a bitmap and use it as the wave shader
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply bitmap@{
            Canvas(this).apply {
                Paint().apply {
                    strokeWidth = 2f
                    isAntiAlias = true
                    // Covers columns 0..width, and toY goes one pixel past the bottom, so the fill
                    // reaches the bitmap's last row.
                    val length = width + 1
                    val toY = height + 1
                    val yPoints = FloatArray(length)
                    color = waveColor
                    for (nX in 0 until length) {
                        val wavY =
                            (waveBaseline + waveAmplitude * sin(angularStep * nX)).toFloat()
                        drawLine(
                            nX.toFloat(),
                            wavY,
                            nX.toFloat(),
                            toY.toFloat(),
                            this
                        )
                        // Each crest height is kept so the second layer can reuse the same curve
                        // shifted sideways.
                        yPoints[nX] = wavY
                    }
                    color = waveColorDark
                    // A quarter of the width is a quarter period. For example, width 400 gives
                    // offset 100, so column 0 of the dark layer uses column 100's height. The dark
                    // layer is painted over the light one, so the light layer shows only where its
                    // crest sits higher.
                    val offset = (waveWidth / 4).toInt()
                    for (nX in 0 until length) {
                        val position = (nX + offset) % length
                        drawLine(
                            nX.toFloat(),
                            yPoints[position],
                            nX.toFloat(),
                            toY.toFloat(),
                            this
                        )
                    }
                    waveShader =
                        BitmapShader(this@bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
                    shaderPaint.shader =
                        waveShader
                }
            }
        }

    }

    override fun onDraw(canvas: Canvas) {
        val shader =  waveShader
        when {
            animated && shader != null -> {
                // Puts back the shader that the else branch removes when a frame is drawn without
                // it.
                if (shaderPaint.shader == null) {
                    shaderPaint.shader = shader
                }
                // Scaling about the baseline changes the wave's height without moving its middle
                // line; waveScaleX stretches it horizontally.
                waveMatrix.setScale(waveScaleX / 1.0f, waveScale / 0.05f, 0F, waveBaseline)
                // Vertical shift is (0.5 - progressValue) * height. For example, with height 200,
                // progress 0.5 gives 0 and keeps the baseline in the middle, while progress 0.8
                // gives -60 and lifts it to 40 px from the top.
                waveMatrix.postTranslate(
                    waveOffset * width,
                    (0.5f - progressValue) * height
                )
                shader.setLocalMatrix(waveMatrix)
                // A radius of (width - 10) / 2 puts the outer edge of the 10 px stroke on the
                // view's edge. The wave disc below is 25 px smaller, which leaves a gap inside the
                // ring.
                canvas.drawCircle(
                    width / 2f,
                    height / 2f,
                    (width - ringStrokeWidth) / 2,
                    trackPaint
                )
                canvas.drawCircle(
                    width / 2f,
                    height / 2f,
                    width / 2f - ringStrokeWidth - 15,
                    shaderPaint
                )
                // toInt truncates, so 0.999 shows as 99%.
                val percentText = "${(progressValue * 100).toInt()}%"
                canvas.drawText(
                    percentText,
                    width / 2f,
                    height / 2f - (textPaint.descent() + textPaint.ascent()) / 2,
                    textPaint
                )
            }
            else -> shaderPaint.shader = null
        }

        // The arc is drawn on every frame, whether or not the wave is shown.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(heightMeasureSpec, heightMeasureSpec)
        invalidate()
    }

    /**
     * Clearing the flag does not stop anything at once; loadingAnimator sees it at its next repeat
     * and then starts the collapse.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        if (loading) {
            loadingAnimator.start()
        }
    }

    fun setProgress(target : Float) {
        // A call made while a progress animation runs is dropped, not queued, so its target is
        // lost.
        if (progressAnimator?.isRunning == true) {
            return
        }

        // Values of 1 or more become 1; zero, negatives and NaN become 0.
        val targetValue = when {
            target >= 1 -> 1f
            target > 0 && target < 1 -> target
            else -> 0f
        }

        // Animates from the previous target, not from the currently drawn value. For example,
        // setProgress(0.4) after 0 moves the level from 0 to 0.4 over 3 s, slowing toward the end.
        progressAnimator = ObjectAnimator.ofFloat(lastProgress, targetValue).apply {
            duration = 3000
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                progressValue = it.animatedValue as Float
                invalidate()
            }
        }
        progressAnimator?.start()

        // Stored as soon as the animation starts, so the next call begins from this target.
        lastProgress = targetValue
    }

}
