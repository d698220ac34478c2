/*
 * A FrameLayout that holds at most one 16dp-square badge TextView, placed by gravity and margins.
 * installBadge detaches any earlier badge before it adds a new one. removeBadge detaches the badge
 * and drops the reference. isBadgeExist reports whether the current badge is still attached to a
 * parent.
 */
package com.alrivik.feature.study.main.effect.deepseek

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.bririlin.browser.R

import app.sysinfo.DimenUtil

class BadgeContainer @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defResId: Int = 0
) : FrameLayout(context, attributeSet, defResId) {

    private var badgeView: TextView? = null

    init {
        // Turning off clipping lets a badge placed by margins draw past the container's edges.
        clipChildren = false
        clipToPadding = false
    }

    fun installBadge(
            text: String,
            leftMargin: Int,
            topMargin: Int,
            gravity: Int = Gravity.CENTER_HORIZONTAL or Gravity.TOP,
            @DrawableRes badgeDrawable: Int = R.drawable.ic_deep_seek_red_dot_red
    ) {
        // The previous badge is detached from whatever parent holds it, so calling installBadge
        // again replaces the badge instead of stacking a second one.
        badgeView?.let {
            if (it.parent != null && it.parent is ViewGroup) {
                (it.parent as ViewGroup).removeView(it)
            }
        }

        badgeView = TextView(context).apply {
            setBackgroundResource(badgeDrawable)
            this.text = text
            textSize = 10f
            this.gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            val lp = FrameLayout.LayoutParams(DimenUtil.dp(16f), DimenUtil.dp(16f)).apply {
                this.gravity = gravity
                this.leftMargin = leftMargin
                this.topMargin = topMargin
            }
            // Here this is the new TextView, and addView is the container's own, so the badge is
            // attached straight to this container.
            addView(this, lp)
        }
    }

    fun removeBadge() {
        badgeView?.let {
            if (it.parent != null && it.parent is ViewGroup) {
                (it.parent as ViewGroup).removeView(it)
            }
        }
        badgeView = null
    }

    fun isBadgeExist(): Boolean {
        // This returns false after removeBadge, and also if some other code has detached the badge
        // view.
        return badgeView?.parent != null
    }

}
