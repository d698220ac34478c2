/*
 * Builds and runs a search screen as a frame holding a constraint-based content layer with an
 * animation layer on top. The constructor stacks the velvaLio view at the bottom, then an anchor
 * card, the editor with a hidden mirror copy, a tool row and a guide area, each constrained above
 * the one below. Layout listeners keep the anchor, guide and AI panel heights in step as the
 * editor, the tool row or the keyboard moves. Optional panels are built lazily by the ensure
 * methods, inserted just above the anchor or copy tip and pinned above the editor. Keyboard state,
 * copy-tip drag height and the presenter live here, while SearchPageAnimator runs the enter,
 * keyboard and reset animations and calls back into the height updates.
 */
package com.alrivik.feature.searchpage.main.view

import app.ai.search.SearchPageModel
import app.view.ViewCallback
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LayoutAnimationController
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.tools.MellaZoUtils
import com.alrivik.feature.homepage.HomePage2 as HomePageHost
import com.alrivik.feature.searchpage.aideepthink.QkEvoDeepThinkView
import com.alrivik.feature.searchpage.mellazo.QkEvoMellaZoView
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoView
import com.alrivik.feature.searchpage.galvovik.QkEvoScholarshipView
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiToolView
import com.alrivik.feature.searchpage.aitranslate.QkEvoSearchAiTranslateView
import com.alrivik.feature.searchpage.aivideo.MellaZoVideoDisplayPrefs
import com.alrivik.feature.searchpage.aivideo.QkEvoAiVideoView
import com.alrivik.feature.searchpage.obvoro.QkEvoSearchObvoRoView
import com.alrivik.feature.searchpage.analyze.QkEvoAnalyzeView
import com.alrivik.feature.searchpage.associate.SearchAssociateWrapperView
import com.alrivik.feature.searchpage.cms.SearchFeatureConfig
import com.alrivik.feature.searchpage.cms.VerticalSearchUrlManager
import com.alrivik.feature.searchpage.copytip.CopyTipView
import com.alrivik.feature.searchpage.customize.CustomizePanelView
import com.alrivik.feature.searchpage.guide.SearchPageGuideView
import com.alrivik.feature.searchpage.velvalio.QkEvoSearchVelvaLioView
import com.alrivik.feature.searchpage.velvalio.SearchVelvaLioView
import com.alrivik.feature.searchpage.inputhistory.InputHistoryView
import com.alrivik.feature.searchpage.main.AbsSearchPage
import com.alrivik.feature.searchpage.main.SearchPageCallback
import com.alrivik.feature.searchpage.main.SearchPageContract
import com.alrivik.feature.searchpage.main.SearchPageController
import com.alrivik.feature.searchpage.model.SearchAction
import com.alrivik.feature.searchpage.model.SearchAction.AI_DEEP_THINK
import com.alrivik.feature.searchpage.model.SearchAction.AI_DEEP_THINK_PANEL
import com.alrivik.feature.searchpage.model.SearchAction.AI_PIC
import com.alrivik.feature.searchpage.model.SearchAction.AI_VIDEO
import com.alrivik.feature.searchpage.searchbar.AbsSearchBar
import com.alrivik.feature.searchpage.searchbar.SearchBarMirrorManager
import com.alrivik.feature.searchpage.searchbar.SearchEditor
import com.alrivik.feature.searchpage.ubox.AiToolUBoxView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.GradientBuilder
import com.alrivik.ui.widget.MirrorView
import app.keyboard.StatusBarHelper
import presenter.BasePresenter
import app.prefs2.PrefsUtil
import app.searchpage.InputHistoryAttachListener
import app.searchpage.SearchPageAnimator
import app.searchpage.SearchPageClickListener
import search.tools.MellaZoSwitch
import search.tools.EditorRenderStats
import statusbar.StatusBarController
import app.sysinfo.DimenUtil

/**
 * 搜索页
 */
class SearchPage : AbsSearchPage, ViewCallback {
    /**
     * Holds every page element except the anim layer and the input history view. Its translationY
     * is read by updateGuideHeight, and its alpha is faded by animateInputHistory.
     */
    private val contentLayout: ConstraintLayout
    private val searchEditor: SearchEditor
    private val mirrorManager: SearchBarMirrorManager
    /**
     * Rounded card behind the editor. Its width comes from its start and end constraints, and its
     * height is set only by updateAnchorHeight, as the editor height plus the copy-tip or drag
     * space.
     */
    private val anchorView: View
    /**
     * Constrained to the anchor on all four sides and added after the editor, so it draws on top
     * and its stroke background outlines the card.
     */
    private val dividerView: View
    private val shadowView: View
    private val guideView: SearchPageGuideView
    private val velvaLioView: SearchVelvaLioView
    /**
     * This panel and the nullable ones below stay null until their ensure method runs. Every use
     * goes through a safe call, so new code must also handle the not-yet-built case.
     */
    private var inputHistoryView: InputHistoryView? = null
    private var associateView: SearchAssociateWrapperView? = null
    private var copyTipView: CopyTipView? = null
    private var searchObvoRoView: QkEvoSearchObvoRoView? = null
    private var searchAiTranslateView: QkEvoSearchAiTranslateView? = null
    private var scholarshipView: QkEvoScholarshipView? = null
    private var mellaZoVideoView: MellaZoVideoView? = null
    private var mellaZoView: QkEvoMellaZoView? = null
    private var aiVideoView: QkEvoAiVideoView? = null
    private var analyzeView: QkEvoAnalyzeView? = null
    private var deepThinkView: QkEvoDeepThinkView? = null
    private var aiToolUBoxView: AiToolUBoxView? = null
    private var customizePanelView: CustomizePanelView? = null
    private val searchAiToolView: QkEvoSearchAiToolView
    private val animator: SearchPageAnimator
    private var presenter: SearchPageContract.Presenter? = null
    /**
     * Records whether the status-bar top margin is currently set, so enterSearch changes the
     * margins only when the status bar switches between light and non-light mode.
     */
    private var marginsApplied = false
    /**
     * Selects which height formula the AI panel code uses. The keyboard callbacks set it before
     * notifying the animator.
     */
    private var keyboardShowing = false
    /**
     * Last drag height from onSlide. A negative value makes updateAnchorHeight ignore it and use
     * only the copy tip's height. The initial 0 adds nothing.
     */
    private var copyTipHeight = 0
    /**
     * Available AI panel height. It is recomputed only while the keyboard shows and is persisted,
     * so aiViewAvailableHeight can answer before the keyboard has appeared in this session.
     */
    private var aiViewAvailableHeightCache: Int = 0

    constructor(context: Context) : super(context) {
        // Added to the frame after contentLayout, so it draws over all page content. It is handed
        // to the animator together with the content layout.
        val animLayer = SearchPageAnimLayer(context).apply { id = generateViewId() }
        contentLayout = ConstraintLayout(context).apply { id = generateViewId() }
        searchEditor = SearchEditor(context).apply { id = generateViewId() }
        val mirrorSearchBar = MirrorView(context, searchEditor).apply { id = generateViewId() }
        mirrorManager = SearchBarMirrorManager(searchEditor, mirrorSearchBar)
        anchorView = View(context).apply { id = generateViewId() }
        dividerView = View(context).apply { id = generateViewId() }
        shadowView = View(context).apply { id = generateViewId() }
        guideView = SearchPageGuideView(context).apply { id = generateViewId() }
        // The QkEvo variant is used only when the new vertical search is enabled and at least one
        // vertical search name exists; otherwise the base view is built. Both are stored under the
        // base type.
        velvaLioView = if (SearchFeatureConfig.getInstance().isNewVerticalSearchEnabled
            && VerticalSearchUrlManager.getInstance().getVerticalSearchNames().isNotEmpty()
        ) {
            QkEvoSearchVelvaLioView(context) as SearchVelvaLioView
        } else {
            SearchVelvaLioView(context)
        }.apply { id = generateViewId() }
        searchAiToolView = QkEvoSearchAiToolView(context).apply { id = generateViewId() }
        // The animator is created before any child is added, but it already holds references to
        // the layout, the mirror manager, the anim layer and the velvaLio view.
        animator = SearchPageAnimator(contentLayout, mirrorManager, animLayer, velvaLioView)
        contentLayout.apply {
            // Child order sets draw order: the tool row and guide are drawn first, and the editor,
            // mirror and divider are drawn last, on top.
            addView(searchAiToolView, ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(guideView, ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(shadowView, ConstraintLayout.LayoutParams(MATCH_PARENT, DimenUtil.dp(42F)))
            // A size of 0 means match-constraint in ConstraintLayout, so the width follows the
            // start and end constraints. The height stays 0 until updateAnchorHeight writes it.
            addView(anchorView, ConstraintLayout.LayoutParams(0, 0).apply {
                val anchorHorizontalMargin = DimenUtil.dp(6F)
                val anchorBottomMargin = DimenUtil.dp(8F)
                setMargins(anchorHorizontalMargin, 0, anchorHorizontalMargin, anchorBottomMargin)
            })
            val velvaLioHeight: Int = ResourceUtil.dimenPixel(R.dimen.search_input_enhance_height).toInt()
            addView(velvaLioView, ConstraintLayout.LayoutParams(MATCH_PARENT, velvaLioHeight))
            addView(searchEditor, ConstraintLayout.LayoutParams(0, WRAP_CONTENT))
            // The mirror is laid over the editor but kept invisible; SearchBarMirrorManager
            // decides when it is shown.
            mirrorSearchBar.isInvisible = true
            addView(mirrorSearchBar, ConstraintLayout.LayoutParams(0, 0))
            addView(dividerView, ConstraintLayout.LayoutParams(0, 0))
            // Runs after every child has been added with a generated id, because
            // ConstraintSet.clone needs ids on all children of the layout.
            updateLayoutConstraints(mirrorSearchBar)
        }
        searchEditor.setMirrorManager(mirrorManager)
        addView(contentLayout, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        addView(animLayer, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // Ignores layout passes that leave the vertical bounds unchanged. When an AI panel is
        // resized, updateAiViewHeight posts the anchor update itself, so the anchor is refreshed
        // on both branches.
        searchEditor.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            if (top == oldTop && bottom == oldBottom) return@addOnLayoutChangeListener
            //AI界面高度撑满父视图
            if (!updateAiViewHeight()) {
                updateAnchorHeight()
            }
        }
        // The guide is placed above the tool row or the anchor, so a vertical move of either one
        // re-sizes the guide.
        searchAiToolView.addOnLayoutChangeListener { _, _, top, _, _, _, oldTop, _, _ ->
            if (top != oldTop) onGuideLayoutRequested()
        }
        anchorView.addOnLayoutChangeListener { _, _, top, _, _, _, oldTop, _, _ ->
            if (top != oldTop) onGuideLayoutRequested()
        }
        // The animator moves content during its animations; these callbacks keep the guide and the
        // AI panel sized to the new positions.
        animator.setPositionCallback { onGuideLayoutRequested() }
        animator.setTranslationCallback { updateAiViewHeight() }
        // A tap on the editor turns its text field back on if something disabled it; an enabled
        // field is left as is.
        searchEditor.setOnClickListener {
            if (!searchEditor.editText.isEnabled) {
                searchEditor.editText.isEnabled = true
            }
        }
        velvaLioView.setOnClickListener(SearchPageClickListener())
    }

    /**
     * Clones the layout's current constraints and adds the vertical chain: velvaLio at the bottom,
     * shadow and anchor on its top, the editor and divider inside the anchor, the mirror over the
     * editor, then the tool row and the guide stacked above.
     */
    private fun ConstraintLayout.updateLayoutConstraints(mirrorSearchBar: View) = ConstraintSet().run {
        clone(this@updateLayoutConstraints)
        connect(velvaLioView.id, BOTTOM, id, BOTTOM)
        connect(shadowView.id, BOTTOM, velvaLioView.id, TOP)
        connect(anchorView.id, BOTTOM, velvaLioView.id, TOP)
        connect(anchorView.id, START, id, START)
        connect(anchorView.id, END, id, END)
        connect(dividerView.id, START, anchorView.id, START)
        connect(dividerView.id, END, anchorView.id, END)
        connect(dividerView.id, TOP, anchorView.id, TOP)
        connect(dividerView.id, BOTTOM, anchorView.id, BOTTOM)
        connect(searchEditor.id, BOTTOM, anchorView.id, BOTTOM)
        connect(searchEditor.id, START, anchorView.id, START)
        connect(searchEditor.id, END, anchorView.id, END)
        connect(mirrorSearchBar.id, BOTTOM, searchEditor.id, BOTTOM)
        connect(mirrorSearchBar.id, TOP, searchEditor.id, TOP)
        connect(mirrorSearchBar.id, START, searchEditor.id, START)
        connect(mirrorSearchBar.id, END, searchEditor.id, END)
        connect(searchAiToolView.id, BOTTOM, searchEditor.id, TOP)
        connect(guideView.id, BOTTOM, searchAiToolView.id, TOP)
        applyTo(this@updateLayoutConstraints)
    }

    private fun onGuideLayoutRequested() {
        // 引导内容高度尚未就绪时延迟一帧再更新
        if (guideView.contentViewHeight == 0) {
            // If the height is still zero after the post, updateGuideHeight runs anyway and the
            // guide gets half the free space.
            guideView.post(Runnable { this.updateGuideHeight() })
        } else {
            updateGuideHeight()
        }
    }

    /**
     * Sets the guide height to its content height plus half of the space left between the title
     * back area and the view below it. Example: content 100, target top 700, back size 50 gives a
     * space of 650, so 100 + (650 - 100) / 2 = 375.
     */
    private fun updateGuideHeight() {
        val guideViewHeight = guideView.contentViewHeight
        val guideViewLp = guideView.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val aiToolViewY = searchAiToolView.y
        // A tool row with y of 0 or less counts as not laid out or hidden, so the anchor is
        // measured instead.
        val targetView = if (aiToolViewY > 0) searchAiToolView else anchorView
        // The content translation is added so the guide follows the animator's shift of the whole
        // layout.
        val anchorViewY = targetView.y + contentLayout.translationY
        val height = anchorViewY - ResourceUtil.dimenPixel(R.dimen.search_page_title_back_size).toInt()
        val align = (guideViewHeight + (height - guideViewHeight) / 2).toInt()
        // Returns early when the height is unchanged, so setting layoutParams does not start
        // another layout pass.
        if (guideViewLp.height == align) return
        guideViewLp.height = align
        guideView.layoutParams = guideViewLp
    }

    /**
     * Public entry point so code outside this class can recompute the anchor height.
     */
    fun refreshAnchorHeight() {
        updateAnchorHeight()
    }

    /**
     * Example with an editor height of 120 and a copy tip height of 50: with the tip showing and a
     * drag of -1, the result is 170; with a drag of 30 it is also 170, because the drag is below
     * the tip height; with a drag of 80 it is 200. With the tip hidden and a drag of 30, it is
     * 150.
     */
    private fun updateAnchorHeight() {
        val anchorViewLp = anchorView.layoutParams ?: return
        // 动态计算 anchorView 高度
        var height = searchEditor.measuredHeight
        //检查是否处于拖动高度状态
        val copyTipViewShowing = copyTipView?.isShowing == true
        val copyTipViewHeight = copyTipView?.measuredHeight ?: 0
        val curDragHeight = copyTipHeight
        if (curDragHeight < 0) {
            if (copyTipViewShowing) {
                height += copyTipViewHeight
            }
        } else {
            // 复制提示展示且拖动高度不足时，取复制提示的高度
            height += if (copyTipViewShowing && curDragHeight < copyTipViewHeight) {
                copyTipViewHeight
            } else {
                curDragHeight
            }
        }
        anchorViewLp.height = height
        anchorView.layoutParams = anchorViewLp
    }

    /**
     * Sizes the first opening AI panel to the space above the editor and returns whether a panel
     * was found. Panels are checked in the order of the when below; if none is opening,
     * searchObvoRoView is sized when it exists, so false comes only when it is null.
     */
    private fun updateAiViewHeight(): Boolean {
        val padding = DimenUtil.dp(8F)
        val animator = this.animator
        // With the keyboard up, the space excludes the editor, the velvaLio view and an 8 dp
        // padding, then adds the animator's velvaLio height back. Example: 2000 - (150 + 100 + 24)
        // + 100 = 1826. Without the keyboard it is content height minus editor height.
        val aiViewCompactAvailableHeight = if (keyboardShowing) {
            val editorHeight = searchEditor.measuredHeight + velvaLioView.measuredHeight + padding
            (contentLayout.measuredHeight - editorHeight + animator.velvaLioHeight).toInt()
        } else {
            contentLayout.measuredHeight - searchEditor.measuredHeight
        }
        if (keyboardShowing) {
            val editorMinHeight = ResourceUtil.dimenPixel(R.dimen.input_enhance_layout_height).toInt()
            val editorMaxHeight = ResourceUtil.dimenPixel(R.dimen.search_new_address_bar_min_height).toInt()
            // The cached value uses fixed dimension resources instead of measured views, so it
            // stays the same while the editor grows with its text.
            aiViewAvailableHeightCache = (contentLayout.measuredHeight - editorMinHeight - editorMaxHeight - padding + animator.velvaLioHeight).toInt()
            PrefsUtil.putInt("59FD95AC785FF0A1", aiViewAvailableHeightCache)
        }
        val showingView: View? = when {
            mellaZoVideoView?.isOpening() == true -> mellaZoVideoView
            mellaZoView?.isOpening == true -> mellaZoView
            searchAiTranslateView?.isOpening() == true -> searchAiTranslateView
            scholarshipView?.isOpening == true -> scholarshipView
            analyzeView?.isOpening == true -> analyzeView
            aiToolUBoxView?.isOpening() == true -> aiToolUBoxView
            customizePanelView?.isOpening == true -> customizePanelView
            else -> searchObvoRoView
        }
        // The bare return value tells the editor layout listener to update the anchor itself.
        if (showingView == null) return false
        showingView.layoutParams?.height = aiViewCompactAvailableHeight
        showingView.requestLayout()
        // Posted so the anchor is measured after the resized panel has laid out.
        showingView.post { updateAnchorHeight() }
        return true
    }

    /**
     * True only when a selected AI model exists, can be shown in a tab, and the editor's search
     * mode view is visible.
     */
    private val isOutlineActive: Boolean
        get() {
            val item = SearchPageModel.getSelectedAiModel() ?: return false
            return item.isCanShowInTab && searchEditor.searchModeView.visibility == VISIBLE
        }

    /**
     * Same formula as the compact height in updateAiViewHeight, computed from the current
     * measurements without touching the cache.
     */
    val aiViewRelativelyAvailableHeight: Int get() {
        val padding = DimenUtil.dp(8F)
        val animator = this.animator
        return if (keyboardShowing) {
            val editorHeight = searchEditor.measuredHeight + velvaLioView.measuredHeight + padding
            (contentLayout.measuredHeight - editorHeight + animator.velvaLioHeight).toInt()
        } else {
            contentLayout.measuredHeight - searchEditor.measuredHeight
        }
    }

    /**
     * Reloads from prefs only while the cache is 0 or negative. The fallback passed to the prefs
     * lookup is -1, so callers can get -1 before any keyboard height has been stored.
     */
    val aiViewAvailableHeight: Int get() {
        if (aiViewAvailableHeightCache <= 0) {
            aiViewAvailableHeightCache = PrefsUtil.getInt("59FD95AC785FF0A1", -1)
        }
        return aiViewAvailableHeightCache
    }

    /**
     * The height argument goes to the animator; the animate flag is not read here.
     */
    fun onKeyboardShown(height: Int, animate: Boolean) {
        keyboardShowing = true
        searchEditor.onDetachPopup()
        animator.onKeyboardHeightChanged(height)
    }

    /**
     * The flag is cleared first, and then the animator returns the layout to its default position.
     */
    fun onKeyboardHidden(immediate: Boolean, animate: Boolean) {
        keyboardShowing = false
        searchEditor.onKeyboardHidden()
        animator.animateToDefault()
    }

    /**
     * The presenter is cast without a check; null is stored as null.
     */
    override fun setPresenter(basePresenter: BasePresenter?) {
        presenter = basePresenter as SearchPageContract.Presenter?
    }

    /**
     * No animation runs here: the listener gets its end callback at once, with a fresh
     * ValueAnimator.
     */
    override fun setAnimationListener(listener: AnimatorListenerAdapter?) {
        listener?.onAnimationEnd(ValueAnimator())
    }

    override fun setHomePage(homePage: HomePageHost?) {
        animator.setHomePage(homePage)
    }

    override fun setWallPaper(wallpaper: Drawable?) {
        animator.setWallPaper(wallpaper)
    }

    override fun getSearchBar(): AbsSearchBar {
        return searchEditor
    }

    /**
     * Here reset means showing the keyboard, and dismiss hides it; enterSearch picks one of the
     * two.
     */
    override fun reset() {
        searchEditor.showKeyboard()
    }

    override fun dismiss() {
        searchEditor.hideKeyboard()
    }

    /**
     * Resets the mirror bar, adjusts the top margin for the status bar mode, sets the keyboard
     * state and then starts the animator's enter animation. An immediate entry hides the keyboard;
     * an animated one shows it.
     */
    fun enterSearch(from: String, immediately: Boolean, param: SearchPageController.SearchActionParam?, callback: SearchPageCallback?) {
        mirrorManager.resetMirrorSearchBar()
        // 按状态栏模式调整顶部边距
        (layoutParams as? FrameLayout.LayoutParams)?.let { lp ->
            if (StatusBarController.isLightMode()) {
                if (!marginsApplied) {
                    lp.setMargins(0, StatusBarHelper.getStatusBarHeight(), 0, 0)
                    marginsApplied = true
                }
            } else {
                if (marginsApplied) {
                    lp.setMargins(0, 0, 0, 0)
                    marginsApplied = false
                }
            }
        }
        val animator = this.animator
        if (immediately) {
            dismiss()
        } else {
            reset()
            // Only an animated entry from the home page clears the presenter's search input, and
            // it does so when the enter animation finishes.
            if (from == "home") {
                animator.finishCallback = { presenter?.clearSearchInput() }
            }
        }
        // Passed before the animation starts, so a history view that already exists takes part in
        // it; one created later is attached in ensureInputHistoryView.
        animator.inputHistoryView = inputHistoryView
        animator.startEnterAnimation(from, callback, immediately)
    }

    /**
     * Returns the page to its idle state: keyboard hidden, focus cleared, tool row visible, and
     * every built panel hidden or closed without animation, then the animator is reset.
     */
    fun resetSearchPage() {
        dismiss()
        searchEditor.editText.clearFocus()
        inputHistoryView?.reset()
        searchAiToolView.visibility = VISIBLE
        copyTipView?.hide()
        associateView?.apply {
            if (visibility != GONE) {
                clearContent()
                visibility = GONE
                SearchPageModel.setAssociateVisible(false)
            }
        }
        searchObvoRoView?.hide()
        scholarshipView?.hideImmediately()
        searchAiTranslateView?.hideImmediately()
        // When the picture-and-video container exists, it hides the picture view it owns;
        // otherwise the standalone picture panel is hidden directly.
        if (mellaZoVideoView == null) {
            mellaZoView?.hidePanel(false, 0, 0)
        } else {
            mellaZoVideoView?.hide(false, 0, 0)
        }
        analyzeView?.hideImmediately()
        deepThinkView?.hideImmediately()
        aiToolUBoxView?.close()
        customizePanelView?.hideImmediately()
        animator.reset()
    }

    override fun isSearchPageShowing(): Boolean {
        return searchEditor.isInEvoVoiceState
    }

    /**
     * True for both the deep-think action and its panel variant.
     */
    override fun isDeepThinkActive(): Boolean {
        return listOf(AI_DEEP_THINK, AI_DEEP_THINK_PANEL)
            .contains(searchEditor.curAction)
    }

    /**
     * The new action itself is not read: the anchor and the divider are recomputed from the
     * editor's current state.
     */
    fun onActionChanged(newAction: SearchAction) {
        updateAnchorHeight()
        updateDividerAndShadow()
    }

    /**
     * The compact style only triggers the presenter's loading; every other style clears the query
     * tip and hides the file lists.
     */
    override fun onShow() {
        if (SearchPageModel.isCompactStyle()) {
            presenter?.showLoading()
        } else {
            searchEditor.queryTipView.reset()
            searchEditor.setFileListVisible(false)
            searchEditor.setAIVideoFileViewVisibility(false)
        }
    }

    /**
     * Re-sizes the AI panel once this page is hidden.
     */
    override fun onHide() {
        updateAiViewHeight()
    }

    /**
     * Stores the drag height before updateAnchorHeight reads it, then re-sizes the guide to the
     * moved anchor.
     */
    override fun onSlide(view: View, open: Boolean, dragHeight: Int, dragProgress: Float) {
        copyTipHeight = dragHeight
        searchEditor.updateMinHeightForSlide(view, open, dragProgress)
        updateAnchorHeight()
        onGuideLayoutRequested()
    }

    fun onThemeChanged() {
        val radius = DimenUtil.dp(16F)
        // The anchor gets a 16 dp rounded fill, matching the 16 dp corners of the divider stroke
        // drawn over it.
        anchorView.background = ResourceUtil.getRoundRectShapeDrawable(
            radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_White")
        )
        updateDividerAndShadow()
        searchEditor.onThemeChanged()
        velvaLioView.onThemeChanged()
        guideView.applyThemeColors()
        inputHistoryView?.onThemeChanged()
        associateView?.onThemeChanged()
        copyTipView?.onThemeChanged()
        searchAiToolView.onThemeChanged()
        searchObvoRoView?.onThemeChanged()
        searchAiTranslateView?.onThemeChanged()
        scholarshipView?.onThemeChanged()
        mellaZoView?.onThemeChanged()
        aiVideoView?.onThemeChanged()
        analyzeView?.onThemeChanged()
        deepThinkView?.onThemeChanged()
        customizePanelView?.onThemeChanged()
    }

    /**
     * Picks the divider outline and the editor shadow from the current action and theme. The
     * gradient outline marks an active AI state, and the shadow image is used only in dark mode.
     */
    fun updateDividerAndShadow() {
        val searchEditor = searchEditor
        val curAction = searchEditor.curAction
        // AI 生图/视频动作下看深度思考按钮，其他动作看当前模型
        val isOnAiView = if (curAction == AI_PIC || curAction == AI_VIDEO) {
            MellaZoUtils.isDeepThinkChecked() && searchEditor.mellaZoDeepThinkBtn.visibility == VISIBLE
        } else {
            isOutlineActive
        }
        dividerView.apply {
            if (isOnAiView) {
                background = GradientBuilder.create(
                    intArrayOf(
                        -0xb27f01,
                        -0xd64134,
                        -0xc17501
                    )
                ).apply {
                    angle(165f)
                    strokeWidth(ResourceUtil.dip(1f))
                    cornerRadius(ResourceUtil.dip(16f))
                }.build()
            } else {
                background = ResourceUtil.getRoundRectStrokeDrawable(
                    ResourceUtil.getColor("Line"),
                    DimenUtil.dp(1f), 0, 0,
                    DimenUtil.dp(16f)
                )
            }
        }
        // The light theme uses a transparent shadow, so the editor casts none there.
        if (ResourceUtil.isDarkMode()) {
            if (isOnAiView) {
                shadowView.background = ResourceUtil.getImageDrawable("search_page_editor_shadow_ai.png")
            } else {
                shadowView.background = ResourceUtil.getImageDrawable("search_page_editor_shadow.png")
            }
        } else {
            shadowView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun getGuideView(): SearchPageGuideView {
        return guideView
    }

    override fun getCopyTipView(): CopyTipView? {
        return copyTipView
    }

    override fun getVelvaLioView(): SearchVelvaLioView {
        return velvaLioView
    }

    override fun getInputHistoryView(): InputHistoryView? {
        return inputHistoryView
    }

    /**
     * Creates the history view once and adds it to this frame at index 0, under contentLayout, not
     * inside it. The attach listener gets the layout params so animateInputHistory can re-add the
     * view with them.
     */
    fun ensureInputHistoryView() {
        if (inputHistoryView != null) return
        inputHistoryView = InputHistoryView(context).apply {
            id = generateViewId()
            val lp = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            setInputHistoryListener(InputHistoryAttachListener(this, this@SearchPage, lp))
            this@SearchPage.addView(this, 0, lp)
            val animator = this@SearchPage.animator
            // If the enter animation is already running, enterSearch handed the animator a null
            // history view, so the new one is marked and registered here.
            if (animator.isEntering) {
                setDuringEnterAnimation(true)
                animator.inputHistoryView = this
            }
        }
        SearchPageModel.setInputHistoryVisible(true)
    }

    override fun getSearchObvoRoView(): QkEvoSearchObvoRoView? {
        return searchObvoRoView
    }

    override fun getSearchAiTranslateView(): QkEvoSearchAiTranslateView? {
        return searchAiTranslateView
    }

    override fun getSearchAiToolView(): QkEvoSearchAiToolView {
        return searchAiToolView
    }

    override fun getScholarshipView(): QkEvoScholarshipView? {
        return scholarshipView
    }

    override fun getMellaZoView(): QkEvoMellaZoView? {
        return mellaZoView
    }

    override fun getMellaZoVideoView(): MellaZoVideoView? {
        return mellaZoVideoView
    }

    override fun getAiVideoView(): QkEvoAiVideoView? {
        return aiVideoView
    }

    /**
     * The picture and video views are not added to the content layout here. The container owns
     * them, and mellaZoView and aiVideoView point at them so other callers can reach them.
     */
    fun ensureMellaZoVideoView() {
        // Once the container exists it is reused, so later calls keep the same picture and video
        // views.
        if (mellaZoVideoView != null) return
        val context = context
        mellaZoVideoView = MellaZoVideoView(context).apply {
            id = generateViewId()
            isGone = true
            setOnShowingListener(this@SearchPage)
            // Only the container is inserted at the AI panel index and pinned above the editor.
            contentLayout.addView(this, getAiViewIndex(), ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                val margin = DimenUtil.dp(6F)
                marginStart = margin
                marginEnd = margin
            })
            contentLayout.updateConstraints {
                connect(id, BOTTOM, searchEditor.id, TOP)
            }
        }
        val picView = QkEvoMellaZoView(context).apply {
            id = generateViewId()
            isGone = true
        }
        mellaZoVideoView?.setPicView(picView)
        mellaZoView = picView
        // Built gone and passed to the container, which shows and hides it; this class keeps the
        // reference only for lookups and theme updates.
        val videoView = QkEvoAiVideoView(context).apply { id = generateViewId() }.apply { isGone = true }
        mellaZoVideoView?.setVideoView(videoView)
        aiVideoView = videoView
    }

    override fun getAiToolUBoxView(): AiToolUBoxView? {
        return aiToolUBoxView
    }

    fun getCustomizePanelView(): CustomizePanelView? {
        return customizePanelView
    }

    override fun getAssociateView(): SearchAssociateWrapperView? {
        return associateView
    }

    override fun getDeepThinkView(): QkEvoDeepThinkView? {
        return deepThinkView
    }

    override fun getAnalyzeView(): QkEvoAnalyzeView? {
        return analyzeView
    }

    fun getAnimator(): SearchPageAnimator {
        return animator
    }

    fun getPresenter(): SearchPageContract.Presenter {
        return presenter as SearchPageContract.Presenter
    }

    fun onSearchExit(callback: SearchPageCallback?) {
        callback?.onFinish()
        EditorRenderStats.disable()
    }

    /**
     * Returns -1 when the view is not a child of contentLayout.
     */
    private fun indexOfContentChild(view: View): Int {
        return contentLayout.children.indexOf(view)
    }

    /**
     * AI panels are inserted right after the copy tip if it exists, otherwise right after the
     * anchor. A later panel therefore goes in before the panels added earlier and is drawn under
     * them.
     */
    private fun getAiViewIndex(): Int {
        var index = copyTipView?.let { indexOfContentChild(it) } ?: indexOfContentChild(anchorView)
        index += 1
        return index
    }

    /**
     * Builds the panel together with an empty frame, which is passed to the panel's constructor
     * and placed right after the divider.
     */
    fun ensureSearchObvoRoView() {
        if (searchObvoRoView != null) return
        val context = context
        val aiContentPending = FrameLayout(context).apply { id = generateViewId() }
        searchObvoRoView = QkEvoSearchObvoRoView(context, aiContentPending).apply {
            id = generateViewId()
            isGone = true
            setOnShowingListener(this@SearchPage)
        }
        contentLayout.apply {
            addView(searchObvoRoView, getAiViewIndex(), ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                val margin = DimenUtil.dp(6F)
                marginStart = margin
                marginEnd = margin
            })
            // The frame is inserted after the divider, so it draws over the editor. MATCH_PARENT
            // plus top and bottom constraints make it cover the whole content layout.
            addView(aiContentPending, indexOfContentChild(dividerView) + 1, ConstraintLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            updateConstraints {
                connect(aiContentPending.id, BOTTOM, contentLayout.id, BOTTOM)
                connect(aiContentPending.id, TOP, contentLayout.id, TOP)
                // The field was assigned just above, before this block runs.
                connect(searchObvoRoView!!.id, BOTTOM, searchEditor.id, TOP)
            }
        }
    }

    /**
     * Same lazy pattern as the other AI panels: the view is built gone, this page becomes its
     * showing listener, and it is inserted at the AI panel index with 6 dp side margins and pinned
     * above the editor.
     */
    fun ensureSearchAiTranslateView() {
        if (searchAiTranslateView != null) return
        searchAiTranslateView = QkEvoSearchAiTranslateView(context).apply {
            id = generateViewId()
            isGone = true
            setOnShowingListener(this@SearchPage)
            contentLayout.addView(this, getAiViewIndex(), ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                val margin = DimenUtil.dp(6F)
                marginStart = margin
                marginEnd = margin
            })
            contentLayout.updateConstraints {
                connect(id, BOTTOM, searchEditor.id, TOP)
            }
        }
    }

    /**
     * Follows the same steps as the translate panel; only the view type differs.
     */
    fun ensureScholarshipView() {
        if (scholarshipView != null) return
        scholarshipView = QkEvoScholarshipView(context).apply {
            id = generateViewId()
            isGone = true
            setOnShowingListener(this@SearchPage)
            contentLayout.addView(this, getAiViewIndex(), ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                val margin = DimenUtil.dp(6F)
                marginStart = margin
                marginEnd = margin
            })
            contentLayout.updateConstraints {
                connect(id, BOTTOM, searchEditor.id, TOP)
            }
        }
    }

    fun ensureMellaZoView() {
        // When video display is preferred, the combined container is built instead. Because that
        // container also creates mellaZoView, the null check below is skipped.
        if (MellaZoVideoDisplayPrefs.shouldDisplayVideo()) {
            ensureMellaZoVideoView()
            return
        }
        // This check is reached only in picture-only mode, so the standalone panel is built just
        // once.
        if (mellaZoView != null) return
        mellaZoView = QkEvoMellaZoView(context).apply {
            id = generateViewId()
            isGone = true
            setOnShowingListener(this@SearchPage)
            contentLayout.addView(this, getAiViewIndex(), ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                val margin = DimenUtil.dp(6F)
                marginStart = margin
                marginEnd = margin
            })
            contentLayout.updateConstraints {
                connect(id, BOTTOM, searchEditor.id, TOP)
            }
        }
    }

    fun ensureAnalyzeView() {
        if (analyzeView != null) return
        analyzeView = QkEvoAnalyzeView(context).apply {
            id = generateViewId()
            isGone = true
            setOnShowingListener(this@SearchPage)
            contentLayout.addView(this, getAiViewIndex(), ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                val margin = DimenUtil.dp(6F)
                marginStart = margin
                marginEnd = margin
            })
            contentLayout.updateConstraints {
                connect(id, BOTTOM, searchEditor.id, TOP)
            }
        }
    }

    /**
     * The copy tip goes directly after the anchor with a fixed 50 dp height, so AI panels created
     * later are placed after it.
     */
    fun ensureCopyTipView() {
        if (copyTipView != null) return
        copyTipView = CopyTipView(context).apply {
            id = generateViewId()
            contentLayout.addView(this, indexOfContentChild(anchorView) + 1, ConstraintLayout.LayoutParams(
                MATCH_PARENT, DimenUtil.dp(50F)
            ).apply {
                val margin = DimenUtil.dp(6F)
                marginStart = margin
                marginEnd = margin
            })
            contentLayout.updateConstraints {
                connect(id, BOTTOM, searchEditor.id, TOP)
                // Moves the tool row from the editor's top to the tip's top, so the row sits above
                // the copy tip.
                connect(searchAiToolView.id, BOTTOM, id, TOP)
            }
            // Hidden only after the constraints are applied, so CopyTipView.show has to make it
            // visible again.
            isGone = true
        }
    }

    fun ensureAiToolUBoxView() {
        if (aiToolUBoxView != null) return
        aiToolUBoxView = AiToolUBoxView(context).apply {
            id = generateViewId()
            isGone = true
            setOnShowingListener(this@SearchPage)
            contentLayout.addView(this, getAiViewIndex(), ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                val margin = DimenUtil.dp(6F)
                marginStart = margin
                marginEnd = margin
            })
            contentLayout.updateConstraints {
                connect(id, BOTTOM, searchEditor.id, TOP)
            }
        }
    }

    fun ensureCustomizePanelView() {
        if (customizePanelView != null) return
        val context = context
        customizePanelView = CustomizePanelView(context).apply {
            id = generateViewId()
            isGone = true
            setOnShowingListener(this@SearchPage)
            contentLayout.addView(this, getAiViewIndex(), ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                marginStart = DimenUtil.dp(6F)
                marginEnd = DimenUtil.dp(6F)
            })
            contentLayout.updateConstraints {
                connect(id, BOTTOM, searchEditor.id, TOP)
            }
        }
    }

    fun ensureDeepThinkView() {
        if (deepThinkView != null) return
        deepThinkView = QkEvoDeepThinkView(context).apply {
            id = generateViewId()
            isGone = true
            setOnShowingListener(this@SearchPage)
            contentLayout.addView(this, getAiViewIndex(), ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                val margin = DimenUtil.dp(6F)
                marginStart = margin
                marginEnd = margin
            })
            contentLayout.updateConstraints {
                connect(id, BOTTOM, searchEditor.id, TOP)
            }
        }
    }

    /**
     * The associate list is added at the end of contentLayout, so it draws over everything else.
     */
    fun ensureAssociateView() {
        if (associateView != null) return
        associateView = SearchAssociateWrapperView(context).apply {
            id = generateViewId()
            isGone = true
            // A height of 0 with top and bottom constraints makes it fill the space from the top
            // of the layout down to the anchor. A title-bar top margin is added only when the
            // title bar switch is on.
            contentLayout.addView(this, ConstraintLayout.LayoutParams(
                MATCH_PARENT, 0
            ).apply {
                if (MellaZoSwitch.isTitleBarSwitchOn()) {
                    val titleBarHeight: Int = ResourceUtil.dimenPixel(R.dimen.search_page_title_bar_height).toInt()
                    topMargin = titleBarHeight
                }
            })
            // Each child fades in and slides up from half its own height over 100 ms, with starts
            // spaced a tenth of that apart.
            layoutAnimation = LayoutAnimationController(AnimationSet(true).apply {
                val fadeIn: Animation = AlphaAnimation(0F, 1F)
                fadeIn.duration = 100L
                addAnimation(fadeIn)
                val slideInFromBottom = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0F,
                    Animation.RELATIVE_TO_SELF, 0F,
                    Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0F
                )
                slideInFromBottom.duration = 100L
                addAnimation(slideInFromBottom)
            }, 0.1f).apply { order = LayoutAnimationController.ORDER_REVERSE }
            contentLayout.updateConstraints {
                connect(id, BOTTOM, anchorView.id, TOP)
                connect(id, TOP, contentLayout.id, TOP)
            }
        }
    }

    /**
     * Cloning first keeps every existing constraint, and the block only adds connections on top of
     * it.
     */
    private fun ConstraintLayout.updateConstraints(block: ConstraintSet.() -> Unit) = ConstraintSet().run {
        clone(this@updateConstraints)
        block()
        applyTo(this@updateConstraints)
    }

    /**
     * Brings the page content back to its top, so the focused editor and the panels above it are
     * in view.
     */
    override fun scrollUp() {
        contentLayout.scrollTo(0, 0)
    }

    override fun isKeyBoardShowing(): Boolean {
        return keyboardShowing
    }

    companion object {
        /**
         * Index 0 in this frame puts the history view under contentLayout and the anim layer.
         */
        const val DEFAULT_INDEX = 0

        // 输入历史展开时置于最前并淡化内容，收起时放回底层并恢复透明度
        fun animateInputHistory(
            inputHistoryView: InputHistoryView,
            searchPage: SearchPage,
            lp: ConstraintLayout.LayoutParams,
            duringAnimation: Boolean,
        ) {
            // While history is open it is brought above contentLayout, and the content fades to 30
            // percent alpha over 200 ms.
            if (duringAnimation) {
                inputHistoryView.bringToFront()
                searchPage.contentLayout.animate()
                    .setDuration(200)
                    .alpha(0.3f)
                    .start()
            } else {
                // Removing the view and adding it back at index 0 with the original params undoes
                // bringToFront, so the view sits under the content again.
                searchPage.removeView(inputHistoryView)
                searchPage.addView(inputHistoryView, DEFAULT_INDEX, lp)
                searchPage.contentLayout.animate()
                    .setDuration(200)
                    .alpha(1f)
                    .start()
            }
        }
    }
}
