/*
 * Serves JS-bridge calls from web pages for cloud drive files, path selection, toasts, member
 * data, settings, sharing and AI authorization. execute wraps the page's JsCallback in a
 * ResultCallback and offers the call to five resolvers in a fixed order; the first to return true
 * ends handling. Otherwise a chain of apiName comparisons picks one branch. That branch answers at
 * once, answers later from a posted task, a permission callback or a dispatched message, or sends
 * nothing back. execute always returns an empty string, so data reaches the page only through the
 * callback; shouldInvokeInMainThread tells the caller which names must run on the main thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import android.os.Build
import android.text.TextUtils
import android.webkit.ValueCallback
import android.widget.Toast
import app.context2.ActivityTracker
import app.context2.AppContextHolder
import clouddrive.backup.CloudBackupJsApi
import app.clouddrive.jsapi.CloudDriveJsApi
import app.clouddrive.jsapi.CloudVideoSeriesPlugin
import app.navi2.CmsPackCache
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.uc.base.jssdk.JSApiParams
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JsSdkManager
import com.uc.sdk.ulog.ULog
import com.uc.util.base.assistant.ExceptionReporter
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.download.JSAPICloudDriveDownloadResolver
import com.alrivik.feature.clouddrive.download.single.JSAPICloudDriveSingleDownloadResolver
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager
import com.alrivik.feature.clouddrive.saveto.smart.price.CloudPriceRefineManager
import com.alrivik.feature.clouddrive.share.CloudDriveShareDialog
import com.alrivik.feature.clouddrive.share.ShareLinkInfo
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst
import com.alrivik.feature.clouddrive.upload.JSAPICloudDriveUploadResolver
import com.alrivik.feature.flutter.FlutterViewRegistry
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper as AiAuthorizeHelper
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.files.util.TaskRunner2 as FileTaskRunner
import com.alrivik.services.permission.PermissionDialogConfig
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import event.EventCenter
import camerastate.CameraStateHolder
import clouddrive.identity.MemberIdentityManager
import jsapi.JsApiHandler
import jssdk.JsCallback
import app.jssdk.ResultCallback
import app.clouddrive.insight.CloudUserInsight
import message.EventDispatcher
import message.MessageIds
import event.NotificationCenter
import event.NotificationIds
import app.typography.PlayerEventDispatcher
import app.prefs2.SharedPrefs
import settings.SettingsManager
import sharecodec.ShareJsonProvider
import share.model.ShareAccessRecordModel as ShareInfo
import share.model.QuaroZaParams as ShareParams
import textutil.StringUtil
import java.util.Objects
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSApisCloudDriveHandler : JsApiHandler {

    /**
     * The resolvers and API handlers are created once per handler instance and kept for its
     * lifetime, so any state they hold is shared by every call routed through this handler.
     */
    private val uploadResolver = JSAPICloudDriveUploadResolver()
    private val downloadResolver = JSAPICloudDriveDownloadResolver()
    private val singleDownloadResolver = JSAPICloudDriveSingleDownloadResolver()
    private val fileApiHandler = CloudDriveJsApi()
    private val memberApiHandler = CloudBackupJsApi()

    /**
     * Authorization is left entirely to JsSdkManager; this handler adds no per-API rule, so
     * whether a page may call a given name is decided there.
     */
    override fun checkAuth(apiName: String?, pageUrl: String?, authParams: String?): Boolean {
        return JsSdkManager.getInstance().checkAuth(apiName, pageUrl, authParams)
    }

    override fun execute(
        apiName: String?,
        json: JSONObject?,
        index: Int,
        extra: String?,
        jsCallback: JsCallback
    ): String {
        // The resolvers take the app-side ResultCallback; it forwards every result to the page's callback.
        val callback = ResultCallback { jsCallback.onResult(it) }
        // params bundles the raw name, arguments, index and extra. Only the message-dispatch
        // branches and handleSelectPath use it; the other branches read json directly.
        val params = JSApiParams(apiName, json, index, extra)

        // 先交给各个 resolver 处理。
        // 返回 true 代表已经消费该调用，避免外层重复回调。
        if (uploadResolver.handleJsApi(apiName, json, callback)) {
            return ""
        }
        // The download resolver follows the same contract under a different method name. Order
        // matters: a name claimed by an earlier resolver never reaches a later one or the branches
        // below.
        if (downloadResolver.dispatchApiCall(apiName, json, callback)) {
            return ""
        }
        if (singleDownloadResolver.handleJsApi(apiName, json, callback)) {
            return ""
        }
        if (fileApiHandler.handleJsApi(apiName, json, callback)) {
            return ""
        }
        // This handler takes non-null arguments, so a missing name becomes "" and missing
        // arguments an empty JSONObject; the resolvers above receive the nullable values
        // unchanged.
        if (memberApiHandler.handleJsApi(apiName ?: "", json ?: JSONObject(), callback)) {
            return ""
        }
        // The change is broadcast on both NotificationCenter and EventCenter under the same id, so
        // listeners on either side see it. The page gets OK with empty data at once, without
        // waiting for any listener.
        if ("clouddrive.notifyMemberInfoChange".equals(apiName)) {
            NotificationCenter.getInstance().notifyEvent(NotificationIds.MEMBER_INFO_CHANGED)
            EventCenter.getInstance().notifyEvent(NotificationIds.MEMBER_INFO_CHANGED, null)
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            return ""
        }

        // Only the openUrlInPanel branch sets this. Branches below that declare their own local
        // result shadow it, so assigning there never reaches the final delivery step.
        var result: JSApiResult? = null
        if ("base.pickFile".equals(apiName)) {
            // No reply is sent here. The params and callback travel in an Object array inside the
            // message, so any answer comes from whichever receiver handles PICK_FILE.
            EventDispatcher.getInstance().sendMessage(MessageIds.PICK_FILE, 0, 0, arrayOf<Any>(params, callback))
        } else if ("clouddrive.pickFile".equals(apiName)) {
            EventDispatcher.getInstance().sendMessage(MessageIds.CLOUD_DRIVE_PICK_FILE, 0, 0, arrayOf<Any>(params, callback))
        } else if ("clouddrive.selectPath".equals(apiName)) {
            // When every pending file is supported, path selection runs at once. Otherwise storage
            // permission is requested first, handleSelectPath runs only if it is granted, and a
            // denial sends nothing back to the page.
            if (CloudDriveUploadHelper.areAllPendingFilesSupported()) {
                handleSelectPath(params, callback)
            } else {
                val callback2 = ValueCallback<Boolean> { isOk ->
                    if (isOk) {
                        handleSelectPath(params, callback)
                    }
                }
                val builder = PermissionDialogConfig.PermissionDialogConfigBuilder()
                builder.setNeedSettings(true)
                builder.setDeniedText("CloudDrive_SelectPath")
                PermissionsUtil.checkAndRequestStoragePermission(
                    callback2,
                    PermissionDialogConfig(builder),
                    StorageScene.CLOUD_DRIVE
                )
            }
        } else if ("clouddrive.cancelSelectPath".equals(apiName)) {
            // Discards the pending files; the page receives no reply for this name.
            CloudDriveUploadHelper.clearPendingFiles()
        } else if ("base.getFileData".equals(apiName)) {
            // The check is skipped only on an explicit false: both a missing key and null
            // arguments default to true.
            val checkStoragePermission = json?.optBoolean("check_storage_permission", true) ?: true
            if (checkStoragePermission) {
                val callback2 = ValueCallback<Boolean> { isOk ->
                    if (isOk) {
                        EventDispatcher.getInstance().sendMessage(MessageIds.GET_FILE_DATA, 0, 0, arrayOf<Any>(params, callback))
                    } else {
                        // On denial the page gets UNKNOWN_ERROR with {"msg":"miss storage
                        // permission"}; a JSONException from put is swallowed so the reply is
                        // still sent.
                        val data = JSONObject()
                        try {
                            data.put("msg", "miss storage permission")
                        } catch (e: JSONException) {
                            // ignore
                        }
                        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, data))
                    }
                }
                val builder = PermissionDialogConfig.PermissionDialogConfigBuilder()
                builder.setNeedSettings(true)
                builder.setDeniedText("CloudDrive_GetFile")
                PermissionsUtil.checkAndRequestStoragePermission(
                    callback2,
                    PermissionDialogConfig(builder),
                    StorageScene.CLOUD_DRIVE
                )
            } else {
                // With the check turned off, the request goes straight to GET_FILE_DATA without
                // any permission prompt.
                EventDispatcher.getInstance().sendMessage(MessageIds.GET_FILE_DATA, 0, 0, arrayOf<Any>(params, callback))
            }
        } else if ("base.showToast".equals(apiName)) {
            // Every field is optional: duration defaults to 0, isSingleLine to true and
            // showCloseBtn to false. An empty message shows nothing, and this name never sends a
            // reply.
            if (null != json) {
                val msg = json.optString("message")
                val duration = json.optInt("duration")
                val isSingleLine = json.optBoolean("isSingleLine", true)
                val clickText = json.optString("clickText")
                val clickUrl = json.optString("clickUrl")
                var hasClose = json.optBoolean("showCloseBtn", false)
                if (!TextUtils.isEmpty(msg)) {
                    // In the foreground ToastManager is used. In the background a platform Toast
                    // built on the app context shows only the text, dropping the click and close
                    // options, with duration passed as the Toast length.
                    if (ScreenMetrics.instance.isForeground()) {
                        // A clickable toast needs both clickText and clickUrl. For example
                        // {"message":"Saved","clickText":"View","clickUrl":u} without showCloseBtn
                        // takes the duration-aware overload below. A click opens u through an
                        // OPEN_URL message carrying a new WebWindowParams.
                        if (!StringUtil.isEmpty(clickText) && !StringUtil.isEmpty(clickUrl)) {
                            if (hasClose) {
                                // With the close button requested, the overload without a duration
                                // is used.
                                ToastManager.getInstance().showClickableToast(
                                    msg, clickText
                                ) { v ->
                                    val windowParams = WebWindowParams()
                                    windowParams.url = clickUrl
                                    EventDispatcher.getInstance()
                                        .sendMessage(MessageIds.OPEN_URL, 0, 0, windowParams)
                                }
                            } else {
                                ToastManager.getInstance().showClickableToast(
                                    msg,
                                    clickText,
                                    duration
                                ) { v ->
                                    val windowParams = WebWindowParams()
                                    windowParams.url = clickUrl
                                    EventDispatcher.getInstance()
                                        .sendMessage(MessageIds.OPEN_URL, 0, 0, windowParams)
                                }
                            }
                        } else {
                            // Without a click target, showCloseBtn selects showNoDismissToast,
                            // which takes no duration; otherwise the plain toast uses isSingleLine
                            // and duration.
                            if (hasClose) {
                                ToastManager.getInstance().showNoDismissToast(msg, isSingleLine)
                            } else {
                                ToastManager.getInstance()
                                    .showToast(msg, isSingleLine, duration)
                            }
                        }
                    } else {
                        Toast.makeText(
                            AppContextHolder.getContext(),
                            msg,
                            duration
                        ).show()
                    }
                }
            }
        } else if ("clouddrive.closeVipPopPanel".equals(apiName)) {
            // These posted tasks receive the callback and answer the page themselves.
            // openUrlInPanel's task gets only json, so its OK is stored in result and delivered at
            // the end without waiting for the task.
            ThreadManager.post(2, CloseVipPopPanelTask(callback))
        } else if ("clouddrive.openUrlInPanel".equals(apiName)) {
            ThreadManager.post(2, OpenUrlInPanelTask(json))
            result = JSApiResult(JSApiResult.JsResultStatus.OK, "")
        } else if ("clouddrive.showVipPopPanelLoading".equals(apiName)) {
            ThreadManager.post(2, ShowVipPopPanelLoadingTask(callback))
        } else if ("clouddrive.closeVipPopPanelLoading".equals(apiName)) {
            ThreadManager.post(2, CloseVipPopPanelLoadingTask(callback))
        } else if ("clouddrive.openVipPopPanel".equals(apiName)) {
            ThreadManager.post(2, OpenVipPopPanelTask(json, callback))
        } else if ("clouddrive.currentMemberFundsAccountData".equals(apiName)) {
            // Reads the stored member message text. An empty string replies {"result":{}};
            // non-empty text must parse as a JSON object, otherwise the JSONException lands in the
            // catch and the page gets UNKNOWN_ERROR.
            try {
                val result = JSONObject()
                val data = SettingsManager.getInstance()
                    .getString("setting_clouddrive_last_member_receive_msg", "")
                result.put(
                    "result",
                    if (data.isNotEmpty()) JSONObject(data) else JSONObject()
                )
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
        } else if ("clouddrive.clearCurrentMemberFundsAccountData".equals(apiName)) {
            // The key is overwritten with "" rather than removed. The read branch above treats
            // that as no data and replies with an empty object.
            try {
                SettingsManager.getInstance()
                    .setString("setting_clouddrive_last_member_receive_msg", "")
                val result = JSONObject()
                result.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
        } else if ("clouddrive.getMemberInfo".equals(apiName)) {
            // Copies a fixed set of MemberModel fields into one flat object under snake_case keys.
            // Any exception while reading or putting them turns the whole reply into
            // UNKNOWN_ERROR.
            try {
                val data = MemberModel.getInstance()
                val result = JSONObject()
                result.put("member_type", data.getMemberType())
                result.put("total_capacity", data.getTotalCapacity())
                result.put("use_capacity", data.getUseCapacity())
                result.put("exp_at", data.getExpAt())
                result.put("vip_exp_at", data.getVipExpAt())
                result.put("super_vip_exp_at", data.getSuperVipExpAt())
                result.put("exp_vip_exp_at", data.getExpVipExpAt())
                result.put("exp_svip_exp_at", data.getSvipExpAt())
                result.put("video_save_to_remains", data.getVideoSaveToRemains())
                result.put("video_save_to_uses", data.getVideoSaveToUses())
                result.put("is_new_user", data.getNewUserFlag())
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
        } else if ("clouddrive.queryMemberInfo".equals(apiName)) {
            try {
                var memberInfoJsonStr: String? = null
                // The insight is read only when logged in. A logged-out user, or a logged-in one
                // with an empty insight, gets {"member_type":"UNLOGIN"}. A non-empty insight that
                // is not a JSON object ends in UNKNOWN_ERROR.
                if (AccountManager.getInstance().isLogin()) {
                    memberInfoJsonStr = CloudUserInsight.getInstance().getInsight()
                }
                var result: JSONObject? = null
                if (StringUtil.isNotEmpty(memberInfoJsonStr)) {
                    result = JSONObject(memberInfoJsonStr)
                } else {
                    result = JSONObject()
                    result.put("member_type", "UNLOGIN")
                }
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
        } else if ("clouddrive.prerenderPay".equals(apiName)) {
            // Prerenders the purchase panel and sends no reply.
            SaveToPurchasePanelManager.prerenderPurchasePanel()
        } else if ("clouddrive.updatePlayerCloudEntry".equals(apiName)) {
            try {
                // The reply {"result":1} follows successful posting, not completion of
                // CloudEntryLoader. The catch covers only posting and building the reply; an
                // exception is reported before UNKNOWN_ERROR is sent.
                ThreadManager.post(2, CloudEntryLoader(json))
                val resultJson = JSONObject()
                resultJson.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJson))
            } catch (e: Exception) {
                ExceptionReporter.report(e)
                callback.onResult(unknownErrorResult)
            }
        } else if ("clouddrive.updatePlayerMultiThreadEntry".equals(apiName)) {
            try {
                ThreadManager.post(2, Runnable {
                    Objects.toString(json)
                })
                val resultJson = JSONObject()
                resultJson.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJson))
            } catch (e: Exception) {
                ExceptionReporter.report(e)
                callback.onResult(unknownErrorResult)
            }
        } else if ("clouddrive.getSetting".equals(apiName)) {
            // Null arguments or an empty setting_key reply INVALID_PARAM and return early. A key
            // that was never stored reads as "", so the page cannot tell it apart from a stored
            // empty string.
            if (json == null) {
                callback.onResult(invalidParamResult)
                return ""
            }
            val key = json.optString("setting_key")
            if (TextUtils.isEmpty(key)) {
                callback.onResult(invalidParamResult)
                return ""
            }
            try {
                val result = JSONObject()
                result.put("result", SettingsManager.getInstance().getString(key, ""))
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
        } else if ("clouddrive.setSetting".equals(apiName)) {
            if (json == null) {
                callback.onResult(invalidParamResult)
                return ""
            }

            val key = json.optString("setting_key")
            // A missing setting_value becomes "" through optString, so the key is then stored with
            // an empty value rather than left unchanged.
            val value = json.optString("setting_value")
            if (TextUtils.isEmpty(key)) {
                callback.onResult(invalidParamResult)
                return ""
            }
            try {
                SettingsManager.getInstance().setString(key, value)
                val result = JSONObject()
                result.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
        } else if ("base.showClickableToast".equals(apiName)) {
            // Unlike base.showToast, clickText may be empty and is still passed on, and the click
            // is handled by a DriveClickListener holding this handler and the deepLink. In the
            // background only a plain Toast with the message is shown; no reply is sent.
            if (null != json) {
                val msg = json.optString("message")
                val clickMsg = json.optString("clickText")
                val duration = json.optInt("duration")
                val deepLink = json.optString("deepLink")
                if (!TextUtils.isEmpty(msg)) {
                    if (ScreenMetrics.instance.isForeground()) {
                        ToastManager.getInstance().showClickableToast(
                            msg, clickMsg, duration,
                            DriveClickListener(this, deepLink)
                        )
                    } else {
                        Toast.makeText(
                            AppContextHolder.getContext(),
                            msg,
                            duration
                        ).show()
                    }
                }
            }
        } else if ("base.notify".equals(apiName)) {
            // Only type "cloudDriveDeleteFile" is acted on: its data string is forwarded to
            // Flutter views as the onCloudDriveDeleteFileStatus event. Other types are ignored,
            // and no reply is sent.
            if (json != null) {
                val type = json.optString("type")
                val data = json.optString("data")
                if (type.equals("cloudDriveDeleteFile")) {
                    FlutterViewRegistry.getInstance()
                        .dispatchJsEvent("onCloudDriveDeleteFileStatus", data)
                }
            }
        } else if ("clouddrive.updatePlayerBottomBarTips".equals(apiName)) {
            try {
                // Both the player dispatcher and, when an instance exists, the series plugin
                // receive the arguments; the plugin gets them as a JSON string. The OK reply is
                // sent right after posting, without waiting for the task.
                ThreadManager.post(2, Runnable {
                    PlayerEventDispatcher.getInstance().onTipsData(json)
                    if (CloudVideoSeriesPlugin.getInstance() != null) {
                        CloudVideoSeriesPlugin.getInstance()?.updateBottomBarTips(json!!.toString())
                    }
                })
                val resultJson = JSONObject()
                resultJson.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJson))
            } catch (e: Exception) {
                ExceptionReporter.report(e)
                callback.onResult(unknownErrorResult)
            }
        } else if ("clouddrive.playerExistFullScreen".equals(apiName)) {
            try {
                // Same post-then-reply pattern: {"result":1} means the task was queued, and on
                // failure the exception is reported and UNKNOWN_ERROR is sent.
                ThreadManager.post(2, VelreRiaEnvSwitcher())
                val resultJson = JSONObject()
                resultJson.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJson))
            } catch (e: Exception) {
                ExceptionReporter.report(e)
                callback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        ""
                    )
                )
            }
        } else if ("clouddrive.getBrand".equals(apiName)) {
            try {
                // This local json shadows the parameter; the reply is {"brand": Build.BRAND}.
                val json = JSONObject()
                val brand = Build.BRAND
                json.put("brand", brand)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, json))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
        } else if ("clouddrive.getCmsResourceData".equals(apiName) || "biz.getCmsResourceData".equals(apiName)) {
            try {
                // Two names share this branch. Null arguments make json!! throw inside the try, so
                // they yield UNKNOWN_ERROR, while an empty cmsCode yields INVALID_PARAM. A missing
                // config or text that is not a JSON object also ends in UNKNOWN_ERROR.
                val cmsCode = json!!.optString("cmsCode")
                if (TextUtils.isEmpty(cmsCode)) {
                    callback.onResult(invalidParamResult)
                    return ""
                }
                val jsonStr = CmsPackCache.getInstance().getConfigJson(cmsCode)
                val result = JSONObject(jsonStr!!)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
        } else if ("clouddrive.retryM3u8OfflineTask".equals(apiName)) {
            try {
                // task_id is required. The extra object is optional, and each of its fields falls
                // back to "" when extra or the field is absent.
                val taskId = json!!.optString("task_id")
                if (TextUtils.isEmpty(taskId)) {
                    callback.onResult(invalidParamResult)
                    return ""
                }

                val extra = json.optJSONObject("extra")
                val url = extra?.optString("url") ?: ""
                val referer = extra?.optString("referer") ?: ""
                val pageUrl = extra?.optString("page_url") ?: ""
                val parseMode = extra?.optString("parse_mode") ?: ""
                val eventId = extra?.optString("event_id") ?: ""

                // The arguments go in the order taskId, url, referer, pageUrl, eventId, parseMode,
                // which differs from the order the values are read above. The page gets
                // {"result":1} after this call returns.
                ZenleViaManager.getInstance()
                    .uploadHlsAtUserRetry(taskId, url, referer, pageUrl, eventId, parseMode)

                val result = JSONObject()
                result.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
            } catch (e: java.lang.Exception) {
                callback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        ""
                    )
                )
            }
        } else if ("clouddrive.getNativeFeatureStatus".equals(apiName)) {
            if (json == null) {
                callback.onResult(invalidParamResult)
                return ""
            }
            val feature = json.optString("feature")
            if (TextUtils.isEmpty(feature)) {
                callback.onResult(invalidParamResult)
                return ""
            }
            try {
                // Only "cloud_price_refine" is known and replies "1" or "0". Any other non-empty
                // feature replies "", which lets the page tell an unknown feature from a disabled
                // one.
                val result = JSONObject()
                if ("cloud_price_refine".equals(feature)) {
                    val enabled = CloudPriceRefineManager.getInstance().isAlgoEnabled()
                    result.put("result", if (enabled) "1" else "0")
                } else {
                    result.put("result", "")
                }
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
        } else if ("clouddrive.getUserAuthIdentity".equals(apiName)) {
            // The reply is sent from the identity callback, so its timing follows getIdentityInfo.
            // An empty identity replies {}, and text that is not a JSON object replies
            // UNKNOWN_ERROR; only JSONException is caught here.
            MemberIdentityManager.getIdentityInfo { userAuthIdentity ->
                try {
                    var jsonObj = JSONObject()
                    if (StringUtil.isNotEmpty(userAuthIdentity)) {
                        jsonObj = JSONObject(userAuthIdentity)
                    }
                    callback.onResult(
                        JSApiResult(JSApiResult.JsResultStatus.OK, jsonObj)
                    )
                } catch (e: JSONException) {
                    callback.onResult(
                        JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "")
                    )
                }
            }
        } else if ("clouddrive.setUserAuthIdentity".equals(apiName)) {
            try {
                // local_status is optional; when it is present the update is posted and OK is
                // replied without waiting. Null arguments throw inside the try and reply
                // UNKNOWN_ERROR.
                val localStatus = json!!.optJSONArray("local_status")
                if (localStatus != null) {
                    ThreadManager.post(2, Runnable { MemberIdentityManager.updateLocalStatus(localStatus) })
                }
                val result = JSONObject()
                result.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
        } else if ("clouddrive.imGetConfig".equals(apiName)) {
        } else if ("ai.removeAIStack".equals(apiName)) {
            // The raw arguments are forwarded as the notification payload; no reply is sent.
            NotificationCenter.getInstance().sendNotification(NotificationIds.REMOVE_AI_STACK, 0, 0, json)
        } else if ("ai.reStartFileScan".equals(apiName)) {
            // When "type" is absent, the scan defaults to pdf, ppt, pptx, docx and doc. Camera
            // state is reset before the scan task is queued, and no reply is sent.
            var fileArray = json!!.optJSONArray("type")
            if (fileArray == null) {
                fileArray = JSONArray()
                fileArray.put("pdf")
                fileArray.put("ppt")
                fileArray.put("pptx")
                fileArray.put("docx")
                fileArray.put("doc")
            }
            CameraStateHolder.getInstance().reset()
            //执行扫描
            FileTaskRunner.execute(
                0,
                CloudDriveScanTask(this, fileArray)
            )
        } else if ("ai.hasAiAuthorize".equals(apiName)) {
            val jsonObject = JSONObject()
            try {
                // Replies "1" or "0" from the stored flag, which defaults to false and therefore
                // "0". The status is always OK, even if put fails.
                jsonObject.put(
                    "value",
                    if (SharedPrefs.getBoolean(
                            "quark_ai_authorize_status",
                            false
                        )
                    ) "1" else "0"
                )
            } catch (e: JSONException) {
            }
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject))
        } else if ("ai.getAndShowAiAuthorize".equals(apiName)) {
            // When not yet authorized, the agreement dialog is shown and AgreementResultCallback
            // holds the page callback, so the reply comes from there. Otherwise {"value":"1"} is
            // sent at once.
            if (!SharedPrefs.getBoolean("quark_ai_authorize_status", false)) {
                AiAuthorizeHelper.showAgreementDialog(
                    AgreementResultCallback(
                        callback
                    )
                )
            } else {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("value", "1")
                } catch (e: JSONException) {
                }
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject))
            }
        } else if ("ai.loginBindAgree".equals(apiName)) {
            // The callback is handed over whole, so the reply comes from loginAndBind.
            AiAuthorizeHelper.loginAndBind(callback)
        } else if ("clouddrive.shareFile".equals(apiName))  {
            try {
                // json!! sits inside the try, so null arguments are caught as a Throwable and
                // reply UNKNOWN_ERROR.
                ULog.i("CloudDriveShare", "handleCloudDriveShare args=${json!!}")

                // 解析参数
                val shareInfo = ShareLinkInfo().apply {
                    fid = json.optString("fid")
                    fileName = json.optString("file_name")
                }
                json.optInt("file_size")
                json.optInt("file_type")
                json.optString("from_where")

                // 必填校验
                val missing = StringUtil.isEmpty(shareInfo.fid) || StringUtil.isEmpty(shareInfo.fileName)
                if (missing) {
                    callback.onResult(invalidParamResult)
                    return ""
                }
                // 投递任务显示分享弹窗
                ThreadManager.post(2, Runnable {
                    // The dialog opens on whatever activity is on top when the task runs, and OK
                    // is sent after show() returns.
                    val context = ActivityTracker.getInstance().getTopActivity()

                    val dialog = CloudDriveShareDialog(context, shareInfo)
                    dialog.show()

                    callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
                })
            } catch (e: Throwable) {
                ULog.e("CloudDriveShare", "handleCloudDriveShare error", e)
                callback.onResult(unknownErrorResult)
            }
        } else if ("clouddrive.share".equals(apiName)) {
            try {
                ULog.i("CloudNewShare", "handleCloudDriveShare args=${json!!}")
                // shareParams must be an object, otherwise the reply is INVALID_PARAM.
                val shareParamsData = json.optJSONObject("shareParams")
                if (shareParamsData == null) {
                    callback.onResult(invalidParamResult)
                    return ""
                }

                // isHasShareInfo, false when absent, selects the element serializer: the
                // access-record model when true, FileModel otherwise. Both decode the full
                // shareParams text, and any decoding error is caught as a Throwable and replies
                // UNKNOWN_ERROR.
                val isHasShareInfo = shareParamsData.optBoolean("isHasShareInfo")
                val shareParams: ShareParams<*> = if (isHasShareInfo) {
                    ShareJsonProvider.getJson().decodeFromString(
                        ShareParams.serializer(ShareInfo.serializer()),
                        shareParamsData.toString()
                    )
                } else {
                    ShareJsonProvider.getJson().decodeFromString(
                        ShareParams.serializer(FileModel.serializer()),
                        shareParamsData.toString()
                    )
                }
                // SaveDataTask receives the callback and answers the page itself.
                ThreadManager.post(2, SaveDataTask(shareParams, callback))
            } catch (e: Throwable) {
                ULog.e("CloudNewShare", "handleCloudDriveShare error", e)
                callback.onResult(unknownErrorResult)
            }
        }

        // Only the openUrlInPanel branch reaches here with a non-null result. Unknown API names
        // fall through with nothing sent, and the return value is always empty.
        if (null != result) {
            callback.onResult(result)
        }
        return ""
    }



    /**
     * Unless the arguments carry from == 2, path selection is forwarded to SELECT_PATH together
     * with the callback. For from == 2, pending files are uploaded in external mode under the
     * parent taken from the crumbs, and no reply is sent.
     */
    private fun handleSelectPath(params: JSApiParams, callback: ResultCallback) {
        val data = params.getArgs()
        if (null == data || data.optInt("from", 0) != 2) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SELECT_PATH, 0, 0, arrayOf<Any>(params, callback))
            return
        }
        var parentGroup = "0"
        try {
            // The parent is the fid of the last crumb. For crumbs_str [{"fid":"a"},{"fid":"b"}] it
            // is "b". An empty array, unparsable text or a last crumb without fid all leave "0".
            val crumbs = JSONArray(data.optString("crumbs_str"))
            if (crumbs.length() > 0) {
                parentGroup = crumbs.optJSONObject(crumbs.length() - 1).optString("fid", "0")
            }
        } catch (e: JSONException) {
        }

        CloudDriveUploadHelper.asyncUploadPending(
            parentGroup,
            data.optString("target_path", ""),
            CloudDriveUploadModeConst.UPLOAD_MODE_EXTERNAL.key
        )
    }

    /**
     * Null or empty names and any name not listed return false. The listed names include the
     * branches that show toasts or dialogs directly.
     */
    override fun shouldInvokeInMainThread(apiName: String?): Boolean {
        return if (TextUtils.isEmpty(apiName)) {
            // 如果 apiName 为空，返回 false，代表在子线程执行
            false
        } else when (apiName) {
            "ai.reStartFileScan",  "base.notify","base.pickFile", "base.showToast", "base.showClickableToast", "clouddrive.openUrlInPanel",
            "clouddrive.closeVipPopPanel", "clouddrive.showVipPopPanelLoading",
            "clouddrive.closeVipPopPanelLoading", "clouddrive.shareFile" -> true
            else ->
                // 其他 API，返回 false，在子线程执行
                false
        }

    }

    /**
     * One instance of each error result is built once and reused for every such reply instead of
     * being created per call.
     */
    companion object {
        private val invalidParamResult: JSApiResult = JSApiResult(
            JSApiResult.JsResultStatus.INVALID_PARAM,
            ""
        )

        private val unknownErrorResult: JSApiResult = JSApiResult(
            JSApiResult.JsResultStatus.UNKNOWN_ERROR,
            ""
        )
    }




}
