/*
 * Routes chat-window messages and notifications into the window manager's stack. Open requests run
 * on a main-thread coroutine that prepares a ChatWindowContext. The window is then either pushed
 * on top or inserted just below the top window. A push in SINGLE_TOP mode first closes same-biz
 * chat windows. An insert answers the request's listener with the outcome. Both paths build
 * windows through createChatWindow, which wires the view, its view model and its window control
 * together. Foreground and theme notifications reach every QuarkChatWindow found by walking back
 * from the current window.
 */
package com.alrivik.feature.aichat

import android.os.Message
import app.chat.core.ChatConfigHolder
import app.chat.core.ChatOpenParams
import app.chat.core.FeatureSwitch
import app.chat.core.StateStore
import app.context2.Logger2
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.BizId
import com.alrivik.chat.jsapi.BooleanResultResponder
import com.alrivik.chat.qk_export.LaunchMode
import com.alrivik.chat.window.ChatWindow
import com.alrivik.chat.window.ChatWindow2
import com.alrivik.chat.window.QuarkChatWindow
import com.alrivik.chat.window.WindowControlImpl
import com.alrivik.config.RuntimeSettings
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.Environment2
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.ucweb.common.util.network.URLUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import pay.check.FalseChecker
import message.MessageIds
import event.NotificationIds

class ChatController : BaseController() {

    /**
     * Main-thread scope that runs every open and insert coroutine, and is also handed to
     * ChatWindowContext.prepare as the context's scope.
     */
    private val scope = MainScope()
    /**
     * Keys whose window context is still being prepared; it is touched only from coroutines
     * launched on Dispatchers.Main, so its accesses do not interleave across threads.
     */
    private val openingChatWindow = HashSet<BizId>()

    /**
     * Logs and reports any exception escaping an open or insert coroutine; it is registered under
     * CoroutineExceptionHandler's key so the coroutine machinery picks it up.
     */
    class ExceptionHandler2(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ULog.e("ChatController", "open scope exception")
            Logger2.reportException("ChatController", exception)
        }

    }

    /**
     * Closes every open chat window that belongs to the given biz.
     */
    private fun closeCameraWindowSingleTask(id: BizId) {
        var window: AbsWindow? = windowManager.currentWindow
        while (window != null) {
            if (window is ChatWindow && window.chatContext.biz == id) {
                // The next window is looked up before removeWindow so the walk continues from a
                // window that is still in the stack.
                val next = windowManager.getWindowBehind(window)
                windowManager.removeWindow(window, true)
                window = next
            } else {
                window = windowManager.getWindowBehind(window)
            }
        }
    }

    /**
     * WindowControlImpl must exist before ChatWindow2, and the QuarkChatWindow only after it, so
     * the control's window reference is set afterwards; onCreate runs last, once the view model
     * and callbacks are bound.
     */
    private fun createChatWindow(chatContext: ChatWindowContext): QuarkChatWindow {
        val id = chatContext.identityHash
        val windowControl = WindowControlImpl(windowManager)
        val chatWindow = ChatWindow2(
            chatContext, activity, windowManager, windowControl
        )
        val window = QuarkChatWindow(id, chatContext, activity, activity, chatWindow.viewModel.coroutineScope, chatWindow)
        windowControl.window = window
        window.bindVModel(chatWindow.viewModel)
        window.setWindowCallBacks(chatWindow)
        chatWindow.onCreate()
        return window
    }

    /**
     * The window directly below the top one, or null when there is none or it is not a ChatWindow.
     */
    private val chatWindowBehind: ChatWindow?
        get() {
            val window = windowManager.currentWindow
            val behindWindow = windowManager.getWindowBehind(window)
            if (behindWindow is ChatWindow) {
                return behindWindow
            }
            return null
        }

    /**
     * Inserts a new chat window directly below the top window of the current stack.
     */
    private fun insetChatWindowBehind(chatContext: ChatWindowContext): Boolean {
        // The window is created only after the stack checks pass, so nothing is left behind when
        // false is returned.
        val windowStackId = windowManager.currentWindowStackIndex
        if (windowStackId == -1) {
            return false
        }
        val stack = windowManager.getWindowStack(windowStackId)
        var count = stack.windowCount
        // With 3 windows the insert index is 2, just under the top; a stack of 1 or 0 windows
        // gives 0, which is rejected because there is no top window to go behind.
        count = if (count == 0) 0 else count - 1
        if (count > 0) {
            val window = createChatWindow(chatContext)
            stack.insertWindow(window, count, false, false, true)
            return true
        }
        return false
    }

    /**
     * Walks from the current window to the bottom of the stack, calling listener on each
     * QuarkChatWindow; the loop ends when getWindowBehind yields null.
     */
    private fun notifyWindow(listener: (QuarkChatWindow) -> Unit) {
        var window: AbsWindow? = windowManager.currentWindow
        while (true) {
            if (window is QuarkChatWindow) {
                listener.invoke(window)
            }
            if (window != null) {
                window = windowManager.getWindowBehind(window)
            } else {
                break
            }
        }
    }

    fun openChatWindow(params: ChatOpenParams, chatContext: ChatWindowContext) {
        // A launch_mode query parameter in params.source wins when it matches a LaunchMode
        // typeString; an unknown value, a missing parameter or no query map falls back to
        // params.launch.mode.
        var mode: LaunchMode? = null
        val map = URLUtil.getQueryParams(params.source)
        if (map != null) {
            map["launch_mode"]?.let { modeStr ->
                mode = LaunchMode.entries.firstOrNull { it.typeString == modeStr }
                if (mode == null) {
                    mode = params.launch.mode
                }
            } ?: let {
                mode = params.launch.mode
            }
        } else {
            mode = params.launch.mode
        }

        // Only SINGLE_TOP clears same-biz chat windows before the push; other modes, and a null
        // mode, just stack a new window on top.
        mode?.let {
            if (it == LaunchMode.SINGLE_TOP) {
                closeCameraWindowSingleTask(chatContext.biz)
            }
        }
        val window = createChatWindow(chatContext)
        windowManager.pushWindow(window, true)
    }

    override fun onCreate(environment: Environment2?) {
        super.onCreate(environment)
        // The default provider maps FeatureSwitch to FalseChecker and is installed only when no
        // config exists yet, so an earlier provider is kept.
        val config = StateStore().apply {
            setEnabled(true)
            putState(FeatureSwitch::class.java, FalseChecker())
        }
        if (ChatConfigHolder.getConfig() == null) {
            ChatConfigHolder.provider = config
        }
    }

    override fun onMessage(m: Int, msg: Message?) {
        // Shadows the scope field: this is only the extra context, main dispatcher plus the
        // logging handler, passed to this.scope.launch.
        val scope = Dispatchers.Main + ExceptionHandler2(CoroutineExceptionHandler)
        if (m == MessageIds.OPEN_CHAT_WINDOW) {
            val params = msg?.obj as? ChatOpenParams
            Logger2.assertCondition(params != null)
            // A message without ChatOpenParams is dropped here.
            if (params == null) return
            this.scope.launch(scope) {
                // 防止短时间内多次打开问答窗口, 增加判断
                val bizId = BizId(params.biz, params.agentId ?: "")
                // A repeat request for the same biz and agent, arriving while prepare is
                // suspended, returns here, so only the first one creates a window.
                if (openingChatWindow.contains(bizId)) {
                    return@launch
                }
                openingChatWindow.add(bizId)
                val chatWindowContext = try {
                    ChatWindowContext.prepare(this@ChatController.scope, context, params, true, true)
                } finally {
                    // Removed before the null check so a failed or throwing prepare does not block
                    // later opens for this biz.
                    openingChatWindow.remove(bizId)
                }
                // A null context means preparation produced nothing; no window is opened.
                if (chatWindowContext != null) {
                    openChatWindow(params, chatWindowContext)
                }
            }
        } else if (m == MessageIds.INSERT_CHAT_WINDOW_BEHIND) {
            val params = msg?.obj as? ChatOpenParams
            Logger2.assertCondition(params != null)
            this.scope.launch(scope) {
                // Insert requests prepare the context with both flags false, unlike the open path.
                val chatWindowContext = ChatWindowContext.prepare(this@ChatController.scope, context, params!!, false, false)
                if (chatWindowContext != null) {
                    // If the window just below the top already serves this biz, the listener gets
                    // false and nothing is inserted.
                    if (chatWindowBehind?.chatContext?.biz == chatWindowContext.biz) {
                        params.listener?.let { it as BooleanResultResponder }?.respond(false)
                        return@launch
                    }
                    val inserted = insetChatWindowBehind(chatWindowContext)
                    // Reports whether the insert was accepted by the stack checks.
                    params.listener?.let { it as BooleanResultResponder }?.respond(inserted)
                }
            }
        }
    }

    override fun onNotification(n: Int, msg: Message?) {
        if (n == NotificationIds.FOREGROUND_CHANGED) {
            // The foreground flag is read once, and that same value goes to every chat window.
            val isForeground = RuntimeSettings.sIsForeground
            notifyWindow {
                it.setForeground(isForeground)
            }
        } else if (n == NotificationIds.THEME_CHANGED) {
            notifyWindow {
                it.onThemeChanged()
            }
        }
    }
}
