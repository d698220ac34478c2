package com.alrivik.feature.cleaner.quarkinfopage.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import braravel.SizeFormatter
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil.dpToPx

/**
 * Header of the app-data cleaning page: the size of the app's own data, the device storage bar
 * (QuarkStorageInfoProgressBar: the app's data inside the used share of the storage) and the
 * scanning and cleaning animations of that size.
 */
class CleanQuarkInfoHeaderView(context: Context) : LinearLayout(context) {

    private val sizeText: TextView
    private val storageText: TextView
    private val progressBar: QuarkStorageInfoProgressBar
    private var totalBytes: Long = 0
    private var availableBytes: Long = 0
    private var currentSize: Long = 0
    private var scanAnimator: ValueAnimator? = null
    private var cleanAnimator: ValueAnimator? = null

    init {
        orientation = VERTICAL
        val padding = dpToPx(20f)
        setPadding(padding, padding, padding, padding)
        sizeText = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f)
            setTextColor(ResourceUtil.getColor("Text_Black"))
            setTypeface(null, Typeface.BOLD)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        addView(sizeText, LayoutParams(-1, -2))
        progressBar = QuarkStorageInfoProgressBar(context)
        addView(progressBar, LayoutParams(-1, dpToPx(14f)).apply {
            topMargin = dpToPx(16f)
        })
        storageText = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(ResourceUtil.getColor("Text_Grey3"))
        }
        addView(storageText, LayoutParams(-1, -2).apply {
            topMargin = dpToPx(8f)
        })
        showSize(0)
    }

    /** Device storage: total and free bytes; the rest is the used share of the bar. */
    fun updateStorageInfo(totalBytes: Long, availableBytes: Long) {
        this.totalBytes = totalBytes
        this.availableBytes = availableBytes
        progressBar.setProgressValues(totalBytes, totalBytes - availableBytes, currentSize)
        storageText.text = SizeFormatter.formatSize(totalBytes - availableBytes) + " / " +
                SizeFormatter.formatSize(totalBytes)
    }

    /** Shows the app's data size; ends a running scan animation. */
    fun resetToSize(size: Long) {
        stopScanAnimation()
        currentSize = size
        showSize(size)
        progressBar.setUsedBytes(size)
    }

    /** Pulses the size while the full scan runs, until resetToSize shows its result. */
    fun startScanAnimation() {
        stopScanAnimation()
        scanAnimator = ValueAnimator.ofFloat(1f, 0.3f).apply {
            duration = 600
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { sizeText.alpha = it.animatedValue as Float }
            start()
        }
    }

    /**
     * Counts the size down from the checked plus remaining bytes to the remaining bytes; onEnd runs
     * when the count-down ends.
     */
    fun startCleaning(checkedSize: Long, remainingSize: Long, onEnd: () -> Unit) {
        stopScanAnimation()
        cleanAnimator?.cancel()
        val from = checkedSize + remainingSize
        cleanAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            addUpdateListener {
                val fraction = it.animatedValue as Float
                showSize(from - (checkedSize * fraction).toLong())
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    showSize(remainingSize)
                    onEnd()
                }
            })
            start()
        }
    }

    /** The cleaned bytes leave the used share of the storage; the remaining bytes stay shown. */
    fun finishCleanAnimation(checkedSize: Long, remainingSize: Long) {
        currentSize = remainingSize
        availableBytes += checkedSize
        progressBar.reduceOtherBytes(checkedSize, remainingSize)
        storageText.text = SizeFormatter.formatSize(totalBytes - availableBytes) + " / " +
                SizeFormatter.formatSize(totalBytes)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scanAnimator?.let { if (!it.isStarted) it.start() }
    }

    override fun onDetachedFromWindow() {
        scanAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    private fun stopScanAnimation() {
        scanAnimator?.cancel()
        scanAnimator = null
        sizeText.alpha = 1f
    }

    private fun showSize(size: Long) {
        sizeText.text = SizeFormatter.formatSize(size)
    }
}
