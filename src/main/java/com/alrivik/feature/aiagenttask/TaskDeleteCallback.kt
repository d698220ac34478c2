/*
 * Handles the server reply to deleting one task from an AiAgentTaskTabView's list. The task is
 * removed, and the shared view model signalled, only when the reply holds a result with this
 * task's id and code 0. Any other non-empty result list shows a failure toast, and so does an
 * error callback. Errors are also logged with their code and message.
 */
package com.alrivik.feature.aiagenttask

import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.aiagenttask.net.AiAgentTaskCallback
import com.alrivik.feature.aiagenttask.net.AiAgentTaskDelete
import com.alrivik.feature.aiagenttask.net.BaseAiAgentTaskData
import com.alrivik.feature.aiagenttask.net.TaskData
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager

class TaskDeleteCallback(
    private val tabItemView: AiAgentTaskTabView,
    private val taskData: TaskData
) : AiAgentTaskCallback<BaseAiAgentTaskData> {
    override fun onError(errCode: Int, errMessage: String?) {
        ULog.i(
            "AiAgentTask",
            "fetchTaskDelete onFailed errorCode: $errCode, errorMsg: $errMessage"
        )
        ToastManager.getInstance().showToast(
            ResourceUtil.getString(R.string.text_delete_ai_task_failure),
            1
        )
    }

    override fun onSuccess(baseData: BaseAiAgentTaskData) {
        // The cast is unchecked, so a reply of another type throws ClassCastException.
        val aiAgentTaskDelete = baseData as AiAgentTaskDelete
        val results = aiAgentTaskDelete.taskDeleteData?.results
        // A missing or empty result list does nothing at all: no removal, no toast and no log.
        if (!results.isNullOrEmpty()) {
            val data = taskData
            // For example, results [(id 7, code 0)] for task 7 remove the task, while [(id 7, code
            // 3)], or results for other ids only, show the failure toast.
            val taskDeleteSuccess =
                aiAgentTaskDelete.taskDeleteData?.results?.filter {
                    it.taskId == data.taskId && it.code == 0
                }
            val tabItemView = tabItemView
            if (!taskDeleteSuccess.isNullOrEmpty()) {
                tabItemView.aiAgentTaskWindowAdapter.removeTask(data)
                val viewModel = tabItemView.viewModel
                viewModel.postSignal()
            } else {
                ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.text_delete_ai_task_failure),
                    1
                )
            }
            ULog.i("AiAgentTask", "fetchTaskDelete onSuccess")
        }
    }
}
