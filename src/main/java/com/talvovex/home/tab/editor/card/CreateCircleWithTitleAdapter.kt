/*
 * Shows one page of tool items as a grid of CreateCircleWithTitleView cells, each with an icon and
 * a title. setItems replaces the whole list and redraws everything. onCreateViewHolder builds a
 * full-width cell of fixed height. onBindViewHolder fills the cell from the item at that position
 * and attaches a ToolItemClickListener that carries the item.
 */
package com.talvovex.home.tab.editor.card

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvovex.cms.ASCreatorToolItemData
import app.dimen2.PxConverter

/**
 * 带标题的圆形工具项适配器，展示一页中的工具项
 */
class CreateCircleWithTitleAdapter : RecyclerView.Adapter<CreateCircleWithTitleAdapter.CreateCircleViewHolder>() {
    /**
     * Starts empty, so getItemCount reports zero until setItems is called. setItems keeps the
     * given list reference rather than building a new list.
     */
    private var items: List<ASCreatorToolItemData> = emptyList<ASCreatorToolItemData>()
    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * 更新工具项列表并刷新
     */
    fun setItems(items: List<ASCreatorToolItemData>) {
        this.items = items
        notifyDataSetChanged()
    }


    /**
     * 绑定工具项的标题、图标和点击事件
     */
    public override fun onBindViewHolder(holder: CreateCircleViewHolder, position: Int) {
        val vh = holder
        val tool = items.get(position)
        val title = vh.titleView
        title.setTitle(tool.title)
        title.setIcon(tool.icon)
        // A new listener replaces the old one on every bind, so a recycled cell acts on the item
        // it currently shows.
        vh.itemView.setOnClickListener(ToolItemClickListener(tool))
    }


    /**
     * 创建带标题的圆环项视图，用于工具列表中的标题展示项
     * 包含图标和标题文字的复合视图控件
     */
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreateCircleViewHolder {
        val context = parent.getContext()
        val itemView = CreateCircleWithTitleView(context)
        // 宽度铺满网格项，高度固定
        itemView.setLayoutParams(RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, PxConverter.toPixels(80)))
        return CreateCircleViewHolder(itemView)
    }


    /**
     * 圆环标题项 ViewHolder，持有圆环标题视图的引用
     */
    class CreateCircleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * onCreateViewHolder passes a CreateCircleWithTitleView here; any other view type would
         * throw ClassCastException on this cast.
         */
        val titleView: CreateCircleWithTitleView = itemView as CreateCircleWithTitleView // 带标题的圆环视图
    }
}
