/*
 * Bridges the request callback to a suspended Boolean result by resuming the continuation from
 * either callback. Only success or failure is reported back, and no exception is passed on.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.scank.feature.asset.model.TaskInfoData
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlin.Result
import kotlin.coroutines.Continuation

class TaskInfoCallback internal constructor(
    private val continuation: Continuation<Boolean>,
) : RequestCallBack<Response<TaskInfoData>> {
    override fun onSuccess(data: Response<TaskInfoData>) {
        // A response with no payload counts as success; otherwise the payload's success flag must
        // be true.
        val isTaskSuccess = if (data.data != null) {
            val taskInfo = data.data
            taskInfo?.success == true
        } else {
            true
        }
        continuation.resumeWith(Result.success(isTaskSuccess))
    }

    override fun onFailure(code: Int, message: String?) {
        // A failure resumes with false instead of an exception, so the code and message are
        // dropped.
        continuation.resumeWith(Result.success(false))
    }
}
