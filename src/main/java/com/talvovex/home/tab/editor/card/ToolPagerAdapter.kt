/*
 * Splits the tool list into pages of eight, each page a nested four-column RecyclerView with its
 * own CreateCircleWithTitleAdapter. The page count is the list size divided by eight, rounded up.
 * Binding a page cuts out that page's range of items and hands it to the page's adapter, which
 * redraws the whole page.
 */
package com.talvovex.home.tab.editor.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvovex.cms.ASCreatorToolItemData
import app.dimen2.PxConverter
import kotlin.math.ceil
import kotlin.math.min

/**
 * 工具项分页适配器模块，负责将工具项按页切分并以嵌套RecyclerView的形式展示，每个分页显示若干工具项视图
 * 每页展示最多8项
 */
class ToolPagerAdapter(
    private val context: Context // 上下文
) : RecyclerView.Adapter<ToolPagerAdapter.PagerViewHolder>() {
    // 每页的项目数量
    private val pageSize = 8
    private var items: List<ASCreatorToolItemData> = emptyList()
    override fun getItemCount(): Int {
        // Example: 17 items give 3 pages holding 8, 8 and 1 items; an empty list gives 0 pages.
        return ceil(items.size.toDouble() / pageSize).toInt()
    }

    /**
     * 更新工具项列表并刷新
     */
    fun setItems(list: List<ASCreatorToolItemData>) {
        items = list
        notifyDataSetChanged()
    }

    public override fun onBindViewHolder(holder: PagerViewHolder, position: Int) {
        val start = position * pageSize
        // min clamps the last page; with 17 items, page 2 spans index 16 up to 17.
        val end = min(start + pageSize, items.size)
        // This cast holds because onCreateViewHolder always makes the itemView a RecyclerView with
        // a CreateCircleWithTitleAdapter.
        val nestedAdapter = (holder.itemView as RecyclerView).getAdapter() as CreateCircleWithTitleAdapter
        // subList is a view into items, not a copy. It stays valid only while the list passed to
        // setItems is not structurally changed.
        nestedAdapter.setItems(items.subList(start, end))

    }


    /**
     * 创建分页视图，每页为一个展示工具列表的网格
     */
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder {
        val rv: RecyclerView = RecyclerView(context)
        // 使用4列网格布局
        val layoutManager = GridLayoutManager(rv.getContext(), 4)
        rv.setLayoutManager(layoutManager)
        // 添加网格间距
        val dividerWidth = PageGridItemDecoration(4, PxConverter.toPixels(19))
        rv.addItemDecoration(dividerWidth)
        rv.setNestedScrollingEnabled(false)
        rv.setLayoutParams(RecyclerView.LayoutParams(
            // 全宽
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT))
        rv.setAdapter(CreateCircleWithTitleAdapter())
        return PagerViewHolder(rv)
    }

    /**
     * 分页视图持有者，itemView 为每页的工具列表
     */
    class PagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
