/*
 * RecyclerView adapter that shows AI tool entries as QkEvoSearchAiToolTagView chips. replaceItems
 * swaps in a new list and, when the searchbar_show_ai_video_tab config flag is off, drops every
 * entry that AiVideoToolFilter matches. Each bind re-applies the shared click callback, a fixed
 * height and margin, the theme, and the item's title and icon.
 */
package com.alrivik.feature.searchpage.aitool

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.context2.AppContextHolder
import app.sysinfo.DimenUtil
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager
import search.aitool.AiVideoToolFilter

/**
 * Chip height in dp, converted to pixels on every bind.
 */
private const val TitleBarItemLayoutHeight = 36

class AiToolAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = mutableListOf<BaseAiToolData>()
    private var callback : QkEvoSearchAiToolTagView.ClickCallback? = null
    override fun getItemCount() = items.size

    /**
     * The list is cleared first, so afterwards it holds only newItems minus any entries the filter
     * removed.
     */
    fun replaceItems(newItems: List<BaseAiToolData>) {
        items.clear()
        items.addAll(newItems)

        // 如果视频tab不开启，过滤掉
        val filter = AiVideoToolFilter()
        val featureEnabled = SearchAiToolConfigManager.getInstance()
            .isSearchBarItemEnabled("searchbar_show_ai_video_tab")

        if (!featureEnabled) {
            items.removeAll { filter.invoke(it) }
        }
    }

    fun setCallback(callback: QkEvoSearchAiToolTagView.ClickCallback)
    {
        this.callback = callback
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder cast relies on onCreateViewHolder having built it; the view cast is soft, so
        // a view of another type is left unbound.
        val view = (holder as AiToolViewHolder).itemView as? QkEvoSearchAiToolTagView
        view?.let {
            it.setCallback(callback)
            // New params on every bind: wrap-content width, 36 dp height and a 12 dp left margin
            // before each chip.
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.height = DimenUtil.dpToPx(TitleBarItemLayoutHeight.toFloat())
            layoutParams.leftMargin = DimenUtil.dpToPx(12.toFloat())
            it.layoutParams = layoutParams
            it.onThemeChanged()
            val item = items[position]
            item?.let { aiToolData ->
                it.tag = aiToolData
                it.setPosition(position)
                it.setText(aiToolData.title)
                it.loadIcon(aiToolData.iconPath,aiToolData.iconHardCode)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Views are built with the application context instead of the parent's context.
        return AiToolViewHolder(QkEvoSearchAiToolTagView(AppContextHolder.getAppContext()))
    }

    class AiToolViewHolder(itemView: QkEvoSearchAiToolTagView) : RecyclerView.ViewHolder(itemView)
}
