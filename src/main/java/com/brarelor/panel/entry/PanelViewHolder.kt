package com.brarelor.panel.entry

import android.graphics.PorterDuff
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.dimen2.PxConverter
import com.alrivik.ui.resource.ResourceUtil
import editor.config.EditorPanelConfig
import image.ImageLoader

/**
 * One entry-panel tool: icon over title. A tap opens the tool's sub panel through the listener.
 */
class PanelViewHolder(
    private val root: LinearLayout,
    private val iconView: AppCompatImageView,
    private val titleView: AppCompatTextView,
) : RecyclerView.ViewHolder(root) {

    /** Opens the sub panel of a tapped entry tool (EntryPanel). */
    interface OnPanelClickListener {
        fun openSubPanel(panelConfig: EditorPanelConfig)
    }

    fun bind(panelConfig: EditorPanelConfig, listener: OnPanelClickListener) {
        ImageLoader.loadImage(root.context, panelConfig.icon, iconView, false)
        titleView.text = panelConfig.panelTitle
        root.setOnClickListener { listener.openSubPanel(panelConfig) }
    }

    companion object {
        fun create(parent: ViewGroup): PanelViewHolder {
            val ctx = parent.context
            val root = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                layoutParams = RecyclerView.LayoutParams(PxConverter.toPixels(68), PxConverter.toPixels(88))
            }
            val icon = AppCompatImageView(ctx).apply {
                layoutParams = LinearLayout.LayoutParams(PxConverter.toPixels(24), PxConverter.toPixels(24))
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setColorFilter(ResourceUtil.getColor("ai_editor_black"), PorterDuff.Mode.SRC_IN)
            }
            val title = AppCompatTextView(ctx).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = PxConverter.toPixels(3) }
                gravity = Gravity.CENTER
                textSize = 12f
                maxLines = 1
                setTextColor(ResourceUtil.getColor("ai_editor_black"))
            }
            root.addView(icon)
            root.addView(title)
            return PanelViewHolder(root, icon, title)
        }
    }
}
