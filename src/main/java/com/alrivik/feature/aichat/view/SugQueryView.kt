package com.alrivik.feature.aichat.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.config.ImageSugData
import com.alrivik.ui.resource.ResourceUtil

/**
 * The suggested questions for the captured image, one tappable row each; a tap hands the row's
 * index and data to onItemClick. Hidden while there is nothing to suggest. The experimental style
 * uses slightly larger rows.
 */
class SugQueryView(
    context: Context,
    private val experimental: Boolean,
    private val onItemClick: (Int, ImageSugData) -> Unit,
) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        visibility = GONE
    }

    /** Shows the items of the config that carry text; an empty or null list hides the view. */
    fun setConfig(config: ImageSugConfig?) {
        removeAllViews()
        val items = config?.list?.filter { !it.text.isNullOrEmpty() }.orEmpty()
        items.forEachIndexed { index, data ->
            addView(createRow(index, data), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = if (index == 0) 0 else DimenUtil.dp(8f)
            })
        }
        visibility = if (items.isEmpty()) GONE else VISIBLE
    }

    private fun createRow(index: Int, data: ImageSugData): TextView {
        val padH = DimenUtil.dp(if (experimental) 14f else 12f)
        val padV = DimenUtil.dp(if (experimental) 10f else 8f)
        return TextView(context).apply {
            text = data.text
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (experimental) 15f else 14f)
            setTextColor(ResourceUtil.getColor("Text_Black"))
            setPadding(padH, padV, padH, padV)
            background = GradientDrawable().apply {
                cornerRadius = DimenUtil.dp(18f).toFloat()
                setColor(ResourceUtil.getColor("OnPage_Bg_White"))
            }
            setOnClickListener { onItemClick(index, data) }
        }
    }
}
