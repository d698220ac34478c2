/*
 * Draws 45 rounded vertical bars whose heights follow a sine wave. The wave is scaled by the
 * latest amplitude and shaped by a parabolic envelope that is tallest in the middle.
 * startAnimation arms a main-thread Handler that invalidates every 50 ms until stopAnimation sets
 * the stop flag and clears pending messages. setAmplitude only stores the value, which the next
 * onDraw reads. The strip of bars is centered horizontally and vertically in the view.
 */
package com.alrivik.chat.asr

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.alrivik.ui.resource.ResourceUtil
import imagetools.DimenUtil.INSTANCE as DimenUtil
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sin

class AISpeechWaveView(context: Context?) : View(context) {
    private var halfBarWidth = 0f
    private var barColor = ResourceUtil.getColor("White_Constant")
    private val barCount = 45
    private val amplitudeThreshold = 0.4f
    private var amplitude = 0f
    private var paint: Paint? = null
    private var barStep = 0f
    private var totalWidth = 0f
    private var barGap = DimenUtil.dpToPx(2.5f)
    private var barWidth = DimenUtil.dpToPx(1.5f)
    private var minBarHeight = DimenUtil.dpToPx(3.0f)
    private var startTime: Long = 0
    private val refreshInterval = 50L
    private var stopped = false
    val mHandler = object : Handler(Looper.getMainLooper()) {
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
        paint!!.isAntiAlias = true
        paint!!.strokeCap = Paint.Cap.ROUND
        paint!!.color = barColor
        paint!!.strokeWidth = barWidth
        // With 1.5 dp bars and 2.5 dp gaps the strip is 45 × 4 dp − 2.5 dp = 177.5 dp wide,
        // because the trailing gap is excluded.
        totalWidth = (barWidth + barGap) * barCount - barGap
        halfBarWidth = barWidth / 2
        barStep = barWidth + barGap
    }

    fun startAnimation() {
        stopped = false
        amplitude = 0f
        startTime = System.currentTimeMillis()
        mHandler.sendEmptyMessageDelayed(0, refreshInterval)
    }

    fun stopAnimation() {
        stopped = true
        mHandler.removeMessages(0)
    }

    fun setBarColor(color: Int) {
        barColor = color
        if (paint != null) {
            paint!!.color = color
        }
    }

    fun setAmplitude(amplitude: Float) {
        this.amplitude = amplitude
    }

    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var amplitude = amplitude
        // Below 0.4 the amplitude becomes 0.01. With a 54 dp view the peak wave is then 0.01 ×
        // 32.4 dp ≈ 0.3 dp, so every bar falls to the 3 dp minimum.
        if (amplitude < amplitudeThreshold) {
            amplitude = 0.01f
        }
        // This is integer division on milliseconds, so the phase moves by one bar only every 2000
        // ms: frequency × scale adds one barStep per step against a wavelength of 16 barSteps.
        val scale = (System.currentTimeMillis() - startTime) / 2000
        val maxHeight = measuredHeight * 0.6f
        val middleX = totalWidth / 2.0
        // a and b give y = H·(1 − (1 − x/middleX)²), which is 0 at both ends and H at the center,
        // so y / measuredHeight below acts as an envelope from 0 to 1.
        val a = -(measuredHeight / middleX.pow(2.0))
        val b = -2 * a * middleX
        val frequency = barStep
        val wavelength = frequency * 16
        val startX = (measuredWidth - totalWidth) / 2
        var i = 0
        while (i < barCount) {
            val x = i * barStep
            val y = (x.toDouble().pow(2.0) * a + b * x).toFloat()
            val sinHeight =
                amplitude * maxHeight * sin(2.0 * Math.PI * (frequency * scale + x) / wavelength).toFloat()
            var barHeight = y / measuredHeight * abs(sinHeight)
            if (barHeight < minBarHeight) {
                barHeight = minBarHeight
            }
            val topY = (measuredHeight / 2.0 - barHeight / 2).toFloat()
            val bottomY = (measuredHeight / 2.0 + barHeight / 2).toFloat()
            val centerX = x + halfBarWidth + startX
            if (paint != null) {
                canvas?.drawLine(centerX, topY, centerX, bottomY, paint!!)
            }
            i++
        }
    }
}
