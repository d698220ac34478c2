/*
 * Styles each language-list cell as a rounded white, 36dp-tall TextView with centred medium-weight
 * dark text. The selection callbacks restyle that same TextView in place, switching between the
 * plain look and a blue-outlined one.
 */
package com.alrivik.feature.study.edit.view.translate

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.fonts.FontStyle
import android.os.Build
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.alrivik.feature.study.main.translation.lang.LangListAdapter
import com.alrivik.feature.study.main.translation.lang.LangViewModel
import com.alrivik.ui.resource.ResourceUtil

class PaperTransLangItemStyle(viewModel: LangViewModel) : LangListAdapter(viewModel) {

    override fun createItemView(context: Context?): TextView {
        return TextView(context).apply {
            setBackgroundDrawable(ResourceUtil.roundRect(
                DimenUtil.dp(6F),
                DimenUtil.dp(6F),
                DimenUtil.dp(6F),
                DimenUtil.dp(6F),
                Color.WHITE
            ))
            setTextColor(Color.parseColor("#222222"))
            textSize = 14F
            gravity = Gravity.CENTER
            // FontStyle weights and the weight-taking Typeface.create overload exist only from API
            // 28 (P), so older devices fall back to the platform bold typeface and render the text
            // heavier.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val bold = Typeface.create(
                    Typeface.DEFAULT, FontStyle.FONT_WEIGHT_MEDIUM, false
                )
                typeface = bold
            } else {
                typeface = Typeface.DEFAULT_BOLD
            }
            // Full width with a fixed 36dp height, so every cell in the list has the same height
            // whatever its text.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dp(36F)
            )
        }
    }

    override fun onItemSelected(tv: TextView?) {
        tv?.setTextColor(Color.parseColor("#0D53FF"))
        // Selection keeps the same 6dp corner radius and white fill but adds a 1dp blue stroke
        // matching the new text colour, so the cell size and shape do not change.
        tv?.background = ResourceUtil.roundRectStroke(
            Color.parseColor("#0D53FF"), DimenUtil.dp(1F), Color.WHITE,
            Color.WHITE, DimenUtil.dp(6F)
        )
    }

    override fun onItemUnselected(tv: TextView?) {
        tv?.setTextColor(Color.parseColor("#222222"))
        // Rebuilds exactly the background made in createItemView, so a deselected cell looks like
        // a freshly created one.
        tv?.setBackgroundDrawable(ResourceUtil.roundRect(
            DimenUtil.dp(6F),
            DimenUtil.dp(6F),
            DimenUtil.dp(6F),
            DimenUtil.dp(6F),
            Color.WHITE
        ))

    }

}
