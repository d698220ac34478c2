package com.talvovex.wellevex2.tab.common.template

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.bumptech.glide.Glide
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData

/**
 * A card of the recommended-template row: the template's cover, clipped to rounded corners, with its title over a
 * dark band at the bottom and its tag icon (subscript) at the top right. Fixed size [CARD_WIDTH] x [CARD_HEIGHT].
 */
class WelleVex2TemplateImageItemCard(context: Context) : FrameLayout(context) {

    companion object {
        val CARD_WIDTH: Int = DimenUtil.dpToPx(80f)
        val CARD_HEIGHT: Int = DimenUtil.dpToPx(106f)
        private val RADIUS: Float = DimenUtil.dpToPx(8f).toFloat()
    }

    private val coverView = ImageView(context)
    private val titleView = TextView(context)
    private val tagView = ImageView(context)
    var templateData: WelleVex2TemplateData? = null
        private set

    init {
        layoutParams = LayoutParams(CARD_WIDTH, CARD_HEIGHT)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, RADIUS)
            }
        }
        clipToOutline = true
        setBackgroundColor(Color.parseColor("#0D000000"))

        coverView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(coverView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        titleView.setTextColor(Color.WHITE)
        titleView.setSingleLine()
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.gravity = Gravity.CENTER
        val pad = DimenUtil.dpToPx(4f)
        titleView.setPadding(pad, pad, pad, pad)
        titleView.setBackgroundColor(Color.parseColor("#66000000"))
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

        val tagSize = DimenUtil.dpToPx(16f)
        addView(tagView, LayoutParams(tagSize, tagSize, Gravity.TOP or Gravity.END))
    }

    fun bind(data: WelleVex2TemplateData?) {
        templateData = data
        titleView.text = data?.title ?: data?.name ?: ""
        titleView.visibility = if (titleView.text.isNullOrEmpty()) GONE else VISIBLE
        val cover = data?.coverImage
        if (cover.isNullOrEmpty()) {
            Glide.with(this).clear(coverView)
            coverView.setImageDrawable(null)
        } else {
            Glide.with(this).load(cover).into(coverView)
        }
        val tag = data?.tagIcon
        if (tag.isNullOrEmpty()) {
            tagView.visibility = GONE
        } else {
            tagView.visibility = VISIBLE
            Glide.with(this).load(tag).into(tagView)
        }
    }
}
