/*
 * Handles the server reply to an action on one task shown in an AiAgentTaskTabView. On success, a
 * task the reply marks as deleted is removed from the list; otherwise it is replaced by any task
 * data the reply returns. Either way the shared view model then signals, which tells the window
 * that data changed. On error the failure is logged and a delete-failure toast is shown.
 */
package com.alrivik.feature.aiagenttask

import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.aiagenttask.net.AiAgentTaskAction
import com.alrivik.feature.aiagenttask.net.AiAgentTaskCallback
import com.alrivik.feature.aiagenttask.net.BaseAiAgentTaskData
import com.alrivik.feature.aiagenttask.net.TaskData
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager

class TaskActionCallback(
    private val tabItemView: AiAgentTaskTabView,
    private val taskData: TaskData
) : AiAgentTaskCallback<BaseAiAgentTaskData> {
    override fun onError(errCode: Int, errMessage: String?) {
        ULog.i(
            "AiAgentTask",
            "dealTaskAction onFailed errorCode: $errCode, errorMsg: $errMessage"
        )
        ToastManager.getInstance().showToast(
            ResourceUtil.getString(
                R.string.ai_task_delete_fail
            ), 1
        )
    }

    override fun onSuccess(baseData: BaseAiAgentTaskData) {
        // The cast is unchecked, so a reply of any other type throws ClassCastException.
        val aiAgentTaskDelete = baseData as AiAgentTaskAction
        // A missing action payload or deleted flag counts as not deleted, so the replace path
        // runs.
        val isDeleted = aiAgentTaskDelete.taskActionData?.deleted == true
        val data = taskData
        val tabItemView = tabItemView
        if (isDeleted) {
            tabItemView.aiAgentTaskWindowAdapter.removeTask(data)
        } else {
            // When the reply has no task data, the list is left as it is, but the signal is still
            // posted.
            aiAgentTaskDelete.taskActionData?.taskData?.let { taskData1 ->
                val adapter = tabItemView.aiAgentTaskWindowAdapter
                adapter.replaceTask(taskData1, data)
            }
        }
        val viewModel = tabItemView.viewModel
        viewModel.postSignal()
        ULog.i("AiAgentTask", "dealTaskAction delete onSuccess")
    }
}
