/*
 * Draws a row of 45 rounded vertical bars that pulse with a supplied amplitude, serving as a
 * voice-input level meter. start() resets state and begins a main-thread loop in which the handler
 * invalidates the view every 50 ms until stop() removes pending messages. setAmplitude() only
 * stores the value, and the next onDraw picks it up. Each frame shapes the bars with a sine wave
 * along the row, a parabolic envelope that is zero at both ends, and random jitter for each bar.
 */
package com.alrivik.feature.voice.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.alrivik.ui.resource.ResourceUtil
import kotlin.math.pow
import kotlin.math.sin

class EvoSpeechWaveView(context: Context?) : View(context) {
    // 波纹是否停止
    private var stopped = false

    // 幅度
    private var amplitude = 0f
    /**
     * Set by start(); onDraw measures the elapsed time from it to shift the sine wave along the
     * bars.
     */
    private var startTime: Long = 0
    private var barSpacing = ResourceUtil.dpToPxF(2.5f)
    private var strokeWidth = ResourceUtil.dpToPxF(2.0f)
    private var minBarHeight = ResourceUtil.dpToPxF(1.5f)
    private val barCount = 45
    private var barColor = ResourceUtil.getColor("White_Constant")
    /**
     * Amplitudes below this are drawn as 0.01, so quiet input leaves the bars near minBarHeight.
     */
    private val amplitudeThreshold = 0.4f
    private val refreshInterval = 50L

    private var paint: Paint? = null
    private var waveWidth = 0f
    private var halfStroke = 0f
    private var barStep = 0f


    /**
     * Each message redraws the view and, unless stop() has run, schedules the next message 50 ms
     * later.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            invalidate()
            if (!stopped) {
                sendEmptyMessageDelayed(0, refreshInterval)
            }
        }
    }

    init {
        paint = Paint()
        paint!!.apply {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            color = barColor
            strokeWidth = this@EvoSpeechWaveView.strokeWidth
        }

        // Total width of the bars: with 2 dp strokes and 2.5 dp gaps this is 45 * 4.5 - 2.5 = 200
        // dp, because there is no gap after the last bar.
        waveWidth = barCount * (strokeWidth + barSpacing) - barSpacing
        halfStroke = strokeWidth / 2
        barStep = strokeWidth + barSpacing
    }

    /**
     * 启动波形动画
     */
    fun start() {
        stopped = false
        amplitude = 0f
        startTime = System.currentTimeMillis()
        handler.sendEmptyMessageDelayed(0, refreshInterval)
    }

    /**
     * 停止动画
     */
    fun stop() {
        stopped = true
        handler.removeMessages(0)
    }

    /**
     * 设置幅度
     */
    fun setAmplitude(amplitude: Float) {
        this.amplitude = amplitude
    }

    fun getMHandler(): Handler {
        return handler
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val effectiveAmplitude = if (amplitude < amplitudeThreshold) 0.01f else amplitude
        // This is integer division, so the offset grows by one every 2 s and the wave jumps one
        // bar step at a time instead of scrolling smoothly.
        val timeOffset = (System.currentTimeMillis() - startTime) / 2000
        val maxBarHeight = measuredHeight * 0.3f

        // 抛物线包络：两端为0，中间达到控件高度
        val mid = waveWidth / 2.0
        // The parabola y = a*x^2 + b*x has roots at 0 and waveWidth. At x = mid it gives -H + 2H =
        // H, so bezierY / measuredHeight runs from 0 at the edges to 1 in the middle.
        val parabolaA = -(measuredHeight / mid.pow(2.0))
        val parabolaB = -2 * parabolaA * mid

        // One sine period spans 16 bars.
        val waveLength = barStep * 16

        // Centres the bar block horizontally. xPos then adds half the stroke so that the round cap
        // of bar 0 starts at the left edge of the block.
        val horizontalOffset = (measuredWidth - waveWidth) / 2

        for (index in 0 until barCount) {
            val positionX = index * barStep
            val bezierY = (parabolaA * positionX.toDouble().pow(2.0) + parabolaB * positionX).toFloat()

            val wavePhase = (timeOffset * barStep + positionX) * 2.0 * Math.PI / waveLength

            val baseHeight = maxBarHeight * effectiveAmplitude * sin(wavePhase).toFloat()
            // A new factor between 0.8 and 1.2 is drawn for each bar on each frame, so the bars
            // flicker even when the amplitude stays constant.
            val waveFactor = 0.8f + Math.random() * 0.4f
            val adjustedHeight = (Math.abs(baseHeight) * (bezierY / measuredHeight) * waveFactor).toFloat()

            val randomFactor = (Math.random() - 0.5f) * effectiveAmplitude * 0.1f

            var barHeight = (adjustedHeight + randomFactor).toFloat()

            // The floor keeps every bar visible as a short dot where the sine or the envelope is
            // near zero.
            if (barHeight < minBarHeight) {
                barHeight = minBarHeight
            }

            val startY = (measuredHeight / 2.0 - barHeight / 2.0).toFloat()
            val endY = (measuredHeight / 2.0 + barHeight / 2.0).toFloat()
            val xPos = positionX + halfStroke + horizontalOffset

            paint?.let {
                canvas.drawLine(xPos, startY, xPos, endY, it)
            }
        }
    }
}
