package com.alrivik.feature.player.ui.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import sidebar.ResourceKeyProvider

/**
 * The full-screen player's side bar: a column of buttons (icon over title), the main items first
 * and the extra items below them. Each button carries its provider's view id and is reported to the
 * bar's click listener, so the owner tells the buttons apart by id.
 */
class SideBarView(context: Context, showFromLeft: Boolean) : LinearLayout(context) {

    companion object {
        const val ZERO_INDEX = 0
    }

    /** The side the bar is placed on; the buttons are aligned to it. */
    var fromLeft: Boolean = showFromLeft
        set(value) {
            field = value
            gravity = if (value) Gravity.START else Gravity.END
        }

    private var itemClickListener: OnClickListener? = null
    private val mainGroup = LinearLayout(context)
    private val extraGroup = LinearLayout(context)

    init {
        orientation = VERTICAL
        gravity = if (showFromLeft) Gravity.START else Gravity.END
        mainGroup.orientation = VERTICAL
        extraGroup.orientation = VERTICAL
        addView(mainGroup, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(extraGroup, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** The listener gets the clicked button, whose id is its provider's view id. */
    override fun setOnClickListener(listener: OnClickListener?) {
        itemClickListener = listener
    }

    /**
     * Shows the main buttons. The cloud AI button is left out unless showCloudAi is set.
     */
    fun setItems(items: List<ResourceKeyProvider>, landScapeMode: Boolean, showCloudAi: Boolean) {
        val shown = items.filter { showCloudAi || it.id != ViewId.FULL_CLOUD_AI_BTN.getId() }
        fillGroup(mainGroup, shown, landScapeMode)
    }

    fun setExtraItems(items: List<ResourceKeyProvider>, landScapeMode: Boolean) {
        fillGroup(extraGroup, items, landScapeMode)
        extraGroup.visibility = if (items.isEmpty()) GONE else VISIBLE
    }

    private fun fillGroup(group: LinearLayout, items: List<ResourceKeyProvider>, landScapeMode: Boolean) {
        group.removeAllViews()
        // Landscape buttons stand closer together than portrait ones.
        val spacing = DimenUtil.dp(if (landScapeMode) 8f else 14f)
        for (item in items) {
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.topMargin = spacing
            group.addView(createItemView(item), lp)
        }
    }

    private fun createItemView(item: ResourceKeyProvider): View {
        val itemView = LinearLayout(context)
        itemView.orientation = VERTICAL
        itemView.gravity = Gravity.CENTER_HORIZONTAL
        itemView.id = item.id
        val description = item.description
            ?: if (item.descriptionRes != 0) ResourceUtil.getString(item.descriptionRes) else item.title
        itemView.contentDescription = description

        val icon = ImageView(context)
        icon.setImageDrawable(ResourceUtil.getDrawable(item.resourceKey))
        val iconSize = DimenUtil.dp(24f)
        itemView.addView(icon, LayoutParams(iconSize, iconSize))

        val title = item.title
        if (!title.isNullOrEmpty()) {
            val titleView = TextView(context)
            titleView.text = title
            titleView.setTextColor(ResourceUtil.getColor("default_maintext_white"))
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            titleView.gravity = Gravity.CENTER
            itemView.addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        itemView.setOnClickListener { v -> itemClickListener?.onClick(v) }
        return itemView
    }
}
