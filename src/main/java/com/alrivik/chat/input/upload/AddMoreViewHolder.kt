/*
 * Wraps the add-more tile as a list row, dims it to 60% alpha once at creation, and passes theme
 * changes to it.
 */
package com.alrivik.chat.input.upload

import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.theme.ThemeType
import imagetools.ViewAlphaUtil

internal class AddMoreViewHolder(val view: addMoreItemView) : RecyclerView.ViewHolder(view) {
    init {
        ViewAlphaUtil.setAlpha(itemView, 0.6f)
    }

    fun applyTheme(theme: ThemeType) {
        view.applyTheme(theme)
    }
}
