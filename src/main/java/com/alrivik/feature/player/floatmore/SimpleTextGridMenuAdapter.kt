/*
 * Backs a grid of selectable text options. setItems swaps the list and asks the grid to redraw.
 * getView reuses or builds a 40dp-tall cell with centred bold text, then colours its rounded
 * background and its text by the item's isSelected flag. Each cell's tag holds its MenuItemInfo,
 * so a click handler can get the item back from the clicked view.
 */
package com.alrivik.feature.player.floatmore

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import app.sysinfo.DimenUtil
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import com.alrivik.feature.video.player.view.grid.SimpleTextGridCell

class SimpleTextGridMenuAdapter : BaseAdapter() {
    /**
     * A null list counts as empty, so getCount returns 0 and getView is not asked for any
     * position.
     */
    private var items: List<MenuItemInfo>? = null
    /**
     * Mutable on purpose: callers change isSelected on the shared instances and then call
     * notifyDataSetChanged to repaint.
     */
    class MenuItemInfo {
        var speed : PlaySpeed? = null
        var text : String? = null
        var isSelected = false
    }
    fun setItems(newItems: List<MenuItemInfo>?) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return if (items != null) items!!.size else 0
    }

    override fun getItem(position: Int): Any {
        return items!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var cell: SimpleTextGridCell
        // Recycled cells already have their layout params and text style, so only the per-item
        // text and colours below are reapplied.
        cell = if (convertView is SimpleTextGridCell) {
            convertView
        } else {
            SimpleTextGridCell(parent.context).also {
                it.setLayoutParams(ViewGroup.MarginLayoutParams(-1, DimenUtil.dpToPx(40f)))
                it.textView.setLayoutParams(FrameLayout.LayoutParams(-1, -1).also { lp ->
                    lp.gravity = Gravity.CENTER
                })
                it.textView.gravity = Gravity.CENTER
                it.textView.paint.isFakeBoldText = true
            }
        }
        val textView = cell.textView
        val info = items!![position]
        textView.text = info.text
        // Built on every bind, so a reused cell never keeps the colours of the item it showed
        // before.
        val bg = RoundRectDrawable(DimenUtil.dpToPx(10f), ResourceUtil.getColor(if (info.isSelected) "default_maintext_gray" else "video_play_speed_mini_slider_bg_color"))
        textView.background = bg
        textView.setTextColor(ResourceUtil.getColor(if (info.isSelected) "default_button_gray" else "video_play_speed_mini_slider_thumb_text_color"))
        // Click handlers read this tag to find which MenuItemInfo was tapped.
        cell.tag = info
        return cell
    }
}
