/*
 * Draws the add-more tile: a 28dp centred icon on a rounded grey square of the given size with 8dp
 * corners.
 */
package com.alrivik.chat.input.upload

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.theme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import imagetools.DimenUtil.INSTANCE as DimenUtil

internal class addMoreItemView(context: Context, val bizContext: ChatWindowContext, size: Int) :
    FrameLayout(context) {
    private val imageView: ImageView

    init {
        imageView = RoundedImageView(context)
        val lp = LayoutParams(DimenUtil.dpToPxInt(28f), DimenUtil.dpToPxInt(28f))
        (imageView as RoundedImageView).scaleType = ImageView.ScaleType.FIT_XY
        lp.gravity = Gravity.CENTER
        addView(imageView, lp)
        // RecyclerView layout params make the tile a size by size pixel square in the list, so a
        // size of 60 gives 60 by 60 px.
        layoutParams = RecyclerView.LayoutParams(size, size)
        // Theming once in init means the tile is styled before its first bind.
        applyTheme(bizContext.themeManager.currentTheme.type)
    }

    fun applyTheme(type: ThemeType) {
        // The background colour comes from the theme manager's current theme, not from type, and
        // the icon is reloaded on each call.
        val drawable = ResourceUtil.getDrawable("ai_chat_input_file_input_add_more.png")
        imageView.setImageDrawable(drawable)
        val radius = DimenUtil.dpToPxInt(8f)
        setBackgroundDrawable(
            ResourceUtil.getRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                bizContext.themeManager.currentTheme.getColor("ai_chat_OnPage_Bg_Grey1")
            )
        )
    }
}
