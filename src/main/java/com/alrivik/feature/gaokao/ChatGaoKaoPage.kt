/*
 * Hosts a chat view inside a custom page. At construction it reads biz_id and agent_id from the
 * page URL and asks ChatViewFactory to build the view, with this page as the listener. The view
 * arrives later through onWrapperReady, which stores it and adds it to the container. Pause,
 * resume and destroy are passed on to that stored wrapper, so they do nothing until it has
 * arrived. Back and suspend both call goToIndex(0, true, null).
 */
package com.alrivik.feature.gaokao

import android.content.Context
import android.os.Build
import android.webkit.ValueCallback
import android.widget.FrameLayout
import app.context2.AppContextHolder
import app.chat.core.ChatOpenParams
import com.uc.compass.page.singlepage.UIMsg
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.window.ChatViewVModel
import com.alrivik.feature.aichat.ChatViewFactory
import com.alrivik.feature.aichat.ChatViewListener
import com.alrivik.feature.aichat.ChatViewWrapper
import com.alrivik.feature.compass.adapter.CustomPageFactory.BaseCustomPage
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.ucweb.common.util.network.URLUtil
import message.EventDispatcher
import message.MessageIds

/**
 * @description chatView 承载自定义 page
 */
class ChatGaoKaoPage(
    context: Context?,
    url: String?,
    title: String?,
    params: Map<String, *>?,
    command: UIMsg.Command?
) : BaseCustomPage(context, url, title, params, command), ChatViewListener {

    private var chatViewWrapper: ChatViewWrapper? = null

    init {
        initView()
    }

    private fun initView() {
        ULog.i("ChatGaoKaoCustomPage", "initView")
        EventDispatcher.getInstance().sendMessage(
            MessageIds.GET_CURRENT_WINDOW, 0, 0, ValueCallback<AbsWindow> {
                // The soft-input mode is changed only below Android R (API 30), and only when a
                // window is returned.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && it != null) {
                    it.setWindowSoftInputMode(32)
                }
            }
        )
        val bizId = URLUtil.getQueryParam(url, "biz_id")
        // An empty biz_id such as "biz_id=" is turned into null by takeIf, so "ai_gaokao" is used
        // instead. A missing or empty agent_id becomes "".
        val chatOpenParams = ChatOpenParams(
            bizId?.takeIf { it.isNotEmpty() } ?: "ai_gaokao",
            URLUtil.getQueryParam(url, "agent_id")?.takeIf { it.isNotEmpty() } ?: ""
        ).apply {
            source = url
        }

        // With no current activity, initView returns early: no chat view is created,
        // setEnabled(true) is never reached, and chatViewWrapper stays null.
        val activity = AppContextHolder.getCurrentActivity() ?: return
        ChatViewFactory.createChatView(context, hashCode(), chatOpenParams, activity, this)
        setEnabled(true)
    }

    override fun setSuspended(suspended: Boolean) {
        ULog.i("ChatGaoKaoCustomPage", "closeWindow")
        goToIndex(0, true, null)
    }

    override fun onWrapperReady(chatView: ChatViewWrapper) {
        ULog.i("ChatGaoKaoCustomPage", "bindChatView")
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Stored so that the lifecycle overrides below can reach the view.
        this.chatViewWrapper = chatView
        container.addView(chatView, params)
    }

    override fun onViewModelReady(chatViewVModel: ChatViewVModel) {
        ULog.i("ChatGaoKaoCustomPage", "bindViewModel")
    }

    override fun onDestroy() {
        ULog.i("ChatGaoKaoCustomPage", "onDestroy")
        this.chatViewWrapper?.destroy()
    }

    override fun onHandleBackEvent() {
        ULog.i("ChatGaoKaoCustomPage", "onHandleBackEvent")
        goToIndex(0, true, null)
    }

    override fun onPause() {
        ULog.i("ChatGaoKaoCustomPage", "onPause")
        chatViewWrapper?.pause()
    }

    override fun onResume() {
        ULog.i("ChatGaoKaoCustomPage", "onResume")
        chatViewWrapper?.resume()
    }

    override fun dismiss() {
        ULog.i("ChatGaoKaoCustomPage", "removeWindow")
    }
}
