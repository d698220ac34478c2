/*
 * Lays out the persona banner with the avatar image at the bottom-left, a small fixed icon at the
 * end, and the tips label between them. The icon and label are vertically centered. Glide loads
 * the avatar URL and shows a bundled drawable if loading fails.
 */
package com.alrivik.feature.study.result.study.correct.homework.bottombar.banner

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bririlin.browser.R
import app.sysinfo.DimenUtil

class CorrectBannerView constructor(context: Context,avatarUrl:String,tips:String) : ConstraintLayout(context) {

    init {
        setClipChildren(false)
        setClipToPadding(false)
        setBackgroundResource(R.drawable.bg_correct_deep_think)
        val avatarImage = ImageView(context).apply {
            // Generated ids are required because the label's constraints refer to the avatar and
            // the icon by id.
            id = View.generateViewId()
            Glide.with(context).load(avatarUrl).error(R.drawable.ic_camera_avatar_deep_seek).into(this)

        }
        // 约束取 0 表示相对父布局
        addView(avatarImage, LayoutParams(DimenUtil.dpToPx(45f), DimenUtil.dpToPx(38f)).apply {
            leftToLeft = 0
            bottomToBottom = 0
        })

        val banner = ImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.ic_correct_float_banner)
        }
        addView(banner, LayoutParams(DimenUtil.dpToPx(14f), DimenUtil.dpToPx(14f)).apply {
            // This 8.5 dp margin separates the icon from the banner's end. The label's 5.5 dp
            // right margin separates the label from the icon.
            rightMargin = DimenUtil.dpToPx(8.5f)
            endToEnd = 0
            bottomToBottom = 0
            topToTop = 0

        })

        val tips = TextView(context).apply {
            id = View.generateViewId()
            text = tips
            setTextColor(Color.parseColor("#0D54FF"))
            textSize = 12f
            typeface = Typeface.DEFAULT_BOLD

        }
        addView(tips, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftToRight = avatarImage.id
            rightToLeft = banner.id
            rightMargin = DimenUtil.dpToPx(5.5f)
            bottomToBottom = 0
            topToTop = 0
        })
    }
}
