/*
 * Draws one episode cell of the anthology grid as a rounded filled tile with a centred bold title,
 * covered by a hidden selection layer made of a white outline and a corner icon. setItemSelected
 * swaps the title colour and shows or hides that layer. setData turns the play item's file name
 * into the title.
 */
package com.alrivik.feature.player.panel.video

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import java.util.Locale
import java.util.Objects

internal class AnthologyGridItemView(context: Context, itemHeight: Int) : FrameLayout(context) {

    private val titleView: TextView = TextView(context)
    private val selectedLayer: FrameLayout = FrameLayout(context)

    init {
        titleView.setTextColor(Color.parseColor("#FF999999"))
        titleView.textSize = 14f
        titleView.typeface = Typeface.DEFAULT_BOLD
        titleView.gravity = Gravity.CENTER
        // The title and the selection layer both take the caller's itemHeight instead of wrapping
        // their content, so cells built with the same value match in height.
        val titleViewLayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            itemHeight
        )
        titleViewLayoutParams.gravity = Gravity.CENTER
        addView(titleView, titleViewLayoutParams)

        val r = DimenUtil.dpToPx(8f)
        setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(r, r, r, r, Color.parseColor("#FF333333")))

        // Hidden until setItemSelected(true) shows it.
        selectedLayer.visibility = View.INVISIBLE
        selectedLayer.setBackgroundDrawable(
            ResourceUtil.getRoundRectStrokeDrawable(
                Color.WHITE, DimenUtil.dpToPx(1f), Color.TRANSPARENT,
                ResourceUtil.convertDipToPixels(8f)
            )
        )
        val right = ImageView(context)
        right.scaleType = ImageView.ScaleType.FIT_XY
        right.setImageResource(R.drawable.cloud_anthology_selected_icon)
        val lw = LayoutParams(DimenUtil.dpToPx(18f), DimenUtil.dpToPx(18f))
        // The 18dp selection icon sits in the bottom-right corner of the outline.
        lw.gravity = Gravity.RIGHT or Gravity.BOTTOM
        selectedLayer.addView(right, lw)
        this.addView(
            selectedLayer,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                itemHeight
            )
        )
    }

    fun setItemSelected(selected: Boolean) {
        if (selected) {
            Objects.toString(titleView.text)
            titleView.setTextColor(Color.WHITE)
            selectedLayer.visibility = View.VISIBLE
        } else {
            titleView.setTextColor(Color.parseColor("#FF999999"))
            selectedLayer.visibility = View.GONE
        }
    }

    fun setData(info: AnthologyUIInfo?) {
        // A null info or a null item clears the title and returns early.
        val item: PlayItem = info?.item ?: run {
            titleView.text = null
            return
        }
        val fileName = item.fileModel.fileName
        if (fileName.isNullOrBlank()) {
            titleView.text = null
        } else {
            val locale = Locale.getDefault()
            // Strips the last extension and lowercases with the default locale. For example,
            // "Episode 01.MP4" becomes "episode 01"; a name with no dot is only lowercased, and a
            // name starting with a dot becomes empty.
            val index = fileName.lastIndexOf(".")
            val name = if (index == -1) {
                fileName.lowercase(locale)
            } else {
                fileName.substring(0, index).lowercase(locale)
            }
            titleView.text = name.trim()
        }
    }
}
