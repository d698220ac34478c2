/*
 * Builds an embedded chat view that a host places itself, in place of a pushed window.
 * createChatView launches on a shared main scope and installs a default config provider if none
 * exists. It then prepares a ChatWindowContext, marks it embedded, and wires a ChatViewWrapper and
 * a ChatViewVModel together. The host hears about the wrapper first and about the view model last,
 * after create(). When preparation yields null, the host gets no callback.
 */
package com.alrivik.feature.aichat

import android.app.Activity
import android.content.Context
import app.chat.core.ChatConfigHolder
import app.chat.core.ChatOpenParams
import app.chat.core.FeatureSwitch
import app.chat.core.StateStore
import app.context2.Logger2
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.window.ChatViewVModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import pay.check.FalseChecker
import kotlinx.coroutines.Dispatchers

object ChatViewFactory {

    /**
     * Shared by every createChatView call and passed to ChatWindowContext.prepare as the context's
     * scope.
     */
    val scope = MainScope()

    class ExceptionHandler2(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ULog.e("ChatViewFactory", "open scope exception", exception)
            Logger2.reportException("ChatViewFactory", exception)
        }
    }

    /**
     * Returns at once; the results arrive later through chatViewHost callbacks on the main thread.
     */
    fun createChatView(
        context: Context,
        windowID: Int,
        openParams: ChatOpenParams,
        activity: Activity,
        chatViewHost: ChatViewListener
    ) {
        val scope = Dispatchers.Main + ExceptionHandler2(CoroutineExceptionHandler)
        this.scope.launch(scope) {
            val config = StateStore().apply {
                setEnabled(true)
                setEnabled(false)
                putState(FeatureSwitch::class.java, FalseChecker())
            }
            // An existing config provider is left in place; the one built above is used only when
            // none is set.
            if (ChatConfigHolder.getConfig() == null) {
                ChatConfigHolder.provider = config
            }
            val chatWindowContext =
                ChatWindowContext.prepare(this@ChatViewFactory.scope, context, openParams, true, false)
            if (chatWindowContext != null) {
                chatWindowContext.setEmbedded(true)
                val wrapper = ChatViewWrapper(context, windowID, chatWindowContext, activity)
                chatViewHost.onWrapperReady(wrapper)
                val viewModel = ChatViewVModel(chatWindowContext, activity, chatViewHost, wrapper)
                // The view model is bound before create(), and the host receives it only after
                // create() has run.
                wrapper.bindViewModel(viewModel)
                wrapper.create()
                chatViewHost.onViewModelReady(viewModel)
            }
        }
    }
}
