/*
 * Shows editor tools as a RecyclerView row, building each item's view tree in code: an oval
 * content circle with an icon, a title, an optional beta corner tag and an optional dot. Binding
 * paints each item from the selection state, read from selectedPositions in multi-select mode and
 * from selectedPosition otherwise. A tap goes through toggleSelection, through select, or straight
 * to onItemClick. Each selection change calls notifyItemChanged so the affected rows are rebound
 * and repainted. setSelectedPosition also keeps the single selection inside selectedPositions,
 * which is what lets clearSelection and deselect repaint it.
 */
package brarelor.callbacks

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.dimen2.PxConverter
import app.sysinfo.DimenUtil
import com.alrivik.feature.mellazo2.tools.func.getAlphaColor
import com.alrivik.feature.mellazo2.tools.func.getTintedDrawable
import com.alrivik.ui.resource.ResourceUtil
import editor.config.EditorPanelConfig
import app.functions.BooleanCallback
import image.ImageLoader

/**
 * The size defaults are dp values turned into whole pixels with the system display metrics when
 * the adapter is built; at density 3.0, 68 dp gives 204 px wide and 88 dp gives 264 px high.
 * canSelect can veto a selection, and dotPredicate colors the dot from the item alone.
 */
class ToolAdapter(
    private val context: Context,
    private var items: List<EditorPanelConfig>,
    private val onItemClick: BooleanCallback<EditorPanelConfig, Unit>,
    private val canSelect: BooleanCallback<EditorPanelConfig, Boolean>? = null,
    private var itemWidth: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        68f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    private val itemHeight: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        88f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    private val iconSize: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        24f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    private val contentSize: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        48f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    private val showDot: Boolean = false,
    private var highlightEnabled: Boolean = true,
    private val onUnselect: BooleanCallback<EditorPanelConfig, Unit> = NoOpUnselectCallback(),
    private val allowDeselect: Boolean = false,
    private var multiSelect: Boolean = false,   // 多选模式开关
    private val dotPredicate: BooleanCallback<EditorPanelConfig, Boolean>? = null ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means no single selection; getSelectedItem and selectIfNoneSelected rely on that value.
     */
    private var selectedPosition = -1
    /**
     * Filled by toggleSelection in multi-select mode; setSelectedPosition also keeps its current
     * single selection here.
     */
    private val selectedPositions = mutableSetOf<Int>() // 多选状态集合
    /**
     * Read inside the click listener at tap time, so while this is false taps are ignored but
     * items still render.
     */
    private var visible = true

    /**
     * No rebind is requested, so items already on screen keep their look until they are next
     * bound, while the next tap already uses the new value.
     */
    fun setHighlightEnabled(enabled: Boolean) {
        highlightEnabled = enabled
    }

    /**
     * Both selection stores are reset because their positions index the previous list.
     */
    fun setItems(newItems: List<EditorPanelConfig>) {
        items = newItems
        selectedPositions.clear()
        selectedPosition = -1
        notifyDataSetChanged()
    }

    /**
     * Holders created earlier get the new width written into their layout params; holders created
     * afterwards read itemWidth in onCreateViewHolder.
     */
    fun setItemWidth(width: Int) {
        itemWidth = width
        holders.forEach { vh ->
            val lp = vh.root.layoutParams
            lp.width = width
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Every holder made by onCreateViewHolder is appended here so setItemWidth can reach views
     * that already exist.
     */
    private val holders = mutableListOf<ItemViewHolder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ctx = parent.context

        // Root vertical container
        val llItem = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            layoutParams = RecyclerView.LayoutParams(
                itemWidth,
                itemHeight
            )
        }

        // Content layout to hold the image
        val llContent = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(contentSize, contentSize).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            // Initial gray circle; onBindViewHolder replaces this background on every bind.
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ResourceUtil.getColor("ai_editor_gray"))
            }
        }

        // ImageView for icon
        val iv = AppCompatImageView(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                gravity = Gravity.CENTER
            }
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setColorFilter(ResourceUtil.getColor("ai_editor_black"), PorterDuff.Mode.SRC_IN) // use ai_editor_black
        }

        llContent.addView(iv)

        // Text below the icon image
        val tv = AppCompatTextView(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = PxConverter.toPixels(3)
            }
            gravity = Gravity.CENTER
            textSize = 12f
            setTextColor(ResourceUtil.getColor("ai_editor_black")) // use black
            maxLines = 1
        }

        // Small dot under text
        val dot = View(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ResourceUtil.getColor("ai_editor_black")) // use ai_editor_black
            }
        }

        val ivCorner = AppCompatImageView(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(
                PxConverter.toPixels(32),
                PxConverter.toPixels(16)
            ).apply {
                gravity = Gravity.END or Gravity.TOP
            }
            // Starting background for the tag; bind swaps it for the selected or unselected
            // version.
            background = "brarelor_bottom_tool_bg.png".getTintedDrawable(
                ResourceUtil.getColor("Icon_Black")
            )
            scaleType = ImageView.ScaleType.FIT_XY
        }
        val ivBeta = AppCompatTextView(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END or Gravity.TOP
                topMargin = PxConverter.toPixels(1)
                setMarginEnd(PxConverter.toPixels(4))
            }
            text = "BETA"
            textSize = 8f
            setTextColor(ResourceUtil.getColor("Icon_White"))
            setTypeface(null, Typeface.BOLD)
            includeFontPadding = false // 去除上下 padding
            letterSpacing = 0f
        }


        // The corner tag and its beta label sit in one frame with the content, at its top end
        val flContent = FrameLayout(ctx).apply {
            // The frame spans the full item width, so the END and TOP gravity of the tag places it
            // at the item's end edge rather than the circle's.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentSize)
            addView(llContent, FrameLayout.LayoutParams(contentSize, contentSize, Gravity.CENTER_HORIZONTAL))
            addView(ivCorner)
            addView(ivBeta)
        }
        llItem.addView(flContent)
        llItem.addView(tv)

        // Add dot under text if showDot is set or a dot predicate exists
        if (showDot || dotPredicate != null) {
            // When neither is set the dot is created but never attached, and bind leaves its color
            // alone.
            llItem.addView(dot)
        }

        val holder = ItemViewHolder(llItem, llContent, iv, tv, ivCorner, ivBeta, dot)
        holders.add(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ItemViewHolder
        // Positions outside the current list return early and leave the recycled views as they
        // were.
        val item = items.getOrNull(position) ?: return
        ImageLoader.loadImage(context, item.icon, vh.iconView, false)
        vh.textView.text = item.title
        // 多选模式下检查是否在selectedPositions中，单选模式下与selectedPosition比较
        val isSelected = if (multiSelect) position in selectedPositions else position == selectedPosition
        // A fresh drawable is made on each bind; the white ring and elevation appear only when
        // highlightEnabled is set, while the text color and the tag below follow isSelected alone.
        vh.contentLayout.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            if (highlightEnabled && isSelected) {
                setColor(ResourceUtil.getColor("ai_editor_white"))
                val strokeWidthPx = DimenUtil.dpToPx(2.0f)
                setStroke(strokeWidthPx, ResourceUtil.getColor("ai_editor_black10"))
                // 设置阴影效果
                vh.contentLayout.elevation = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f, // 阴影高度
                    Resources.getSystem().displayMetrics
                ).toInt().toFloat()
                // Both lifts are truncated to whole pixels; at density 2.75, 2 dp becomes 5 px and
                // 1 dp becomes 2 px.
                vh.contentLayout.translationZ = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    Resources.getSystem().displayMetrics
                ).toInt().toFloat()
            } else {
                // The unselected branch resets stroke and lift so a recycled view that was
                // selected does not keep them.
                setColor(ResourceUtil.getColor("ai_editor_gray"))
                setStroke(0, 0)
                vh.contentLayout.elevation = 0f
                vh.contentLayout.translationZ = 0f
            }
        }
        // 设置文本颜色，选中时为黑色，未选中时为75%透明度
        vh.textView.setTextColor(
            if (isSelected) {
                ResourceUtil.getColor("Text_Black")
            } else {
                "Text_Black".getAlphaColor(0.75f)
            }
        )
        // 设置右上角的beta标签
        if (isSelected){
            vh.cornerView.alpha = 1f
            vh.betaTextView.setTextColor(ResourceUtil.getColor("Icon_White"))
            vh.cornerView.background = ResourceUtil.getDrawable(
                "brarelor_bottom_tool_bg.png",
                ResourceUtil.getColor("Icon_Black")
            )
        }else{
            vh.cornerView.background = ResourceUtil.getDrawable(
                "brarelor_bottom_tool_unselected_bg.png",
                ResourceUtil.getColor("Line"))
            vh.betaTextView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        }

        // isBeta is compared with true, so a null value hides the tag and label just like false.
        if (item.isBeta == true){
            vh.cornerView.visibility = View.VISIBLE
            vh.betaTextView.visibility = View.VISIBLE
        }else{
            vh.cornerView.visibility = View.GONE
            vh.betaTextView.visibility = View.GONE
        }

        // 选中时显示黑色dot，未选中时显示透明
        if (showDot) {
            val dotColor = if (isSelected) {
                ResourceUtil.getColor("ai_editor_black")
            } else {
                Color.TRANSPARENT
            }
            (vh.dotView.background as? GradientDrawable)?.setColor(dotColor)
        }
        // dotPredicate用于根据item内容决定是否显示dot，与选中状态无关
        dotPredicate?.let {
            // This block runs after the showDot block, so with both set this color decides the
            // dot.
            val dotColor = if (it.invoke(item)) {
                ResourceUtil.getColor("ai_editor_black")
            } else {
                Color.TRANSPARENT
            }
            (vh.dotView.background as? GradientDrawable)?.setColor(dotColor)
        }

        // position and item are captured at bind time. With multiSelect on, a tap toggles;
        // otherwise, with highlighting on, it goes through select, and with highlighting off it
        // only reports the item and leaves the selection untouched.
        vh.contentLayout.setOnClickListener {
            if (!visible) return@setOnClickListener
            if (multiSelect) {
                toggleSelection(position, item)
            } else if (highlightEnabled) {
                select(position, item)
            } else {
                onItemClick.invoke(item)
            }
        }
    }

    /**
     * Holds direct references to every view that bind repaints, so no lookups are needed.
     */
    class ItemViewHolder(
        val root: LinearLayout,
        val contentLayout: LinearLayout,
        val iconView: AppCompatImageView,
        val textView: AppCompatTextView,
        val cornerView: AppCompatImageView,
        val betaTextView: AppCompatTextView,
        val dotView: View  // dot view，用于动态设置颜色
    ) : RecyclerView.ViewHolder(root)

    // 清空所有选中状态，并刷新之前选中的item
    fun clearSelection() {
        /**
         * The snapshot is taken before clearing so the old rows can be repainted. The single
         * selection is repainted too, because setSelectedPosition also stores it in the set, and
         * positions past the current list are skipped.
         */
        val oldPositions = selectedPositions.toSet()
        selectedPositions.clear()
        selectedPosition = -1
        oldPositions.forEach {
            if (it in 0 until items.size) {
                notifyItemChanged(it)
            }
        }
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun getSelectedItem(): EditorPanelConfig? {
        // Returns null when nothing is selected or selectedPosition falls outside the list;
        // toggleSelection never updates selectedPosition, so in multi-select mode this reflects
        // only the last single selection.
        if (selectedPosition >= 0 && selectedPosition < items.size) {
            return items[selectedPosition]
        }
        return null
    }

    fun select(position: Int, item: EditorPanelConfig) {
        // Tapping the selected item again clears it and calls onUnselect only when allowDeselect
        // is set; otherwise the same item is selected again and onItemClick fires again. If
        // canSelect returns false, neither the selection nor any callback changes.
        if (position == selectedPosition && allowDeselect) {
            setSelectedPosition(-1)
            onUnselect.invoke(item)
        } else {
            canSelect?.let { callback ->
                if (callback.invoke(item)) {
                    setSelectedPosition(position)
                    onItemClick.invoke(item)
                }
            } ?: run {
                setSelectedPosition(position)
                onItemClick.invoke(item)
            }
        }
    }

    fun deselect(position: Int) {
        // onUnselect is not called here. A single selection made through setSelectedPosition is
        // also in the set, so removing it there triggers the repaint.
        if (selectedPosition == position) {
            selectedPosition = -1
        }
        if (selectedPositions.remove(position)) {
            notifyItemChanged(position)
        }
    }

    fun setVisible(visible: Boolean) {
        // Every item is rebound, although taps read the flag directly when they happen.
        this.visible = visible
        notifyDataSetChanged()
    }

    fun selectIfNoneSelected(position: Int) {
        // This goes through select, so canSelect can still block it and onItemClick fires on
        // success.
        if (selectedPosition == -1 && items.isNotEmpty() && position < items.size) {
            select(position, items[position])
        }
    }

    fun setMultiSelect(enabled: Boolean) {
        // Existing rows keep their look until rebound, while taps switch behavior at once.
        multiSelect = enabled
    }

    private fun toggleSelection(position: Int, item: EditorPanelConfig) {
        // The return inside the let leaves the whole method, so a vetoed tap causes no repaint;
        // otherwise the row is repainted after the set changes and the matching callback has run.
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
            onUnselect.invoke(item) // 通知外部取消选择
        } else {
            canSelect?.let { callback ->
                if (!callback.invoke(item)) return
                selectedPositions.add(position)
                onItemClick.invoke(item)
            } ?: run {
                selectedPositions.add(position)
                onItemClick.invoke(item)
            }
        }
        notifyItemChanged(position)
    }

    fun setSelectedPositions(positions: Set<Int>) {
        // Replaces the set without calling any callback or touching selectedPosition. Both old and
        // new positions are repainted: old {1, 2} and new {2, 5} notify rows 1, 2 and 5.
        val oldPositions = selectedPositions.toSet()
        selectedPositions.clear()
        selectedPositions.addAll(positions)
        (oldPositions union selectedPositions).forEach {
            if (it in 0 until items.size) {
                notifyItemChanged(it)
            }
        }
    }
    fun getSelectedItems(): List<EditorPanelConfig> {
        // mutableSetOf keeps insertion order, so items come back in the order they were selected,
        // and positions beyond the list are dropped.
        return selectedPositions.mapNotNull { items.getOrNull(it) }
    }
    // 设置单个选中项，同时保持多选集合同步
    fun setSelectedPosition(position: Int) {
        // Example: with row 2 selected, setSelectedPosition(4) drops 2 from the set, adds 4 and
        // repaints rows 2 and 4; passing -1 clears the single selection without adding anything.
        val old = selectedPosition
        selectedPosition = position
        selectedPositions.remove(old)
        if (position >= 0) selectedPositions.add(position)
        notifyItemChanged(old)
        notifyItemChanged(selectedPosition)
    }

}
