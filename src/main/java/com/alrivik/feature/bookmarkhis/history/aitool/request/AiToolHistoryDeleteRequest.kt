/*
 * Builds a JSON body naming AI tool history records and posts it to the batch delete endpoint,
 * reporting the outcome to a ValueCallback as true or false. Call fromHistoryItem or
 * fromHistoryItems first to fill body, then call submitDelete. submitDelete hands the work to
 * sendDeleteRequest in the companion. That method adds the account and trace parameters to the
 * URL, signs it, posts the body and parses the reply. The body has the form
 * {"items":[{"biz_info":{"biz_id","ai_type","ext_info"}}]}.
 */
package com.alrivik.feature.bookmarkhis.history.aitool.request

import android.text.TextUtils
import android.webkit.ValueCallback
import ai.request.AiRequestBase
import ai.request.ReceiveFalseRunnable
import ai.request.ReceiveTrueRunnable
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.bookmarkhis.history.aitool.AiHistoryViewData
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager

/**
 * 网络请求 aitool的历史item的删除功能
 */
class AiToolHistoryDeleteRequest : AiRequestBase() {
    /**
     * Holds the JSON from the latest fromHistoryItem or fromHistoryItems call. Each call replaces
     * it rather than appending, and it stays empty if neither is called before submitDelete.
     */
    private var body: String = ""


    init {
        //网络请求地址
        requestUrl = baseUrl + "/2/ai/history_record/delete/batch"
    }

    /**
     * 发送删除请求并且安排返回结果
     */
    fun submitDelete(callback: ValueCallback<Any>?) {
        // When NetworkUtil.l() returns false, the callback gets false on the calling thread and
        // nothing is sent.
        if (!NetworkUtil.l()) {
            showToast3("网络异常，稍后重试")
            callback?.onReceiveValue(false)
            return
        }
        ThreadManager.g { sendDeleteRequest(this@AiToolHistoryDeleteRequest, callback) }
    }


    /**
     * 携带需要删除的item，请求的时候只需要获取一个所需要的字段
     */
    fun fromHistoryItem(historyItem: AiHistoryViewData): AiToolHistoryDeleteRequest {
        //最外层的json
        val jsonObject = JSONObject()
        //删除列表数组
        val arr = JSONArray()
        //历史保存对象
        val savedObj = JSONObject()
        //这个才是需要的字段 、
        val bizInfoObj = JSONObject()

        // If data or bizInfo is null, the request still carries one item whose biz_info is an
        // empty object. A null extInfo is sent as an empty object, so the ext_info key is never
        // null.
        historyItem.data?.bizInfo?.let {
            bizInfoObj["biz_id"] = it.bizId
            bizInfoObj["ai_type"] = it.aiType
            bizInfoObj["ext_info"] = it.extInfo ?: JSONObject()
        }

        savedObj["biz_info"] = bizInfoObj

        arr.add(savedObj)
        jsonObject["items"] = arr

        body = jsonObject.toJSONString()
        return this
    }

    /**
     * 携带需要删除的多个item
     */
    fun fromHistoryItems(aiHistoryViewDataList: List<AiHistoryViewData>): AiToolHistoryDeleteRequest {
        val jsonObject = JSONObject()
        //删除列表数组
        val arr = JSONArray()

        // Entries whose data is null are skipped. An empty list, or a list where every data is
        // null, produces {"items":[]}.
        aiHistoryViewDataList.forEach {

            it.data?.let { historyItem ->
                //历史保存对象
                val savedObj = JSONObject()
                //这个才是需要的字段 、
                val bizInfoObj = JSONObject()

                historyItem.bizInfo?.let {
                    bizInfoObj["biz_id"] = it.bizId
                    bizInfoObj["ai_type"] = it.aiType
                    bizInfoObj["ext_info"] = it.extInfo ?: JSONObject()
                }

                savedObj["biz_info"] = bizInfoObj

                arr.add(savedObj)
            }
        }

        jsonObject["items"] = arr

        body = jsonObject.toJSONString()

        return this
    }


    /**
     * sendDeleteRequest is passed the request instance explicitly because it lives in the
     * companion and has no receiver of its own.
     */
    companion object {
        /**
         * 发送删除请求
         */
        private fun sendDeleteRequest(aiToolHistoryDeleteRequests : AiToolHistoryDeleteRequest,callback: ValueCallback<Any>?){
            try {
                with(aiToolHistoryDeleteRequests) {
                    var result = ""
                    // signUrl gets the same path as init and the exact body string posted below.
                    // Body must therefore stay unchanged between signing and sending.
                    requestUrl = appendAccountParams(requestUrl)
                    requestUrl = appendTraceParams(requestUrl)
                    requestUrl = signUrl(
                        "POST",
                        "/2/ai/history_record/delete/batch",
                        body,
                        System.currentTimeMillis(),
                        requestUrl!!
                    )
                    val jsonStr = body
                    try {
                        val response = Http.post(
                            requestUrl,
                            jsonStr.toByteArray(Charsets.UTF_8)
                        )
                            .contentType("application/json")
                            .execute()

                        // A status other than 200, or any exception while posting, leaves result
                        // empty. That leads to the service error toast and a false callback.
                        if (response.statusCode() == 200) result = CloudDriveHelper.readResponseBody(
                            response
                        )
                    } catch (e: Exception) {
                    }

                    if (TextUtils.isEmpty(result)) {
                        showToast3("服务异常，稍后重试")
                        ThreadManager.E(ReceiveFalseRunnable(callback))
                        return
                    }

                    // The reply counts as success only when it parses to an object whose "code" is
                    // 0. For example, {"code":0} gives true, while {"code":1}, a missing code or a
                    // null parse all fall through to false below.
                    val responseBean = JSON.parseObject(result)

                    if (null == responseBean) {
                    } else {
                        if (!responseBean.containsKey("code") || responseBean.getIntValue("code") != 0) {
                        } else {
                            //返回结果成功，回到mainThread
                            ThreadManager.E(ReceiveTrueRunnable(callback))
                            return
                        }
                    }

                }
            }catch (e:Exception){}
            // Every failure except an empty result, including exceptions caught by the outer try,
            // ends here. As a result, each call delivers exactly one value to the callback.
            ThreadManager.E(ReceiveFalseRunnable(callback))
        }
    }

}
