/*
 * Builds a vertical panel: a height-capped scroll area and a search editor beneath it. The scroll
 * area holds a horizontal template carousel, a horizontal function shortcut row and a bottom
 * spacer. The panel sends intents to its AiVideoPanelViewModel, and the states handed to
 * renderState fill the two adapters, set the editor text or pass reference images to the editor.
 * handleCommand reacts to dialog lifecycle steps: on Shown it checks phone binding, scrolls to the
 * bottom and may create a statistics page. handleAction stores the hosting dialog, which is later
 * asked to show the keyboard.
 */
package com.alrivik.feature.aipicvideo

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stat4.PageRecord
import app.util5.StringUtils2
import analytics.EventListener2
import analytics.EventRegistry
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.base.AdvancedMaxHeightNestedScrollView
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams
import com.alrivik.feature.mellazo2.dialog.MellaZoDialog
import com.alrivik.feature.mellazo2.dialog.MellaZoDialogAction
import com.alrivik.feature.mellazo2.dialog.MellaZoDialogState
import com.alrivik.feature.mellazo2.dialog.MellaZoDialogState2
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelEvent
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger
import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics
import com.alrivik.feature.mellazo2.dialog.BaseMellaZoView
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.feature.searchpage.AnimatableImageView
import com.alrivik.feature.searchpage.aivideo.MellaZoFuncAdapter
import com.alrivik.feature.searchpage.aivideo.QkEvoAiVideoTemplateAdapter
import com.alrivik.feature.searchpage.model.SearchAction
import com.alrivik.feature.searchpage.searchbar.SearchEditor
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import formatutil.FloatFormatUtil

/**
 * AI video input panel view
 */
@SuppressLint("ViewConstructor")
class AiVideoViewNew(
    context: Context,
    val mode: MellaZoPanelNavigateManger.MellaZoPanelMode =
        MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE,
    val preRenderData: MellaZoUrlQueryParams? = null,
    private val inNativeResultView: Boolean = false,
    var iUtStatPage: PageRecord? = null,
) : BaseMellaZoView(context), View.OnClickListener, EventListener2 {

    /**
     * Initialized before the init block runs, so it exists when init sends intents through it.
     * setViewModel can replace or clear it; once it is null, every call made through it is
     * skipped.
     */
    private var viewModel: AiVideoPanelViewModel? = AiVideoPanelViewModel(this, preRenderData, inNativeResultView)

    private var scrollView: AdvancedMaxHeightNestedScrollView? = null
    private var contentLayout: LinearLayout? = null
    private var templateListRv: RecyclerView? = null
    var mFuncListRv: RecyclerView? = null
    var searchEditor: SearchEditor? = null
    /**
     * Assigned once in init to the computed template item height in pixels. renderState passes it
     * to the adapter as the item height.
     */
    private val selectedTemplateIndex: Int
    private var templateAdapter: QkEvoAiVideoTemplateAdapter? = null
    var mFuncListAdapter: MellaZoFuncAdapter? = null
    /**
     * Reused by onSizeChanged, so a resize does not allocate a new Rect.
     */
    private val clipRect = Rect()

    /**
     * Dialog hosting this panel
     */
    var dialog: MellaZoDialog? = null

    companion object {

        const val DEFAULT_VALUE = 0
    }

    init {
        initObserve()
        orientation = VERTICAL
        scrollView = AdvancedMaxHeightNestedScrollView(context)

        contentLayout = LinearLayout(context).apply {
            orientation = VERTICAL
        }
        /**
         * The top template selection list
         */
        templateListRv = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
        }
        /**
         * Function shortcut list
         */
        mFuncListRv = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            (itemAnimator as DefaultItemAnimator?)?.apply {
                changeDuration = 0
                addDuration = 0
                moveDuration = 0
                removeDuration = 0
                supportsChangeAnimations = false
            }
        }
        // The 20 dp spacer height is used both for the bottom Space and in the max height sum.
        val spaceBottom = DimenUtil.dpToPx(20f)
        // template item height
        val itemHeight =  158f
            .times(ResourceUtil.getDensity())
            .plus(0.5f)
            .run {
                // 158 dp is scaled by density and 0.5 is added before rounding to an Int; at
                // density 2.0 this gives 316.5 before rounding.
                FloatFormatUtil.round(this.toDouble())
            }
        selectedTemplateIndex = itemHeight
        val carouselHeight = itemHeight
        // Calculate the height of the scroll list for the maximum height
        val maxHeight = (DimenUtil.dpToPx(32f) + DimenUtil.dpToPx(16f)) +
            carouselHeight + spaceBottom
        // Cap = 32 dp function row + its 16 dp top margin + template item height h + 20 dp spacer,
        // so at density 2.0 it is 64 + 32 + h + 40 = h + 136 px. The cap still counts the carousel
        // in modes that hide it.
        scrollView?.setFixedMaxHeight(maxHeight)

        // The anonymous subclass lets the editor ask the current view model for the selected
        // polish id; it returns null once the view model is cleared.
        searchEditor = object : SearchEditor(context) {
            override fun getCurrentAIVideoSelectPolishId(): String? {
                return viewModel?.getPolishId()
            }
        }.apply {

            switchSearchAction2(SearchAction.AI_VIDEO)

            // Clicks on slAction go to VideoPlayClickListener, which receives this panel.
            slAction?.setOnClickListener(VideoPlayClickListener(this@AiVideoViewNew))
        }

        //speech recognition
        searchEditor?.evoVoiceButtonListener = AiVideoVoiceInputListener(
            this,
            hashMapOf(
                "scene" to "5",
                "voice_style" to EvoVoiceSearchConfigHelper.getVoiceSearchStyle(),
            )
        )

        // Zero height with weight 1 gives the scroll area the space left after the editor's
        // wrap-content height, which keeps the editor below it.
        addView(
            scrollView,
            LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
            ).apply {
                weight = 1f
            }
        )
        addView(
            searchEditor,
            LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
        scrollView?.addView(
            contentLayout,
            LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
        // The content stack is the carousel, then the function row with a 16 dp top margin, then
        // the 20 dp spacer; these are the sizes summed into maxHeight.
        contentLayout?.apply {
            addView(templateListRv)
            addView(
                mFuncListRv,
                LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(32f)
                ).apply {
                    topMargin = DimenUtil.dpToPx(16f)
                }
            )
            addView(
                Space(context), LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    spaceBottom
                )
            )
        }


        // set adapter
        templateAdapter = QkEvoAiVideoTemplateAdapter().apply {
            setClickListener(AiVideoTemplateSelectListener(this@AiVideoViewNew))
            enableRecord = true
        }

        templateAdapter?.setClickListener(AiVideoTemplateSelectListener(this))

        templateListRv?.adapter = templateAdapter
        // Play the first fully visible template once scrolling stops
        templateListRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    triggerPlay()
                }
            }
        })

        mFuncListAdapter = MellaZoFuncAdapter().apply {
            setListener(FunListItemClickListener(this@AiVideoViewNew))
        }
        mFuncListRv?.adapter = mFuncListAdapter
        // The lists fill only when the matching states reach renderState; empty or null data there
        // leaves the adapters unchanged.
        viewModel?.sendIntent(MellaZoDialogAction.InitTemplateList)

        viewModel?.sendIntent(MellaZoDialogAction.InitFuncList)

        // Prefills the editor with the query q when it is not blank and puts the cursor at its
        // end. The !! relies on the isNotBlank check to rule out null.
        if (null != preRenderData) {
            preRenderData.jumpData
            val query = preRenderData.q
            if (StringUtils2.isNotBlank(query)) {
                getEditableView().setText(query)
                getEditableView().setSelection(query!!.length)
            }
        }

        // Rounded white background
        val cornerRadius = DimenUtil.dpToPx(16f)

        background = ResourceUtil.getRoundRectDrawable(
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            ResourceUtil.getColor("OnPage_Bg_White")
        )


        // Only FULL_MODE shows the carousel; every other mode sets it to GONE, so it takes no
        // space.
        when (mode) {
            MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE -> {
                templateListRv?.visibility = VISIBLE
            }

            else -> {
                templateListRv?.visibility = GONE
            }
        }
        // Registers this view for the panel height change key handled in onEvent.
        EventRegistry.addListener("ai_pic_sv_panel_height_change", this)
    }

    fun isInNativeResultView(): Boolean {
        return inNativeResultView
    }

    /**
     * Starts animation on the first fully visible template icon and stops it on every other
     * attached child, so at most one icon animates. When no icon is fully visible, all of them
     * stop.
     */
    fun triggerPlay() {
        val firstVisible = getFirstWholeVisibleImageView()
        templateListRv?.let {
            for (i in 0 until it.childCount) {
                val child = it.getChildAt(i)
                val childView =
                    child.findViewById<View?>(R.id.icon_imageView)
                if (childView is AnimatableImageView) {
                    childView.setAnimating(childView === firstVisible)
                }
            }
        }
    }

    /**
     * Scans the attached children in layout order. It returns the first icon that is shown and
     * whose on-screen visible rectangle is as wide as the view; for example, an icon 300 px wide
     * clipped to 180 px by the list edge is skipped.
     */
    private fun getFirstWholeVisibleImageView(): AnimatableImageView? {
        val rect = Rect()
        templateListRv?.let {
            for (i in 0 until it.childCount) {
                val child = it.getChildAt(i)
                val childView =
                    child.findViewById<View?>(R.id.icon_imageView)
                if (childView is AnimatableImageView) {
                    if (childView.isShown && childView.getGlobalVisibleRect(rect)) {
                        if (rect.width() >= childView.width) {
                            return childView
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Targets the content's measured height as the scroll offset; the !! throws if scrollView or
     * contentLayout is null.
     */
    private fun scrollToBottom() {
        scrollView!!.smoothScrollTo(0, contentLayout!!.measuredHeight)
    }

    /**
     * Click to bring up the keyboard to enter the text
     */
    private fun invokeDialogAction() {
        dialog?.showKeyboard()
    }

    override fun getViewModel(): AiVideoPanelViewModel? {
        return viewModel
    }

    fun setViewModel(viewModel: AiVideoPanelViewModel?) {
        this.viewModel = viewModel
    }

    /**
     * Only stores the dialog; invokeDialogAction later uses it to show the keyboard and does
     * nothing if none has been stored.
     */
    override fun handleAction(dialog: MellaZoDialog) {
        this.dialog = dialog
    }

    override suspend fun renderState(state: MellaZoDialogState) {
        when (state) {
            is MellaZoDialogState.AiVideoTemplateList -> {
                if (!state.data.isNullOrEmpty()) {
                    // The item height is set before the templates so that bound items use it; then
                    // the whole list is rebound.
                    templateAdapter?.setItemHeight(selectedTemplateIndex)
                    templateAdapter?.setTemplates(state.data!!)
                    templateAdapter?.notifyDataSetChanged()
                }
            }

            is MellaZoDialogState.FuncList -> {
                if (!state.data.isNullOrEmpty()) {
                    mFuncListAdapter?.setItems(state.data!!)
                    mFuncListAdapter?.notifyDataSetChanged()
                }
            }

            is MellaZoDialogState.EditTextData -> {
                // Null data clears the text and skips the selection. In either case, the dialog is
                // asked to show the keyboard 100 ms later through ThreadManager.postDelayed.
                getEditableView().setText(state.data)
                state.data?.length?.let { getEditableView().setSelection(it) }
                ThreadManager.postDelayed(
                    2,
                    { invokeDialogAction() },
                    100L
                )
            }
            
            is MellaZoDialogState.RefImageList->{
                // Null entries are dropped before the files go to the editor, and a null list
                // skips the call.
                state.data?.filterNotNull()?.let {
                    searchEditor?.onReceiveAiVideoFiles(it, true)
                }
            }


            else -> {}
        }
    }

    override suspend fun handleCommand(command: MellaZoDialogState2) {
        when(command){
            // These lifecycle steps need no work from this panel.
            MellaZoDialogState2.DismissBefore,
            MellaZoDialogState2.Dismissed,
            MellaZoDialogState2.Initial,
            MellaZoDialogState2.ShowBefore->{

            }
            MellaZoDialogState2.Shown->{
                QuarkAiAuthorizeHelper.checkBindPhone()
                // The scroll runs 50 ms later on this view's message queue, not during Shown
                // handling.
                postDelayed({
                    scrollToBottom()
                }, 50)

                searchEditor?.mellaZoDeepThinkBtn?.refreshCheckedState()



                /**
                 * 统计打点
                 */
                if (!AiVideoCallbackRouter.isUseDefaultCallback() && iUtStatPage == null) {
                    // Reached only when AiVideoCallbackRouter is not using its default callback
                    // and no page exists yet, so repeated Shown commands create at most one page.
                    val inputText = searchEditor?.getInputText()
                    iUtStatPage = MellaZoStatistics.createPanelPage(
                        true, inputText, searchEditor?.isFileListViewVisible?: false,
                        "ai_video"
                    )
                }
            }

        }

    }


    override fun applyStyle(style: Int) {
        val screenHeight = context.resources.displayMetrics.heightPixels
        val longSide = screenHeight / 4
    }

    /**
     * Throws if searchEditor or its editText is null; init calls it only after searchEditor is
     * assigned.
     */
    override fun getEditableView(): AppCompatEditText {
        return searchEditor?.editText!!
    }

    override fun refreshView() {
        // Broadcasts the current editor text under the ai_pic_panel_update_query key.
        EventRegistry.dispatch(
            "ai_pic_panel_update_query",
            getEditableView().text?.toString()
        )
    }


    fun renderData(event: MellaZoPanelEvent?) {
        Log.e("MellaZoViewNew", "renderData: ${event}")
        // Every event goes to the view model as RenderBackData; ShowBackAiVideoTemplateList also
        // jumps the carousel back to its first item.
        viewModel?.sendIntent(MellaZoDialogAction.RenderBackData(event))

        when (event) {
            is MellaZoPanelEvent.ShowBackAiVideoTemplateList -> {
                templateListRv?.scrollToPosition(0)
            }

            else -> {}
        }
    }

    fun getSearchEdit(): SearchEditor? {
        return searchEditor
    }

    fun ensureUtStatPage() {
        // Creates the page lazily from the current input text and file list visibility and keeps
        // any existing one; unlike the Shown path, it ignores the router flag.
        if (iUtStatPage == null) {
            iUtStatPage = MellaZoStatistics.createPanelPage(
                true,
                searchEditor?.getInputText(),
                searchEditor?.isFileListViewVisible ?: false,
                "ai_video"
            )
        }

    }


    override fun onClick(v: View?) {
    }

    override fun onEvent(key: String, event: Any?) {
        // Only the height change key is handled; as on Shown, it scrolls to the bottom 50 ms
        // later.
        if (key == "ai_pic_sv_panel_height_change") {
            postDelayed({
                scrollToBottom()
            }, 50)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The indexed assignment calls Rect.set(0, 0, w, h), so drawing is clipped to the view's
        // own new bounds.
        clipRect[0, 0, w] = h
        clipBounds = clipRect
    }
}
