/*
 * Shows the search window's widget types in a RecyclerView. Each position's view type is its
 * widget type value. Holder creation reuses the window's cached widget for that type, or creates
 * one and caches it. Every bound item is stretched to fill the parent.
 */
package com.talvovex.search

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SearchWidgetAdapter(
    private val searchWindow: ASSearchWindow
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // ViewHolder 内部类，封装对应的 widget View
    class WidgetViewHolder(widget: ASSearchBaseWidget) : RecyclerView.ViewHolder(widget)

    /**
     * 返回Item数量，即窗口需要展示的Widget类型数量
     */
    override fun getItemCount(): Int {
        return searchWindow.widgetTypes.size
    }

    /**
     * 返回类型Item的类型，直接使用 widget 类型值
     */
    override fun getItemViewType(position: Int): Int {
        // Because the view type is the widget type itself, onCreateViewHolder gets it directly as
        // the key into widgets.
        return searchWindow.widgetTypes[position]
    }

    /**
     * 创建对应类型的ViewHolder，封装widget View
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var widget: ASSearchBaseWidget? = searchWindow.widgets[viewType]
        if (widget == null) {
            widget = searchWindow.createWidget(viewType)
            // Caching by type lets the window and later holder creation find this instance.
            searchWindow.widgets[viewType] = widget
        }
        return WidgetViewHolder(widget)
    }

    /**
     * 每个Item绑定时触发，负责设置布局参数
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Existing params are kept and only their width and height are overwritten, so other
        // settings on them survive.
        val layoutParams =
            holder.itemView.layoutParams ?: RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

        // 强制设置为 MATCH_PARENT 宽高
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

        holder.itemView.layoutParams = layoutParams

        val consume = holder.itemView is ASSearchBaseWidget
    }

}
