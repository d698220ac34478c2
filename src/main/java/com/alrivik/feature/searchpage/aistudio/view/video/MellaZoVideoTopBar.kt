/*
 * Top bar for the AI video screen, built from an inflated layout with a back icon, history icon,
 * history text area, share icon and title. The three icons are tinted with the Icon_Black color
 * when the bar is created. Back and history clicks are forwarded to callbacks the host supplies
 * through setBackCallBack and setHistoryCallBack; until those are set, the clicks do nothing. Both
 * history targets share a single 500 ms click throttle.
 */
package com.alrivik.feature.searchpage.aistudio.view.video

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.tools.func.getTintedDrawableByColor

class MellaZoVideoTopBar(
    context: Context
) : ConstraintLayout(context) {

    private lateinit var backIv: AppCompatImageView
    lateinit var historyIv: AppCompatImageView
    lateinit var shareIv: AppCompatImageView

    lateinit var historyTvWrapper: FrameLayout
    lateinit var historyTv: TextView

    lateinit var titleTv: AppCompatTextView

    /**
     * Time of the last accepted history click, shared by the icon and the text wrapper, so a tap
     * on one also blocks the other for 500 ms.
     */
    var lastClickTime = 0L

    private var backCallBack: (() -> Unit)? = null
    private var historyCallBack: (() -> Unit)? = null

    init {
        createUI(context)
    }

    fun setBackCallBack(call: () -> Unit) {
        backCallBack = call
    }

    fun setHistoryCallBack(call: () -> Unit) {
        historyCallBack = call
    }

    // 创建 UI
    private fun createUI(context: Context) {
        // Inflating with this as root attaches the layout to the bar, so the returned view is
        // where every child id below is looked up.
        val view = inflate(context, R.layout.ai_pic2_top_bar_layout, this)
        this.titleTv = view.findViewById(R.id.ai_pic_title)
        this.backIv = view.findViewById<AppCompatImageView>(R.id.ai_pic_back).apply {
            setOnClickListener {
                onBackClick(it)
            }
        }
        this.historyIv = view.findViewById<AppCompatImageView>(R.id.ai_pic_history).apply {
            setOnClickListener {
                onHistoryIvClick(it)
            }
        }
        // shareIv only gets its drawable here; no click listener is set on it in this class.
        this.shareIv = view.findViewById<AppCompatImageView>(R.id.ai_pic_share)
        // 设置 drawable
        backIv.setImageDrawable(getTintedDrawableByColor("ai_pic2_top_bar_back.png", "Icon_Black"))
        shareIv.setImageDrawable(getTintedDrawableByColor("ai_pic2_top_bar_share.png", "Icon_Black"))
        historyIv.setImageDrawable(getTintedDrawableByColor("ai_pic2_top_bar_history.png", "Icon_Black"))

        historyTvWrapper = view.findViewById<FrameLayout>(R.id.ai_pic_history_tv_wrapper)
        historyTvWrapper.setOnClickListener {
            onHistoryTvWrapperClick(it)
        }
        historyTv = view.findViewById<TextView>(R.id.ai_pic_history_tv)
    }

    private fun onHistoryIvClick(view: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // Example: an accepted click at 1000 ms and the next at 1300 ms gives 300 < 500, so it is
        // dropped without updating lastClickTime; a click at 1600 ms gives 600 and is accepted.
        if(currentTimeMillis - lastClickTime < 500) {
            return
        }
        lastClickTime = currentTimeMillis
        historyCallBack?.invoke()
    }

    private fun onHistoryTvWrapperClick(view: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if(currentTimeMillis - lastClickTime < 500) {
            return
        }
        lastClickTime = currentTimeMillis
        historyCallBack?.invoke()
    }

    private fun onBackClick(view: View) {
        // Back taps are not throttled; every tap reaches the callback.
        backCallBack?.invoke()
    }
}
