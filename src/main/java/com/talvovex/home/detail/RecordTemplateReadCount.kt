/*
 * Reports one view of a template to the data API and forwards the outcome: code 0 goes to
 * onSuccess, and any other code and message go to onFailure. A null callback drops the result.
 */
package com.talvovex.home.detail

import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI

/**
 * 记录模板被浏览次数
 * @param noteId 模板id
 */
suspend fun recordTemplateReadCount(noteId: String, requestCallBack : RequestCallBack<Any>?) {
    val response= AIStudioDataAPI.recordTemplateReadCount(noteId)
    if (response.code == 0) {
        requestCallBack?.onSuccess(response)
    } else {
        requestCallBack?.onFailure(response.code, response.msg)
    }
}
