/*
 * Shows AERedrawItemData titles as rounded, outlined rows built in code, each with a title and a
 * trailing arrow icon. updateItems replaces the whole list and redraws every row. A click on a row
 * goes through ItemClickListener, which hands that row's title back to onItemClick. The bottom
 * margin is reset on each bind so that only the last row has none.
 */
package app.brarelor.redraw

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.brarelor.cms.AERedrawItemData
import app.dimen2.PxConverter
import app.sysinfo.DimenUtil
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.feature.mellazo2.tools.func.getTintedDrawableByColor
import app.functions.BooleanCallback

class SuggestionAdapter(
    val onItemClick: BooleanCallback<String, Unit>
) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * ItemClickListener reads this at click time; outside the adapter it is read-only and is
     * replaced only through updateItems.
     */
    var items: List<AERedrawItemData> = emptyList()
        private set

    fun updateItems(newItems: List<AERedrawItemData>) {
        this.items = newItems
        // Redraws every row because no per-item diff is made, which also recomputes which row is
        // last for the margins.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        viewHolder: ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder.
        val holder = viewHolder as ItemViewHolder
        // Holders are reused, so the margin is set on every bind: with 3 items, positions 0 and 1
        // get 8dp below and position 2 gets 0.
        holder.titleView.text = items[position].title
        (holder.root.layoutParams as RecyclerView.LayoutParams).bottomMargin =
            if (position != items.lastIndex) {
                PxConverter.dpToPx(8)
            } else {
                0
            }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // The FrameLayout starts empty; ItemViewHolder's init builds the row and attaches it.
        val root = FrameLayout(parent.context)
        return ItemViewHolder(root)
    }

    inner class ItemViewHolder(val root: FrameLayout) : ViewHolder(root) {
        val titleView: AppCompatTextView
        private val dividerView: View

        init {
            val itemRoot = LinearLayout(root.context).apply {
                // The row wraps its content width, has a fixed 40dp height and sits vertically
                // centred in the outer frame.
                layoutParams = FrameLayout.LayoutParams(-2, PxConverter.dpToPx(40)).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
                orientation = LinearLayout.HORIZONTAL
                background = GradientDrawable().apply {
                    setColor(ResourceUtil.getColor("ai_editor_panel"))
                    setStroke(DimenUtil.dpToPx(0.5f), ResourceUtil.getColor("ai_editor_black10"))
                    cornerRadius = PxConverter.dpToPx(8).toFloat()
                }

            }
            titleView = AppCompatTextView(root.context).apply {
                layoutParams = LinearLayout.LayoutParams(-2, -1).apply {
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    leftMargin = PxConverter.dpToPx(12)
                }
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(ResourceUtil.getColor("ai_editor_black"))
                textSize = 13f
                includeFontPadding = false
            }
            // A 16dp square view whose background is the arrow icon tinted with Icon_Black.
            dividerView = View(root.context).apply {
                layoutParams = LinearLayout.LayoutParams(PxConverter.dpToPx(16), PxConverter.dpToPx(16)).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = PxConverter.dpToPx(2)
                    rightMargin = PxConverter.dpToPx(10)
                }
                setBackgroundDrawable(getTintedDrawableByColor("brarelor_input_arrow_icon.png", "Icon_Black"))
            }
            itemRoot.addView(titleView)
            itemRoot.addView(dividerView)
            // This starting margin is replaced in onBindViewHolder once the position is known.
            root.layoutParams = RecyclerView.LayoutParams(-2, -2).apply {
                bottomMargin = if (this@ItemViewHolder.adapterPosition != this@SuggestionAdapter.items.lastIndex) PxConverter.dpToPx(8) else 0
            }
            root.addView(itemRoot)
            // There is one listener per holder, and it reads the position only at click time.
            root.setOnClickListener(ItemClickListener(this@SuggestionAdapter, this))
        }
    }

}
