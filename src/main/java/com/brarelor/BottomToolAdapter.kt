package com.brarelor

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.dimen2.PxConverter
import com.alrivik.feature.mellazo2.tools.func.getAlphaColor
import com.alrivik.ui.resource.ResourceUtil
import com.brarelor.cms.AEBottomItemData
import image.ImageLoader

/**
 * The tool strip on top of [AIBottomContainer]: one item per toolbar entry (icon, title and a beta
 * tag when isBeta is "1"), single selection starting at the first item. A tap on another item
 * selects it and reports it through [onItemSelected].
 */
class BottomToolAdapter(
    private val context: Context,
    private val config: AIStudioMainConfig,
    private val onItemSelected: (AEBottomItemData) -> Unit,
    private val container: AIBottomContainer
) : RecyclerView.Adapter<BottomToolAdapter.ItemViewHolder>() {

    private var items: List<AEBottomItemData> = emptyList()

    /** Index of the selected item; 0 while the list is empty too, so callers can index the first item. */
    var selectedIndex = 0
        private set

    /** A new list starts again at its first item. */
    fun setItems(newItems: List<AEBottomItemData>?) {
        items = newItems ?: emptyList()
        selectedIndex = 0
        notifyDataSetChanged()
    }

    fun getSelectedItem(): AEBottomItemData? = items.getOrNull(selectedIndex)

    override fun getItemCount(): Int = items.size

    class ItemViewHolder(
        val root: LinearLayout,
        val iconView: ImageView,
        val titleView: AppCompatTextView,
        val betaView: AppCompatTextView
    ) : RecyclerView.ViewHolder(root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val ctx = parent.context
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(PxConverter.toPixels(12), PxConverter.toPixels(8), PxConverter.toPixels(12), PxConverter.toPixels(4))
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val icon = AppCompatImageView(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(PxConverter.toPixels(24), PxConverter.toPixels(24))
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        val title = AppCompatTextView(ctx).apply {
            textSize = 12f
            gravity = Gravity.CENTER
            setSingleLine()
        }
        val beta = AppCompatTextView(ctx).apply {
            text = "Beta"
            textSize = 8f
            setTypeface(null, Typeface.BOLD)
            setTextColor(ResourceUtil.getColor("Icon_White"))
            setPadding(PxConverter.toPixels(4), 0, PxConverter.toPixels(4), 0)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = PxConverter.toPixels(6).toFloat()
                setColor(ResourceUtil.getColor("Icon_Black"))
            }
        }
        root.addView(icon)
        root.addView(title)
        root.addView(beta)
        return ItemViewHolder(root, icon, title, beta)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items.getOrNull(position) ?: return
        val selected = position == selectedIndex
        if (item.pic.isNullOrEmpty()) {
            holder.iconView.visibility = View.GONE
        } else {
            holder.iconView.visibility = View.VISIBLE
            ImageLoader.loadImage(context, item.pic, holder.iconView, false)
        }
        holder.titleView.text = item.title
        holder.titleView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        holder.titleView.setTextColor(
            if (selected) ResourceUtil.getColor("Text_Black") else "Text_Black".getAlphaColor(0.5f)
        )
        holder.betaView.visibility = if (item.isBeta == "1") View.VISIBLE else View.GONE
        holder.root.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION || index == selectedIndex) return@setOnClickListener
            val previous = selectedIndex
            selectedIndex = index
            notifyItemChanged(previous)
            notifyItemChanged(index)
            items.getOrNull(index)?.let(onItemSelected)
        }
    }
}
