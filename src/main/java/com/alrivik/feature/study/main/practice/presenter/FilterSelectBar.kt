/*
 * Single-choice selector drawn as a row of fixed-size text items inside a rounded translucent
 * frame. Each Item becomes an ItemView placed by left margin. A tap selects only that view and
 * notifies the listener, but only while editable is true. selectById changes the selection from
 * code without calling the listener.
 */
package com.alrivik.feature.study.main.practice.presenter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import app.sysinfo.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

class FilterSelectBar(
    context: Context,
    val items: List<Item>
) : FrameLayout(context) {

    interface OnItemSelectedListener {
        fun onItemSelected(item: Item)
    }

    private val itemViews = mutableListOf<ItemView>()
    var listener: OnItemSelectedListener? = null
    /**
     * Starts false, so taps do nothing until a caller enables editing; selectById works either
     * way.
     */
    var editable = false

    init {
        clipChildren = false
        items.forEachIndexed { index, item ->
            val itemView = ItemView(context).apply {
                text = item.text
                tag = item.id
                this.item = item
            }
            val smallGap = ResourceUtil.baseGap
            val width = DimenUtil.dp(48f)
            val height = DimenUtil.dp(22f)
            val layoutParams = LayoutParams(width, height).apply {
                if (index >= 1) {
                    // Items are 48dp wide; the second starts at 44dp and each later one 48dp
                    // further on, e.g. index 3 gets 44 + 48 * 2 = 140dp.
                    leftMargin = DimenUtil.dp(44f) + DimenUtil.dp(48f) * (index - 1)
                }
                gravity = Gravity.CENTER_VERTICAL
            }
            itemView.setOnClickListener {
                // Every view is updated on a tap, so only the tapped one stays selected; the
                // listener is called after the visuals change.
                if (this.editable) {
                    this.itemViews.forEach { view ->
                        view.setItemSelected(view == itemView)
                    }
                    listener?.onItemSelected(item)
                }
            }
            addView(itemView, layoutParams)
            itemViews.add(itemView)
        }
        val smallGap = ResourceUtil.baseGap
        setPadding(
            DimenUtil.dp(4f),
            DimenUtil.dp(4f),
            DimenUtil.dp(4f),
            DimenUtil.dp(4f)
        )
        val radius = DimenUtil.dp(10f)
        setBackgroundDrawable(
            ResourceUtil.roundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                Color.parseColor("#4DFFFFFF")
            )
        )
    }

    /**
     * Selects each view whose item id equals id and clears the rest. With duplicate ids several
     * can be selected, and with an unknown id none are.
     */
    fun selectById(id: Int) {
        itemViews.forEach {
            val v = it.item
            it.setItemSelected(v != null && v.id == id)
        }
    }

    data class Item(
        val text: String,
        val id: Int,
    )

    inner class ItemView(context: Context) : AppCompatTextView(context) {

        var item: Item? = null

        init {
            textSize = 12f
            gravity = Gravity.CENTER
            setItemSelected(false)
        }

        /**
         * Selected shows dark text on a white 6dp rounded background; deselected removes the
         * background entirely.
         */
        fun setItemSelected(selected: Boolean) {
            if (selected) {
                setTextColor(Color.parseColor("#FF222222"))
                val smallGap = ResourceUtil.baseGap
                val radius = DimenUtil.dp(6f)
                setBackgroundDrawable(
                    ResourceUtil.roundRectDrawable(
                        radius,
                        radius,
                        radius,
                        radius,
                        Color.WHITE
                    )
                )
            } else {
                setTextColor(Color.WHITE)
                setBackgroundDrawable(null)
            }
        }
    }
}
