/*
 * Row holder for an upload tile: RecyclerView lays out view, while theme changes go to fileView.
 */
package com.alrivik.chat.input.upload

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.theme.ThemeType

internal open class FileViewHolder(val fileView: UploadItemView, private val view: View) :
    RecyclerView.ViewHolder(view) {
    fun applyTheme(theme: ThemeType) {
        fileView.applyTheme(theme)
    }
}
