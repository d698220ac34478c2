/*
 * Builds the toolbox's tool lists and turns a tapped tool's icon type into stats reports and
 * EventDispatcher messages. The tool list is built lazily and capped at 15 items, and the recent
 * list is capped at 10; the items past each cap are served by the overflow getters. Most actions
 * first ask for the current window through GET_CURRENT_WINDOW with a callback. The synchronous
 * sends fill a Ref or array, and the next lines read it, so those steps must stay in order.
 * recentTools is set only by getRecentTools, so the recent-overflow queries report nothing until
 * it has run.
 */
package app.toolbox

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.widget.FrameLayout
import app.camera2.ImagePickerJumperImpl
import app.cms.PelreTo
import app.context2.AppContextHolder
import app.host.HostLocator
import message.EventDispatcher
import message.MessageIds
import event.NotificationCenter
import event.NotificationIds
import photoview.PhotoBrowserLauncher
import app.screenshot.PathHolder
import settings.SettingsManager
import imagepick.ExtractPicRequest
import app.sniffer.ResourceSniffer
import sniffer.recenttools.RecentToolsManager
import app.sysinfo.DimenUtil
import codec.UrlCodec
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.sniffer.SnifferSaveHelper
import com.alrivik.feature.clouddrive.sniffer.SnifferStats
import com.alrivik.feature.clouddrive.sniffer.SnifferToolTurnOnView
import com.alrivik.feature.clouddrive.sniffer.SnifferToolboxDialog
import com.alrivik.feature.mainmenu.MainMenuData
import com.alrivik.feature.mainmenu.MenuItem2 as MainMenuItem
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.feature.webwindow.smartprotect.SmartBlockStats
import com.alrivik.feature.webwindow.toolbox.model.SmartSummarizeToolModel
import com.alrivik.feature.webwindow.toolbox.model.SmartToolsSuggestCmsModel
import com.alrivik.feature.webwindow.toolbox.widget.QuarkWebAiModeSuggestView
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.main.ActivityStateHelper
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.prodialog.ListDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastCallbackHelper
import com.alrivik.ui.toast.ToastLifeCycleCallback
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import kotlin.jvm.internal.Ref

/**
 * entry is passed as the entry argument of every reportToolboxClick call. The screen-sniff branch
 * also compares it with "web_toolbar" to refuse sniffing there.
 */
class ToolboxController(private var entry: String) {

    /**
     * topTools stays null until ensureMenuLoaded runs. recentTools holds the full, uncapped list
     * from the last getRecentTools call that got a non-null result.
     */
    private var topTools: MutableList<MainMenuItem>? = null
    private var recentTools: MutableList<MainMenuItem>? = null

    /**
     * Caps that split lists into visible and overflow parts. For example, 18 tool items give 15
     * from getTopTools and 3 from getOverflowTools.
     */
    private val maxTopCount = 15
    private val maxRecentCount = 10

    /**
     * One of these two tags is picked per click from the fromWeb flag and passed as the last
     * argument of each reportToolboxClick call.
     */
    private val webSource = "web_tool"
    private val mySource = "my_tool"

    /**
     * Refreshed in init with the current window. handlePicViewAction reads hasImages() from it and
     * treats a null model as having no images.
     */
    private var toolModel: ImageCounter? = null

    init {
        val counter = ImageCounter().also { toolModel = it }
        // Uses the plain sendMessage, not the sendMessageSync used elsewhere, so nothing here
        // waits on the refresh before the constructor returns.
        EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0,
            ValueCallback<AbsWindow> { window ->
                ImageCounter.refreshCount(counter, window)
            }
        )
    }

    /**
     * Builds topTools once. list and topTools are the same object, so the web-page-save items end
     * up after the tool items. Only the tool items go through saveMenuList here.
     */
    private fun ensureMenuLoaded() {
        if (topTools == null) {
            val list = ArrayList<MainMenuItem>().also { topTools = it }
            val menus = MainMenuData.createToolMenuData()!!
            saveMenuList(menus)
            list.addAll(menus)
            topTools?.addAll(MainMenuData.createWebPageSaveMenuData())
        }
    }

    /**
     * Passes the list to MenuItemStateUpdater together with the current window. The synchronous
     * send means the update has been dispatched before the caller reads the items.
     */
    private fun saveMenuList(list: List<MainMenuItem>) {
        EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0,
            MenuItemStateUpdater(list)
        )
    }

    /**
     * True only when more than 15 items are loaded; an empty or null list counts as no overflow.
     */
    fun hasOverflowTools(): Boolean {
        ensureMenuLoaded()
        val loaded = topTools ?: return false
        if (loaded.isEmpty()) return false
        return loaded.size > maxTopCount
    }

    /**
     * Returns a copy of the items from index 15 on, so callers never hold a view into topTools.
     */
    fun getOverflowTools(): List<MainMenuItem> {
        ensureMenuLoaded()
        val loaded = topTools ?: return emptyList()
        if (loaded.isEmpty() || loaded.size <= maxTopCount) return emptyList()
        return loaded.subList(maxTopCount, loaded.size).toList()
    }

    /**
     * Reruns saveMenuList on every call, even when the list is already loaded, so item states are
     * refreshed each time. Above 15 items it returns a copy of the first 15; otherwise it returns
     * the internal list itself.
     */
    fun getTopTools(): List<MainMenuItem>? {
        ensureMenuLoaded()
        topTools?.let { saveMenuList(it) }

        val loaded = topTools
        if (loaded != null && loaded.size > maxTopCount) {
            return loaded.subList(0, maxTopCount).toList()
        }
        return topTools
    }

    /**
     * Reads the cached recentTools without reloading, so it reflects the last getRecentTools call.
     */
    fun getOverflowRecent(): List<MainMenuItem> {
        val recent = recentTools
        if (recent.isNullOrEmpty()) return emptyList()
        if (recent.size <= maxRecentCount) return emptyList()
        return recent.subList(maxRecentCount, recent.size).toList()
    }

    /**
     * A null result from RecentToolsManager returns an empty list and leaves recentTools
     * unchanged. An empty result is still stored.
     */
    fun getRecentTools(updateFirst: Boolean, iconType: Int?): List<MainMenuItem> {
        val recent = RecentToolsManager.getRecentTools() ?: return emptyList()

        SnifferStats.reportMyToolsAmount(recent)

        if (recent.isNotEmpty()) {
            // Reordering happens only when the first item does not already have the requested icon
            // type.
            if (iconType != null && recent[0].getIconType() != iconType) {
                run {
                    var i = 0
                    val count = recent.size
                    // Each matching item is moved to the front in turn, and the size stays the
                    // same, so the index loop stays in range. Trace: types [1, 5, 5] with iconType
                    // 5. At i=1 the list becomes [B, A, C]; at i=2 it becomes [C, B, A]. The last
                    // match ends up first.
                    while (i < count) {
                        val item = recent[i]
                        if (item.getIconType() == iconType) {
                            recent.add(0, recent.removeAt(i))
                        }
                        i++
                    }
                }
            }
            // Marks whichever item is first after the reordering.
            if (updateFirst) {
                val firstItem = recent[0]
                firstItem.setUpdated(true)
            }
            saveMenuList(recent)
        }
        recentTools = recent

        // Like getTopTools, it returns a copy when capped and the stored list itself when not.
        return if (recent.size > maxRecentCount) {
            recent.subList(0, maxRecentCount).toList()
        } else {
            recent
        }
    }

    /**
     * windowRef is the window looked up when the suggestion was shown. runAiSummary then looks up
     * the current window again.
     */
    private fun onSuggestViewClick(dialog: SnifferToolboxDialog, windowRef: Ref.ObjectRef<AbsWindow?>, view: View) {
        dialog.dismiss()
        run { ThreadManager.execute(TitlebarClickStat(windowRef)) }
        runAiSummary()
    }

    /**
     * Summarizes only a WebWindow with a network URL that SmartSummarizeToolModel does not block.
     * Every other case, except a missing window, ends in the unsupported toast and error report
     * 10001.
     */
    private fun runAiSummary() {
        val windowRef = Ref.ObjectRef<AbsWindow?>()
        EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0,
            WindowRefCallback(windowRef)
        )
        // With no current window, it returns before any stats or toast.
        val window = windowRef.element ?: return
        SnifferStats.beginSummarize(window.url)
        val currentWindow = windowRef.element
        if (currentWindow is WebWindow) {
            if (URLUtil.isNetworkUrl(currentWindow.url)) {
                val isBlocked = SmartSummarizeToolModel.getInstance().isBlocked(windowRef.element?.url)
                if (!isBlocked) {
                    val webWindow = windowRef.element as WebWindow
                    val params = WebWindowParams()

                    // The title and URL go through UrlCodec.encode before being appended. All
                    // parameters are joined with "&", so the deep link is expected to already
                    // carry a query part. For example, a deep link "x?a=1" becomes
                    // "x?a=1&title=..&link=..&webId=7".
                    val encodedTitle = UrlCodec.encode(webWindow.title)
                    val encodedUrl = UrlCodec.encode(webWindow.url)
                    val baseChannel = SmartSummarizeToolModel.getInstance().getDeepLink()
                    params.channel = "$baseChannel&title=$encodedTitle&link=$encodedUrl&webId=${webWindow.webViewId}"
                    params.progressStyle = 1

                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params)
                    // The suggestion is marked used only after the summary window has been
                    // requested.
                    SmartToolsSuggestCmsModel.getInstance().markSuggestUsed()
                    return
                }
            }
        }
        val message = ResourceUtil.getString(R.string.text_not_support_ai_summary)
        ToastManager.getInstance().showToast(message, 1)
        SnifferStats.reportSummarizeEvent(SnifferStats.summarizeWebError, 10001)
    }

    /**
     * Shows the same unsupported toast for three cases: no images counted, a window that is
     * neither a web nor a search window, and a web view that refuses pic view mode. A null web
     * view returns with no toast.
     */
    private fun handlePicViewAction(window: AbsWindow) {
        val hasImages = toolModel?.hasImages() ?: false
        if (!hasImages) {
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_pic_view_toast, 0)
            return
        }

        val isWeb = window is WebWindow
        val isSearch = window is BaseSearchWebWindow
        if (!isWeb && !isSearch) {
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_pic_view_toast, 0)
            return
        }

        val webView: WebViewWrapper? = when {
            isWeb -> (window as? WebWindow)?.getWebView()
            window is BaseSearchWebWindow -> window.getWebViewWrapper()
            else -> null
        }

        if (webView == null) return

        HostLocator.getInstance().getImagePickerJumper() as ImagePickerJumperImpl
        // The toolbox entry is set before entering pic view mode so the photo browser can see it.
        // It is reset when enterPicViewMode reports no support.
        PhotoBrowserLauncher.setToolboxEntry()

        val supported = webView.enterPicViewMode()
        if (!supported) {
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_pic_view_toast, 0)
            HostLocator.getInstance().getImagePickerJumper() as ImagePickerJumperImpl
            PhotoBrowserLauncher.resetEntry()
        }

        ResourceSniffer.getInstance().onPicModeOpened(window.url)
    }

    /**
     * Fills suggestContainer with at most one view. The AI suggestion has priority and returns
     * early. Otherwise the sniffer authorization view is shown only when both conditions hold. If
     * neither applies, the container is left untouched.
     */
    fun onSuggestionToggleView(dialog: SnifferToolboxDialog, suggestContainer: FrameLayout) {
        if (SmartToolsSuggestCmsModel.getInstance().shouldShowSuggest()) {
            val windowRef = Ref.ObjectRef<AbsWindow?>()
            // Fills windowRef synchronously. The click handler and the show stat task use this
            // same ref.
            EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0,
                ActiveWindowCallback(windowRef)
            )
            val context = dialog.getContext()

            val suggestView = QuarkWebAiModeSuggestView(context)
            suggestView.setOnActionClickListener { onSuggestViewClick(dialog, windowRef, it) }

            suggestContainer.visibility = View.VISIBLE
            val height = DimenUtil.dpToPxI(76.0F)
            // A width of -1 is MATCH_PARENT, and the height is 76dp converted to pixels.
            suggestContainer.addView(suggestView, FrameLayout.LayoutParams(-1, height))
            SmartToolsSuggestCmsModel.getInstance().recordSuggestShown()

            ThreadManager.execute(TitlebarShowStat(windowRef))
            return
        }

        val needAuth = SnifferSaveHelper.needsAuthorization()
        // A one-element array serves as a mutable holder that SnifferStateCallback can set during
        // the synchronous send.
        val authorized = booleanArrayOf(false)
        EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0,
            SnifferStateCallback(authorized)
        )
        if (authorized[0] && needAuth) {
            val context = dialog.getContext()
            val authView = SnifferToolTurnOnView(context, true)

            suggestContainer.visibility = View.VISIBLE
            val height = DimenUtil.dpToPxI(70.0F)
            suggestContainer.addView(authView, FrameLayout.LayoutParams(-1, height))

            // Loading state and texts are set after the view is added. Its callbacks go to
            // TurnOnCallback, which dismisses the dialog on success.
            authView.showLoading = true
            authView.setTexts(
                ResourceUtil.getString(R.string.text_toolbox_dialog_tool_suggest_title),
                ResourceUtil.getString(R.string.text_toolbox_dialog_tool_suggest_subtitle),
                null
            )
            authView.setActionCallback(TurnOnCallback(dialog))
            SnifferStats.reportOpenSnifferDisplay()
        }
    }

    /**
     * False until getRecentTools has stored more than 10 items.
     */
    fun hasRecentOverflow(): Boolean {
        val list = recentTools
        if (list.isNullOrEmpty()) return false
        return list.size > maxRecentCount
    }

    /**
     * Dispatches by icon type; unknown types do nothing. Most branches report the click stat
     * before acting, but the no-image and pic-view branches report after.
     */
    fun onToolItemClick(source: View?, itemId: Int, iconType: Int, fromWeb: Boolean) {
        val sourceTag = if (fromWeb) webSource else mySource
        when (iconType) {
            38 -> {
                SmartBlockStats.reportToolboxClick("fast_tool", entry, sourceTag)
                EventDispatcher.getInstance().sendEmptyMessage(MessageIds.SHOW_FAST_TOOL)
            }
            35 -> {
                SmartBlockStats.reportToolboxClick("ua_set", entry, sourceTag)
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_UA_SETTING, 0, 0, arrayOf("menu"))
            }
            48 -> {
                SmartBlockStats.reportToolboxClick("rotate_screen", entry, sourceTag)
                // The cast throws if the activity context is not an Activity.
                val activity = AppContextHolder.getActivityContext() as Activity
                ActivityStateHelper.setScreenOrientation(activity, 6)
                NotificationCenter.getInstance().postNotification(NotificationIds.SCREEN_ORIENTATION_CHANGED)
            }
            39 -> {
                SmartBlockStats.reportToolboxClick("web_translate", entry, sourceTag)
                EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, TranslateAction())
            }
            33 -> {
                // Toggles the smart no-image setting, default false. The notification is posted
                // only when the mode is turned on, and each direction shows its own toast.
                if (SettingsManager.getInstance().getBoolean("setting_enable_smart_no_image", false)) {
                    SettingsManager.getInstance().setBoolean("setting_enable_smart_no_image", false)
                    ToastManager.getInstance().showToast(R.string.text_toolbox_close_no_image_toast, 0)
                } else {
                    SettingsManager.getInstance().setBoolean("setting_enable_smart_no_image", true)
                    NotificationCenter.getInstance().postNotification(NotificationIds.NO_IMAGE_MODE_ENABLED)
                    ToastManager.getInstance().showToast(R.string.text_toolbox_no_image_tip_toast, 0)
                }
                SmartBlockStats.reportToolboxClick("nopic_mode", entry, sourceTag)
            }
            67 -> {
                // The window is fetched through the synchronous send, and handlePicViewAction runs
                // inside the callback.
                EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0,
                    ValueCallback<AbsWindow> { window ->
                        handlePicViewAction(window)
                    }
                )
                SmartBlockStats.reportToolboxClick("pic_mode", entry, sourceTag)
            }
            70 -> {
                SmartBlockStats.reportToolboxClick("web_tts", entry, sourceTag)
                EventDispatcher.getInstance().sendMessage(MessageIds.START_WEB_TTS, 0, 0, false)
            }
        }
    }

    /**
     * Handles a second set of icon types. Only types 73, 81 and 40 call
     * RecentToolsManager.saveRaldeTec with their own type.
     */
    fun onMenuItemClick(source: View?, itemId: Int, iconType: Int, fromWeb: Boolean) {
        val sourceTag = if (fromWeb) webSource else mySource
        // Shared by ToolboxClickListener and ToastDismissCallback for the sniff loading toast.
        // When it holds true on dismiss, the follow-up sniffer action is skipped.
        val dontNext = Ref.BooleanRef()

        when (iconType) {
            73 -> {
                SmartBlockStats.reportToolboxClick("chaturl", entry, sourceTag)
                val windowRef = Ref.ObjectRef<AbsWindow?>()
                // windowRef must be filled synchronously before the stat task is queued with it.
                EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0,
                    WindowReceiver(windowRef)
                )
                run { ThreadManager.execute(ChatAiStatTask(windowRef)) }
                runAiSummary()
                RecentToolsManager.saveRaldeTec(73)
            }
            69 -> {
                SmartBlockStats.reportToolboxClick("mark_ad", entry, sourceTag)
                EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, MarkAdModeToggle())
            }
            36 -> {
                SmartBlockStats.reportToolboxClick("web_search", entry, sourceTag)
                EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, SearchHomeAction())
            }
            71 -> {
                SmartBlockStats.reportToolboxClick("fit_screen", entry, sourceTag)
                EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, FitScreenToggle())
            }
            57 -> {
                SmartBlockStats.reportToolboxClick("voice_search", entry, sourceTag)
                EventDispatcher.getInstance().sendEmptyMessage(MessageIds.START_VOICE_SEARCH)
            }
            68 -> {
                SmartBlockStats.reportToolboxClick("screen_shot", entry, sourceTag)
                val path = PathHolder("tool_box")
                EventDispatcher.getInstance().sendMessageSync(MessageIds.TAKE_SCREENSHOT, 0, 0, path)
            }
            65 -> {
                // From the web toolbar entry this only shows a toast, but the click is still
                // reported below.
                if (TextUtils.equals(entry, "web_toolbar")) {
                    ToastManager.getInstance().showToast(R.string.text_toolbox_no_sniff_resource_toast, 0)
                } else {
                    // If authorization is needed, the sniffer opens only after the plugin loading
                    // toast is dismissed without dontNext set. Otherwise the sniff icon opens
                    // straight away.
                    if (SnifferSaveHelper.needsAuthorization()) {
                        ToastManager.getInstance().showPluginLoadingToast(
                            ResourceUtil.getString(R.string.text_enabling_resource_detection),
                            SnifferSaveHelper.getPluginShowDuration().toInt(),
                            ToolboxClickListener(dontNext),
                            ToastDismissCallback(dontNext)
                        )
                    } else {
                        EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, SniffIconOpener())
                    }
                }
                SmartBlockStats.reportToolboxClick("web_sniff", entry, sourceTag)
            }
            55 -> {
                SmartBlockStats.reportToolboxClick("save_longpic", entry, sourceTag)
                EventDispatcher.getInstance().sendMessageSync(MessageIds.SAVE_LONG_SCREENSHOT, 0, 0, "toolbox_longphoto")
            }
            56 -> {
                SmartBlockStats.reportToolboxClick("extract_pic", entry, sourceTag)
                EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, ExtractPicRequest())
            }
            50 -> {
                val options = ArrayList<String>()
                options.add(ResourceUtil.getString(R.string.common_window_swipe_gesture_swich_disable))
                options.add(ResourceUtil.getString(R.string.common_window_swipe_gesture_swich_enable))

                val isEnabled = SettingsManager.getInstance().getBoolean("SWITCH_WINDOW_SWIPE_GESTURE", true)
                // Index 0 is the disable option and index 1 is the enable option. The preselection
                // comes from the setting, which defaults to enabled.
                val selectedIndex = if (isEnabled) 1 else 0

                val dialog = ListDialog(AppContextHolder.getActivityContext(), false)
                dialog.setDialogTitle(ResourceUtil.getString(R.string.common_window_swipe_gesture_swich))
                dialog.setItems(options, selectedIndex)
                dialog.setOnItemSelectedListener(SwipeGestureSwitch())
                dialog.show()

                SmartBlockStats.reportToolboxClick("slide_screen", entry, sourceTag)
            }
            64 -> {
                SmartBlockStats.reportToolboxClick("extract_content", entry, sourceTag)
                EventDispatcher.getInstance().sendMessageSync(MessageIds.EXTRACT_PAGE_CONTENT, 0, 0, "tool_box")
            }
            54 -> {
                SmartBlockStats.reportToolboxClick("save_pdf", entry, sourceTag)
                EventDispatcher.getInstance().sendMessageWithArg(MessageIds.SAVE_PAGE_AS_PDF, 0)
            }
            81 -> {
                EventDispatcher.getInstance().sendEmptyMessageSync(MessageIds.OPEN_TOOLBOX_ITEM)
                RecentToolsManager.saveRaldeTec(81)
            }
            40 -> {
                SmartBlockStats.reportToolboxClick("web_report", entry, sourceTag)
                // The report URL comes from PelreTo's "cms_report_site_url_config" value, with the
                // literal as fallback.
                val jsonUrl = PelreTo.getString("cms_report_site_url_config",
                    "https://feedback.example/wap/feedback/feedback/index?instance=security#/")
                val params = WebWindowParams()
                params.channel = jsonUrl
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params)
                RecentToolsManager.saveRaldeTec(40)
            }
        }
    }

    /**
     * Links the authorization view to stats. Only onSuccess changes state: it dismisses the
     * dialog, accepts authorization for "toolbox" and opens the plugin on the current window.
     */
    class TurnOnCallback(private val dialog: SnifferToolboxDialog) : SnifferToolTurnOnView.SnifferToolCallback {
        override fun onConfirm() {
            SnifferStats.reportOpenSnifferClick()
        }

        override fun onCancel() {
            SnifferStats.reportOpenSnifferCancel()
        }

        override fun onSuccess() {
            dialog.dismiss()
            SnifferSaveHelper.acceptAuthorization("toolbox")
            EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, OpenPluginAction())
        }
    }

    /**
     * Follows the plugin loading toast's life cycle. On show it reports the loading display. On
     * dismiss it opens the sniffer unless the shared ref has been set to true.
     */
    class ToastDismissCallback(private val ref: Ref.BooleanRef) : ToastLifeCycleCallback {
        override fun onDismiss() {
            if (ref.element) {
                return
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0,
                SnifferToolboxCallback()
            )
        }

        override fun onDismissAfter() {
            // After dismissal, this same callback is handed to
            // ToastCallbackHelper.bindLifeCycleCallback.
            ToastCallbackHelper.bindLifeCycleCallback(this)
        }

        override fun onShow() {
            SnifferStats.reportLoadingDisplay("toolbox")
        }
    }
}
