/*
 * Routes search-page messages and notifications from the event bus to one search window, its page
 * and its presenter. onCreate builds the SearchPageWindow, takes its AbsSearchPage and hands both
 * to a SearchPagePresenter. Every later handler reads these three fields and does nothing while
 * the one it needs is null. onMessage dispatches by message id, mostly passing message.obj and the
 * arg fields to the presenter, and first offers open and start requests to
 * MellaZoSwitch.tryIntercept. The AI-photo path builds a SearchActionParam from jump data, and the
 * AI-model path resolves a model item and applies it through SearchPageModel and AiModeManager.
 */
package com.alrivik.feature.searchpage.main

import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.widget.Toast
import app.ai.search.AiSearchToolUtils
import app.ai.search.SearchPageModel
import app.zalbetro.PrefetchHelper2
import app.host.HostProvider
import app.velvavio.SearchFileItem
import app.velvavio.SearchPhotoItem
import app.velvavio.isSearchEntry
import app.talranor.ExceptionExitStat
import app.search.mode.AiModeManager
import logging.Logger2
import cms.CmsUtil
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.base.ubox.UBoxInitializer
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger
import com.alrivik.feature.homepage.HomePageProxyManager
import com.alrivik.feature.personal.login.model.InviteDialogConfigModel
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager
import com.alrivik.feature.searchpage.main.view.SearchPageWindow
import com.alrivik.feature.searchpage.searchbar.SearchEditor
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.feature.webwindow.webview.WebViewPreconnector
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.Environment2
import com.alrivik.ui.base.environment.WindowEnvironment
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import com.ui.edittext.ContextMenuItem
import searchevent.SearchEventData
import search.tools.MellaZoSwitch
import message.EventDispatcher
import message.MessageIds
import event.NotificationIds
import org.json.JSONObject

/**
 * Serves both as a message and notification handler and as the window's callback target; onCreate
 * passes this controller to the window through setWindowCallBacks.
 */
class SearchPageController : BaseController(), WindowCallbacks {

    companion object {
        private const val TAG = "SearchPageController"
        const val PARAM_KEY_BIZ_ID = "biz_id"
        const val PARAM_KEY_HINT = "hint"
        const val PARAM_KEY_VOICE_MODE = "is_voice_mode"
        const val PARAM_KEY_SOURCE = "source"
        const val PARAM_KEY_PAGE_ID = "page_id"
        const val PARAM_KEY_PAGE_STYLE = "page_style"
        const val PARAM_KEY_SELECT_FILE_STATE = "is_select_file_state"
        /**
         * Takes one of the HIS_STATE_* values below.
         */
        const val PARAM_KEY_HISTORY_STATE = "history_state"

        // 历史记录状态 无历史记录
        const val HIS_STATE_NONE = "0"

        // 历史记录状态 历史记录收缩
        const val HIS_STATE_FOLD = "1"

        /**
         * Source values stored under PARAM_KEY_SOURCE; searchFrom only reports search_from when
         * the source equals PARAM_VALUE_DEEPLINK.
         */
        const val PARAM_VALUE_DEEPLINK = "deeplink"
        const val PARAM_VALUE_HOME = "home"
        const val PARAM_VALUE_LAUNCHER = "launcher"

        /**
         * Holds launcher then home, so deeplink is not among these sources; it is a mutable
         * ArrayList exposed only as a read-only List.
         */
        @JvmField
        val ENABLE_UPDATE_CACHE_SOURCE: List<String> = ArrayList<String>().apply {
            add(PARAM_VALUE_LAUNCHER)
            add(PARAM_VALUE_HOME)
        }
    }

    /**
     * Carries one search request to the presenter: query, attachments, jump data and two string
     * maps. openMellaZoPanel fills one and passes it to startSearchAction.
     */
    class SearchActionParam {
        @Retention(AnnotationRetention.SOURCE)
        internal annotation class WINDOW_MODE

        @JvmField
        var query: String? = null
        @JvmField
        var handled = false
        var jumpData: MellaZoJumpData? = null  // AI拍照
        var shortcutJumpData: MellaZoJumpData? = null
        var fileItems: List<SearchFileItem>? = null
        var imageItems: List<ImagePickerItem>? = null
        @JvmField
        val extraParams: HashMap<String, String> = HashMap()
        /**
         * Unlike extraParams, this map accepts null values, and putParam writes here.
         */
        @JvmField
        val params: HashMap<String, String?> = HashMap()
        /**
         * Set to true in openMellaZoPanel only when the jump data's auto_open_style is exactly
         * "1".
         */
        var autoOpenStyle = false
        @JvmField
        var pageMode = 0

        /**
         * Gives search_from only for deeplink sources. Any other source, including a missing one,
         * yields an empty string, and a deeplink without search_from yields null. For example,
         * source=home gives "", and source=deeplink with search_from=push gives "push".
         */
        val searchFrom: String?
            get() {
                if (!TextUtils.equals(params["source"], PARAM_VALUE_DEEPLINK)) {
                    return ""
                }
                return params["search_from"]
            }

        /**
         * 参数放到params中
         */
        fun putParam(key: String, value: String?): SearchActionParam {
            // Overwrites any earlier value for the key, and returns this so calls can be chained.
            params[key] = value
            return this
        }
    }


    /**
     * All three are set together in onCreate and are never reset to null in this class, so guards
     * against null only drop messages that arrive before onCreate.
     */
    private var mSearchPagePresenter: SearchPagePresenter? = null
    private var mSearchPage: AbsSearchPage? = null
    private var mPageWindow: SearchPageWindow? = null

    override fun onCreate(environment: Environment2) {
        super.onCreate(environment)

        // The model is reset and then initialized before the window exists, so the page built next
        // starts from freshly reset model state.
        UBoxInitializer.initialize(context)
        SearchPageModel.reset()
        SearchPageModel.ensureInitialized()
        mPageWindow = SearchPageWindow(activity)
        // The page comes from the window, so the controller and the presenter hold the same page
        // object.
        mSearchPage = mPageWindow!!.getSearchPage()
        mSearchPagePresenter =
            SearchPagePresenter(activity, windowManager, mPageWindow, mSearchPage).apply {
                init()
            }
        // Turns off swipe, makes the window transparent and not single-top, and registers this
        // controller for the WindowCallbacks methods below.
        mPageWindow!!.setEnableSwipeGesture(false)
        mPageWindow!!.setWindowCallBacks(this)
        mPageWindow!!.setTransparent(true)
        mPageWindow!!.setSingleTop(false)
        // Whenever a switch leaves any SearchPageWindow, the soft input mode is set again and this
        // controller's own window is told about the switch. The type, curWindow and isBack values
        // are ignored.
        windowManager!!.addWindowSwitchListener { type, preWindow, curWindow, isBack ->
            if (preWindow is SearchPageWindow) {
                mPageWindow?.let {
                    resetSoftInputMode()
                    it.onWindowSwitch(true)
                }
            }
        }
    }

    /**
     * No-op: nothing is popped behind this window.
     */
    override fun popBackgroundWindow(window: AbsWindow?) {}

    override fun onWindowStateChange(window: AbsWindow?, state: Byte) {
        // Only state value 12 starts the pre-connection; every other state is ignored.
        if (state.toInt() == 12) {
            preConnectSearchEngineIfNeed()
        }
    }

    override fun onWindowExitEvent(windowAllExit: Boolean) {}

    override fun onWindowKeyEvent(
        window: AbsWindow?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // Never consumes key events, so they keep their default handling.
        return false
    }

    /**
     * Ignores the window argument and asks the window manager for the view behind its current
     * window.
     */
    override fun onGetViewBehind(window: View?): View? {
        return (env as WindowEnvironment).getWindowManager()
            .getViewBehind((env as WindowEnvironment).getWindowManager().getCurrentWindow())
    }

    override fun onDestroy() {
        // Only dismisses the presenter's panel; nothing happens when onCreate has not run.
        mSearchPagePresenter?.dismissPanel()
            ?: return
    }

    /**
     * With the CMS flag on (its default is true), the mode is ADJUST_NOTHING on API 30 (R) and
     * above and ADJUST_RESIZE below. With the flag off, it is ADJUST_PAN. If there is no
     * environment or activity window, nothing changes.
     */
    private fun resetSoftInputMode(){
        val environment = env ?: return
        val windowSoftInputMode = if (CmsUtil.getBoolean(
            "cms_search_page_enable_adjust_nothing_soft_input_mode",
                true
            )
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            else WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        } else  WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        (environment as WindowEnvironment).getActivity()?.window?.setSoftInputMode(windowSoftInputMode)
    }

    override fun onResume() {
        super.onResume()
        // Resume bumps the state down and pause bumps it back up, so the two calls must stay
        // paired with the lifecycle.
        ExceptionExitStat.bumpStateDown()
    }

    override fun onPause() {
        super.onPause()
        ExceptionExitStat.bumpStateUp()
    }

    /**
     * Dispatches on what; ids not listed here fall through with no effect. Most branches use ?.
     * calls, so a message that comes before onCreate is dropped silently.
     */
    override fun onMessage(what: Int, message: Message) {
        if (what == MessageIds.MSG_APPLY_SEARCH_WINDOW_ACTION) {
            val o = message.obj
            // The action receives the window even when it is still null, so implementations must
            // accept null.
            if (o is WindowAction) {
                o.apply(mPageWindow)
            }
        } else if (what == MessageIds.MSG_OPEN_SEARCH_PAGE) {
            // MellaZoSwitch gets first look at the payload; if it takes it, the presenter never
            // opens the page, so this check must stay ahead of the open call.
            if (MellaZoSwitch.tryIntercept(message.obj, null, null)) {
                return
            }
            // arg1 and arg2 become the two flags only when they equal 1; any other value,
            // including -1, counts as false.
            mSearchPagePresenter?.openSearchPage(message.obj, message.arg1 == 1, message.arg2 == 1)
        } else if (what == MessageIds.MSG_OPEN_SEARCH_PAGE_WITH_DATA) {
            // Same interception rule as MSG_OPEN_SEARCH_PAGE, for the data-carrying variant.
            if (MellaZoSwitch.tryIntercept(message.obj, null, null)) {
                return
            }
            mSearchPagePresenter?.openSearchPageWithData(message.obj)
        } else if (what == MessageIds.MSG_OPEN_AI_PIC_PANEL) {
            // A null obj passes the cast, and openMellaZoPanel then returns at once.
            openMellaZoPanel(message.obj as MellaZoJumpData?)
        } else if (what == MessageIds.MSG_CLOSE_SEARCH_PAGE) {
            mSearchPagePresenter?.closeSearchPage()
        } else if (what == MessageIds.MSG_CLOSE_SEARCH_PAGE_IF_IDLE) {
            if (mSearchPagePresenter == null) {
                return
            }
            mSearchPagePresenter?.let {
                // Closes only while the page shows and the presenter is not busy; a request made
                // while busy is dropped, not queued.
                if (it.isSearchPageShowing() && !it.isBusy()) {
                    it.closeSearchPage()
                }
            }
        } else if (what == MessageIds.MSG_REFRESH_SEARCH_PAGE) {
            mSearchPagePresenter?.refreshSearchPage()
        } else if (what == MessageIds.MSG_SEARCH_PAGE_LOAD_URL) {
            mSearchPagePresenter
                ?: return
            val obj = message.obj
            // A String goes to loadUrl together with arg1, and WebWindowParams goes to
            // loadWebWindow; any other payload type is ignored.
            if (obj is String) {
                mSearchPagePresenter?.loadUrl(obj, message.arg1)
            } else if (obj is WebWindowParams) {
                mSearchPagePresenter?.loadWebWindow(obj)
            }
        } else if (what == MessageIds.MSG_SEARCH_PAGE_SET_INPUT) {
            mSearchPagePresenter?.setInput(message.obj)
        } else if (what == MessageIds.MSG_SEARCH_PAGE_SET_HINT) {
            mSearchPagePresenter?.setHint(message.obj)
        } else if (what == MessageIds.MSG_SEARCH_PAGE_UPDATE_SUGGESTION) {
            mSearchPagePresenter?.updateSuggestion(message.obj)
        } else if (what == MessageIds.MSG_SEARCH_PAGE_UPDATE_HISTORY) {
            mSearchPagePresenter?.updateHistory(message.obj)
        } else if (what == MessageIds.MSG_SEARCH_EVENT_START) {
            mSearchPagePresenter?.onSearchEventStart(message.obj as SearchEventData?)
        } else if (what == MessageIds.MSG_SEARCH_EVENT_UPDATE) {
            mSearchPagePresenter?.onSearchEventUpdate(message.obj as SearchEventData?)
        } else if (what == MessageIds.MSG_SEARCH_EVENT_FINISH) {
            mSearchPagePresenter?.onSearchEventFinish(message.obj as SearchEventData?)
        } else if (what == MessageIds.MSG_SEARCH_PAGE_SET_TOOL) {
            mSearchPagePresenter?.setTool(message.obj)
        } else if (what == MessageIds.MSG_SEARCH_PAGE_SET_MODE) {
            mSearchPagePresenter?.setMode(message.obj)
        } else if (what == MessageIds.MSG_SEARCH_EVENT_CANCEL) {
            mSearchPagePresenter
                ?: return
            val obj = message.obj
            if (obj is SearchEventData) {
                mSearchPagePresenter?.onSearchEventCancel(obj)
            }
        } else if (what == MessageIds.MSG_SEARCH_PAGE_SELECT_ITEM) {
            // Only arg1 == -1 maps to false; any other value, 0 included, maps to true. arg2 is
            // passed unchanged.
            mSearchPagePresenter?.selectItem(
                message.obj,
                message.arg1 != -1,
                message.arg2
            )
        } else if (what == MessageIds.MSG_SEARCH_PAGE_SET_TEXT) {
            mSearchPagePresenter
                ?: return
            val obj = message.obj
            if (obj is String) {
                mSearchPagePresenter?.setSearchText(obj)
            }
        } else if (what == MessageIds.MSG_SEARCH_PAGE_START_ACTION) {
            // A start request is also offered to MellaZoSwitch first, and the presenter sees it
            // only if nothing intercepts it.
            if (MellaZoSwitch.tryIntercept(message.obj, null, null)) {
                return
            }
            mSearchPagePresenter?.startSearchAction(message.obj)
        } else if (what == MessageIds.MSG_SEARCH_PAGE_CLEAR_INPUT) {
            mSearchPagePresenter?.clearInput()
        } else if (what == MessageIds.MSG_SEARCH_PAGE_ADD_FILES) {
            mSearchPagePresenter?.addFiles(message.obj)
        } else if (what == MessageIds.MSG_SEARCH_PAGE_SET_KEYWORDS) {
            mSearchPagePresenter
                ?: return
            val obj = message.obj
            // isArrayOf checks the array's runtime component type, so an Array<Any> that holds
            // only strings is still rejected.
            if (obj is Array<*> && obj.isArrayOf<String>()) {
                mSearchPagePresenter?.setKeywords(obj as Array<String>)
            }
        } else if (what == MessageIds.MSG_SEARCH_PAGE_HIDE_PANEL) {
            mSearchPagePresenter?.hidePanel()
        } else if (what == MessageIds.MSG_QUERY_SEARCH_PAGE_SHOWING) {
            // Expects obj to be a ValueCallback<Boolean>; the callback is not called at all before
            // onCreate.
            mSearchPagePresenter?.let {
                (message.obj as ValueCallback<Boolean>)
                    .onReceiveValue(it.isSearchPageShowing())
            }
        } else if (what == MessageIds.MSG_SEARCH_PAGE_SHOW_PANEL) {
            mSearchPagePresenter?.showPanel()
        } else if (what == MessageIds.MSG_SEARCH_PAGE_START_VOICE) {
            mSearchPagePresenter?.startVoiceInput()
        } else if (what == MessageIds.MSG_SEARCH_PAGE_STOP_VOICE) {
            mSearchPagePresenter?.stopVoiceInput()
        } else if (what == MessageIds.MSG_SEARCH_PAGE_RESET) {
            mSearchPagePresenter?.resetSearchPage()
        } else if (what == MessageIds.MSG_SET_AUTO_SHOW_KEYBOARD) {
            if (mSearchPagePresenter == null) {
                return
            }
            // arg1 == 1 turns auto-show on, and any other value turns it off.
            mSearchPage?.getSearchBar()?.let {
                it.setAutoShowKeyboard(message.arg1 == 1)
            }
        } else if (what == MessageIds.MSG_SEARCH_PAGE_PLAY_ANIMATION) {
            mSearchPage
                ?: return
            val obj = message.obj
            // Plays the animation only for an AnimatorListenerAdapter payload; other payloads are
            // ignored.
            if (obj is AnimatorListenerAdapter) {
                mSearchPage?.startAnimation(obj)
            }
        } else if (what == MessageIds.MSG_HIDE_KEYBOARD) {
            mSearchPage?.hideKeyboard()
        } else if (what == MessageIds.MSG_SHOW_KEYBOARD) {
            mSearchPage?.showKeyboard()
        } else if (what == MessageIds.MSG_PREFETCH_SEARCH_URL) {
            val o = message.obj
            val searchPage = mSearchPage
            // Prefetches only a String URL once the page exists. The channel comes from the
            // normalized URL, and the current search text is stored as chapterId. The same literal
            // 4 is passed to the channel lookup and to loadFromWhere.
            if (o is String && searchPage != null) {
                val wwPrams = WebWindowParams()
                wwPrams.channel = SearchFeatureSwitch.getChannel(
                    URLUtil.normalizeUrl(o),
                    4
                )
                val sourceType = WebWindowParams.SOURCE_TYPE_SEARCH_PAGE
                val searchText = searchPage.getSearchBar().searchText
                wwPrams.sourceType = sourceType
                wwPrams.chapterId = searchText
                wwPrams.loadFromWhere = 4
                PrefetchHelper2.prefetchOnlineMainResource(wwPrams)
            }
        } else if (what == MessageIds.MSG_SEARCH_PAGE_SET_SWITCH_STATE) {
            mSearchPagePresenter ?: return
            val obj = message.obj
            // Only a Boolean payload changes the switch state.
            if (obj is Boolean) {
                mSearchPagePresenter?.setSwitchState(obj)
            }
        } else if (what == MessageIds.MSG_SEARCH_PAGE_CHECK) {
            // nothing to do
        } else if (what == MessageIds.MSG_SEARCH_PAGE_RELOAD_CONFIG) {
            mSearchPagePresenter ?: return
            mSearchPagePresenter?.reloadConfig()
        } else if (what == MessageIds.MSG_SEARCH_PAGE_SHOW_GUIDE) {
            mSearchPagePresenter ?: return
            mSearchPagePresenter?.showGuide()
        } else if (what == MessageIds.MSG_ON_RECEIVE) {
            // Handles JSON entry payloads; see handleOnReceiveMsg.
            handleOnReceiveMsg(message)
        } else if (what == MessageIds.MSG_SEARCH_PAGE_SET_EXTRA) {
            mSearchPagePresenter ?: return
            mSearchPagePresenter?.setExtra(message.obj)
        } else if (what == MessageIds.MSG_QUERY_SEARCH_PAGE_STATE) {
            mSearchPagePresenter ?: return
            // Any ValueCallback type is accepted and gets the presenter's state as Any?.
            mSearchPagePresenter?.let {
                val callback = message.obj;
                if (callback is ValueCallback<*>) {
                    (callback as ValueCallback<Any?>).onReceiveValue(it.getState())
                }
            }
        } else if (what == MessageIds.MSG_AI_MODEL_SETTING) {
            // The JSON payload chooses and applies an AI model item; see handleAiModelSettingMsg.
            handleAiModelSettingMsg(message);
        } else if (what == MessageIds.MSG_SEARCH_PAGE_SET_CONFIG) {
            mSearchPagePresenter ?: return
            mSearchPagePresenter?.setConfig(message.obj)
        } else if (what == MessageIds.MSG_QUERY_SEARCH_PAGE_INPUT) {
            mSearchPagePresenter ?: return
            (message.obj as ValueCallback<Any?>).onReceiveValue(mSearchPagePresenter?.getInput())
        } else if (what == MessageIds.MSG_QUERY_SEARCH_PAGE_FILES) {
            mSearchPagePresenter ?: return
            (message.obj as ValueCallback<Any?>).onReceiveValue(mSearchPagePresenter?.getFiles())
        }  else if (what == MessageIds.MSG_VIDEO_GENERATE_QUEUED) {
            // Tells the search bar the page is hidden, lets the presenter react to the queued
            // task, and then shows a short toast.
            mSearchPage?.getSearchBar()?.onPageHidden()
            mSearchPagePresenter?.onVideoTaskQueued()
            ToastManager.getInstance().showToast("视频排队生成中，可在「创作记录」查看", Toast.LENGTH_SHORT)
        }  else if (what == MessageIds.MSG_RESET_SOFT_INPUT_MODE) {
            // Lets other code ask for the soft input mode to be set again from the CMS flag.
            resetSoftInputMode()
        }
    }

    /**
     * Acts only when the page and presenter exist, obj is a JSONObject with a data object,
     * isSearchEntry accepts its entry, and the search bar is a SearchEditor. An image picker
     * window on top is popped first. Then homepage_add_btn re-posts an open request, the translate
     * entry goes to handleTranslateEntry, and any other entry reaches handleEntry only while the
     * page is showing.
     */
    private fun handleOnReceiveMsg(message: Message) {
        var jsonObj = message.obj
        val searchPage = mSearchPage
        val searchPagePresenter = mSearchPagePresenter
        if (jsonObj is JSONObject && searchPage != null && searchPagePresenter != null) {
            jsonObj = jsonObj.optJSONObject("data") ?: return;
            val entry = jsonObj.optString("entry", "");
            if (!isSearchEntry(entry)) {
                return;
            }
            val searchBar = searchPage.getSearchBar()
            if (searchBar !is SearchEditor) {
                return;
            }
            // Pops the current window only when the host has a window helper that reports it as an
            // image picker window.
            if (HostProvider.getHost().getWindow() != null && HostProvider.getHost().getWindow()
                    .isImagePickerWindow(windowManager!!.getCurrentWindow())
            ) {
                windowManager!!.popWindow(true)
            }
            if (TextUtils.equals(entry, "homepage_add_btn")) {
                val requestData: ArrayList<Any> = ArrayList<Any>()
                requestData.add(HomePageProxyManager.getInstance().homePage)
                requestData.add(jsonObj)
                // The payload lists the home page first and the data object second, and both args
                // are 0, so the MSG_OPEN_SEARCH_PAGE branch reads them as two false flags.
                EventDispatcher.getInstance().sendMessage(
                    MessageIds.MSG_OPEN_SEARCH_PAGE,
                    0,
                    0,
                    requestData
                )
            } else if (TextUtils.equals(
                    entry,
                    "middle_searchpage_translate"
                )
            ) {
                searchPagePresenter.handleTranslateEntry(jsonObj)
            } else if (searchPagePresenter.isSearchPageShowing()) {
                searchPagePresenter.handleEntry(jsonObj)
            }
        }
    }

    /**
     * AI拍照
     */
    private fun openMellaZoPanel(jumpData: MellaZoJumpData?) {
        // Returns at once for null jump data or when onCreate has not run.
        if (jumpData == null || mSearchPagePresenter == null) {
            return
        }
        val searchActionParam = SearchActionParam()
        searchActionParam.query = jumpData.q
        searchActionParam.putParam("search_tip_text", jumpData.querybar)
        searchActionParam.jumpData = jumpData

        // Picks file_url when it is non-empty and not an unsupported URL, then material_url when
        // it is non-empty, then clouddrive_img_url. For example, an empty file_url and a
        // material_url of "m" give "m".
        val fileUrl = if (!TextUtils.isEmpty(jumpData.file_url) && !URLUtil.isUnsupportedUrl(jumpData.file_url)) jumpData.file_url else
                if (!TextUtils.isEmpty(jumpData.material_url)) jumpData.material_url else jumpData.clouddrive_img_url
        if (!TextUtils.isEmpty(fileUrl)) {
            val list = ArrayList<SearchFileItem>()
            // The second argument is true when fileUrl is not a network URL.
            val searchFileItem =
                SearchPhotoItem(fileUrl, !URLUtil.isNetworkUrl(fileUrl), 0L, null, null)
            searchFileItem.downloadUrl = "ai_image"
            searchFileItem.previewUrl = "image_refer"
            searchFileItem.sourceTag = jumpData.fileFrom
            // A cloud drive image overrides the source tag with cloud_drive and uses the cloud
            // thumbnail as preview, even when the file URL itself came from file_url.
            if (!TextUtils.isEmpty(jumpData.clouddrive_img_url)) {
                searchFileItem.sourceTag = "cloud_drive"
                searchFileItem.previewPath = jumpData.clouddrive_thumbnail
            }
            searchFileItem.jumpData = jumpData;
            // When a material id exists, it is wrapped with material_url in an OSS response
            // attached to the item.
            if (!TextUtils.isEmpty(jumpData.material_id)) {
                val ossResponse = AIOssCallbackResponse()
                val data = AIOssCallbackResponse.AIOssCallbackData()
                ossResponse.data = data
                data.ws_gid = jumpData.material_id
                data.material_url = jumpData.material_url
                searchFileItem.ossResponse = ossResponse
            }
            list.add(searchFileItem)
            searchActionParam.fileItems = list
        }
        // Marks the request as the AI_PIC tool with a deeplink source, so searchFrom returns the
        // search_from param, which is unset here and so null.
        val key: String = QkEvoSearchAiConfig.AI_PIC.key
        searchActionParam.params["tool_id"] = key
        searchActionParam.params["source"] = PARAM_VALUE_DEEPLINK
        searchActionParam.putParam("default_show","1")
        // last_input_text is added only for a non-empty query; the !! holds because of the isEmpty
        // check.
        if (!TextUtils.isEmpty(searchActionParam.query)) {
            searchActionParam.putParam("last_input_text", searchActionParam.query!!)
        }
        searchActionParam.autoOpenStyle = "1" == jumpData.auto_open_style

        // With useDialogMode "1" the dialog opens directly and the interceptor is skipped;
        // otherwise the search action runs only when MellaZoSwitch does not take the jump data.
        if ("1" == jumpData.useDialogMode) {
            MellaZoPanelNavigateManger.openWithData(jumpData)
        } else if (!MellaZoSwitch.tryIntercept(jumpData, null, null)) {
            mSearchPagePresenter?.startSearchAction(searchActionParam)
        }
    }

    /**
     * Reacts to theme change, search config change, a manual close of the AI search entry dialog,
     * and login events.
     */
    override fun onNotification(what: Int, it: Message) {
        if (what == NotificationIds.N_THEME_CHANGED) {
            mPageWindow?.onThemeChanged()
        } else if (NotificationIds.N_SEARCH_CONFIG_CHANGED == what) {
            mSearchPagePresenter?.onConfigChanged()
        } else if (NotificationIds.N_USER_MANUAL_CLOSE_AI_SEARCH_ENTRY_DIALOG == what) {
            val presenter = mSearchPagePresenter ?: return
            // Shows the keyboard only when the page is showing and the keyboard is not already up;
            // mSearchPage is set whenever the presenter is.
            if (presenter.isSearchPageShowing() && !mSearchPage!!.isKeyboardShowing()) {
                Logger2.info(
                    TAG,
                    "N_USER_MANUAL_CLOSE_AI_SEARCH_ENTRY_DIALOG show keyboard"
                )
                mSearchPage!!.showKeyboard()
            }
        } else if(NotificationIds.N_LOGIN_SUCCESS == what || NotificationIds.N_LOGIN_INFO_UPDATED == what) {
            // Both login success and login info updates notify the presenter, but only success
            // goes on to restore the cached model.
            mSearchPagePresenter?.onLoginSuccess()
            if (NotificationIds.N_LOGIN_SUCCESS == what) {
                AiSearchModelConfigManager.instance
                // Restoring stops at the first missing piece: cache disabled, an empty tool id, or
                // no invite dialog item for that tool id. Otherwise the cached item is applied
                // with cache true, so its tool id is saved again.
                val allEnabled: Boolean = AiSearchToolUtils.isCacheEnabled()
                if (!allEnabled) return
                val toolId = AiSearchToolUtils.getToolId()
                if (TextUtils.isEmpty(toolId)) {
                    return
                }
                val item = InviteDialogConfigModel.getInstance().findItemByToolId(toolId)
                if (item == null) return
                val cacheModelItem = AiSearchModelConfigManager.instance.getAiSearchItem()
                changeSearchMode(cacheModelItem,allEnabled)
            }
        }
    }

    //预连接
    private fun preConnectSearchEngineIfNeed() {
        // Pre-connection runs unless the remote flag is turned off; its default is true.
        if (CDParamsService.getInstance().getBoolean("search_enable_pre_connection", true)) {
            WebViewPreconnector.preconnect(
                SearchEngineManager.getSearchUrl("quark"),
                504
            )
        }
    }

    /**
     * Context menu callbacks need nothing here, so all three are empty.
     */
    override fun onContextMenuShow() {}
    override fun onContextMenuHide() {}
    override fun onContextMenuItemClick(menuItem: ContextMenuItem?, parent: Any?) {

    }

    /**
     * Lets callers run code against the search window by posting MSG_APPLY_SEARCH_WINDOW_ACTION
     * with an implementation as obj.
     */
    interface WindowAction {
        fun apply(window: SearchPageWindow?)
    }


    /**
     * Reads switch (default -1), modality (default empty) and cache (default false). A switch of 0
     * or an empty modality selects the current item; otherwise the item is looked up by modality.
     * For example, {switch:1, modality:"image"} uses findByModality("image"), while {switch:0,
     * modality:"image"} ignores the modality.
     */
    private fun handleAiModelSettingMsg(msg:Message){
        val jsonObj = msg.obj
        if(jsonObj is JSONObject && mSearchPagePresenter != null){
            val switchType : Int = jsonObj.optInt("switch", -1)
            val modality : String = jsonObj.optString("modality", "")
            val isCache : Boolean = jsonObj.optBoolean("cache", false)
            val aiItem : AiSearchModelConfig.AiModelItem?
            if(switchType == 0 || TextUtils.isEmpty(modality)){
                aiItem = AiSearchModelConfigManager.instance.getAiSearchItem();
            }else{
                aiItem = AiSearchModelConfigManager.instance.findByModality(modality)
            }
            // A null item, such as a modality with no match, leaves the search mode unchanged.
            changeSearchMode(aiItem,isCache);
        }
    }

    /**
     * Saves the tool id only when cache is true, then switches the model, and only after that
     * notifies the mode switch listeners.
     */
    private fun changeSearchMode(modelItem: AiSearchModelConfig.AiModelItem?,cache:Boolean){
        if(modelItem == null) return
        if(cache){
            AiSearchToolUtils.saveToolId(modelItem.toolId)
        }
        SearchPageModel.changeSearchModel(modelItem)
        AiModeManager.notifySwitchListeners()
    }
}
