/*
 * Connects the customize panel view to the shared AI panel callback. It holds the current panel
 * and hands it to the view for display. It turns view events into statistics reports through
 * SearchStatReporter, and item selections also go to an optional listener.
 */
package com.alrivik.feature.searchpage.customize

import aipanel.AiPanelCallback
import app.functions.BooleanCallback
import com.alrivik.feature.searchpage.cms.SearchCustomizePanelConfig
import com.alrivik.feature.searchpage.main.SearchStatReporter
import com.alrivik.feature.webwindow.WebWindowParams

class CustomizePanelPresenter(private val view: CustomizePanelView) : AiPanelCallback(view) {
    private var panel: SearchCustomizePanelConfig.Panel? = null

    private var itemSelectedListener: BooleanCallback<SearchCustomizePanelConfig.PanelTabItem, Unit>? = null

    fun setItemSelectedListener(listener: BooleanCallback<SearchCustomizePanelConfig.PanelTabItem, Unit>?) {
        itemSelectedListener = listener
    }

    /**
     * Joins bizId and panelId with no separator, and returns an empty string before setPanel has
     * been called.
     */
    override fun getPanelKey(): String {
        val panel = panel ?: return ""
        return "${panel.bizId}${panel.panelId}"
    }

    override fun show() {
        super.show()
        SearchStatReporter.reportToolShow(panel?.panelId)
    }

    override fun canDismiss(): Boolean {
        return false
    }

    override fun onBackPressed(params: WebWindowParams?): Boolean {
        return false
    }

    /**
     * The panel is stored before bindPanel because binding shows the first tab, and that tab's
     * exposure report reads panel for its id.
     */
    fun setPanel(panel: SearchCustomizePanelConfig.Panel) {
        this.panel = panel
        view.bindPanel(panel)
    }

    /**
     * The view calls this on each tab switch, and it reports through reportToolClick.
     */
    fun reportPanelExposure() {
        SearchStatReporter.reportToolClick(panel?.panelId)
    }

    fun reportTabItemsExposure(tab: SearchCustomizePanelConfig.PanelTab) {
        tab.itemList?.forEach { item ->
            SearchStatReporter.reportToolTitleShow(panel?.panelId, item.title)
        }
    }

    fun onItemSelected(item: SearchCustomizePanelConfig.PanelTabItem) {
        itemSelectedListener?.invoke(item)
        SearchStatReporter.reportToolTitleClick(panel?.panelId, item.title)
    }
}
