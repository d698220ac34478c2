/*
 * Backs the toolbox grid: it binds each MenuItem2 to an inflated item layout, dims and disables
 * items that are not checkable, styles updated items, shows a dot on selected ones and routes
 * clicks to a ViewSizeListener. Items live in a caller-supplied mutable list that addItems and
 * removeItems change while notifying the RecyclerView of the affected ranges.
 */
package app.toolbox

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import settings.SettingsManager
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.feature.mainmenu.MenuItem2
import com.alrivik.ui.resource.ResourceUtil

class ToolboxAdapter(private val mContext: Context, private val mItems: MutableList<MenuItem2>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * Receives clicks as onViewSized(view, position, iconType); while it is unset, clicks are
     * ignored.
     */
    private var itemClickListener: ViewSizeListener? = null

    override fun getItemCount(): Int {
        return mItems.size
    }

    fun addItems(items: List<MenuItem2>?) {
        if (items != null) {
            // The insertion point is the old size, so adding 3 items to a list of 5 reports
            // positions 5 to 7.
            val insertPosition: Int = mItems.size
            val itemCount: Int = items.size
            mItems.addAll(items)
            notifyItemRangeInserted(insertPosition, itemCount)
        }
    }

    fun removeItems(items: List<MenuItem2>?) {
        if (items != null) {
            val itemCount: Int = items.size
            // The notified range is the last itemCount positions before removal, so it matches the
            // view only when the removed items are the tail, as added by addItems.
            val firstIndex: Int = mItems.size - itemCount
            mItems.removeAll(items)
            notifyItemRangeRemoved(firstIndex, itemCount)
        }
    }

    fun setItemClickListener(listener: ViewSizeListener) {
        this.itemClickListener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh: ToolboxItemViewHolder = holder as ToolboxItemViewHolder
        val item: MenuItem2 = mItems.get(position)
        item.let {
            val isCheckable: Boolean = it.isCheckable
            // Every branch sets both alpha and enabled state, because a recycled holder would
            // otherwise keep the look of its previous item; non-checkable items show at 30%
            // opacity and take no clicks.
            if (isCheckable) {
                if (vh.titleView != null) {
                    vh.titleView.setAlpha(1f)
                }
                if (vh.iconView != null) {
                    vh.iconView.setAlpha(1f)
                }
                vh.itemView.setEnabled(true)
            } else {
                if (vh.titleView != null) {
                    vh.titleView.setAlpha(0.3f)
                }
                if (vh.iconView != null) {
                    vh.iconView.setAlpha(0.3f)
                }
                vh.itemView.setEnabled(false)
            }
            if (vh.titleView != null) {
                vh.titleView.setText(it.title)
            }

            // Icon type 33 shows its smart-no-image icon while the smart no-image setting is on,
            // otherwise its normal drawable.
            if (it.getIconType() == 33) {
                var empty: Drawable? = null
                val isSmartNoPic = SettingsManager.getInstance()
                    .getBoolean("setting_enable_smart_no_image", false)
                if (vh.iconView != null) {
                    empty = if (isSmartNoPic) {
                        it.getSmartNoImageIcon()
                    } else {
                        it.iconDrawable
                    }
                    vh.iconView.setImageDrawable(empty)
                }
            } else {
                if (vh.iconView != null) {
                    vh.iconView.setImageDrawable(it.iconDrawable)
                }
            }

            // The listener captures the bind-time position, so that value is reported even if the
            // list shifts before the item is rebound.
            vh.itemView.setOnClickListener(
                { v: View? ->
                    if (itemClickListener != null) {
                        itemClickListener!!.onViewSized(v, position, it.getIconType())
                    }
                }
            )
            // radius is reused later for the dot, where it is reassigned to 3dp.
            var radius: Int = DimenUtil.dpToPxI(12f)
            // Updated items get a background with only the first two corner-radius arguments set
            // plus a blue title and icon tint; the other branch restores all four radii, gray text
            // and no filter, so recycled holders are reset either way.
            if (it.isUpdated) {
                vh.itemView.setBackground(
                    ResourceUtil.getRoundRectShapeDrawable(
                        radius, radius,
                        0, 0,
                        ResourceUtil.getColor("toolbox_icon_bg_color", 1.0f)
                    )
                )

                if (vh.titleView != null) {
                    vh.titleView.setTextColor(ResourceUtil.getColor("Quark_Blue", 1.0f))
                }

                if (vh.iconView != null) {
                    vh.iconView.setColorFilter(ResourceUtil.getColor("Quark_Blue", 1.0f))
                }
            } else {
                vh.itemView.setBackground(
                    ResourceUtil.getRoundRectShapeDrawable(
                        radius, radius,
                        radius, radius,
                        ResourceUtil.getColor("toolbox_icon_bg_color", 1.0f)
                    )
                )

                if (vh.titleView != null) {
                    vh.titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0f))
                }

                if (vh.iconView != null) {
                    vh.iconView.setColorFilter(null)
                }
            }

            // The dot is shown for selected items and hidden otherwise, so a recycled holder does
            // not keep a dot from an earlier selected item.
            if (it.isSelected) {
                if (vh.dotView != null) {
                    vh.dotView.setVisibility(View.VISIBLE)
                }

                if (vh.dotView != null) {
                    vh.dotView.setTextColor(ResourceUtil.getColor("White_Constant", 1.0f))
                }

                if (vh.dotView != null) {
                    radius = DimenUtil.dpToPxI(3f)
                    vh.dotView.setBackground(
                        ResourceUtil.getRoundRectShapeDrawable(
                            radius, radius,
                            radius, radius,
                            ResourceUtil.getColor("Quark_Blue", 1.0f)
                        )
                    )
                }
            } else {
                if (vh.dotView != null) {
                    vh.dotView.setVisibility(View.GONE)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflated against the parent for layout params but not attached, since the RecyclerView
        // attaches it; one view type serves every row.
        val v: View = LayoutInflater.from(mContext).inflate(
            R.layout.dialog_toolbox_item,
            parent,
            false
        )
        return ToolboxItemViewHolder(v)
    }
}
