/*
 * Handles JS bridge calls for mini series follow and history records by dispatching on the method
 * name and reporting each outcome through the callback rather than the return value. The two list
 * methods hand a task holding the callback to ThreadManager; the add, remove, state and update
 * methods call MiniSeriesDbManager directly on the calling thread. Every branch that reads params
 * answers INVALID_PARAM when params is null. An exception caught inside a branch is reported as
 * UNKNOWN_ERROR with its message.
 */
package solvirex.jsapi

import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import com.alibaba.fastjson.JSON
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JSApiResult.JsResultStatus
import com.alrivik.feature.solvirex.db.MiniSeriesDbItem
import com.alrivik.feature.solvirex.db.MiniSeriesDbManager
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject

class MiniSeriesApi : JsApiExecutor {
    /**
     * Always returns ""; an unrecognised method name, or a null callback, produces no reply at
     * all.
     */
    override fun execute(
        method: String?, params: JSONObject?, callId: Int, securityToken: String?, callback: ResultCallback?
    ): String {
        when (method) {
            "miniseries.getFollowList" -> {
                // Only exceptions thrown while creating or submitting the task are caught here and
                // reported as UNKNOWN_ERROR.
                try {
                    val task = FetchAllSeriesTask(callback)
                    ThreadManager.execute(task)
                } catch (e: Exception) {
                    callback?.onResult(JSApiResult(JsResultStatus.UNKNOWN_ERROR, e.message))
                }
            }
            "miniseries.removeHistory" -> {
                if (params == null) {
                    callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, "no args!"))
                } else {
                    try {
                        // Expects "series" to be an array of id strings; a missing or empty array
                        // is rejected before anything is removed.
                        val array = params.optJSONArray("series")
                        if (array == null || array.length() == 0) {
                            callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, "series is empty!"))
                        } else {
                            // Ids are removed one at a time, so if an element fails the String
                            // cast, UNKNOWN_ERROR is reported while the removals already made stay
                            // done.
                            for (i in 0 until array.length()) {
                                val id = array[i] as String?
                                if (id != null) {
                                    MiniSeriesDbManager.removeHistory(id)
                                }
                            }
                            callback?.onResult(JSApiResult(JsResultStatus.OK, ""))
                        }
                    } catch (e: Exception) {
                        callback?.onResult(JSApiResult(JsResultStatus.UNKNOWN_ERROR, e.message))
                    }
                }
            }
            "miniseries.removeFollow" -> {
                if (params == null) {
                    callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, "no args!"))
                } else {
                    try {
                        // Same flow as removeHistory, but each id goes to removeFollow.
                        val array = params.optJSONArray("series")
                        if (array == null || array.length() == 0) {
                            callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, "series is empty!"))
                        } else {
                            for (i in 0 until array.length()) {
                                val id = array[i] as String?
                                if (id != null) {
                                    MiniSeriesDbManager.removeFollow(id)
                                }
                            }
                            callback?.onResult(JSApiResult(JsResultStatus.OK, ""))
                        }
                    } catch (e: Exception) {
                        callback?.onResult(JSApiResult(JsResultStatus.UNKNOWN_ERROR, e.message))
                    }
                }
            }
            "miniseries.getHistoryList" -> {
                try {
                    // Same hand-off as getFollowList, with FetchPendingSeriesTask in place of
                    // FetchAllSeriesTask.
                    val task = FetchPendingSeriesTask(callback)
                    ThreadManager.execute(task)
                } catch (e: Exception) {
                    callback?.onResult(JSApiResult(JsResultStatus.UNKNOWN_ERROR, e.message))
                }
            }
            "miniseries.addFollow" -> {
                if (params == null) {
                    callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, "no args!"))
                } else {
                    try {
                        // The whole params object is re-serialised and bound by field name onto
                        // MiniSeriesDbItem with fastjson.
                        val item = JSON.parseObject(params.toString(), MiniSeriesDbItem::class.java)
                        MiniSeriesDbManager.addFollow(item)
                        callback?.onResult(JSApiResult(JsResultStatus.OK, ""))
                    } catch (e: Exception) {
                        callback?.onResult(JSApiResult(JsResultStatus.UNKNOWN_ERROR, e.message))
                    }
                }
            }
            "miniseries.addHistory" -> {
                if (params == null) {
                    callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, "no args!"))
                } else {
                    try {
                        val item = JSON.parseObject(params.toString(), MiniSeriesDbItem::class.java)
                        MiniSeriesDbManager.addHistory(item)
                        callback?.onResult(JSApiResult(JsResultStatus.OK, ""))
                    } catch (e: Exception) {
                        callback?.onResult(JSApiResult(JsResultStatus.UNKNOWN_ERROR, e.message))
                    }
                }
            }
            "miniseries.getFollowState" -> {
                if (params == null) {
                    callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, "no args!"))
                } else {
                    try {
                        // A missing series_id falls back to the default and is still looked up;
                        // the reply is {"follow": 1} when findFollow returns an item and
                        // {"follow": 0} otherwise.
                        val seriesId = params.optString("series_id", "")
                        val item = MiniSeriesDbManager.findFollow(seriesId)
                        val result = JSONObject()
                        result.put("follow", if (item != null) 1 else 0)
                        callback?.onResult(JSApiResult(JsResultStatus.OK, result))
                    } catch (e: Exception) {
                        callback?.onResult(JSApiResult(JsResultStatus.UNKNOWN_ERROR, e.message))
                    }
                }
            }
            "miniseries.updateSeriesInfo" -> {
                if (params == null) {
                    callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, "no args!"))
                } else {
                    try {
                        // Parsed the same way as addFollow, then passed to syncProgressFromCache
                        // instead of an add call.
                        val item = JSON.parseObject(params.toString(), MiniSeriesDbItem::class.java)
                        MiniSeriesDbManager.syncProgressFromCache(item)
                        callback?.onResult(JSApiResult(JsResultStatus.OK, ""))
                    } catch (e: Exception) {
                        callback?.onResult(JSApiResult(JsResultStatus.UNKNOWN_ERROR, e.message))
                    }
                }
            }

            else -> {}
        }
        return ""
    }

    /**
     * Answers false whatever the method name, including names that execute ignores.
     */
    override fun shouldInvokeInMainThread(method: String?): Boolean {
        return false
    }

    /**
     * Returns true for every method and token, including a null token.
     */
    override fun checkAuth(method: String?, securityToken: String?, headers: String?): Boolean {
        return true
    }
}
