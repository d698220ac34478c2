/*
 * Shows a fixed list of SettingItem rows in a RecyclerView. Each row is inflated from one layout,
 * bound to its item's icon and title with named theme colours from ResourceUtil, and given a click
 * listener that runs that item's clickEvent. The divider of the last row is hidden, so dividers
 * appear only between rows.
 */
package app.aistudio.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

class SettingItemAdapter(private val items: List<SettingItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ai_studio_setting_item_view, parent, false)
        return SettingItemViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SettingItemViewHolder
        viewHolder.bind(items[position])
        // The listener captures the position at bind time, and a new listener is set on every
        // bind, replacing the one left on a recycled view.
        viewHolder.itemView.setOnClickListener(View.OnClickListener { onItemClicked(this, position, it) })
        // Visibility is set in both branches because holders are recycled: a holder last used for
        // the final row may be reused in the middle of the list.
        if (position == items.size - 1) {
            viewHolder.getDividerView().visibility = View.GONE
        } else {
            viewHolder.getDividerView().visibility = View.VISIBLE
        }
    }

    class SettingItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView =
            itemView.findViewById<ImageView>(R.id.as_setting_item_icon)
        private val titleView: TextView =
            itemView.findViewById<TextView>(R.id.as_setting_item_title)
        private val arrowView: ImageView =
            itemView.findViewById<ImageView>(R.id.as_setting_item_arrow)
        private val dividerView: View = itemView.findViewById<View>(R.id.as_setting_item_divider)

        fun bind(item: SettingItem) {
            iconView.setImageResource(item.resId)
            titleView.text = item.title
            // The colours are looked up by name on every bind rather than stored in the holder.
            iconView.setColorFilter(ResourceUtil.getColor("Icon_Grey"))
            titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
            arrowView.setColorFilter(ResourceUtil.getColor("Icon_Grey"))
            val dividerColor = ResourceUtil.getColor("Line")
            dividerView.setBackgroundColor(dividerColor)
        }

        fun getDividerView(): View {
            return dividerView
        }
    }

    companion object {
        private fun onItemClicked(adapter: SettingItemAdapter, position: Int, view: View) {
            adapter.items[position].clickEvent.invoke()
        }
    }
}
