/*
 * Hosts the search screen as a window with a top bar over a ViewPager2 whose pages are the
 * history, suggestion and result widgets. The widgets are built once in init and kept in a map by
 * type, while a small list of types acts as the back stack that the pager shows. Every page change
 * goes through switchWidget, which rebuilds that stack, moves the pager, toggles the keyboard and
 * tells the old and new widget whether they are active. Back presses, the exit action and the
 * window key callback all step one entry down the stack, and close the window only from the first
 * page. Tab picks from a widget jump to the result page and push the query to every widget and to
 * an event bus.
 */
package com.talvovex.search

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.stat4.ExtraPageInfo
import analytics.EventListener2
import com.talvovex.eventbus.AsEventBus
import com.talvovex.eventbus.EventNameGenerator
import com.talvovex.search.history.ASSearchHistoryWidget
import com.talvovex.search.result.ASSearchResultWidget
import com.talvovex.search.suggest.ASSearchSugWidget
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.SwitchType
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener
import com.alrivik.ui.resource.ResourceUtil
import action.ActionHandler
import message.MessageIds
import message.EventDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

class ASSearchWindow(
    context: Context,
    val windowManager: WindowManager2,
    val openParams:SearchArgs
):AbsWindow(context),
    ActionHandler,
    SearchStateListener,
    EventListener2,
    ExtraPageInfo,
    WindowCallbacks,
    WindowSwitchListener {

    lateinit var topBar: ASSearchTopBar
    lateinit var viewPager: ViewPager2
    
    // widget types: 1 = history, 2 = suggestion, 3 = result
    @JvmField
    internal val widgets = mutableMapOf<Int, ASSearchBaseWidget>()
    /**
     * Back stack of widget types in page order; it always starts with 1 and its last entry is the
     * page the pager shows. For example, result then suggestion gives [1, 3, 2].
     */
    internal val widgetTypes = mutableListOf<Int>()
    val scope = CoroutineScope(Dispatchers.Default)

    lateinit var viewPagerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    /**
     * Order matters here: the widgets and the adapter must exist before switchWidget runs, because
     * it calls notifyDataSetChanged on the lateinit adapter.
     */
    init {
        setWindowNickName("ASSearchWindow")
        setEnableSwipeGesture(false)
        setEnableEdgeSlide(false)
        val topBarHeight = ASSearchTopBar.HEIGHT

        topBar = ASSearchTopBar(context, this, this)
        val topBarParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topBarHeight)
        addLayer(topBar, topBarParams)

        viewPager = ViewPager2(context)
        val viewPagerParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT).apply { this.topMargin = topBarHeight }
        addLayer(viewPager, viewPagerParams)

        val defaultType = 1

        // All three widgets are created up front, so the same instances are reused for the
        // window's whole lifetime.
        for (widgetType in arrayOf(1, 2, 3)) {
            widgets[widgetType] = createWidget(widgetType)
        }

        viewPager.setPageTransformer(FadeSlidePageTransformer())
        // With swiping turned off, pages change only through setCurrentItem in switchWidget, which
        // keeps the pager in step with widgetTypes.
        viewPager.isUserInputEnabled = false
        viewPager.overScrollMode = View.OVER_SCROLL_NEVER

        viewPagerAdapter = SearchWidgetAdapter(this)
        viewPager.adapter = viewPagerAdapter

        // widgetTypes is still empty here, so previousType is null and the stack becomes [1] with
        // no deactivation call.
        switchWidget(defaultType, animate = false)
        postDelayed(TopBarShowRunnable(this), 100)
        topBar.editText.addTextChangedListener(SearchWindowTextWatcher(this))
        topBar.editText.setOnFocusChangeListener(WindowFocusChangeListener(this))
        viewPager.registerOnPageChangeCallback(WindowPageChangeCallback(this))

        setBackgroundColor(ResourceUtil.getColor("default_background_white"))
        setWindowCallBacks(this)
    }

    /**
     * Every widget gets the same openParams. Any type other than 1, 2 or 3 falls back to the plain
     * base widget.
     */
    fun createWidget(type: Int): ASSearchBaseWidget {
        val typedInfo: SearchArgs = openParams
        return when (type) {
            1 -> ASSearchHistoryWidget(context, this, this,typedInfo)
            2 -> ASSearchSugWidget(context, this, this,typedInfo)
            3 -> ASSearchResultWidget(context, this, this,typedInfo)
            else -> ASSearchBaseWidget(context, this, this,typedInfo)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @JvmName("switchWidget")
    internal fun switchWidget(targetType: Int?, animate: Boolean) {
        // The last stack entry stands for the current page. Asking for the page already on top, or
        // passing null, does nothing.
        val previousType = widgetTypes.lastOrNull()
        if (targetType == null || previousType == targetType) {
            return
        }
        // The stack is rebuilt from scratch rather than pushed onto. Target 1 gives [1], target 3
        // gives [1, 3], and suggestion from result gives [1, 3, 2].
        widgetTypes.clear()
        widgetTypes.add(1)
        // going from the result page to suggestions keeps the result page below it
        if (previousType == 3 && targetType == 2) {
            widgetTypes.add(3)
            widgetTypes.add(2)
        } else if (!widgetTypes.contains(targetType)) {
            widgetTypes.add(targetType)
        }

        viewPagerAdapter.notifyDataSetChanged()

        // From [1, 3, 2] with target 2, indexOf gives 2, so the pager lands on the last page.
        viewPager.setCurrentItem(widgetTypes.indexOf(targetType), animate)

        topBar.apply {
            // The keyboard and the active state are only touched while the top bar is on screen.
            // The result page makes the bar inactive and hides the keyboard.
            if (isShown) {
                setActive(targetType != 3)
                showKeyboard(targetType != 3, 0L)
            }
        }
        
        when (targetType) {
            1 -> {
                // Going back to history clears the query and dismisses the result widget, so a
                // later search starts empty.
                topBar.setQuery("", true)
                widgets[3]?.onDismiss()
            }
        }

        // previousType may be null or missing from the map, and then only the target is told it
        // became active.
        widgets[previousType]?.onActiveChanged(false)
        widgets[targetType]?.onActiveChanged(true)
    }

    /**
     * Maps the pager position back to a widget type, or returns null if the position is outside
     * the stack.
     */
    fun getCurrentWidgetType(): Int? {
        return widgetTypes.getOrNull(viewPager.currentItem)
    }

    override fun onFocusChanged(focused: Boolean) {
        topBar.apply {
            showKeyboard(focused, 0L)
        }
    }

    override fun getPageName(): String = ""

    fun sendQueryToSugWidget(query: String) {
        widgets[2]?.onQueryChanged(query)
    }

    /**
     * Moves to suggestions only if the bar is active and already holds text. The query is sent
     * from a posted runnable, so it runs after this switch has returned.
     */
    fun onEditTextFocusChanged(hasFocus: Boolean) {
        val query = topBar.getQuery(true)
        if (hasFocus && topBar.isActive() && query.isNotEmpty()) {
            switchWidget(2, animate = false)
            post { sendQueryToSugWidget(query) }
        }
    }


    override fun onVisibilityChanged(visible: Boolean, isShowFromBackground: Boolean) {
        val currentType = getCurrentWidgetType()
        // Reports a return click only when the window comes back from background. The result
        // widget also adds the title of its current tab.
        if (isShowFromBackground) {
            val widget = widgets[currentType]
            val title = if (widget is ASSearchResultWidget) widget.getCurrentTabData()?.title else null
            SearchStatReporter.clickReturn(currentType, title)
        }
    }

    override fun getSpm(): String = ""

    override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean {
        // Catches back on key-up before the input method sees it, but only while this is the top
        // window, and turns it into one step back.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && windowManager.getCurrentWindow() == this) {
            onWindowExitEvent(true)
            return true
        }
        return super.dispatchKeyEventPreIme(event)
    }

    override fun getExtras(): Map<String, String> {
        return HashMap()
    }

    /**
     * Action 4 steps back like a back press. Every id is reported as handled, including ones that
     * do nothing.
     */
    override fun handleAction(id: Int, params: Map<Any?, Any?>, result: Map<Any?, Any?>): Boolean {
        when (id) {
            4 -> {
                onWindowExitEvent(true)
            }
        }
        return true
    }

    override fun onTabSelected(position: Int, tab: String?) {
        // A null or empty tab leaves the page and the query unchanged.
        if (tab.isNullOrEmpty()) {
            return
        }
        switchWidget(3, animate = false)
        topBar.setQuery(tab, true)

        // 更新所有 widgets 的搜索内容
        widgets.forEach { (_, widget) ->
            widget.onTextChanged(tab)
        }

        // Errors from finding or posting to the event bus are swallowed, so the page switch above
        // still stands.
        runCatching {
            val eventName = EventNameGenerator.INSTANCE.getEventName()
            val eventBus = AsEventBus.getOrCreateBus<Any?>(eventName)
            eventBus.post(
                CoroutineScope(Dispatchers.Default),
                tab
            )
        }
    }

    override fun onEvent(key: String, data: Any?) {
    }

    override fun onGetViewBehind(transView: View?): View? {
        return windowManager.getWindowBehind(this)
    }

    override fun onWindowExitEvent(withAnimation: Boolean) {
        // On the first page (history) a close message is sent, with 1 for animated and 0 for not.
        if (viewPager.currentItem == 0) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CLOSE_WINDOW, if (withAnimation) 1 else 0, -1, this)
        } else {
            // Otherwise switches to the type one place lower. From [1, 3, 2] on item 2 this
            // targets 3, and the stack shrinks to [1, 3].
            switchWidget(widgetTypes.getOrNull(viewPager.currentItem - 1), animate = false)
        }
    }

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        // The top layer gets the key first, and back is handled here only on key-up.
        if (topLayerHandleKeyEvent(event)) {
            return true
        }
        if (window != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (event?.action == KeyEvent.ACTION_UP) {
                onWindowExitEvent(true)
                return true
            }
        }
        return false
    }

    override fun onWindowStateChange(target: AbsWindow, stateFlag: Byte) {
        // State 1 brings the keyboard back only on the history page. States 3 and 13 always hide
        // it, and other states are ignored.
        when (stateFlag.toInt()) {
            1 -> {
                if (getCurrentWidgetType() == 1) {
                    topBar.showKeyboard(true, 0L)
                }
            }
            3 -> {
                topBar.showKeyboard(false, 0L)
            }
            13 -> {
                topBar.showKeyboard(false, 0L)
            }
        }
    }

    override fun onWindowSwitch(
        type: SwitchType,
        windowIn: AbsWindow?,
        windowOut: AbsWindow?,
        windowInIsLastElement: Boolean
    ) {
        // 处理窗口切换事件，目前该窗口不需要额外处理切换逻辑
    }

    override fun popBackgroundWindow(window: AbsWindow?) {
    }

}
