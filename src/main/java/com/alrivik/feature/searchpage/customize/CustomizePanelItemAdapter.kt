/*
 * Binds each panel tab item to a row that shows its title and an icon loaded by Glide, styled with
 * the current theme colors, and forwards row clicks to a single listener. The adapter reads the
 * caller's list by reference, so the caller must change that list and then issue the matching
 * notify calls.
 */
package com.alrivik.feature.searchpage.customize

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.functions.BooleanCallback
import app.sysinfo.DimenUtil
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.searchpage.cms.SearchCustomizePanelConfig
import com.alrivik.ui.resource.ResourceUtil

class CustomizePanelItemAdapter(private val items: MutableList<SearchCustomizePanelConfig.PanelTabItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setItemClickListener is called, and until then clicks are dropped silently.
     */
    private var itemClickListener: BooleanCallback<SearchCustomizePanelConfig.PanelTabItem, Unit>? = null

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(R.id.tv_content)
        private val iconView = itemView.findViewById<ImageView>(R.id.iv_insert)

        fun getTitleView(): TextView {
            return titleView
        }

        fun getIconView(): ImageView {
            return iconView
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItemClickListener(listener: BooleanCallback<SearchCustomizePanelConfig.PanelTabItem, Unit>?) {
        itemClickListener = listener
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        val holderImpl = holder as ItemViewHolder
        val item = items[position]
        holderImpl.getTitleView().text = item.title
        holderImpl.getTitleView().setTextColor(ResourceUtil.getColor("Text_Black"))
        // The placeholder drawable shows while the icon loads.
        Glide.with(holderImpl.itemView.context)
            .load(item.icon)
            .placeholder(ResourceUtil.getDrawable("search_page_customize_ic_insert.png"))
            .into(holderImpl.getIconView())
        // Both branches are needed because holders are recycled: without the clear, a white tint
        // from dark mode would stay on a row bound later in light mode.
        if ( ResourceUtil.isDarkMode()) {
            holderImpl.getIconView().setColorFilter(Color.WHITE)
        } else {
            holderImpl.getIconView().clearColorFilter()
        }
        // Gives the row a rounded background with a 1dp stroke in the Line color and a 10dp corner
        // radius.
        holderImpl.itemView.background = ResourceUtil.getStrokeRoundRectDrawable(
            ResourceUtil.getColor("Line"),
            DimenUtil.dpToPx(1f), ResourceUtil.getColor("Icon_White"), ResourceUtil.getColor("Icon_White"),
            DimenUtil.dpToPx(10f)
        )
        // The listener is replaced on every bind, so a click reports the item now bound at this
        // position and not one bound earlier.
        holderImpl.itemView.setOnClickListener {
            itemClickListener?.invoke(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_customize_panel_item, parent, false)
        return ItemViewHolder(view)
    }


}
