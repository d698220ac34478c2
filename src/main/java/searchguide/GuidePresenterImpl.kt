/*
 * Drives the search guide panel: page events decide whether the guide shows and what it holds, and
 * show, item-show and click statistics are reported. Most events call updateVisibility, which
 * reads flags from SearchPageModel. Page mode and model changes call updateContent, which refills
 * the view and clears the reported range. Visible items are read from the
 * StaggeredGridLayoutManager, and a stored range makes scrolling report only newly entered
 * positions. guideShown and that range persist across events until reset clears them.
 */
package searchguide

import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ai.search.GuidePresenter
import app.ai.search.SearchPageModel
import app.functions.BooleanCallback
import app.logging2.Logger2
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig
import com.alrivik.feature.searchpage.cms.SearchCustomizePageConfig
import com.alrivik.feature.searchpage.guide.SearchGuideQueryItem
import com.alrivik.feature.searchpage.guide.SearchPageGuideView
import com.alrivik.feature.searchpage.main.SearchStatReporter
import com.alrivik.feature.searchpage.model.PageMode
import com.alrivik.feature.searchpage.model.SearchAction

class GuidePresenterImpl(private val view: SearchPageGuideView) : GuidePresenter {
    private var itemClickListener: BooleanCallback<SearchGuideQueryItem?, Unit>? = null

    /**
     * Latches true on the first show, so reportGuideShow fires once until reset clears it.
     */
    private var guideShown = false

    /**
     * The last range sent to reportVisibleItems; -1 means nothing was reported, so every visible
     * position counts as new.
     */
    private var lastFirstPosition = -1
    private var lastLastPosition = -1

    fun setOnItemClickListener(listener: BooleanCallback<SearchGuideQueryItem?, Unit>?) {
        itemClickListener = listener
    }

    override fun onPageScrolled(position: Int) {
    }

    override fun onNetworkChanged(connected: Boolean) {
        updateVisibility()
    }

    override fun onKeyboardChanged(visible: Boolean) {
    }

    override fun onPanelStateChanged(visible: Boolean) {
        updateVisibility()
    }

    override fun onToolToggled(toolId: String, toggled: Boolean) {
        updateVisibility()
    }

    override fun onToolSelected(toolId: String) {
    }

    override fun onStateChanged(active: Boolean) {
    }

    override fun onHomeChanged(isHome: Boolean) {
        updateVisibility()
    }

    override fun onSearchTextChanged(empty: Boolean, text: String) {
    }

    override fun onTextSelected(text: String) {
    }

    override fun onFocusChanged(focused: Boolean) {
        updateVisibility()
    }

    override fun onPageModeChanged(mode: PageMode) {
        updateContent()
    }

    override fun onModelChanged(model: AiSearchModelConfig.AiModelItem) {
        updateContent()
        updateVisibility()
    }

    override fun onActionChanged(action: SearchAction) {
        updateVisibility()
    }

    /**
     * Clears the latch and the range, so the next show and its items are reported again.
     */
    fun reset() {
        guideShown = false
        lastFirstPosition = -1
        lastLastPosition = -1
    }

    fun onQueryClicked(item: SearchGuideQueryItem) {
        if (itemClickListener != null) {
            itemClickListener!!.invoke(item)
        }
        SearchStatReporter.reportGuideClick(item, SearchPageModel.getAiToolId())
    }

    fun onScrolled() {
        reportVisibleItems()
    }

    private fun updateVisibility() {
        // && binds tighter than ||, so input history hides the guide only when it is visible and
        // not folded.
        val shouldHide = (SearchPageModel.isAskingMode()
                || SearchPageModel.isCompactStyle()
                || SearchPageModel.isInputHistoryVisible() && !SearchPageModel.isInputHistoryFolded()
                || SearchPageModel.isAssociateVisible()
                || SearchPageModel.hasAiToolId()
                || SearchPageModel.searchAction == SearchAction.SEARCH_PIC || SearchPageModel.searchAction == SearchAction.AI_DOC)
        // Returns when the view already matches the target state and no first show is still to be
        // reported, so the log and show report fire only on a real change or the first show.
        if (shouldHide == (view.visibility != View.VISIBLE) && (shouldHide || guideShown)) return
        Logger2.log(TAG, "handleVisibility: shouldHide=$shouldHide")
        // INVISIBLE keeps the guide's layout space while hidden.
        view.visibility = if (shouldHide) View.INVISIBLE else View.VISIBLE
        if (!shouldHide && !guideShown) {
            guideShown = true
            SearchStatReporter.reportGuideShow(SearchPageModel.getAiToolId())
            // Posted so the item report runs after the newly visible view lays out.
            view.post { this.reportVisibleItems() }
        }
    }

    private fun reportVisibleItems() {
        if (view.visibility != View.VISIBLE) return
        val layoutManager = view.rvWords.layoutManager
        val staggeredLayoutManager = if (layoutManager is StaggeredGridLayoutManager) layoutManager else null
        if (staggeredLayoutManager == null) return
        val firstPositions = staggeredLayoutManager.findFirstVisibleItemPositions(null)
        val lastPositions = staggeredLayoutManager.findLastVisibleItemPositions(null)
        // The staggered grid gives positions per span; the smallest first and the largest last
        // make the whole visible range.
        val firstPos = firstPositions.minOrNull() ?: return
        val lastPos = lastPositions.maxOrNull() ?: return
        // A negative position ends the call without storing the range.
        if (firstPos < 0 || lastPos < 0) {
            return
        }
        if (lastFirstPosition == firstPos && lastLastPosition == lastPos) {
            return
        }
        // Report only the items outside the previously reported range.
        var i = firstPos
        // Example: with 0..5 stored and 3..8 now visible, only 6, 7 and 8 are reported. The size
        // check skips positions beyond queryList.
        while (i <= lastPos) {
            if (i > lastLastPosition
                    || i < lastFirstPosition
            ) if (i < view.queryList.size) {
                SearchStatReporter.reportGuideItemShow(view.queryList[i], SearchPageModel.getAiToolId())
            }
            i++
        }
        lastFirstPosition = firstPos
        lastLastPosition = lastPos
    }

    private fun updateContent() {
        if (SearchPageModel.isCustomPageMode()) {
            // When no data is found the method returns before the range is cleared, so the old
            // range stays.
            val pageData = SearchCustomizePageConfig.INSTANCE.getPageData(SearchPageModel.getBizId()) ?: return
            view.showCustomizePageGuide(pageData)
        } else {
            val item = SearchPageModel.getCurrentModel() ?: return
            view.showModelGuide(item)
        }
        // New content means new items, so the range is cleared and every visible item is reported.
        lastFirstPosition = -1
        lastLastPosition = -1
        // Posted on rvWords so the positions are read after the new list lays out.
        view.rvWords.post { this.reportVisibleItems() }
    }

    companion object {
        private const val TAG = "SearchGuidePresenter"
    }

    /**
     * Kotlin runs initializers in declaration order, so the view receives a presenter whose fields
     * are already set.
     */
    init {
        view.presenter = this
    }
}
