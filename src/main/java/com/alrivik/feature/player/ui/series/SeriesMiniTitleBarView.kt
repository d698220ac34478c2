/*
 * Builds the top title row: a blank back-button slot, a marquee title that takes the remaining
 * width, and three pressable icons for projection, little window and more. The row has a
 * top-to-bottom gradient background. All views are created once in init and exposed read-only. The
 * title scrolls only while it is selected, and the selection listeners toggle that state when an
 * animation ends.
 */
package com.alrivik.feature.player.ui.series

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.uc.framework.resources.GradientDrawable
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.imageview.PressEffectImageView

class SeriesMiniTitleBarView(context: Context) : LinearLayout(context) {

    /**
     * Assigned in init with a private setter, so callers can read these views but cannot replace
     * them.
     */
    lateinit var titleView: TextView
        private set
    lateinit var projectionBtn: ImageView
        private set
    lateinit var littleWinBtn: ImageView
        private set
    lateinit var moreBtn: ImageView
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The gradient runs from the first color at the top to the second color at the bottom.
        background = GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x99000000.toInt(), 0x00000000))
        val densityLevel = ResourceUtil.densityLevel
        val paddingH = DimenUtil.dpToPx(2f)
        setPadding(paddingH, DimenUtil.dpToPx(4f), paddingH, 0)

        val backBtnSize = DimenUtil.dpToPx(44f)
        // A blank 44dp view only reserves space at the start of the row.
        val backBtn = View(context)
        backBtn.layoutParams = LayoutParams(backBtnSize, backBtnSize)
        addView(backBtn)

        titleView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(R.dimen.player_top_title_menu_text_size).toInt().toFloat())
            setTextColor(Color.WHITE)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            setSingleLine()
            // A repeat limit of -1 makes the marquee scroll without stopping, but only while the
            // view is selected or focused.
            ellipsize = TextUtils.TruncateAt.MARQUEE
            marqueeRepeatLimit = -1
            isFocusable = true
            isFocusableInTouchMode = true
        }
        // Zero width with weight 1 gives the title all space left after the fixed slots; the back
        // slot and three icons take 4 × 44 = 176dp.
        addView(titleView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        })

        projectionBtn = createIconButton(ViewId.SERIES_MINI_TITLE_PROJECTION_BTN.id, "video_proj.svg")
        addView(projectionBtn)

        littleWinBtn = createIconButton(ViewId.SERIES_MINI_TITLE_LITTLE_WIN_BTN.id, "video_litter_win.svg")
        addView(littleWinBtn)

        moreBtn = createIconButton(ViewId.SERIES_MINI_TITLE_MORE_BTN.id, "video_more.svg")
        addView(moreBtn)
    }

    private fun createIconButton(
        id: Int, drawableName: String
    ): ImageView {
        val drawable: Drawable = ResourceUtil.getDrawable(drawableName)
        val padding = DimenUtil.dpToPx(10f)
        val btnSize = DimenUtil.dpToPx(44f)
        return PressEffectImageView(context).apply {
            visibility = VISIBLE
            setImageDrawable(drawable)
            setPadding(padding, padding, padding, padding)
            this.id = id
            layoutParams = LayoutParams(btnSize, btnSize)
        }
    }
}
