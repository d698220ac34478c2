/*
 * Builds a bottom-anchored panel that shows a titled list of items from one tab of a configured
 * panel at a time. A refresh control cycles through the tabs and a close icon slides the panel
 * away. The presenter pushes a panel in through bindPanel, item clicks go back to the presenter,
 * and showing or hiding runs through panelAnimator and the shared showingListener. The item list
 * is one mutable list owned here and read by the adapter, so a tab change edits it in place and
 * then notifies. SearchPageModel is told the visibility under toolId whenever the panel shows or
 * hides.
 */
package com.alrivik.feature.searchpage.customize

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import presenter.BasePresenter
import app.sysinfo.DimenUtil
import app.view.ViewCallback
import zenmetro.ViewSlideAnimator
import app.ai.search.SearchPageModel
import com.bririlin.browser.R
import com.alrivik.feature.searchpage.ai.view.BaseAiFuncView
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.feature.searchpage.cms.SearchCustomizePanelConfig
import com.alrivik.ui.resource.ResourceUtil

class CustomizePanelView(context: Context) : BaseAiFuncView(context) {
    companion object { const val DEFAULT_VALUE = 0 }
    private val contentView: CustomizePanelContentView
    private val panelView: View
    private val titleView: TextView
    private val refreshText: TextView
    private val refreshIcon: ImageView
    private val closeIcon: ImageView

    private lateinit var items: MutableList<SearchCustomizePanelConfig.PanelTabItem>
    private lateinit var adapter: CustomizePanelItemAdapter
    private var panel: SearchCustomizePanelConfig.Panel? = null
    private var currentTab: SearchCustomizePanelConfig.PanelTab? = null
    private var presenter: CustomizePanelPresenter? = null

    /**
     * Read by the content view to report height changes.
     */
    internal var showingListener: ViewCallback? = null
    internal lateinit var panelAnimator: ViewSlideAnimator

    val isOpening: Boolean
        get() = presenter?.isOpen() ?: false

    init {
        contentView = CustomizePanelContentView(context, this)
        panelView = View.inflate(context, R.layout.search_customize_panel, null)
        // This local RecyclerView shadows the items field inside init, and the list itself is
        // assigned to the field below.
        val items = panelView.findViewById<RecyclerView>(R.id.rv_items)
        titleView = panelView.findViewById(R.id.tv_title)
        refreshText = panelView.findViewById(R.id.tv_refresh)
        refreshIcon = panelView.findViewById(R.id.iv_refresh)
        closeIcon = panelView.findViewById(R.id.iv_close)
        items.let {
            val list = mutableListOf<SearchCustomizePanelConfig.PanelTabItem>()
            this.items = list
            val adapter = CustomizePanelItemAdapter(list)
            this.adapter = adapter
            panelAnimator = ViewSlideAnimator(this, contentView)
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // With no item animator, the full remove-then-insert in showTab redraws without
            // animating each row.
            it.itemAnimator = null
            it.clipToPadding = false
        }
        refreshText.text = "刷新"
        // The same full-width, wrap-height, bottom-gravity params place the content view in this
        // view and the panel in the content view.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM
        }
        addView(contentView, params)
        contentView.addView(panelView, params)
        // Runs after the adapter is set, because it notifies the adapter.
        onThemeChanged()
        // showAiTool in this class slides the panel out, so the close icon hides it.
        closeIcon.setOnClickListener {
            showAiTool()
        }
        refreshIcon.setOnClickListener {
            switchToNextTab()
        }
        refreshText.setOnClickListener {
            switchToNextTab()
        }
        adapter.setItemClickListener { item ->
            presenter?.onItemSelected(item)
        }

    }

    /**
     * A panel whose tabList is null or empty is ignored, and the previously bound panel stays on
     * screen.
     */
    fun bindPanel(panel: SearchCustomizePanelConfig.Panel) {
        val firstTab = panel.tabList?.firstOrNull() ?: return
        this.panel = panel
        titleView.text = panel.title
        showTab(firstTab)
    }

    /**
     * indexOf gives -1 when no tab is current, so the first tab is chosen. From the last of three
     * tabs, (2 + 1) % 3 = 0 wraps back to the first.
     */
    fun switchToNextTab() {
        val panel = panel ?: return
        val tabs = panel.tabList ?: return
        val currentTabIndex = tabs.indexOf(currentTab)
        val nextTabIndex = (currentTabIndex + 1) % tabs.size
        if (nextTabIndex in tabs.indices) {
            showTab(tabs[nextTabIndex])
        }
        presenter?.reportPanelExposure()
    }

    /**
     * A tab with a null itemList is skipped and the current tab stays. Otherwise the shared list
     * is emptied and refilled, and the adapter is told that the whole old range was removed and
     * the whole new range inserted.
     */
    private fun showTab(tab: SearchCustomizePanelConfig.PanelTab) {
        val tabItems = tab.itemList ?: return
        this.currentTab = tab
        val oldSize = items.size
        adapter.notifyItemRangeRemoved(0, oldSize)
        items.clear()
        items.addAll(tabItems)
        adapter.notifyItemRangeInserted(0, items.size)
        presenter?.reportTabItemsExposure(tab)
    }

    override fun getAiConfig(): QkEvoSearchAiConfig? {
        return null
    }

    override fun refreshAiTool() {
    }

    /**
     * Slides the panel out. The view turns GONE and the presenter gets onHidden only once the
     * animation ends, so both are still pending while it runs.
     */
    override fun showAiTool() {
        if (visibility == GONE) return
        presenter?.setOpening(false)
        SearchPageModel.setAiToolVisible(toolId, false)
        alpha = 1f
        panelAnimator.animate(false, showingListener, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = GONE
                presenter?.onHidden()
            }
        })
    }

    /**
     * Slides the panel in, and a call while the panel is already visible at full alpha does
     * nothing.
     */
    override fun dismissAiTool() {
        if (visibility == VISIBLE && alpha == 1f) return
        presenter?.onPrepareShow()
        showingListener?.onHide()
        SearchPageModel.setAiToolVisible(toolId, true)
        visibility = VISIBLE
        panelAnimator.animate(true, showingListener, null)
    }

    /**
     * Hides without animation and, in the same call, reports to the listener with false, height 0
     * and 1f.
     */
    fun hideImmediately() {
        if (visibility == GONE) return
        presenter?.setOpening(false)
        visibility = GONE
        presenter?.onHidden()
        showingListener?.onSlide(this, false, 0, 1f)
        SearchPageModel.setAiToolVisible(
            toolId, false
        )
    }

    override fun onThemeChanged() {
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        refreshText.setTextColor(ResourceUtil.getColor("Text_Black"))
        val closeIconDrawable = ResourceUtil.getDrawable("search_page_ai_panel_close.png")
        closeIcon.setImageDrawable(closeIconDrawable)
        val refreshIconDrawable =
            ResourceUtil.getDrawable("search_page_customize_ic_refresh.png")
        refreshIcon.setImageDrawable(refreshIconDrawable)
        // Rebinding every row lets onBindViewHolder reapply the text color, icon tint and
        // background for the new theme.
        adapter.notifyItemRangeChanged(0, items.size)

        if ( ResourceUtil.isDarkMode()) {
            refreshIcon.setColorFilter(Color.WHITE)
        } else {
            refreshIcon.clearColorFilter()
        }


        val radius = DimenUtil.dpToPx(16f)
        panelView.background = ResourceUtil.getRoundRectShapeDrawable(
            radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_White")
        )
    }

    /**
     * Any other presenter type leaves presenter null, which makes every presenter call in this
     * view a no-op.
     */
    override fun setPresenter(basePresenter: BasePresenter?) {
        presenter = basePresenter as? CustomizePanelPresenter
    }

    /**
     * Empty until a panel is bound, and used as the key for visibility in SearchPageModel.
     */
    override fun getToolId(): String {
        return panel?.panelId ?: ""
    }

    override fun setOnShowingListener(listener: ViewCallback?) {
        showingListener = listener
    }

    override fun getContentView(): View {
        return contentView
    }

}
