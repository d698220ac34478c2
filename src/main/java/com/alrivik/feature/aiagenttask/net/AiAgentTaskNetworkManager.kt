/*
 * Sends signed JSON POST requests to the agent task service for four operations: fetching a task
 * action, fetching a page of the task list, fetching the unread summary, and deleting one task.
 * Each public method builds a fastjson body and passes that same object to buildSignedQuery to get
 * the query string, then enqueues the post on the asynchronous Http client. Replies are parsed
 * into a typed result and handed to the caller's AiAgentTaskCallback, always through
 * ThreadManager.post and never inline. Each failure path also reports the path, code and message
 * to AiTaskStatReporter. Every reply that reaches onResponse records its elapsed time.
 */
package com.alrivik.feature.aiagenttask.net

import codec.UrlCodec
import app.util5.Md5Utils
import urlsign.UrlSigner
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.quick.Http
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.encrypt.EncryptHelper
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.aiagenttask.AiTaskStatReporter
import com.alrivik.feature.aiagenttask.cms.AgentServerIdManager
import cms.PelreTo
import com.ucweb.common.util.thread.ThreadManager
import java.util.UUID

/**
 * AI Agent 任务网络请求管理类
 * 负责与后端服务进行 HTTP 通信，包括获取任务摘要、列表、删除任务、执行任务动作等
 * 单例模式，请求异步发出，结果通过回调通知
 */
object AiAgentTaskNetworkManager {

    /**
     * 构建带签名的请求查询字符串
     * @param path 请求路径
     * @param params 请求参数（JSON 对象）
     * @return 带签名的查询字符串
     */
    private fun buildSignedQuery(path: String, params: JSONObject): String {
        // Collects the auth and signature query parameters. The map from mutableMapOf is a
        // LinkedHashMap, so the parameters appear in the query in the order they are put below.
        val baseMap = mutableMapOf<String, String?>()
        // This one timestamp feeds both _ts and the signature digest, so the digest can be
        // recomputed from the query values alone. It is read separately from vcode and from the
        // reqId placed in the body, so those values can differ by a millisecond or more.
        val reqId = System.currentTimeMillis()
        // Derived from reqId's decimal string with UUID.nameUUIDFromBytes, which is deterministic,
        // so two calls with the same timestamp produce the same nonce.
        val nonce = UUID.nameUUIDFromBytes(reqId.toString().toByteArray()).toString()
        val vcode = System.currentTimeMillis()
        // kps and the sign computed from vcode come from AccountManager. Both are URL-encoded
        // below before they go into the map.
        val kps = AccountManager.getInstance().getKps()
        val sign = AccountManager.getInstance().getSign(vcode.toString())

        baseMap.run {
            put("kps_wg", UrlCodec.encode(kps))
            put("sign_wg", UrlCodec.encode(sign))
            put("vcode", UrlCodec.encode(vcode.toString()))
            put("_nonce", nonce)
            put("_ts", reqId.toString())
            // _sign is the URL-encoded EncryptHelper output over an MD5 hex of "POST" + path + MD5
            // hex of the body + reqId + nonce. For example, with path /api/v1/client/task/list,
            // body hash H, reqId 123 and nonce N, the digest input is
            // "POST/api/v1/client/task/listH123N". The body is hashed with toJSONString(), while
            // callers send jo.toString(), which a fastjson JSONObject renders the same way.
            // Callers must therefore not change jo after this call.
            put(
                "_sign", UrlCodec.encode(
                    EncryptHelper.encrypt(
                        Md5Utils.stringMd5Hex(
                            "POST" + path + Md5Utils.stringMd5Hex(
                                params.toJSONString()
                            ) + reqId + nonce
                        )
                    )
                )
            )

            // This fixed parameter is the only one added without URL encoding apart from _nonce
            // and _ts.
            put("uc_param_str", "utfrve")
        }

        // Entries whose value is null are dropped entirely rather than sent empty. The rest are
        // joined as key=value pairs with "&" and passed to UrlSigner.expandUCParam with flags
        // false and true. Each caller appends the result after "?".
        return baseMap.filter { it.value != null }.map { "${it.key}=${it.value}" }
            .joinToString(separator = "&").let { UrlSigner.expandUCParam(it, false, true) }
    }

    /**
     * 拉取任务动作数据
     * @param serverId 服务 ID
     * @param taskId 任务 ID
     * @param action 动作类型
     * @param callback 回调接口
     */
    fun fetchTaskAction(
        serverId: String?,
        taskId: String?,
        action: String?,
        callback: AiAgentTaskCallback<in AiAgentTaskAction>
    ) {

        // The body carries serverId, taskId, action and a fresh millisecond reqId. fastjson skips
        // null-valued keys when serializing by default, so a null argument is absent from both the
        // sent body and the signed hash.
        val jo = JSONObject().also {
            it["serverId"] = serverId
            it["taskId"] = taskId
            it["reqId"] = System.currentTimeMillis()
            it["action"] = action
        }

        // This outer try covers only building the URL, signing and enqueueing; an exception there
        // becomes error code -3. Once the request is enqueued, outcomes arrive in onResponse or
        // onFailure instead.
        try {
            // start is taken before signing, so the reported elapsed time includes signing and
            // queueing as well as the round trip.
            val start = System.currentTimeMillis()
            // The host comes from PelreTo.getString under the key cms_agent_task_service_host,
            // with the literal URL as its second argument. The path string passed to
            // buildSignedQuery is part of the digest, so keep it identical to the path in the URL
            // when changing either.
            val url =
                PelreTo.getString(
                    "cms_agent_task_service_host",
                    "https://agent-host.example"
                ) +
                        "/api/v1/client/task/action?${buildSignedQuery("/api/v1/client/task/action", jo)}"
            // The same jo instance that was hashed is serialized as the body. enqueue returns at
            // once, so this method finishes before any callback runs.
            Http
                .post(
                    url,
                    jo.toString().toByteArray()
                )
                .contentType("application/json")
                .enqueue(object : HttpSimpleCallback() {
                    // onResponse is reached for any HTTP reply, including non-success statuses.
                    // The elapsed time is recorded first, before any parsing that might throw.
                    override fun onResponse(request: HttpRequest?, response: HttpResponse?) {
                        try {
                            val elapsed = System.currentTimeMillis() - start
                            AiTaskStatReporter.postPathTask("/api/v1/client/task/action", elapsed)

                            // Comparing with true also covers a null response, which falls to the
                            // else branch.
                            if (response?.isSuccessful == true) {
                                response.string()
                                // Parses the body into AiAgentTaskAction. A malformed body throws,
                                // and a null result fails at result.code; both land in the catch
                                // below as code -2.
                                val result = JSON.parseObject(
                                    response.string(),
                                    AiAgentTaskAction::class.java
                                )
                                // Only application code 2000000 counts as success. Any other code,
                                // even on an HTTP success, is passed unchanged to onError together
                                // with the server's msg.
                                if (result.code != 2000000) {
                                    val errorCode = result.code
                                    val errorMsg = result.msg
                                    // The server's reqId is forwarded to the failure report. It is
                                    // written to the debug log only when it is non-null.
                                    val reqId = result.reqId
                                    // Every callback in this object is delivered through
                                    // ThreadManager.post with the same first argument 2, so
                                    // callers never see onError or onSuccess invoked inline from
                                    // the network handler.
                                    ThreadManager.post(
                                        2,
                                        Runnable { callback.onError(errorCode, errorMsg) })
                                    AiTaskStatReporter.reportRequestFail(
                                        "/api/v1/client/task/action",
                                        errorCode, errorMsg, reqId
                                    )
                                    if (reqId != null) {
                                        AiTaskStatReporter.logDebug("request failure reqId:${reqId},errorCode:${errorCode}")
                                    }
                                } else {
                                    // onSuccess receives the parsed object as is; no fields beyond
                                    // code are checked here.
                                    ThreadManager.post(
                                        2,
                                        Runnable { callback.onSuccess(result) })
                                }
                            } else {
                                // For a non-success status, the HTTP status code becomes the error
                                // code. The fallbacks -1 and "response is empty" apply only when
                                // response itself is null, or when no error message is available.
                                val errorCode = response?.statusCode() ?: -1
                                val errorMessage = response?.error()?.message ?: "response is empty"
                                ThreadManager.post(
                                    2,
                                    Runnable {
                                        callback.onError(errorCode, errorMessage)
                                    })

                                // Transport-level failures carry no server reqId, so an empty
                                // string is reported in its place.
                                AiTaskStatReporter.reportRequestFail(
                                    "/api/v1/client/task/action",
                                    errorCode, errorMessage, ""
                                )
                                AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")
                            }
                        } catch (e: Exception) {
                            // -2 marks any exception thrown in this handler after a reply arrived,
                            // most often from parsing. The caller sees "Parse error: " followed by
                            // the exception message.
                            val errorCode = -2
                            val errorMessage = "Parse error: ${e.message}"
                            ThreadManager.post(
                                2,
                                Runnable {
                                    callback.onError(errorCode, errorMessage)
                                })

                            AiTaskStatReporter.reportRequestFail(
                                "/api/v1/client/task/action",
                                errorCode, errorMessage, ""
                            )
                            AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")
                        } finally {
                            // The finally block closes the response on every path, including parse
                            // failures, and only after the body has been read.
                            response?.close()
                        }
                    }

                    // Handles errors raised by the Http client itself, with no elapsed time
                    // recorded. The caller receives the client's own errorCode and message.
                    override fun onFailure(request: HttpRequest?, exception: HttpException?) {
                        exception?.let {
                            val errorCode = it.errorCode()
                            val errorMessage = it.message
                            ThreadManager.post(
                                2,
                                Runnable { callback.onError(errorCode, errorMessage) })

                            AiTaskStatReporter.reportRequestFail(
                                "/api/v1/client/task/action",
                                errorCode,
                                errorMessage,
                                ""
                            )
                            AiTaskStatReporter.logDebug("request failure reqId:,errorCode:${errorCode}")
                        }
                    }
                })
        } catch (e: Exception) {
            // JSON 序列化错误也通过 onError 回调通知
            val errorCode = -3
            val errorMessage = "JSON error: ${e.message}"
            ThreadManager.post(
                2,
                Runnable { callback.onError(errorCode, errorMessage) })

            AiTaskStatReporter.reportRequestFail(
                "/api/v1/client/task/action",
                errorCode, errorMessage, ""
            )
            AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")
        }
    }

    /**
     * 拉取任务列表数据
     * @param offset 分页偏移量
     * @param serverIds 服务 ID 列表
     * @param callback 回调接口
     */
    fun fetchTaskListData(
        offset: Long?,
        serverIds: List<String>,
        callback: AiAgentTaskCallback<in AiAgentTaskListData>
    ) {

        // Builds a page request. serverIds goes in as a JSON array, so an empty list sends []. The
        // page size is fixed at 20. offset is written only when non-null, so a null offset leaves
        // the key out instead of sending 0.
        val jo = JSONObject()
        val serverArray = JSONArray()
        serverIds.forEach { serverArray.add(it) }
        jo.put("serverIds", serverArray)
        jo.put("limit", 20)
        if (offset != null) {
            jo.put("offset", offset)
        }
        // reqId is set after the paging fields but still before buildSignedQuery, so it is covered
        // by the body hash.
        jo["reqId"] = System.currentTimeMillis()

        try {
            // From here the flow matches fetchTaskAction, with path /api/v1/client/task/list and
            // AiAgentTaskListData as the parsed type. Elapsed time again starts before signing.
            val start = System.currentTimeMillis()
            val url =
                (PelreTo.getString(
                    "cms_agent_task_service_host",
                    "https://agent-host.example"
                )
                        + "/api/v1/client/task/list?" + buildSignedQuery("/api/v1/client/task/list", jo))
            Http
                .post(
                    url,
                    jo.toString().toByteArray()
                )
                .contentType("application/json")
                .enqueue(object : HttpSimpleCallback() {
                    override fun onResponse(request: HttpRequest?, response: HttpResponse?) {
                        try {
                            val elapsed = System.currentTimeMillis() - start
                            AiTaskStatReporter.postPathTask("/api/v1/client/task/list", elapsed)
                            // A null response or a non-success status goes to the else branch.
                            // Only a success status is parsed.
                            if (response?.isSuccessful == true) {
                                response.string()
                                val result = JSON.parseObject(
                                    response.string(),
                                    AiAgentTaskListData::class.java
                                )
                                // A success status with any code other than 2000000 is still a
                                // failure for the caller. The server's code, msg and reqId pass
                                // through as in the action request.
                                if (result.code != 2000000) {
                                    val errorCode = result.code
                                    val errorMsg = result.msg
                                    val reqId = result.reqId
                                    ThreadManager.post(
                                        2,
                                        Runnable { callback.onError(errorCode, errorMsg) })
                                    AiTaskStatReporter.reportRequestFail(
                                        "/api/v1/client/task/list",
                                        errorCode,
                                        errorMsg,
                                        reqId
                                    )
                                    if (reqId != null) {
                                        AiTaskStatReporter.logDebug("request failure reqId:${reqId},errorCode:${errorCode}")
                                    }
                                } else {
                                    ThreadManager.post(
                                        2,
                                        Runnable { callback.onSuccess(result) })
                                }
                            } else {
                                // The HTTP status, or -1 when there is no response, becomes the
                                // error code. Callers can tell this apart from server codes only
                                // by value.
                                val errorCode = response?.statusCode() ?: -1
                                val errorMessage = response?.error()?.message ?: "response is empty"
                                ThreadManager.post(
                                    2,
                                    Runnable { callback.onError(errorCode, errorMessage) })

                                AiTaskStatReporter.reportRequestFail(
                                    "/api/v1/client/task/list",
                                    errorCode, errorMessage, ""
                                )
                                AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")
                            }
                        } catch (e: Exception) {
                            // -2 is used for any exception raised while reading, parsing or
                            // reporting inside onResponse.
                            val errorCode = -2
                            val errorMessage = "Parse error: ${e.message}"
                            ThreadManager.post(
                                2,
                                Runnable {
                                    callback.onError(errorCode, errorMessage)
                                })
                            AiTaskStatReporter.reportRequestFail(
                                "/api/v1/client/task/list",
                                errorCode, errorMessage, ""
                            )
                            AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")
                        } finally {
                            response?.close()
                        }
                    }

                    // Client-level failure: the error code comes from HttpException.errorCode()
                    // rather than from HTTP or the server.
                    override fun onFailure(request: HttpRequest?, exception: HttpException?) {
                        exception?.let {
                            val errorCode = it.errorCode()
                            val errorMessage = it.message
                            ThreadManager.post(
                                2,
                                Runnable { callback.onError(errorCode, errorMessage) })

                            AiTaskStatReporter.reportRequestFail(
                                "/api/v1/client/task/list",
                                errorCode, errorMessage, ""
                            )
                            AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")
                        }
                    }
                })
        } catch (e: Exception) {
            // -3 means the request failed before or during enqueue, so onResponse and onFailure
            // will not follow for this call.
            val errorCode = -3
            val errorMessage = "JSON error: ${e.message}"
            ThreadManager.post(
                2,
                Runnable {
                    callback.onError(errorCode, errorMessage)
                })
            AiTaskStatReporter.reportRequestFail(
                "/api/v1/client/task/list",
                errorCode, errorMessage, ""
            )
            AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")
        }
    }

    /**
     * 拉取任务摘要数据（未读任务统计和最新任务）
     * @param callback 回调接口
     */
    fun fetchTaskSummaryData(callback: AiAgentTaskCallback<AiAgentTaskSummary>) {
        // Unlike the list request, the server IDs come from AgentServerIdManager rather than from
        // the caller, and no limit or offset is sent. This callback is
        // AiAgentTaskCallback<AiAgentTaskSummary> without "in", so unlike the other three methods
        // it does not accept a callback declared for a supertype.
        val jo = JSONObject()
        val serverIds = AgentServerIdManager.getInstance().getServerIds()
        val serverArray = JSONArray()
        serverIds.forEach { serverArray.add(it) }
        jo.put("serverIds", serverArray)
        jo["reqId"] = System.currentTimeMillis()
        // These three fixed fields select the summary: readStatus "UNREAD", fetchLatestTask 1 and
        // fetchOrder "CREATE". They are part of the signed body hash like every other field.
        jo["readStatus"] = "UNREAD"
        jo["fetchLatestTask"] = 1
        jo["fetchOrder"] = "CREATE"

        try {
            // Same sequence as the other requests, with path /api/v1/client/task/summary and
            // AiAgentTaskSummary as the parsed type.
            val start = System.currentTimeMillis()
            val url =
                PelreTo.getString(
                    "cms_agent_task_service_host",
                    "https://agent-host.example"
                ) +
                        "/api/v1/client/task/summary?${buildSignedQuery("/api/v1/client/task/summary", jo)}"
            Http
                .post(
                    url,
                    jo.toString().toByteArray()
                )
                .contentType("application/json")
                .enqueue(object : HttpSimpleCallback() {
                    override fun onResponse(request: HttpRequest?, response: HttpResponse?) {
                        try {
                            val elapsed = System.currentTimeMillis() - start
                            AiTaskStatReporter.postPathTask("/api/v1/client/task/summary", elapsed)
                            if (response?.isSuccessful == true) {
                                response.string()
                                val result = JSON.parseObject(
                                    response.string(),
                                    AiAgentTaskSummary::class.java
                                )
                                // As in the other methods, 2000000 is the only code treated as
                                // success. Other codes go to onError, and the server's reqId is
                                // attached to the report.
                                if (result.code != 2000000) {
                                    val errorCode = result.code
                                    val errorMsg = result.msg
                                    val reqId = result.reqId
                                    ThreadManager.post(
                                        2,
                                        Runnable { callback.onError(errorCode, errorMsg) })
                                    AiTaskStatReporter.reportRequestFail(
                                        "/api/v1/client/task/summary",
                                        errorCode, errorMsg, reqId
                                    )
                                    if (reqId != null) {
                                        AiTaskStatReporter.logDebug("request failure reqId:${reqId},errorCode:${errorCode}")
                                    }
                                } else {
                                    ThreadManager.post(
                                        2,
                                        Runnable { callback.onSuccess(result) })
                                }
                            } else {
                                // For non-success statuses or a missing response, this uses the
                                // same code and message fallbacks as the other requests.
                                val errorCode = response?.statusCode() ?: -1
                                val errorMessage = response?.error()?.message ?: "response is empty"
                                ThreadManager.post(
                                    2,
                                    Runnable { callback.onError(errorCode, errorMessage) })
                                AiTaskStatReporter.reportRequestFail(
                                    "/api/v1/client/task/summary",
                                    errorCode, errorMessage, ""
                                )
                                AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")
                            }
                        } catch (e: Exception) {
                            // Any exception after the reply arrived is mapped to -2 with a "Parse
                            // error: " message.
                            val errorCode = -2
                            val errorMessage = "Parse error: ${e.message}"
                            ThreadManager.post(
                                2,
                                Runnable { callback.onError(errorCode, errorMessage) })
                            AiTaskStatReporter.reportRequestFail(
                                "/api/v1/client/task/summary",
                                errorCode, errorMessage, ""
                            )
                            AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")
                        } finally {
                            response?.close()
                        }
                    }

                    // No elapsed time is recorded on this path; only onResponse calls
                    // postPathTask.
                    override fun onFailure(request: HttpRequest?, exception: HttpException?) {
                        exception?.let {
                            val errorCode = it.errorCode()
                            val errorMessage = it.message
                            ThreadManager.post(
                                2,
                                Runnable { callback.onError(errorCode, errorMessage) })
                            AiTaskStatReporter.reportRequestFail(
                                "/api/v1/client/task/summary",
                                errorCode, errorMessage, ""
                            )
                            AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")
                        }
                    }
                })
        } catch (e: Exception) {
            // Failures before enqueue are mapped to -3 with a "JSON error: " message, matching the
            // other three methods.
            val errorCode = -3
            val errorMessage = "JSON error: ${e.message}"
            ThreadManager.post(
                2,
                Runnable {
                    callback.onError(errorCode, errorMessage)
                })

            AiTaskStatReporter.reportRequestFail(
                "/api/v1/client/task/summary",
                errorCode, errorMessage, ""
            )
            AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")
        }
    }

    /**
     * 删除单个任务
     * @param serverId 服务 ID
     * @param taskId 任务 ID
     * @param callback 回调接口
     */
    fun fetchTaskDelete(
        serverId: String?,
        taskId: String?,
        callback: AiAgentTaskCallback<in AiAgentTaskDelete>
    ) {
        // Wraps the single serverId/taskId pair in a one-element taskIds array of objects. The
        // body format holds a list, but this method always sends exactly one entry.
        val jo = JSONObject().also {
            val taskIds = JSONArray()
            taskIds.add(JSONObject().also {
                it["serverId"] = serverId
                it["taskId"] = taskId
            })
            it["taskIds"] = taskIds
        }
        // reqId is added after the array and before signing, so the body that is hashed and the
        // body that is sent both contain it.
        jo["reqId"] = System.currentTimeMillis()
        try {
            val start = System.currentTimeMillis()
            // The delete path here and the one passed to buildSignedQuery must stay identical for
            // the digest to cover the same path that is requested.
            val url = PelreTo.getString(
                "cms_agent_task_service_host",
                "https://agent-host.example"
            ) +
                    "/api/v1/client/task/delete?${buildSignedQuery("/api/v1/client/task/delete", jo)}"
            Http
                .post(
                    url,
                    jo.toString().toByteArray()
                )
                .contentType("application/json")
                .enqueue(object : HttpSimpleCallback() {
                    override fun onResponse(request: HttpRequest?, response: HttpResponse?) {
                        try {
                            val elapsed = System.currentTimeMillis() - start
                            AiTaskStatReporter.postPathTask("/api/v1/client/task/delete", elapsed)
                            if (response?.isSuccessful == true) {
                                response.string()
                                val result = JSON.parseObject(
                                    response.string(),
                                    AiAgentTaskDelete::class.java
                                )
                                // A rejection by the server arrives with a successful HTTP status
                                // but a code other than 2000000. It is reported with the server's
                                // reqId like the other requests.
                                if (result.code != 2000000) {
                                    val errorCode = result.code
                                    val errorMsg = result.msg
                                    val reqId = result.reqId
                                    ThreadManager.post(
                                        2,
                                        Runnable {
                                            callback
                                                .onError(
                                                    errorCode,
                                                    errorMsg
                                                )
                                        })
                                    AiTaskStatReporter.reportRequestFail(
                                        "/api/v1/client/task/delete",
                                        errorCode, errorMsg, reqId
                                    )
                                    if (reqId != null) {
                                        AiTaskStatReporter.logDebug("request failure reqId:${reqId},errorCode:${errorCode}")
                                    }
                                } else {
                                    // The parsed AiAgentTaskDelete is delivered unchanged; none of
                                    // its contents beyond code are inspected here.
                                    ThreadManager.post(
                                        2,
                                        Runnable {
                                            callback
                                                .onSuccess(
                                                    result
                                                )
                                        })
                                }
                            } else {
                                // An HTTP error status is reported with that status as the code
                                // and an empty reqId.
                                val errorCode = response?.statusCode() ?: -1
                                val errorMessage = response?.error()?.message ?: "response is empty"
                                ThreadManager.post(
                                    2,
                                    Runnable
                                    {
                                        callback
                                            .onError(
                                                errorCode,
                                                errorMessage
                                            )
                                    }
                                )
                                AiTaskStatReporter.reportRequestFail(
                                    "/api/v1/client/task/delete",
                                    errorCode, errorMessage, ""
                                )
                                AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")
                            }
                        } catch (e: Exception) {
                            // -2 covers both unreadable bodies and any other exception thrown
                            // inside this handler.
                            val errorCode = -2
                            val errorMessage = "Parse error: ${e.message}"
                            ThreadManager.post(
                                2,
                                Runnable
                                {
                                    callback
                                        .onError(
                                            errorCode,
                                            errorMessage
                                        )
                                }
                            )
                            AiTaskStatReporter.reportRequestFail(
                                "/api/v1/client/task/delete",
                                errorCode, errorMessage, ""
                            )
                            AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")
                        } finally {
                            response?.close()
                        }
                    }

                    // Client-level failure for the delete request: the HttpException's own code
                    // and message are forwarded, and the elapsed time is not recorded.
                    override fun onFailure(request: HttpRequest?, exception: HttpException?) {
                        exception?.let {
                            var errorCode = it.errorCode()
                            var errorMessage = it.message
                            ThreadManager.post(
                                2,
                                Runnable
                                {
                                    callback
                                        .onError(
                                            errorCode,
                                            errorMessage
                                        )
                                }
                            )
                            AiTaskStatReporter.reportRequestFail(
                                "/api/v1/client/task/delete",
                                errorCode, errorMessage, ""
                            )
                            AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")
                        }
                    }
                })
        } catch (e: Exception) {
            // -3 is reported when building the URL, signing or enqueueing throws. As everywhere
            // else in this object, the error still goes through ThreadManager.post.
            val errorCode = -3
            val errorMessage = "JSON error: ${e.message}"
            ThreadManager.post(
                2,
                Runnable {
                    callback.onError(errorCode, errorMessage)
                }
            )
            AiTaskStatReporter.reportRequestFail(
                "/api/v1/client/task/delete",
                errorCode, errorMessage, ""
            )
            AiTaskStatReporter.logDebug("request failure reqId:${""},errorCode:${errorCode}")

        }
    }
}
