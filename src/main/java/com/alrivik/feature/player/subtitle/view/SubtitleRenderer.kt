/*
 * Wraps a SubtitleHelper and drives its subtitle view, cast to SubtitleLayout, from a
 * SubtitleSettingInfo. The constructor applies color, alpha, bottom position and a fixed pixel
 * text size, and later calls change these one at a time. renderText hands text to the helper,
 * optionally wrapping each line of two-line text in an absolute size span built from the stored
 * textSize. attachTo moves the one layout into a given ViewGroup, and show and hide toggle its
 * visibility.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.MelvaLor.Apollo.text.CaptionStyleCompat
import com.MelvaLor.Apollo.text.SubtitleHelper
import com.MelvaLor.Apollo.text.SubtitleLayout
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class SubtitleRenderer(
    context: Context?,
    settingInfo: SubtitleSettingInfo
) {
    /**
     * Declared before the init block because subtitleLayout reads helper, so helper must already
     * be set when init runs.
     */
    private val helper = SubtitleHelper(context)

    /**
     * Only setTextSize changes this after construction, and renderText reads it for its spans, so
     * a new size also reaches text rendered afterwards.
     */
    private var textSize = settingInfo.textSize

    init {
        subtitleLayout.setStyle(
            createCaptionStyle(
                color = Color.parseColor(settingInfo.textColor),
                alpha = ResourceUtil.withAlpha(0xFF000000.toInt(), settingInfo.textAlpha)
            )
        )
        subtitleLayout.setBottomPaddingFraction(settingInfo.textPosition)
        subtitleLayout.setFixedTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            DimenUtil.toPixelSize(textSize.toFloat())
        )
    }

    /**
     * A getter with no backing field, so each access re-reads helper.subtitleView; the cast throws
     * ClassCastException if that view is not a SubtitleLayout.
     */
    private val subtitleLayout get() = helper.subtitleView as SubtitleLayout

    /**
     * Only text color and alpha vary between calls; every other argument is fixed, so the
     * constructor and updateStyle build styles that differ only in these two.
     */
    private fun createCaptionStyle(color: Int, alpha: Int) = CaptionStyleCompat(
        color,
        Color.TRANSPARENT,
        alpha,
        ResourceUtil.dp(4f),
        ResourceUtil.dp(1f),
        ResourceUtil.dp(4.0f),
        ResourceUtil.dp(1f),
        ResourceUtil.dp(6.0f),
        1,
        Color.BLACK,
        ResourceUtil.dp(0.34f),
        null
    )

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and textAlpha
     * is applied to opaque black through ResourceUtil.withAlpha.
     */
    fun updateStyle(textColor: String, textAlpha: Float) {
        subtitleLayout.setStyle(
            createCaptionStyle(
                color = Color.parseColor(textColor),
                alpha = ResourceUtil.withAlpha(0xFF000000.toInt(), textAlpha)
            )
        )
    }

    /**
     * @param doSizeChange 是否修改字号
     */
    fun renderText(text: String, doSizeChange: Boolean = true) {
        // -1 when there is no newline and 0 when the text starts with one; both cases take the
        // plain path below.
        val split = text.indexOf("\n")
        if (doSizeChange && split > 0) {
            val spannableSting: Spannable? = SpannableStringBuilder(text).apply {
                // Spans cover [0, split) and [split + 1, length), leaving the newline itself
                // unspanned; for "ab\ncd", split is 2, so the ranges are 0..2 and 3..5. Sizes are
                // pixels because the dip flag is false.
                setSpan(
                    AbsoluteSizeSpan(
                        DimenUtil.toPixelSize(
                            textSize.toFloat()
                        ), false
                    ),
                    0,
                    split,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    AbsoluteSizeSpan(
                        DimenUtil.toPixelSize(
                            textSize.toFloat()
                        ), false
                    ),
                    split + 1,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            helper.renderText(spannableSting)
        } else {
            helper.renderText(text)
        }
    }

    /**
     * Returns early for a null group or when the layout already sits in this group; otherwise it
     * first leaves any other ViewGroup parent, because ViewGroup.addView throws
     * IllegalStateException for a child that still has a parent.
     */
    fun attachTo(viewgroup:ViewGroup?) {
        val viewGroup = viewgroup
        if (viewGroup == null) {
            return
        }

        val child = subtitleLayout
        val parent = child.parent
        if (parent != null && parent == viewGroup) {
            return
        } else if (parent is ViewGroup) {
            parent.removeView(child)
        }

        viewGroup.addView(child)
    }


    fun show() {
        if (subtitleLayout.visibility != View.VISIBLE) {
            subtitleLayout.visibility = View.VISIBLE
        }
    }

    fun setBottomPadding(padding: Float) {
        subtitleLayout.setBottomPaddingFraction(padding)
    }

    fun setTextSize(textSize: Int) {
        this.textSize = textSize
        subtitleLayout.setFixedTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            DimenUtil.toPixelSize(textSize.toFloat())
        )
    }

    fun hide() {
        if (subtitleLayout.visibility != View.GONE) {
            subtitleLayout.visibility = View.GONE
        }
    }
}
