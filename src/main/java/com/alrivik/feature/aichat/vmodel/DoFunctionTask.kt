/*
 * Runs a chosen function item against the saved image on the confirm page. Clicks are dropped
 * while another function is running, when no saved info exists, or when the saved path is blank.
 * Otherwise it reports the click, marks loading around the suspending dispatch, and then shows any
 * result text as a toast. On a ChatQuery finish, it sends a chat query built from the result. When
 * the result is finished or a refresh is pending, a ConfirmationRetryTask is scheduled after 500
 * ms and the view model's refresh and retry runnables are removed.
 */
package com.alrivik.feature.aichat.vmodel

import app.chat.core.InputQuery
import aichat.query.AiChatQueryParams
import com.alrivik.business.stat.StatAgent
import com.alrivik.chat.function.FinishType
import com.alrivik.chat.function.FunctionItem
import com.alrivik.chat.function.FunctionSource
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import app.stat4.SpmUtils
import app.stat4.StatEvent

internal class DoFunctionTask(
    private val viewModel: AIChatConfirmationVModel,
    private val function: FunctionItem?,
) {
    suspend fun run() {
        if (viewModel.isFunctionRunning()) {
            // 有功能在运行时，点击新的功能不响应
            return
        }
        // No saved info ends the click before any stat is reported.
        val clickSourceInfo = viewModel.loadSaveInfo() ?: return
        val url = clickSourceInfo.path
        if (url.isBlank()) {
            return
        }
        val param = viewModel.captureContext()
        val event = StatEvent.create(
            "page_chat_camera",
            "camera_function_click",
            SpmUtils.joinWithDots(
                "a2s0k",
                "quark_chat_camera",
                "camera_confirm",
                "function"
            ),
            "quark_chat"
        )
        val args = AiChatQueryParams.buildQueryParams(param)
        // A null function puts null values under all three keys.
        args["function_value"] = function?.value
        args["function_text"] = function?.name
        args["function_action"] = function?.action
        StatAgent.click(event, args)
        viewModel.setFunctionLoading(true)
        val result =
            viewModel.functionDispatcher.dispatch(
                FunctionSource(url, clickSourceInfo.cacheId),
                function
            )
        viewModel.setFunctionLoading(false)
        // A disabled result returns after loading is cleared, with no toast or follow-up tasks.
        if (!result.isEnabled) {
            return
        }
        result.result?.let {
            ToastManager.getInstance().showToast(it, 1)
        }
        if (result.finishType == FinishType.ChatQuery) {
            // A null sourceId becomes an empty string. The preset scene marks the query as coming
            // from a function run.
            val q = InputQuery(result.sourceId ?: "").apply {
                preScene = result.queryScene
                preOrder = result.query
                presetScene = "is_mid_vqa_func"
            }
            viewModel.sendChatQuery(q)
        }
        // 执行完成或有待刷新时，延迟 500ms 执行后续任务，并移除刷新与重试任务
        if (result.isFinished || viewModel.hasPendingRefresh()) {
            ThreadManager.postDelayed(2, ConfirmationRetryTask(viewModel), 500L)
            ThreadManager.removeRunnable(viewModel.sugRefreshTask())
            ThreadManager.removeRunnable(viewModel.retryTask())
        }
    }
}
