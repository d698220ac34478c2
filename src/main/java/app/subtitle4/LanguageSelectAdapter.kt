/*
 * Shows subtitle options in a RecyclerView, each row a rounded dark box that gets a white border
 * and a corner badge when it is the selected item. Selection lives in two fields, current and
 * selectedIndex, and only selectItem changes them. It then notifies the old and new rows so
 * onBindViewHolder redraws both. A tap never moves the highlight by itself: it only calls
 * onSelect, and the caller must then set selectedItem or call selectItem for the border to move.
 */
package app.subtitle4

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleDisplayable
import com.alrivik.ui.resource.ResourceUtil

class LanguageSelectAdapter<T : SubtitleDisplayable>(
    var items: List<T>,  // 数据源
    private val itemTopMargin: Float,
    private val onSelect: (T) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class SubtitleViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Row position of current, computed once in selectItem; after items is reassigned it keeps the
     * old position until selectItem runs again.
     */
    private var selectedIndex = -1
    private var current: T? = null

    /** The selected item; setting it goes through selectItem, so the highlight follows. */
    var selectedItem: T?
        get() = current
        set(value) {
            selectItem(value)
        }

    var selected: T?
        get() = selectedItem
        set(value) {
            selectedItem = value
        }

    /**
     * Returns true only when item is found in items by equals. For an item not in the list, newPos
     * is -1, so current still becomes that item, no row is highlighted and the result is false.
     */
    fun selectItem(item: T?): Boolean {
        val old = current
        val oldPos: Int
        if (old != null) {
            oldPos = items.indexOf(old)
        } else {
            oldPos = -1
        }
        val newPos: Int
        if (item != null) {
            newPos = items.indexOf(item)
        } else {
            newPos = -1
        }
        //更新数据
        current = item
        selectedIndex = newPos
        //刷新新旧选中项
        if (oldPos >= 0) {
            // Redraws the previously selected row so its border and badge are removed.
            notifyItemChanged(oldPos)
        }
        if (newPos >= 0) {
            notifyItemChanged(newPos)
            return true
        }
        return false
    }

    /**
     * A tap on the row that was selected at bind time is ignored, so onSelect fires only for a
     * change; view is not used.
     */
    private fun onItemClicked(selected: Boolean, item: T, view: View) {
        if (!selected) {
            onSelect.invoke(item)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.cloud_ai_subtitle_item_view, parent,
            false
        )
        //布局
        val mlp = view.layoutParams as ViewGroup.MarginLayoutParams
        // The top margin is given in dp and converted to pixels each time a row is inflated.
        val margin = DimenUtil.dpToPx(itemTopMargin)
        mlp.topMargin = margin
        view.layoutParams = mlp
        return SubtitleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as ConstraintLayout
        val item = items[position]
        // This flag is captured by the click listener below, so a row keeps its bind-time state
        // until the notifyItemChanged calls in selectItem rebind it.
        val selected = position == selectedIndex
        //按钮文本
        view.findViewById<TextView>(R.id.tv_subtitle_display_name).apply {
            text = item.displayName
        }
        val drawable = GradientDrawable().apply {
            cornerRadius = ResourceUtil.dpToPxFloat(8f)
            setColor(0xff333333.toInt())
            if (selected) {
                val strokeColor = Color.WHITE
                setStroke(DimenUtil.dpToPx(1f), strokeColor)
            }
        }
        view.background = drawable
        //选中角标
        view.findViewById<ImageView>(R.id.iv_selected).apply {
            if (selected) {
                setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_corner_selected))
                visibility = View.VISIBLE
            } else visibility = View.GONE
        }
        //点击事件
        view.setOnClickListener {
            onItemClicked(selected, item, it)
        }
    }

}
