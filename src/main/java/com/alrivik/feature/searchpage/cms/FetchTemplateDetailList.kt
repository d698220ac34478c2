/*
 * Requests the details of the given templates in one call, then reports the list or the error code
 * through an optional callback.
 */
package com.alrivik.feature.searchpage.cms

import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI

suspend fun fetchTemplateDetailList(
    templateIds: List<String>?,
    listener: RequestCallBack<List<ASHomeIdeaTemplateData>>?,
) {
    // Null ids give a null string here and a page size of 0.
    val idsString = templateIds?.joinToString(separator = ",")
    val pageIndex: Long = 0
    // Page 0 sized to the id count fits every requested id on one page; for example, three ids
    // give pageSize 3.
    val pageSize = templateIds?.size ?: 0
    val reponse = AIStudioDataAPI.queryTemplateList(
        "304",
        null,
        idsString,
        null,
        pageIndex,
        pageSize
    )
    // Code 0 is success, and a missing list reaches onSuccess as an empty list; any other code
    // goes to onFailure with the message.
    if (reponse.code == 0) {
        listener?.onSuccess(reponse.data?.list ?: mutableListOf<ASHomeIdeaTemplateData>())
    } else {
        listener?.onFailure(reponse.code, reponse.msg)
    }

}
