/*
 * Wraps a server reply, where isSucceed means status 0; createFailure builds local failures, and
 * both paths record the request chid in utExtraInfo for tracing.
 */
package com.alrivik.feature.searchpage.model.fileupload.http

import androidx.annotation.Keep

@Keep
class SearchFileResp {
    var status = 0
    var code = ""
    var msg = ""
    var data: SearchFileRespData? = null
    val utExtraInfo = mutableMapOf<String, String>()

    val isSucceed
        get() = status == 0

    companion object SearchFileRespFactory {
        fun createFailure(code: String, msg: String, chid: String): SearchFileResp {
            val resp = SearchFileResp()
            // -3 marks a reply built locally rather than parsed, so isSucceed is false.
            resp.status = -3
            resp.code = code
            resp.msg = msg
            resp.utExtraInfo["chid"] = chid
            return resp
        }
    }
}
