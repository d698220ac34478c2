/*
 * Builds the chat window's child view models around one web content view model, whose message
 * bridge they all share, and reports page statistics. The constructor does all the wiring in
 * order: it activates a trace context, gives the lifecycle to the context, creates the web view
 * model, then the instruction, input bar and title bar view models, and subscribes to lifecycle,
 * bridge and dialog events. Dialog and window changes are forwarded to imeStateAdapter.
 * WindowState events go through sendEvent into a flow that is collected on the main scope.
 * Lifecycle destruction calls release, which undoes those subscriptions and cancels the scope.
 */
package com.alrivik.chat.window

import android.app.Activity
import android.view.KeyEvent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import aichat.flags.ConfigFlags
import app.keepalive2.KeepAliveSession
import app.keepalive2.ResultCallback
import chatstat.buildStatAttrs
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.createTraceContext
import com.alrivik.chat.input.InputBarVModel
import com.alrivik.chat.input.imeani.AnimationController
import com.alrivik.chat.input.instruction.InstructionVModel
import com.alrivik.chat.titlebar.TitleBarVModel
import com.alrivik.chat.trace.TraceContextManager
import com.alrivik.chat.web.ContentStateBinder
import com.alrivik.chat.web.ContentWebVModel
import com.alrivik.chat.web.FromWebMessage
import com.alrivik.chat.web.optStringOrNull
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.prodialog.DialogLifecycleHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.delegate2.StatDelegateHolder
import app.stat4.SpmUtils
import app.stat4.StatEvent

class ChatViewVModel(
    val context: ChatWindowContext,
    activity: Activity,
    private val windowControl: ChatWindowActions,
    private val lifecycleOwner: LifecycleOwner
) : ContentStateBinder, DialogLifecycleHelper.DialogListener {

    /**
     * Receives dialog visibility from onChanged and window state changes from
     * onWindowStateChanged.
     */
    val imeStateAdapter: WindowStateMachine = WindowStateMachine(
        ConfigFlags.instance.isSecondFlagEnabled(),
        context.logTrace
    )
    /**
     * Shared with the instruction, input bar and title bar view models; cancelling it in release
     * also ends the event collector started in init.
     */
    val coroutineScope: CoroutineScope = MainScope()
    /**
     * Has no replay or buffer, so an event emitted while no collector is subscribed is dropped.
     */
    private val eventFlow = MutableSharedFlow<WindowState>()
    private val sharedFlow: SharedFlow<WindowState> = eventFlow.asSharedFlow()

    val webVModel: ContentWebVModel
    /**
     * Typed as ResultCallback but created as a KeepAliveSession; release casts it back in order to
     * detach it.
     */
    private val sharedEvents: ResultCallback
    val instructionVModel: InstructionVModel
    val inputBarVModel: InputBarVModel
    val titleBarVModel: TitleBarVModel
    /**
     * Set only through bindAnimationControl. release destroys it only if it has been bound.
     */
    lateinit var animationControl: AnimationController

    init {
        TraceContextManager.activate(context.createTraceContext())
        lifecycleOwner.lifecycle.apply {
            // Assigned before any child view model is constructed.
            context.lifecycle = this
            context.themeManager.bindLifecycle(this)
        }
        // Created first because every later view model takes its messageBridge, and the
        // KeepAliveSession takes its webView.
        webVModel = ContentWebVModel(context, activity, context.identityHash, lifecycleOwner)
        context.eventBus.webBridge = webVModel.messageBridge
        sharedEvents = KeepAliveSession(context.identityHash, webVModel.webView)
        instructionVModel = InstructionVModel(lifecycleOwner, context, coroutineScope, webVModel.messageBridge)
        inputBarVModel = InputBarVModel(
            context,
            lifecycleOwner,
            coroutineScope,
            webVModel.messageBridge,
            sharedEvents
        )
        titleBarVModel = TitleBarVModel(lifecycleOwner, context, coroutineScope, webVModel.messageBridge, windowControl)
        // Can only run after inputBarVModel exists, because it links the web side back to the
        // input bar.
        webVModel.setInputBarControl(inputBarVModel)
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Lifecycle destruction is the only path that reaches release.
                this@ChatViewVModel.release()
            }

            override fun onResume(owner: LifecycleOwner) {
                // Re-activates this window's trace context on every resume and reports an info
                // stat with the default attributes.
                TraceContextManager.activate(this@ChatViewVModel.context.createTraceContext())
                StatDelegateHolder.delegate.reportInfo(null, this@ChatViewVModel.context.buildStatAttrs(null))
            }
        })
        // Removed again in release.
        webVModel.messageBridge.addListener(this)
        StatDelegateHolder.delegate.reportSuccess(
            StatEvent.create(
                context.pageName,
                "chat_page_show",
                SpmUtils.buildSpm("a2s0k", context.spm, "chat_home", "page"),
                "quark_chat"
            ),
            context.buildStatAttrs(null)
        )
        // Collects events from sendEvent until coroutineScope is cancelled.
        coroutineScope.launch {
            eventFlow.collect { handleEvent(it) }
        }
        // Lets onChanged receive dialog visibility changes; release removes the listener.
        DialogLifecycleHelper.getInstance().addListener(this)
    }


    override fun setStateListener(msg: FromWebMessage) {
        val ctx = context
        // Only chat_state_report and first_paint are handled; any other event is ignored.
        if (msg.event == "chat_state_report") {
            val isNewSession = msg.data?.optStringOrNull("is_new_session")
            // Any value other than "true" counts as a continued session.
            if (isNewSession != null) {
                // "2" marks a new session, "1" a continued one
                if (isNewSession == "true") {
                    ctx.extras.put("status", "2")
                } else {
                    ctx.extras.put("status", "1")
                }
            }
            // Each id is written only when present, so a missing id leaves any earlier value in
            // extras unchanged.
            msg.data?.optStringOrNull("chat_session_id")?.let {
                ctx.extras.put("chat_session_id", it)
            }
            msg.data?.optStringOrNull("req_id")?.let {
                ctx.extras.put("req_id", it)
            }
            msg.data?.optStringOrNull("resp_id")?.let {
                ctx.extras.put("resp_id", it)
            }
        } else if (msg.event == "first_paint") {
            val statMap = ctx.buildStatAttrs(
                mapOf(
                    "is_new" to msg.data?.optStringOrNull("isNew"),
                    "h5_cost" to msg.data?.optStringOrNull("h5_cost"),
                    "is_prerendered" to msg.data?.optStringOrNull("is_prerendered"),
                )
            )
            // Measures elapsed time up to now, e.g. createTime 1000 and current time 1450 give
            // "450"; a null createTime gives "-1".
            ctx.timing.createTime?.let {
                statMap["show_time_from_create"] = (System.currentTimeMillis() - it).toString()
            } ?: kotlin.run {
                statMap["show_time_from_create"] = "-1"
            }
            ctx.timing.prepareTime?.let {
                statMap["show_time_from_prepare"] = (System.currentTimeMillis() - it).toString()
            } ?: kotlin.run {
                statMap["show_time_from_prepare"] = "-1"
            }
            statMap["open_type"] = ctx.sendMode.mode
            StatDelegateHolder.delegate.reportEvent(
                null, 19999, "ai_chat_h5_show", null, statMap
            )
        }
    }

    override fun onChanged(visible: Boolean) {
        imeStateAdapter.onDialogStateChange(visible)
    }

    fun onWindowStateChanged(window: AbsWindow?, state: Byte) {
        imeStateAdapter.onQuarkWindowStateChange(window, state)
    }

    /**
     * Shares one controller with the web and input bar view models; release can destroy the
     * controller only after this has been called.
     */
    fun bindAnimationControl(animationControl: AnimationController) {
        this.animationControl = animationControl
        webVModel.setImeAnimController(animationControl)
        inputBarVModel.animationControl = animationControl
    }

    fun onForegroundChange(foreground: Boolean) {
        context.logTrace.i(TAG, "onForegroundChange: $foreground")
        webVModel.updateVisibility(foreground)
        inputBarVModel.onForegroundChange(foreground)
    }

    fun onKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        // Returns the web view model's result; the callback dismisses the window when the web side
        // reports the key as not handled.
        return webVModel.onWindowKeyEvent(keyCode, event) { handled ->
            if (!handled) {
                windowControl.dismiss()
            }
        }
    }

    /**
     * Detaches the keep-alive session and drops the bridge and dialog listeners. It destroys the
     * animation controller only if one was bound, and cancels the scope last, which also cancels
     * coroutines the child view models launched in it.
     */
    private fun release() {
        (sharedEvents as KeepAliveSession).detach()
        webVModel.messageBridge.removeListener(this)
        if (this::animationControl.isInitialized) {
            animationControl.destroy()
        }
        DialogLifecycleHelper.getInstance().removeListener(this)
        context.logTrace.i(TAG, "destroy")
        TraceContextManager.deactivate(context.sessionId)
        coroutineScope.cancel()
    }


    /**
     * Returns the launched job; the emission suspends until the collector takes the event.
     */
    fun sendEvent(event: WindowState): Job {
        return coroutineScope.launch {
            eventFlow.emit(event)
        }
    }

    private fun handleEvent(event: WindowState) {
        // Only the Idle event is reported; all other events are ignored.
        if (event == WindowState.Idle.instance) {
            val statMap = context.buildStatAttrs(null)
            // Uses showTime rather than the current time, e.g. showTime 1500 and prepareTime 1200
            // give "300". Unlike first_paint, a missing timestamp leaves the key unset instead of
            // writing "-1".
            context.timing.takeIf { it.showTime != null && it.prepareTime != null }?.let {
                statMap["show_time_from_prepare"] = (it.showTime!! - it.prepareTime!!).toString()
            }
            context.timing.takeIf { it.showTime != null && it.createTime != null }?.let {
                statMap["show_time_from_create"] = (it.showTime!! - it.createTime!!).toString()
            }
            statMap["open_type"] = context.sendMode.mode
            StatDelegateHolder.delegate.reportEvent(
                null, 19999, "ai_chat_native_first_show", null, statMap
            )
        }
    }

    companion object {
        private const val TAG = "ChatWindowVModel"
    }
}
