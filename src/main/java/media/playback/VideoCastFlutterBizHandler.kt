/*
 * Bridges method calls from a Flutter casting page to native services, and pushes cloud-save
 * outcomes back over the plugin's biz method channel. onMethodCall switches on the method name to
 * handlers for feature checks, video metadata, Wi-Fi settings, account and member info, play
 * history, subtitle download, a token lookup and starting a cloud-drive save. A save started with
 * need_callback attaches a SaveToRequestListener. Its callbacks post notifyZenvaDexResult calls
 * and, for type 1 tasks, register a poller listener that forwards progress until a terminal
 * status. Some branches answer at once and others answer later from callbacks. The companion
 * creates the ProjFlutterPlugin singleton on demand, so notifications can be sent even if no
 * plugin instance was set yet.
 */
package media.playback

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast
import app.context2.AppContextHolder
import app.playhistory.PlayHistoryManager
import app.video.VideoUtil
import cast.subtitle.CastSubtitleCache
import cloud.prisavia.CloudFileInfo
import cloud.prisavia.CloudPathInfo
import cloud.prisavia.CloudQualityInfo
import cloud.prisavia.PlayInfo2
import cloud.prisavia.ToastRunnable
import cms.PelreTo
import com.bririlin.browser.R
import com.uc.apollo.media.ApolloMetaDataLoader
import com.uc.mirror.flutter.FlutterResultHandler
import com.uc.mirror.flutter.MethodCall2
import com.uc.mirror.flutter.NavigationListener
import com.uc.mirror.flutter.ProjFlutterPlugin
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager
import com.alrivik.feature.clouddrive.saveto.SaveToManager
import com.alrivik.feature.clouddrive.saveto.SaveToPoller
import com.alrivik.feature.clouddrive.saveto.SaveToRequest
import com.alrivik.feature.video.proj.ProjLog
import com.alrivik.feature.webwindow.WebWindowConstants2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import message.EventDispatcher
import message.MessageIds
import util.pool2.MessageData
import secret.SecretTokenStore
import app.velnevan.VelnevanLibManager

/**
 * The outer class has no fields, so each call depends only on its arguments and on the shared
 * SaveToPoller, plugin and manager singletons.
 */
class VideoCastFlutterBizHandler : NavigationListener {

    /**
     * Receives the outcome of one save request for resUrl and turns it into Flutter notifications,
     * toasts, purchase pages and stats. It is inner so its callbacks can call
     * notifyZenvaDexResult. pageType is not passed to SaveToRequest, so this class keeps its own
     * copies of all three values for use in callbacks.
     */
    inner class SaveToRequestListener(entry: String, pageType: String, resUrl: String, scene: String) :
        SaveToRequest(entry, resUrl, scene) {

        /**
         * Stays null until the first unfinished type 1 parse creates it, and is then reused, so
         * one request object registers at most one progress listener.
         */
        private var listener: SaveToPoller.ProgressListener? = null
        private val pageType: String
        private val entry: String
        private val resUrl: String

        init {
            this.entry = entry
            this.pageType = pageType
            this.resUrl = resUrl
        }

        /**
         * A finished parse reports success only when a fid is present; an unfinished parse reports
         * its interim state and may also start progress polling.
         */
        override fun onTaskParsed(
            finish: Boolean, fileSize: Long, cloudFileList: List<CloudFileInfo?>?,
            dirName: String?, playInfo: PlayInfo2?, cloudPathInfo: CloudPathInfo?,
            taskId: String?, dirFid: String?, qualityInfo: CloudQualityInfo?,
            pollInterval: Int, type: Int
        ) {
            // With no playInfo the fid is empty and playable is false, which the finished branch
            // below turns into a failure notice.
            val fid = playInfo?.getFid() ?: ""
            val playable = if (playInfo == null) false else playInfo.isPlayable()
            ProjLog.debug(
                "VideoCastFlutterBizHandler",
                "SaveToRequestListener onSuccess fid: $fid playable:$playable url:$url finished:$finish"
            )
            // Example: finish true with playInfo null gives fid "", so Flutter receives success
            // false, code 0, empty task_id and ignore_error false.
            if (finish) {
                ThreadManager.post(2, Runnable {
                    if (fid.isBlank()) {
                        notifyZenvaDexResult(resUrl, false, 0, "", "", false, false)
                    } else {
                        notifyZenvaDexResult(resUrl, true, 0, taskId ?: "", fid, playable, true)
                    }
                } as Runnable)
            } else {
                // An unfinished parse is always reported as success, even when fid is still blank,
                // with ignore_error true.
                ThreadManager.post(2, Runnable {
                    notifyZenvaDexResult(resUrl, true, 0, taskId ?: "", fid, playable, true)
                } as Runnable)
                // setFromProgress(true) runs before scheduleQuery, so later parses of the same
                // request, including ones that arrive through the poller, do not schedule a second
                // query.
                if (type == 1 && !isFromProgress()) {
                    setFromProgress(true)
                    SaveToPoller.getInstance().scheduleQuery(taskId, resUrl, pollInterval, this)
                    if (listener == null) {
                        // Forwards progress of this task to Flutter; stops polling on status 2, 3 or 4
                        listener = SaveToPoller.ProgressListener { mUrl, progressTaskId, progress, status, finished, playable ->
                            if (progressTaskId == taskId) {
                                // Events for other task ids are dropped here, so only this task's
                                // progress reaches Flutter.
                                ProjLog.debug(
                                    "VideoCastFlutterBizHandler",
                                    "ProjFlutterPlugin notifyZenvaDexProgressResult url:" + mUrl!! + " taskId:" + progressTaskId!!
                                            + " progress:" + progress + " status:" + status
                                )
                                // The payload goes out as notify_cloud_save_progress_result with
                                // the keys url, task_id, progress and status, in that order.
                                val data: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
                                data["url"] = mUrl
                                data["task_id"] = progressTaskId
                                data["progress"] = progress
                                data["status"] = status
                                (getBizMethodChannel() as BizChannelInvoker)
                                    .invokeBizMethod("notify_cloud_save_progress_result", data)
                                // The field already holds this same lambda when it runs, so the
                                // listener unregisters itself and polling for resUrl is removed
                                // together.
                                if (status == 2 || status == 3 || status == 4) {
                                    SaveToPoller.getInstance().removeTask(resUrl)
                                    SaveToPoller.getInstance().removeListener(listener)
                                }
                            }
                        }
                        // Registration happens after the field is assigned, so the self-removal
                        // above always sees a non-null listener.
                        SaveToPoller.getInstance().addListener(listener)
                    } else {
                        SaveToPoller.getInstance().removeListener(listener)
                    }
                }
            }
        }

        /**
         * ignore_error is true exactly when failMsg was shown as a toast, so Flutter can tell that
         * a message was already displayed.
         */
        override fun onFailure(errorTip: String?, failMsg: String?) {
            val hasToast = !failMsg.isNullOrBlank()
            if (hasToast) {
                ToastManager.getInstance().showCommonToast(failMsg, Toast.LENGTH_SHORT)
            }
            ThreadManager.post(2, Runnable { notifyZenvaDexResult(resUrl, false, 0, "", "", false, hasToast) } as Runnable)
        }

        /**
         * Handles the request's final error code: some codes are handled natively, and every
         * non-zero code ends in a failure notice to Flutter.
         */
        override fun notifyResult(errorCode: Int, msg: String?) {
            ProjLog.debug(
                "VideoCastFlutterBizHandler",
                "SaveToRequestListener onResult code: $errorCode url:$url log:$msg page:$pageType entry:$entry"
            )
            // Code 0 sends nothing from here; within this class, success notices come only from
            // onTaskParsed.
            if (errorCode == 0) {
                return
            }
            // Code 25014 is also reported to ZenleViaManager, and then still falls through to
            // the generic failure notice below.
            if (errorCode == 25014) {
                ZenleViaManager.getInstance().reportSaveToFail(resUrl)
            }
            // Set for each code handled natively with a toast or a purchase page. Example: 32004
            // opens the big-file purchase and Flutter gets biz_error_code 32004 with ignore_error
            // true, while 25014 gets ignore_error false.
            var ignoreError = false
            when (errorCode) {
                14014 -> {
                    ignoreError = true
                    // The text comes from PelreTo under the given key, with the inline string as
                    // its fallback, and the toast is posted through ThreadManager rather than
                    // shown directly.
                    ThreadManager.post(2, ToastRunnable(
                        PelreTo.getString(
                            "video_cloud_save_security_toast_text",
                            "该视频不支持云收藏到网盘"
                        )
                    ) as Runnable)
                }
                22001 -> {
                    ignoreError = true
                    // The duration 0 equals Toast.LENGTH_SHORT; unlike the 14014 toast, this one
                    // is shown at once, not posted.
                    ToastManager.getInstance().showCommonToast(
                        ResourceUtil.getString(R.string.cloud_save_content_violation_fail),
                        0
                    )
                }
                32003 -> {
                    ignoreError = true
                    SaveToManager.openSpacePurchase(resUrl, pageType, entry, "")
                }
                32004 -> {
                    ignoreError = true
                    SaveToManager.openBigFilePurchase(resUrl, pageType, entry, "")
                }
                32005 -> {
                    ignoreError = true
                    // Unlike the other purchase pages, the download purchase takes no pageType.
                    SaveToManager.openDownloadPurchase(resUrl, entry, "")
                }
                32006 -> {
                    ignoreError = true
                    SaveToManager.openCollectPurchase(resUrl, pageType, entry, "")
                }
                // 32018 opens the same collect purchase page as 32006.
                32018 -> {
                    ignoreError = true
                    SaveToManager.openCollectPurchase(resUrl, pageType, entry, "")
                }
                else -> {
                }
            }
            // Every non-zero code reaches this point, including 25014 and codes with no case,
            // which leave ignoreError false.
            ThreadManager.post(2, Runnable {
                notifyZenvaDexResult(resUrl, false, errorCode, "", "", false, ignoreError)
            } as Runnable)
        }

        /**
         * Adds the video url and a fixed scene before reporting; when data is null nothing is
         * added and null is still passed to StatAgent.
         */
        override fun reportStats(data: MutableMap<String?, String?>?) {
            data?.put("videourl", resUrl)
            data?.put("scene", "video_projection")
            StatAgent.report(WebWindowConstants2.STAT_EVENT, data)
        }

        /**
         * Dialog requests from the save flow are ignored, so no dialog is shown and btnCallback is
         * never run.
         */
        override fun showDialog(title: String?, content: String?, toast: String?, btnCallback: Runnable?) {}
    }

    /**
     * Sends the overall result of a cloud save to Flutter as notify_cloud_save_result; failures
     * pass an empty task id and fid, and playable false.
     */
    fun notifyZenvaDexResult(
        url: String, success: Boolean, bizErrorCode: Int,
        taskId: String, fid: String, playable: Boolean, ignoreError: Boolean
    ) {
        ProjLog.debug(
            "VideoCastFlutterBizHandler",
            ("ProjFlutterPlugin notifyZenvaDexResult url:" + url + " success:" + success +
                    " biz:" + bizErrorCode + " taskId:" + taskId + " fid:" + fid + " playable:" + playable)
        )
        // An ordered map keeps the keys in the order they are written here.
        val data: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
        data["url"] = url
        data["biz_error_code"] = bizErrorCode
        data["task_id"] = taskId
        data["fid"] = fid
        data["playable"] = playable
        data["success"] = success
        data["ignore_error"] = ignoreError
        (getBizMethodChannel() as BizChannelInvoker).invokeBizMethod("notify_cloud_save_result", data)
    }

    /**
     * Answers every call and returns true, so ProjFlutterPlugin adds no reply. Branches that set
     * consume to false get a success(null) at the end, so such a branch must not answer itself.
     */
    override fun onMethodCall(methodCall2: MethodCall2, resultHandler: FlutterResultHandler.SuccessCallback): Boolean {
        // The log records only the method name, not its arguments.
        val method = methodCall2.method
        ProjLog.debug("VideoCastFlutterBizHandler", "onMethodCall: $method")
        // True means the branch has answered or will answer from a callback; false means the
        // shared success(null) after the when block is the only reply.
        var consume = true

        when (method) {
            "isNativeSupportFeature" -> {
                // Declared outside the try so the error message can still name the feature; if the
                // argument is not a String, the cast throws and the message reads with an empty
                // name.
                var featureName = ""
                try {
                    featureName = (methodCall2.argument("feature") as String?) ?: ""
                    var result = false
                    val map: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()

                    // Only the velnevan_server feature is checked; any other feature name answers
                    // false instead of raising an error.
                    if (featureName == "velnevan_server") {
                        // Only the return value of initVelnevan decides the answer, so a failed
                        // init reports the feature as unsupported.
                        result = VelnevanLibManager.getInstance().initVelnevan()
                    }

                    map["result"] = result
                    ProjLog.debug(
                        "VideoCastFlutterBizHandler",
                        "isNativeSupportFeature:$featureName result:$result"
                    )
                    (resultHandler as FlutterResultWrapper).success(map)
                } catch (e: Exception) {
                    (resultHandler as FlutterResultWrapper).reportError("apollo_feature", "$featureName not support", null)
                }
            }

            "uploadULogIfNeeded" -> {
                ProjLog.debug("VideoCastFlutterBizHandler", "uploadULogIfNeeded")
                // Uploads the log with fixed tags and lets the shared success(null) answer, so
                // Flutter gets no upload result.
                VideoUtil.uploadUlog("proj_feedback_flutter", "cms_proj_ulog_upload_by_fb")
                consume = false
            }

            "isApolloSupportFeature" -> {
                var featureName = ""
                try {
                    featureName = (methodCall2.argument("feature") as String?) ?: ""
                    // Any feature name is passed through to the global option lookup; both feature
                    // branches report errors under the same apollo_feature code.
                    val result = VideoUtil.isGlobalOptionEnabled(featureName)
                    val map: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
                    map["result"] = result
                    ProjLog.debug(
                        "VideoCastFlutterBizHandler",
                        "isApolloSupportFeature:$featureName result:$result"
                    )
                    (resultHandler as FlutterResultWrapper).success(map)
                } catch (e: Exception) {
                    (resultHandler as FlutterResultWrapper).reportError("apollo_feature", "$featureName not support", null)
                }
            }

            "getApolloMetaDataForVideo" -> {
                // A missing url becomes "", and the loader gets empty header and extra maps.
                val url = (methodCall2.argument("url") as String?) ?: ""
                val extraMap = LinkedHashMap<String, String>()
                val headerMap = LinkedHashMap<String, String>()
                ProjLog.debug("VideoCastFlutterBizHandler", "getApolloMetaDataForVideo url: $url")
                val data: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()
                // The start time is captured before the loader is created, so cost covers both
                // creation and loading.
                val time = System.currentTimeMillis()
                // The answer is asynchronous: the callback fills data and posts success, and
                // consume stays true, so no second reply is sent.
                val loader = ApolloMetaDataLoader.create(
                    url, headerMap, extraMap, ThreadManager.getBackgroundLooper(), 30000,
                    ApolloMetaDataLoader.Callback { isCodecSupported, metaDataMap, path ->
                        val costTime = System.currentTimeMillis() - time
                        ProjLog.debug(
                            "VideoCastFlutterBizHandler",
                            "getApolloMetaDataForVideo isSupport:$isCodecSupported cost:$costTime url: $url"
                        )
                        // The reply carries isSupport, meta, cost and url on success, while a null
                        // loader yields only the error key.
                        data["isSupport"] = isCodecSupported
                        data["meta"] = metaDataMap
                        data["cost"] = costTime
                        data["url"] = url
                        ThreadManager.post(2, Runnable { resultHandler.success(data) } as Runnable)
                    })
                // A null loader still gets a posted reply, so Flutter is never left without an
                // answer in this branch.
                if (loader == null) {
                    ProjLog.warn("VideoCastFlutterBizHandler", "getApolloMetaDataForVideo loader null")
                    data["error"] = "loader_null"
                    ThreadManager.post(2, Runnable { resultHandler.success(data) } as Runnable)
                } else {
                    loader.load()
                }
            }

            "showWifiSetting" -> {
                // The settings page opens only when the app context is an Activity; otherwise
                // nothing happens, and both paths get a success(null).
                val ctx = AppContextHolder.getContext()
                if (ctx is Activity) {
                    val activity = ctx as Activity
                    val flag = NetworkUtil.networkState
                    try {
                        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                        // Any failure to start the settings activity, such as no activity handling
                        // the intent, is swallowed.
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }
                consume = false
            }

            "getUserCloudDriveInfo" -> {
                // Fields are filled in order, so if a later call throws, the reply keeps the keys
                // set so far and result becomes 0. Example: a throwing getMemberType leaves login
                // set and result 0.
                val data: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()
                try {
                    data["login"] = if (AccountManager.getInstance().isLogin()) 1 else 0
                    val memType = MemberModel.getInstance().getMemberType()
                    data["member_type"] = memType
                    val remain = MemberModel.getInstance().getVideoSaveToRemains()
                    data["cloud_save_times"] = remain
                    val expTime = MemberModel.getInstance().getSuperVipExpAt()
                    data["super_vip_exp_at"] = expTime
                    data["result"] = 1
                } catch (e: Throwable) {
                    data["result"] = 0
                }
                (resultHandler as FlutterResultWrapper).success(data)
            }

            "getVelteFenHistory" -> {
                // data holds a reference to dataList, so items added later still appear in the
                // reply; error is always 0.
                val dataList: MutableList<MutableMap<String, Any?>> = ArrayList<MutableMap<String, Any?>>()
                val data: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()
                data["error"] = 0
                data["data"] = dataList as Any
                val fidList = methodCall2.argument("fidList") as MutableList<String?>?
                if (fidList == null || fidList.isEmpty()) {
                    (resultHandler as FlutterResultWrapper).success(data)
                } else {
                    // A logged-out user, or a missing account with no fallback, yields an empty
                    // list rather than an error.
                    val accountInfo = if (AccountManager.getInstance().isLogin())
                        AccountManager.getInstance().getAccountInfo()
                            ?: AccountManager.getInstance().getFallbackAccountInfo()
                    else null
                    if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getUid())) {
                        // History is looked up by the logged-in uid for the given fids.
                        val results = PlayHistoryManager.getInstance().queryByFids(
                            accountInfo.getUid(), fidList, 500
                        )
                        if (results != null && results.isNotEmpty()) {
                            for (item in results) {
                                val itemData: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
                                // The stored position is sent under the key playtime.
                                itemData["fid"] = item.fid
                                itemData["duration"] = item.duration
                                itemData["playtime"] = item.position
                                dataList.add(itemData)
                            }
                        }
                    }
                    (resultHandler as FlutterResultWrapper).success(data)
                }
            }

            "saveCastPlayHistory" -> {
                // Missing or null arguments default to 0 or "", which the check below then rejects
                // for the numeric fields.
                val duration = (methodCall2.argument("duration") as Int?) ?: 0
                val pos = (methodCall2.argument("position") as Int?) ?: 0
                val title = (methodCall2.argument("title") as String?) ?: ""
                // b_stype arrives as a string; a null or non-numeric value leaves bType at 0.
                // Example: "abc" gives 0, so the entry is dropped.
                var bType = 0
                try {
                    val bStypeStr = methodCall2.argument("b_stype") as String?
                    bType = if (bStypeStr != null) bStypeStr.toInt() else 0
                } catch (e: Throwable) {
                }
                // Entries with a zero or negative duration, position or b_stype are dropped
                // and answered with a null success.
                if (duration <= 0 || pos <= 0 || bType <= 0) {
                    ProjLog.debug(
                        "VideoCastFlutterBizHandler",
                        "saveCastPlayHistory ignore invalid dur:$duration or pos:$pos $title bsType:$bType"
                    )
                    consume = false
                } else {
                    // biz_extra_data is optional and is read only for the isTraceless flag.
                    val biz2 = methodCall2.argument("biz_extra_data") as MutableMap<String?, Any?>?
                    ProjLog.debug(
                        "VideoCastFlutterBizHandler",
                        "saveCastPlayHistory pos:$pos title:$title bsType:$bType"
                    )
                    // The message is filled with the call's fields in numbered slots and then
                    // handed to EventDispatcher.
                    val msg = MessageData.obtain()
                    msg.put(18, (methodCall2.argument("url") as String?) ?: "")
                    msg.put(20, (methodCall2.argument("page_url") as String?) ?: "")
                    msg.put(97, bType)
                    msg.put(30, (methodCall2.argument("fid") as String?) ?: "")
                    msg.put(19, title)
                    msg.put(9, duration)
                    msg.put(10, pos)
                    // The slot is set only when isTraceless is a String, and it is true only for
                    // "1"; a missing or non-string flag leaves it unset.
                    if (biz2 != null && biz2["isTraceless"] is String) {
                        msg.put(
                            26,
                            TextUtils.equals(biz2["isTraceless"] as String?, "1")
                        )
                    }
                    val reason = (methodCall2.argument("reason") as String?) ?: ""
                    // The first int of the dispatch is 1 only when reason is exactly PLAY_STOP.
                    val isStop = if ("PLAY_STOP" == reason) 1 else 0
                    EventDispatcher.getInstance().dispatch(MessageIds.PLAY_HISTORY_SAVE, isStop, 0, msg)

                    val data: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()
                    data["success"] = 1
                    (resultHandler as FlutterResultWrapper).success(data)
                }
            }

            "downloadCloudSubtitle" -> {
                // The answer is asynchronous: one of the listener callbacks replies, and consume
                // stays true. Arguments may be null and are passed on as they are.
                val downloadUrl = methodCall2.argument("downloadUrl") as String?
                val fid = methodCall2.argument("fid") as String?
                val title = methodCall2.argument("title") as String?
                ProjLog.debug(
                    "VideoCastFlutterBizHandler",
                    "downloadCloudSubtitle url:$downloadUrl fid:$fid title:$title"
                )
                CastSubtitleCache.getInstance().saveSubtitleInfo(
                    fid, downloadUrl, title, object : CastSubtitleCache.DownloadListener {
                        override fun onSuccess(url: String?, filePath: String?) {
                            ProjLog.debug(
                                "VideoCastFlutterBizHandler",
                                "downloadCloudSubtitle success url:$url path:$filePath"
                            )
                            // Both callbacks reply with success, using error 0 or 1 and the fixed
                            // subtitle_name, so Flutter must check the error key.
                            val data: MutableMap<String?, Any?> = HashMap<String?, Any?>()
                            data["error"] = 0
                            data["downloadUrl"] = downloadUrl
                            data["fid"] = fid
                            data["title"] = title
                            data["filePath"] = filePath
                            data["subtitle_name"] = "cloud_subtitle"
                            resultHandler.success(data)
                        }

                        override fun onFailure(error: Int, url: String?, message: String?) {
                            ProjLog.debug(
                                "VideoCastFlutterBizHandler",
                                "downloadCloudSubtitle fail url:$url"
                            )
                            val data: MutableMap<String?, Any?> = HashMap<String?, Any?>()
                            data["error"] = 1
                            data["downloadUrl"] = downloadUrl
                            data["fid"] = fid
                            data["title"] = title
                            data["subtitle_name"] = "cloud_subtitle"
                            data["msg"] = message
                            resultHandler.success(data)
                        }
                    })
            }

            "getSecretToken" -> {
                // A null token becomes "", so Flutter always gets a token key on success.
                try {
                    var token = SecretTokenStore.getToken()
                    if (token == null) token = ""
                    val data: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()
                    data["token"] = token
                    // Only whether the token is empty is logged, never its value.
                    ProjLog.debug("VideoCastFlutterBizHandler", "getSecretToken: " + if (token.isEmpty()) "empty" else "***")
                    (resultHandler as FlutterResultWrapper).success(data)
                } catch (e: Exception) {
                    // Failures are reported under sec_token with the exception message, using ""
                    // when it is null.
                    var msg = e.message
                    if (msg == null) msg = ""
                    (resultHandler as FlutterResultWrapper).reportError("sec_token", msg, null)
                }
            }

            "saveToCloudDrive" -> {
                var url = (methodCall2.argument("url") as String?) ?: ""
                val pageUrl = (methodCall2.argument("page_url") as String?) ?: ""
                var referer = (methodCall2.argument("referer") as String?) ?: ""
                // A blank referer falls back to the page url.
                if (referer.isBlank()) referer = pageUrl

                val title = (methodCall2.argument("title") as String?) ?: ""
                val pageType = (methodCall2.argument("pay_source") as String?) ?: ""
                val spmd = (methodCall2.argument("stat_spmd") as String?) ?: ""
                val hideToast = (methodCall2.argument("hide_toast") as Boolean?) ?: false
                val path = (methodCall2.argument("save_path") as String?) ?: ""
                val ns = (methodCall2.argument("name_space") as String?) ?: ""
                // An empty name_space becomes "0".
                val nameSpace = if (ns.isEmpty()) "0" else ns

                // parse_mode and conflict_mode come as strings; null or non-numeric values keep
                // the defaults 0 and 1. Example: conflict_mode "2" gives 2, and "x" gives 1.
                var parseMode = 0
                try {
                    val modeStr = methodCall2.argument("parse_mode") as String?
                    parseMode = if (modeStr != null) modeStr.toInt() else 0
                } catch (e: Throwable) {
                }

                var conflictMode = 1
                try {
                    val modeStr = methodCall2.argument("conflict_mode") as String?
                    conflictMode = if (modeStr != null) modeStr.toInt() else 1
                } catch (e: Throwable) {
                }

                val cookie = (methodCall2.argument("cookie") as String?) ?: ""
                val needCallback = (methodCall2.argument("need_callback") as Boolean?) ?: false
                ProjLog.debug(
                    "VideoCastFlutterBizHandler",
                    ("saveToCloudDrive url:" + url + " entry:" + spmd + " page:" + pageType +
                            " needCallback:" + needCallback + " conflictMode:" + conflictMode)
                )

                // The other positional arguments are fixed for this caller, including the scene
                // "projection".
                val bundle = SaveToManager.buildSaveBundleFull(
                    "save_to", url, cookie, referer, pageUrl, spmd, title, "", false, "", false,
                    conflictMode, path, hideToast, parseMode, nameSpace, false, "projection", ""
                )
                // page_type is added to the bundle after it is built, since the builder takes no
                // such argument.
                bundle.putString("page_type", pageType)

                // Only with need_callback does the save report back through
                // notify_cloud_save_result and progress events; without it, Flutter hears nothing
                // more from this request.
                if (needCallback) {
                    val listener = SaveToRequestListener(spmd, pageType, url, "")
                    SaveToManager.startSaveTo(bundle, true, listener)
                } else {
                    SaveToManager.startSaveTo(bundle, true, null)
                }

                // success 1 only confirms that the save was started; the outcome comes later
                // through the listener's notifications.
                val data: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()
                data["success"] = 1
                (resultHandler as FlutterResultWrapper).success(data)
            }

            else -> {
                (resultHandler as FlutterResultWrapper).result.notImplemented()
                // Unknown methods get notImplemented and return at once, skipping the shared
                // fallback reply.
                return true
            }
        }

        // This sends the single reply for branches that set consume to false.
        if (!consume) {
            (resultHandler as FlutterResultWrapper).success(null)
        }
        // Every path returns true.
        return true
    }

    companion object {
        /**
         * Creates and installs a ProjFlutterPlugin when none is set, so callers always reach a
         * bizMethodChannel.
         */
        fun getBizMethodChannel(): FlutterResultHandler {
            if (ProjFlutterPlugin.getInstance() == null) {
                ProjFlutterPlugin.setInstance(ProjFlutterPlugin())
            }
            return ProjFlutterPlugin.getInstance()!!.bizMethodChannel
        }

        /**
         * Tells Flutter that native code is ending the session, by sending exit_by_native with no
         * arguments.
         */
        fun notifyExitByNative() {
            ProjLog.debug("VideoCastFlutterBizHandler", "ProjFlutterPlugin notifyExitByNative")
            (getBizMethodChannel() as BizChannelInvoker).invokeBizMethod("exit_by_native", null)
        }
    }
}
