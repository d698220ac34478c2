/*
 * Covers the history list area with either a loading preview or a result message made of an image
 * and a line of text. Each public method makes exactly one of previewLayout and resultLayout
 * visible. Only show() also makes this whole view visible, so a caller that hid it must go through
 * show() before the other methods have any visible effect.
 */
package com.alrivik.feature.mellazo2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

class MellaZoHistoryLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var previewLayout: LinearLayout
    private lateinit var resultLayout: LinearLayout
    private lateinit var failImageView: AppCompatImageView
    private lateinit var failTextView: AppCompatTextView

    init {
        val view = View.inflate(context, R.layout.ai_pic2_photo_history_loading_layout, this)
        previewLayout = view.findViewById(R.id.loading_preview)
        resultLayout = view.findViewById(R.id.loading_result_ll)
        failImageView = view.findViewById(R.id.fail_iv)
        failTextView = view.findViewById(R.id.fail_tv)
        // resultLayout spans the screen width minus 40dp, and its top margin scales with the width
        // at 190/375 of it; e.g. 1080px gives 1080 * 190 / 375 = 547.2, truncated to 547px.
        val screenWidth = ScreenMetrics.instance.getScreenWidth()
        val layoutParams =
            LayoutParams(screenWidth - DimenUtil.dpInt(40), LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = (screenWidth * 190f / 375f).toInt()
        resultLayout.layoutParams = layoutParams
    }

    /**
     * The empty and failure states share failImageView and failTextView, so whichever of the two
     * was called last decides the picture and message shown.
     */
    fun showEmptyState() {
        previewLayout.visibility = GONE
        resultLayout.visibility = VISIBLE
        Glide.with(this)
            .load(ResourceUtil.getResourceImage("ai_pic_history_empty.png"))
            .into(failImageView)
        // The text is the message for having no generated history yet.
        failTextView.text = "暂无生成历史"
    }

    fun showFailState() {
        previewLayout.visibility = GONE
        resultLayout.visibility = VISIBLE
        Glide.with(this)
            .load(ResourceUtil.getResourceImage("ai_pic_history_fail.png"))
            .into(failImageView)
        // The text is the message reporting that loading failed and asking to retry.
        failTextView.text = "加载失败，请重试"
    }

    fun showPreview() {
        previewLayout.visibility = VISIBLE
        resultLayout.visibility = GONE
    }

    fun show(){
        visibility = VISIBLE
        previewLayout.visibility = VISIBLE
        resultLayout.visibility = GONE
    }
}
