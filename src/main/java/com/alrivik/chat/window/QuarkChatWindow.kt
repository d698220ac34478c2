/*
 * Hosts one chat page as a window. The constructor sets the window flags and adds a full-size
 * ChatView built from the chat context. The other methods forward view model binding, foreground
 * and theme changes to that view, and foreground changes also go to chatWindowVModel. The
 * ChatWindowInfo accessors read from the chat context or the view.
 */
package com.alrivik.chat.window

import android.app.Activity
import android.content.Context
import android.os.Build
import android.widget.FrameLayout
import com.uc.compass.export.view.ICompassWebView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.theme.ThemeType
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.CoroutineScope

class QuarkChatWindow(
    private val windowId: Int,
    private val chatContext: ChatWindowContext,
    private val androidContext: Context,
    val activity: Activity,
    val scope: CoroutineScope,
    val chatWindowVModel: ChatWindow2,
) : AbsWindow(androidContext), ChatWindowInfo {

    private val chatView: ChatView

    init {
        setID(windowId)
        // The group is "chat_" plus bizKey, followed by "_" and agentKey when agentKey is
        // non-empty, e.g. bizKey "b" with agentKey "a" gives "chat_b_a", and with an empty
        // agentKey gives "chat_b".
        setWindowGroup("chat_" + chatContext.biz.bizKey + if (chatContext.biz.agentKey.isNotEmpty()) "_${chatContext.biz.agentKey}" else "")
        setEnableSwipeGesture(false)
        setCanUseDrawingCache(false)
        setStatusBarShow(false)
        if (chatContext.hasAgentBinding()) {
            setWindowStatusBarMode(1)
        }
        setWindowSoftInputMode(if (Build.VERSION.SDK_INT >= 30) 32 else 16)
        // ChatView is given chatWindowVModel's lifecycle owner rather than one of its own.
        chatView = ChatView(windowId, chatContext, androidContext, activity, scope, chatWindowVModel.lifecycleOwner)
        addLayer(chatView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    fun bindVModel(vModel: ChatViewVModel) {
        chatView.bindViewModel(vModel)
    }

    /**
     * Updates both the view and chatWindowVModel with the same flag.
     */
    fun setForeground(isTopWindow: Boolean) {
        chatView.setChatActive(isTopWindow)
        chatWindowVModel.onActiveChanged(isTopWindow)
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        // Any theme that is not the day theme maps to NIGHT.
        if (ResourceUtil.isDayTheme()) {
            chatView.onThemeTypeChanged(ThemeType.DAY)
        } else {
            chatView.onThemeTypeChanged(ThemeType.NIGHT)
        }
    }

    override fun getChatContext(): ChatWindowContext = chatContext

    override fun getWebView(): ICompassWebView? = chatView.getWebView()

    override fun getOriginalUrl(): String? = chatView.getOriginUrl()

    override fun getSpm(): String = chatContext.spm

    override fun getPageName(): String = chatContext.pageName
}
