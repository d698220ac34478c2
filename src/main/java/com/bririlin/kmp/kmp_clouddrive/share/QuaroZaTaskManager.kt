/*
 * Runs the share flows of the cloud drive share center. Each public entry point (share, sendToPC,
 * shareToGroup, getCustomToken) launches a coroutine on createDefaultScope and passes its outcome
 * to an optional callback. For file shares, doShare first gets a ShareDetailInfo from
 * QuaroZaHelper and then branches on the target: "Copy" goes to copyContent, "Passcode" to
 * passcodeShare, and any other target to launchShare, which builds the title, summary and icon and
 * calls CloudJSApi.share. Access-record shares rebuild a ShareDetailInfo from the first record and
 * also go through launchShare. Share text embeds a token from getUToken, which chooses among
 * getUToken1, getUToken2 and getUToken3, and each branch records its outcome through QuaroZaTrace.
 */
package com.bririlin.kmp.kmp_clouddrive.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import app.context2.AppContextHolder
import app.network2.ToastManager2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.network2.UrlHelper
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.base.model.fileGetFileType
import com.bririlin.kmp.kmp_clouddrive.base.model.formatSize
import com.bririlin.kmp.kmp_clouddrive.base.model.getContentType as getFormatContentType
import com.bririlin.kmp.kmp_clouddrive.base.model.util.CloudJSApi
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.share.helper.QuaroZaHelper
import com.bririlin.kmp.kmp_clouddrive.share.model.QuaroZaTarget
import dispatchers.AppDispatchers
import jsonstore.primaryStore
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.random.Random
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonPrimitive
import aistudio.service.AiStudioServiceProxy
import aistudio.service.MessageSinkProxy
import share.model.FirstFile
import share.model.PageStatInfo
import share.model.PasscodeModeParams
import share.model.ShareDetailInfo
import share.model.ShareAccessRecordModel as ShareItemHolder
import share.model.QuaroZaParams as ShareParams
import share.model.ShareResultInfo as ShareTaskResult
import share.model.VirtualAllSelect

/**
 * @Description: 云盘分享中心任务管理类
 */
object QuaroZaTaskManager {

    /**
     * 分享埋点方法
     *
     * @param state 分享状态
     * @param result 分享结果
     * @param detailInfo 分享详细信息
     */
    private suspend fun reportTaskState(state: TaskState, result: Any? = null, detailInfo: Map<String, String>? = null) {
        // Maps DONE to "success" and CANCELED to "cancel". Every other state, including DOING,
        // maps to "failed".
        val status = if (state == TaskState.DONE) "success" else if (state == TaskState.CANCELED) "cancel" else "failed"

        // The failure reason is filled only for ERROR. A non-null result wins over detailInfo.
        // Callers usually pass a ShareDetailInfo as result, so the reason becomes that object's
        // toString.
        var failedReason = ""
        if (state == TaskState.ERROR) {
            if (result != null) {
                failedReason = result.toString()
            } else if (detailInfo != null) {
                failedReason = detailInfo.toString()
            }
        }
        // The boolean argument is true only for DONE or CANCELED, so a cancel is closed like a
        // success and only an error is closed as a failure.
        QuaroZaTrace.instance.endTrace(mapOf(
            "dim_8" to status,
            "dim_9" to failedReason
        ), state == TaskState.DONE || state == TaskState.CANCELED)
    }


    /**
     * 提取码分享逻辑
     *
     * @param detailInfo 分享详细信息
     * @param sharePasscode 分享提取码
     * @param isFriend 是否为好友
     * @param shareParams 云盘分享相关参数
     * @param shareScene 分享场景 wide_album 相簿
     * @param templateType 模板类型
     * @param otherParams 其他参数
     * @return 是否分享成功
     */
    private suspend fun passcodeShare(
        detailInfo: ShareDetailInfo, sharePasscode: String,
        isFriend: Boolean, shareParams: PageStatInfo?, shareScene: String?,
        templateType: String?, otherParams: PasscodeModeParams?
    ): Boolean {
        // The passcode line goes at the end of the share text. Without a code it is empty, and the
        // text then ends with a bare newline.
        val passcode = if (sharePasscode.isNotEmpty()) "提取码：" + sharePasscode else ""

        // autoPasscode is filled only when the template is "Passcode", a code exists and auto-fill
        // is on. The same three-part condition later decides whether "?pwd=" is added to the
        // visible link.
        val autoPasscode =
            if (templateType == "Passcode" && sharePasscode.isNotEmpty() && otherParams != null && otherParams.isAutoFillOn) sharePasscode else ""
        // The query JSON is built by string interpolation. share_scene is "mutual" only for
        // friends, and the entry is "passcode_share".
        val str =
            """{"statParams":{"entry":"passcode_share","share_scene":"${if (isFriend) "mutual" else ""}"},"flutter_view_mode":{"immerse":true},"params":{"action":"share","query":{"pwd_id":"${detailInfo.pwdId}","passcode":"","autoPasscode":"$autoPasscode"}}}"""
        // The jump link is a fixed prefix followed by the JSON after UrlHelper.decodeUrl. It is
        // used as the token's link unless the scene is "wide_album".
        val link =
            "https://www.clouddrive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=" + UrlHelper.decodeUrl(
                str
            )
        return try {
            val isShare = shareScene == "wide_album"
            // Passing isFriend = false sends getUToken straight to getUToken3, whatever the
            // semantic or write-user flags on detailInfo say.
            val uToken =getUToken(detailInfo, if (isShare) detailInfo.shareUrl else link, false)
            // An empty token counts as a failure. The user sees a toast, ERROR is reported with
            // detailInfo as the reason, and no text reaches MessageSinkProxy.
            if (uToken.isEmpty()) {
                ToastManager2.showToast("链接生成失败, 请稍后重试")
                reportTaskState(TaskState.ERROR, detailInfo, mapOf("errorMessage" to "链接生成失败, 请稍后重试"))
                return false
            }
            var linkMsg = detailInfo.shareUrl
            if (templateType == "Passcode" && sharePasscode.isNotEmpty() && otherParams != null && otherParams.isAutoFillOn) {
                // Example: shareUrl "…/s/abc" and code "Ab3x" give "…/s/abc?pwd=Ab3x".
                linkMsg = detailInfo.shareUrl + "?pwd=" + sharePasscode
            }
            // Layout: an intro with bracketedTitle, a newline, the token (which brings its own
            // trailing newline), "链接：" with the link, then the passcode line.
            val text =
                "我用星云网盘给你分享了${detailInfo.bracketedTitle}，点击链接或复制整段内容，打开「星云APP」即可获取。\n${uToken}链接：${linkMsg}\n${passcode}"
            // Success means the text was handed to MessageSinkProxy. The toast and the DONE report
            // follow only if that call does not throw.
            MessageSinkProxy.onResult(text)
            ToastManager2.showToast("复制成功")
            reportTaskState(TaskState.DONE, detailInfo, mapOf("errorMessage" to ""))
            true
        } catch (e: Exception) {
            ToastManager2.showToast("复制失败")
            println(e)
            reportTaskState(TaskState.ERROR, detailInfo, mapOf("errorMessage" to "复制失败"))
            false
        }
    }

    /**
     * 复制链接分享逻辑
     *
     * @param detailInfo 分享详细信息
     * @param isFriend 是否为好友
     * @param shareParams 云盘分享相关参数
     * @param shareScene 分享场景 wide_album 相簿
     * @return 是否分享成功
     */
    private suspend fun copyContent(
            detailInfo: ShareDetailInfo,
            isFriend: Boolean,
            shareParams: PageStatInfo?,
            shareScene: String?
        ): Boolean {
            // This is the same JSON as in passcodeShare, except the entry is "code_share" and
            // there is no autoPasscode field.
            val str =
                """{"statParams":{"entry":"code_share","share_scene":"${if (isFriend) "mutual" else ""}"},"flutter_view_mode":{"immerse":true},"params":{"action":"share","query":{"pwd_id":"${detailInfo.pwdId}","passcode":""}}}"""
            val link =
                "https://www.clouddrive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=" + UrlHelper.decodeUrl(
                    str
                )
            return try {
                val isShare = shareScene == "wide_album"
                // Unlike passcodeShare, this call keeps getUToken's default isFriend = true. The
                // token path therefore depends on extentInfoModel.isSemantic and isShareWriteUser.
                var uToken =getUToken(detailInfo, if (isShare) detailInfo.shareUrl else link)
                if (uToken.isEmpty()) {
                    ToastManager2.showToast("链接生成失败, 请稍后重试")
                    reportTaskState(TaskState.ERROR, detailInfo, mapOf("errorMessage" to "链接生成失败, 请稍后重试"))
                    // This false is the value of the if branch, and so the value of the try
                    // expression.
                    false;
                } else {
                    val text =
                        "我用星云网盘给你分享了${detailInfo.bracketedTitle}，点击链接或复制整段内容，打开「星云APP」即可获取。\n${uToken}链接：${detailInfo.shareUrl}"
                    // When both customPlanId and customCommandPreChar are set, the text goes to
                    // AiStudioServiceProxy.fetchData instead of MessageSinkProxy, and no toast is
                    // shown. If the call returns something other than a Map, the cast throws and
                    // the catch below reports "复制失败".
                    if (detailInfo.customPlanId.isNotEmpty() && detailInfo.customCommandPreChar.isNotEmpty()) {
                        val res =
                            AiStudioServiceProxy.fetchData(text, detailInfo) as Map<String, Any?>
                        val isSuccess = Tools.parseBool(res["result"])
                        // A true "isCancel" wins over "result" and is reported as CANCELED. The
                        // method still returns false, so doShare records the task as ERROR.
                        reportTaskState(
                            if (res.containsKey("isCancel") && Tools.parseBool(res["isCancel"])) TaskState.CANCELED else if (isSuccess) TaskState.DONE else TaskState.ERROR,
                            detailInfo
                        )
                        return isSuccess
                    }
                    MessageSinkProxy.onResult(text)
                    ToastManager2.showToast("复制成功")
                    reportTaskState(TaskState.DONE, detailInfo)
                    true
                }
            } catch (e: Exception) {
                ToastManager2.showToast("复制失败")
                println(e)
                reportTaskState(TaskState.ERROR, detailInfo, mapOf("errorMessage" to "复制失败"))
                false
            }
        }

    /**
     * 根据参数分享文件
     *
     * @param target 分享目标
     * @param passcodeParams 提取码相关参数
     * @param items 文件列表
     * @param expiredType 有效期类型
     * @param selectAll 全选参数
     * @param statInfo 云盘分享相关参数
     * @param isFriend 是否为好友
     * @param shareType 分享类型
     * @param bizExtra 业务额外参数
     * @param scene 分享场景
     * @return 分享结果
     */
    private suspend fun doShare(
        target: String,
        passcodeParams: PasscodeModeParams?,
        items: List<FileModel>,
        expiredType: ShareExpiredType,
        selectAll: VirtualAllSelect<out Shareable>?,
        statInfo: PageStatInfo?,
        isFriend: Boolean,
        shareType: Int,
        bizExtra: Map<String, JsonElement>,
        scene: String?,
    ): ShareTaskResult {
        // shareState starts at DOING and leaves this method as DONE or ERROR.
        var shareState = TaskState.DOING
        // 提取码
        val code = if (target == "Passcode") {
            // A code exists only for the "Passcode" target: four characters, each drawn
            // independently from charSet. For other targets the code is empty, and
            // getShareDetailInfo receives code == "" as true.
            val charSet = "AaBbCcDdEeFfGgHhiJjKkLMmNnPpQqRrSsTtUuVvWwXxYyZz123456789"
            (1..4).map { charSet[Random.nextInt(charSet.length)] }.joinToString("")
        } else {
            ""
        }
        // startTime feeds indavg_2, the milliseconds spent getting the detail info.
        val startTime = System.currentTimeMillis()
        // 全选参数封装
        val selectItemIds = items.map { it.fid ?: "" }
        // With no selectAll, the call gets defaults: false, empty strings, an empty list and a
        // fresh empty map.
        val isVirtualAllSelected = selectAll?.isVirtualAllSelected ?: false
        val pFid = selectAll?.pfid ?: ""
        val category = selectAll?.category ?: ""
        val excludedSet = selectAll?.excludedItems?.toList() ?: emptyList()
        val filterQuery = selectAll?.filterQuery ?: ""
        val extFilterQuery = selectAll?.extFilterQuery ?: ""
        val extra = selectAll?.extra ?: mutableMapOf()
        // The last argument is the visitor count only when a custom count is selected. Otherwise
        // it is -1.
        val detailInfo = QuaroZaHelper.getShareDetailInfo(
            selectItemIds,
            Tools.parseString(bizExtra["title"]),
            code == "",
            expiredType,
            statInfo,
            code,
            isVirtualAllSelected,
            category,
            pFid,
            excludedSet,
            filterQuery,
            extFilterQuery,
            extra,
            shareType,
            bizExtra,
            scene,
            if (passcodeParams != null && passcodeParams.isCustomSelected) passcodeParams.visitorCount else -1
        )
        // getShareDetailInfo can return something other than a ShareDetailInfo. That object is
        // then used as the failure reason in the else branch.
        if (detailInfo is ShareDetailInfo) {
            var newDetailInfo: ShareDetailInfo = detailInfo
            if (isFriend) {
                // Friend shares get "?entry=mutual" added to shareUrl before any of the share
                // paths run.
                newDetailInfo = newDetailInfo.copy(shareUrl = newDetailInfo.shareUrl + "?entry=mutual")
            }
            // Replaces HTML entities in the title. &amp; is replaced after &lt;, so "&amp;lt;"
            // turns into "&lt;", not "<".
            newDetailInfo =
                newDetailInfo.copy(title = detailInfo.title.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("&quot;", "\"").replace("&#39;", "'").replace(
                    "&nbsp;", " "))
            // dim_10 carries pwdId, dim_11 the partial-violation flag, and indavg_2 the elapsed
            // milliseconds.
            QuaroZaTrace.instance.trackEvent("share_got_detail_info", mapOf(
                "dim_8" to "1",
                "dim_9" to "",
                "dim_10" to detailInfo.pwdId,
                "dim_11" to if (detailInfo.isPartialViolation) "1" else "0",
                "dim_12" to "0",
                "indavg_2" to Tools.parseString(System.currentTimeMillis() - startTime)
            ), true)
            // Each branch calls reportTaskState itself, so here the boolean is only mapped to a
            // state. passcodeShare gets isFriend false and templateType = target. launchShare gets
            // an empty link, the target as shareType, and the items for the icon.
            val res = when (target) {
                "Copy" -> copyContent(newDetailInfo, isFriend, statInfo, scene)
                "Passcode" -> passcodeShare(newDetailInfo, code, false, null, null, target, passcodeParams)
                else -> launchShare(newDetailInfo, "", target, selectItems = items)
            }
            shareState = if (res) TaskState.DONE else TaskState.ERROR
        } else if (shareState != TaskState.CANCELED) {
            shareState = TaskState.ERROR
            // On the failure path the trace event records the non-ShareDetailInfo result as dim_9.
            // reportTaskState then uses the same object as the failure reason.
            QuaroZaTrace.instance.trackEvent("share_got_detail_info", mapOf(
                "dim_8" to "0",
                "dim_9" to detailInfo.toString(),
                "indavg_2" to Tools.parseString(System.currentTimeMillis() - startTime)
            ), false)
            reportTaskState(shareState, detailInfo)
        }
        // pwdId is returned only when the detail info was obtained. Otherwise it is an empty
        // string.
        return ShareTaskResult(shareState, if (detailInfo is ShareDetailInfo) detailInfo.pwdId else "")
    }

    /**
     * 发送到PC
     *
     * @param longValue 文件数量
     * @param items 要发送的文件fid
     * @param sendToScene 发送场景
     * @param shareParams 分享参数
     * @param callback 回调
     */
    fun sendToPC(
        longValue: Int,
        items: List<Any>,
        sendToScene: String?,
        shareParams: ShareParams<out Shareable>,
        callback: ((ShareTaskResult) -> Unit)?,
    ) {
        createDefaultScope().launch {
            // Keeps only the FileModel entries of shareParams whose fid equals some element of
            // items. Items of another type never match.
            val selectItems = shareParams.items.filterIsInstance<FileModel>().filter { items.contains<Any?>(it.fid) }
            // Items are split by comparing fileType with FOLDER.ordinal. A null fid becomes an
            // empty string in either list.
            val directoryIds = selectItems.filter { it.fileType == FileType.FOLDER.ordinal }.map { it.fid ?: "" }
            val fileIds = selectItems.filter { it.fileType != FileType.FOLDER.ordinal }.map { it.fid ?: "" }
            val sendRes = CloudJSApi.shareToPC(directoryIds, fileIds, sendToScene)
            val sendResult = Tools.parseBool(sendRes["result"])
            // Success comes from the "result" key. The result carries an empty pwdId, and no
            // reportTaskState is made here.
            callback?.invoke(ShareTaskResult(if (sendResult) TaskState.DONE else TaskState.ERROR, ""))
        }
    }

    /**
     * 访问记录分享
     *
     * @param shareChannel 分享渠道
     * @param shareKeys 分享记录
     * @param shareParams 分享场景
     * @return 分享结果
     */
    private suspend fun takeShareInfo(
        shareChannel: String?,
        shareKeys: List<ShareItemHolder>,
        shareParams: String?,
    ): ShareTaskResult {
        // An empty list reports ERROR with a map as the reason, so the reason string is the map's
        // toString, for example "{errorMessage=ERROR}".
        val value = shareKeys.firstOrNull() ?: run {
            val res = TaskState.ERROR
            reportTaskState(res, mapOf("errorMessage" to res.toString()))
            return ShareTaskResult(res)
        }
        // Only the first record is shared. Any other records are ignored.
        val keyValue = value.share
        // FirstFile is encoded to JSON and decoded as FileModel. This conversion relies on
        // FileModel accepting FirstFile's JSON, and a decode error propagates to the caller's
        // coroutine.
        val firstFile =
            keyValue.firstFile?.let { primaryStore.encodeToString(FirstFile.serializer(), it) } ?: ""
        val shareInfo=ShareDetailInfo(
            title = keyValue.title,
            shareUrl = keyValue.shareUrl,
            urlType= Tools.parseString(keyValue.urlType),
            expiredType = Tools.parseString(keyValue.expiredType),
            expiredAt = Tools.parseString(keyValue.expiredAt),
            expiredDays = Tools.parseInt(keyValue.expiredDays),
            isPartialViolation = false,
            passcode = keyValue.passcode,
            pwdId = keyValue.pwdId,
            createdAt = Tools.parseString(keyValue.createdAt),
            updatedAt = Tools.parseString(keyValue.updatedAt),
            firstFile = if (firstFile.isEmpty()) null else primaryStore.decodeFromString(FileModel.serializer(), firstFile),
            fileNum = keyValue.fileNum,
            thumbnail = keyValue.thumbnail,
            size = keyValue.size
        )
        // Passes an empty link, the channel as shareType, no passcode params, no items and an
        // empty imgUrl. launchShare reports the trace state itself.
        val shared = launchShare(
            shareInfo,
            "", shareChannel,
            null,
            null,
            "",
            shareScene = shareParams
        )
        val res = if (shared) TaskState.DONE else TaskState.ERROR
        return ShareTaskResult(res)
    }

    /**
     * 获取分享链接口令
     *
     * @param info 分享相关信息
     * @param customToken 分享链接
     * @param isFriend 是否好友
     * @param shareParams 云盘分享相关参数
     * @param tag 标签
     * @param callback 回调
     */
    fun getCustomToken(
        info: ShareDetailInfo,
        customToken: String,
        isFriend: Boolean = false,
        shareParams: PageStatInfo?,
        tag: String? = null,
        callback: ((String) -> Unit)?
    ){
        // The callback gets the raw token, which may be empty. isFriend defaults to false here,
        // which means getUToken3.
        createDefaultScope().launch {
            callback?.invoke(getUToken(info, customToken, isFriend, tag))
        }
    }

    /**
     * 随机拿一个日期
     *
     */
    private fun randomDate(): String {
        // Picks one of eleven fixed strings with equal chance. The bound 11 must match the list
        // size, or the index can fall out of range.
        return listOf(
            "2000/01/02",
            "2001/02/12",
            "2004/09/24",
            "2012/11/23",
            "2008/08/08",
            "2007/03/13",
            "2013/05/12",
            "2031/03/02",
            "2045/01/04",
            "2023/04/01",
            "2050/12/30"
        )[Random.nextInt(11)]
    }

    /**
     * 获取内容类型
     *
     */
    private fun getContentType(detailInfo: ShareDetailInfo): ContentType {
        // Check order: a folder as first file gives FOLDER. Next comes the type guessed from the
        // title. If that is OTHERS, the first file's formatType decides.
        if ((detailInfo.firstFile != null && detailInfo.firstFile?.fileType == FileType.FOLDER.ordinal)
        ) {
            return ContentType.FOLDER
        }
        val result = fileGetFileType(detailInfo.title)
        if (result != ContentType.OTHERS) return result
        val fileModel = detailInfo.firstFile
        return getFormatContentType(fileModel?.formatType)
    }

    /**
     * 获取分享icon URL
     *
     */
    private suspend fun getShareIconUrl(
        isChat: Boolean,
        detailInfo: ShareDetailInfo,
        selectItems: List<FileModel>?
    ): String {
        var imageUrl = ""
        val contentType = getContentType(detailInfo)
        var showCollage = false
        val models = mutableListOf<String>()
        // For chat (Passcode) shares, the icon is a one-cell collage built from the type icon, or
        // from the thumbnail when the type has no icon.
        if (isChat) {
            showCollage = true;
            models.add(ShareUtil.getIconUrls()[contentType] ?: detailInfo.thumbnail)
        } else if (contentType == ContentType.IMAGE) {
            // A collage needs four non-blank thumbnails. With three, the icon is
            // detailInfo.thumbnail. With none it stays empty and falls back to getTypeLabel.
            if (selectItems != null) {
                val filteredItems =
                    selectItems.filter { !it.thumbnail.isNullOrBlank() }.take(4).map { item ->
                        item.thumbnail ?: ""
                    }
                if (filteredItems.size == 4) {
                    models.addAll(filteredItems);
                    showCollage = true
                } else if (filteredItems.isNotEmpty()) {
                    imageUrl = detailInfo.thumbnail
                }
            }

        } else if (contentType == ContentType.VIDEO && detailInfo.fileNum == 1) {
            showCollage = true;
            models.add(getTypeLabel(detailInfo));
        }
        if (showCollage) {
            // buildShareIcon runs on the UI dispatcher for its Glide loads. The fallback passed in
            // is always empty here, so a failed collage ends in getTypeLabel.
            imageUrl = withContext(AppDispatchers.ui) {
                buildShareIcon(imageUrl, models, isChat, contentType)
            }

        }
        if (imageUrl.isEmpty()) {
            imageUrl = getTypeLabel(detailInfo)
        }
        return imageUrl
    }

    /**
     * 生成分享拼图图标：一张图时整张铺满，四张缩略图时拼成 2x2 宫格，写入缓存目录并返回本地文件路径；
     * 任一张加载失败时返回传入的 imageUrl。须在主线程调用（Glide 回调）。
     */
    private suspend fun buildShareIcon(
        imageUrl: String,
        models: List<String>,
        isChat: Boolean,
        contentType: ContentType
    ): String {
        if (models.isEmpty()) return imageUrl
        val context = AppContextHolder.getApplicationContext()
        // map is inline, so the return inside it leaves buildShareIcon on the first failed load.
        // Images load one after another.
        val bitmaps = models.map { loadShareIconBitmap(context, it) ?: return imageUrl }
        val size = 300
        // Four images give a 2×2 grid of 150 px cells, and index 3 lands at left 150, top 150.
        // With one to three images only the first is drawn at 300 px.
        val cells = if (bitmaps.size >= 4) 2 else 1
        val cell = size / cells
        val icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(icon)
        bitmaps.take(cells * cells).forEachIndexed { index, bitmap ->
            val left = (index % cells) * cell
            val top = (index / cells) * cell
            canvas.drawBitmap(bitmap, null, Rect(left, top, left + cell, top + cell), null)
        }
        val suffix = if (isChat) "_chat" else ""
        // The file name depends only on content type and chat flag, so a later icon overwrites an
        // earlier one. Example: IMAGE, not chat, gives share_icon_image.png.
        val file = File(context.cacheDir, "share_icon_${contentType.name.lowercase()}$suffix.png")
        return try {
            // Any write error falls back to imageUrl. The composed bitmap is recycled in every
            // case, but the loaded source bitmaps are not.
            FileOutputStream(file).use { icon.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file.absolutePath
        } catch (e: Exception) {
            imageUrl
        } finally {
            icon.recycle()
        }
    }

    /**
     * Wraps a Glide load as a suspend call that resumes with the bitmap, or with null on failure.
     * The isActive checks prevent a resume after cancellation, but cancelling does not clear the
     * Glide request.
     */
    private suspend fun loadShareIconBitmap(context: Context, url: String): Bitmap? =
        suspendCancellableCoroutine { cont ->
            Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (cont.isActive) cont.resume(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (cont.isActive) cont.resume(null)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }

    /**
     * 获取默认分享图标，多文件时按文件夹处理
     *
     */
    private fun getTypeLabel(detailInfo: ShareDetailInfo):String{
        var contentType = getContentType(detailInfo)
        // More than one file counts as FOLDER unless shareType is 3, so multi-file non-album
        // shares use the folder icon.
        if (detailInfo.fileNum > 1 && detailInfo.shareType != 3) contentType = ContentType.FOLDER
        // Images and videos use their thumbnail. Other types look up the icon map and fall back to
        // the thumbnail when no entry exists.
        return when (contentType) {
            ContentType.IMAGE,
            ContentType.VIDEO,
            ContentType.VIDEO_LARGE -> detailInfo.thumbnail

            else -> ShareUtil.getIconUrls()[contentType] ?: detailInfo.thumbnail
        }
    }

    /**
     * 获取系统分享内容
     *
     */
    private suspend fun getSystemShareContent(
        detailInfo: ShareDetailInfo,
        sharePasscode: String,
        link: String,
        isFriend: Boolean,
        shareScene: String?
    ): String {
        // Builds the same text as passcodeShare, but the link line uses the caller's link, which
        // may already carry "?pwd=". isFriend only changes share_scene.
        val passcode = if (sharePasscode.isNotEmpty()) "提取码：$sharePasscode" else ""
        val str =
            """{"statParams":{"entry":"passcode_share","share_scene":"${if (isFriend) "mutual" else ""}"},"flutter_view_mode":{"immerse":true},"params":{"action":"share","query":{"pwd_id":"${detailInfo.pwdId}","passcode":""}}}"""
        val jumpLink =
            "https://www.clouddrive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=" + UrlHelper.decodeUrl(
                str
            )
        // isFriend = false always takes the getUToken3 path.
        val uToken=getUToken(
            detailInfo,
            if (shareScene == "wide_album") detailInfo.shareUrl else jumpLink,false
        )

        return "我用星云网盘给你分享了${detailInfo.bracketedTitle}，点击链接或复制整段内容，打开「星云APP」即可获取。\n${uToken}链接：${link}\n${passcode}"
    }

    /**
     * 获取分享链接口令
     *
     * @param shareDetail 分享相关信息
     * @param link 分享链接
     * @param isFriend 是否好友
     * @param tag 标签
     * @param otherParams 其他参数
     * @return 分享链接口令
     */
    private suspend fun getUToken(
            shareDetail: ShareDetailInfo,
            link: String,
            isFriend: Boolean = true,
            tag: String? = null,
            otherParams: Map<String, Any>? = null,
            expire: Long? = null,
            autoFill: Boolean? = null,
            isConciseMode: Boolean? = null
        ): String {
            val startTime = System.currentTimeMillis()
            // Decision: not a friend leads to getUToken3. A friend with a semantic extentInfo
            // leads to getUToken1, a friend who is a share write user leads to getUToken2, and any
            // other friend leads to getUToken3. Only getUToken1 gets isConciseMode.
            val uToken = if (!isFriend) {
                getUToken3(shareDetail, link, tag, otherParams, expire, autoFill)
            } else {
                val result = shareDetail.extentInfoModel?.isSemantic == true
                if (result) {
                    getUToken1(shareDetail, link, tag, otherParams, expire, autoFill, isConciseMode)

                } else {
                    if (shareDetail.isShareWriteUser) {
                        getUToken2(shareDetail, link, tag, otherParams, expire, autoFill)
                    } else {
                        getUToken3(shareDetail, link, tag, otherParams, expire, autoFill)
                    }
                }
            }
            // Only non-empty tokens are traced. dim_12 is "1" only when tag equals customPlanId,
            // so a null tag with an empty customPlanId gives "0".
            if (uToken.isNotEmpty()) {
                QuaroZaTrace.instance.trackEvent("share_got_u_token", mapOf(
                    "dim_8" to "1",
                    "dim_9" to "",
                    "dim_10" to shareDetail.pwdId,
                    "dim_11" to if (shareDetail.isPartialViolation) "1" else "0",
                    "dim_12" to if (tag != shareDetail.customPlanId) "0" else "1",
                    "indavg_2" to Tools.parseString(System.currentTimeMillis() - startTime)
                ), true)
            }
            return uToken
        }

    /**
     * 收集用户 u 口令
     *
     * @param channel 渠道标识
     * @param rule 分享规则
     * @param maxTimes 最大分享给不同人次数
     * @param collect 是否合并上报
     * @param expire 分享规则过期时间
     * @return u口令
     */
    private suspend fun getShareUserToken(
            channel: String,
            rule: String,
            maxTimes: String,
            collect: Boolean = true,
            appVersion: String? = null,
            expire: Long? = null,
            `is`: Map<String, Any>? = null,
            autoFill: Boolean?=null,
            isConciseMode: Boolean? = null,
        ):String{
            // A null autoFill is sent as false. Callers put the title in the rule slot and the
            // link in the maxTimes slot.
            return CloudJSApi.getShareUserToken(channel, rule, maxTimes, collect, appVersion, expire, `is` ,autoFill?:false,isConciseMode)
        }

    /**
     * 生成带 c_code 口令的 u 口令
     *
     * @param detailInfo 分享详情
     * @return u口令
     */
    private suspend fun getUToken1(
            detailInfo: ShareDetailInfo,
            link: String,
            tag: String? = null,
            otherParams: Map<String, Any>? = null,
            expire: Long? = null,
            autoFill: Boolean? = null,
            isConciseMode: Boolean? = null
        ): String {
            val title = detailInfo.displayTitle
            // 未配置过期时间时默认一年后过期
            val cachedExpireAt = if ((detailInfo.extentInfoModel?.expireAt ?: 0L) > 0L)  detailInfo.extentInfoModel!!.expireAt
            else System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365
            // The caller's otherParams sit on the right of +, so they override "semantics" if they
            // share the key.
            val cTokenMap = mapOf("semantics" to "1") + (otherParams ?: mapOf())
            val cToken = getShareUserToken(
                "c_code",
                title,
                link,
                false,
                null,
                cachedExpireAt,
                cTokenMap,
                autoFill,
                isConciseMode
            )
            val realChannel = if (!tag.isNullOrEmpty()) tag else "quark_cloud_disk"
            // This second token uses the caller's expire, which may be null, not cachedExpireAt.
            val uToken = getShareUserToken(
                realChannel,
                detailInfo.displayTitle,
                link,
                false,
                null,
                expire,
                otherParams,
                autoFill,
                isConciseMode
            )
            var result = ""
            // In concise mode nothing is returned unless uToken is non-blank. Example: cToken "C"
            // with blank uToken gives "" in concise mode and "C\n" otherwise.
            if (isConciseMode == true) {
                if(uToken.isNotBlank()){
                    result += if (cToken.isNotBlank()) "$cToken\n" else ""
                    result += if (uToken.isNotBlank()) "/$uToken\n" else ""
                }
            }else{
                result += if (cToken.isNotBlank()) "$cToken\n" else ""
                result += if (uToken.isNotBlank()) "/$uToken\n" else ""
            }
            return result
        }

    /**
     * 生成一个随机 u 口令和四个带随机日期前缀的 u 口令
     *
     * @param detailInfo 分享详情
     * @return u口令
     */
    private suspend fun getUToken2(
        detailInfo: ShareDetailInfo,
        link: String,
        tag: String? = null,
        otherParams: Map<String, Any>? = null,
        expire: Long? = null,
        autoFill: Boolean? = null,
    ): String {
        // All five calls have identical arguments. When no tag is given, the first uses the
        // default channel and the other four use "password_client578".
        val whoAreMeChannel = if (!tag.isNullOrEmpty()) tag else "quark_cloud_disk"
        val randomToken =
            getShareUserToken(whoAreMeChannel, detailInfo.displayTitle, link, false, expire = expire, `is` = otherParams, autoFill = autoFill)
        val day90Token =
            getShareUserToken(if (!tag.isNullOrEmpty()) tag else "password_client578", detailInfo.displayTitle, link, false, expire = expire, `is` = otherParams, autoFill = autoFill)
        val day60Token =
            getShareUserToken(if (!tag.isNullOrEmpty()) tag else "password_client578", detailInfo.displayTitle, link, false, expire = expire, `is` = otherParams, autoFill = autoFill)
        val day30Token =
            getShareUserToken(if (!tag.isNullOrEmpty()) tag else "password_client578", detailInfo.displayTitle, link, false, expire = expire, `is` = otherParams, autoFill = autoFill)
        val day180Token =
            getShareUserToken(if (!tag.isNullOrEmpty()) tag else "password_client578", detailInfo.displayTitle, link, false, expire = expire, `is` = otherParams, autoFill = autoFill)
        // The first token gets a "/" prefix. Each later token gets its own fresh randomDate()
        // prefix, for example "/T1\n2008/08/08T2\n". Blank tokens are skipped.
        return StringBuilder().apply {
            if (randomToken.isNotBlank()) append("/${randomToken}\n")
            if (day90Token.isNotBlank()) append("${randomDate()}$day90Token\n")
            if (day60Token.isNotBlank()) append("${randomDate()}$day60Token\n")
            if (day30Token.isNotBlank()) append("${randomDate()}$day30Token\n")
            if (day180Token.isNotBlank()) append("${randomDate()}$day180Token\n")
        }.toString()
    }
    /**
     * 不展示自身的 u 口令
     *
     * @param detailInfo 分享详情
     * @return u口令
     */
    private suspend fun getUToken3(
        detailInfo: ShareDetailInfo,
        link: String,
        tag: String? = null,
        otherParams: Map<String, Any>? = null,
        expire: Long? = null,
        autoFill: Boolean? = null,
    ): String {
        val maxCountChannel = if (!tag.isNullOrEmpty()) tag else "quark_cloud_disk"
        // "notShowSelf" is set to "true", but an otherParams entry with the same key overrides it.
        val mergeOtherParams = mapOf("notShowSelf" to "true") + (otherParams ?: mapOf())
        // This call keeps getShareUserToken's default collect = true, unlike the calls in
        // getUToken1 and getUToken2.
        val foreverToken =
            getShareUserToken(maxCountChannel, detailInfo.displayTitle, link, expire = expire, `is` = mergeOtherParams, autoFill = autoFill)
        return if (foreverToken.isNotBlank()) "/${foreverToken}\n" else ""
    }

    /**
     * 分享接口
     *
     * @param detailInfo 分享详情信息
     * @param link 分享提取码
     * @param shareType 分享类型
     * @param otherParams 提取码相关参数
     * @param selectItems 文件列表
     * @param imgUrl 分享子类型
     * @param isFriend 是否为好友
     * @param shareScene 分享场景
     * @param shareParams 云盘分享相关参数
     * @return 是否分享成功
     */
    private suspend fun launchShare(
        detailInfo: ShareDetailInfo,
        link: String,
        shareType: String? = null,
        otherParams: PasscodeModeParams? = null,
        selectItems: List<FileModel>? = null,
        imgUrl: String? = null,
        isFriend: Boolean = false,
        shareScene: String? = null,
        shareParams: PageStatInfo? = null
        ): Boolean {
            val extraContent = mutableMapOf<String, String>()
            // The Cookie and Referer headers are added only when "result" parses true. Otherwise
            // the header map stays empty.
            val cookieMap = CloudJSApi.getCookieReferer()
            val result = Tools.parseBool(cookieMap["result"])
            if (result) {
                extraContent["Cookie"] = Tools.parseString(cookieMap["Cookie"])
                extraContent["Referer"] = Tools.parseString(cookieMap["Referer"])
            }
            var title = "给你分享了「${detailInfo.displayTitle}」"
            var summary = ""
            // Albums use abbreviatedTitle. Example: 12 pictures and 3 videos give "共12张图片·3个视频",
            // and zero of both leaves the summary empty.
            if (detailInfo.shareType == 3) {
                title = "给你分享了相簿《${detailInfo.abbreviatedTitle}》"
                if (detailInfo.picTotal != 0 && detailInfo.videoTotal != 0) {
                    summary =
                        "共${detailInfo.picTotal}张图片·${detailInfo.videoTotal}个视频"
                } else if (detailInfo.picTotal != 0) {
                    summary = "共${detailInfo.picTotal}张图片"
                } else if (detailInfo.videoTotal != 0) {
                    summary = "共${detailInfo.videoTotal}个视频"
                }
            } else if (detailInfo.fileNum == 1) {
                val firstFile = detailInfo.firstFile
                // This checks fileType == 0 directly. A folder shows the total size with the flag
                // true, and a file shows the first file's size.
                val isFolder = firstFile?.fileType == 0
                if (isFolder) {
                    summary = formatSize(detailInfo.size, true)
                } else {
                    summary = formatSize(firstFile?.size)
                }
            } else {
                summary = "共${detailInfo.fileNum}项"
            }
            var detailUrl = detailInfo.shareUrl
            // Needs a non-empty link. doShare passes "", so this "?pwd=" suffix only appears for
            // callers that supply one.
            if (shareType == "Passcode" && link.isNotEmpty() && otherParams != null && otherParams.isAutoFillOn) detailUrl =
                detailInfo.shareUrl + "?pwd=$link"
            var fixShareType = shareType ?: ""
            // "More" replaces the summary with the full system share text. "Passcode" with a
            // non-empty otherParams.target sends that target instead. "Weibo" moves the title into
            // the summary and clears the title.
            if (shareType == "More") {
                summary =
                    getSystemShareContent(detailInfo, link, detailUrl, isFriend, shareScene)
            } else {
                val suffix = otherParams?.target
                if (shareType == "Passcode" && !suffix.isNullOrEmpty()) {
                    fixShareType = suffix
                } else if (shareType == "Weibo") {
                    summary = title
                    title = ""
                }
            }
            val thumbUrl = getShareIconUrl(
                isChat = shareType == "Passcode",
                detailInfo = detailInfo,
                selectItems = selectItems
            )
            // If the content type has no icon, the OTHERS icon is used. The !! throws when OTHERS
            // is missing from the map too.
            val defaultIconUrl = ShareUtil.getIconUrls()[getContentType(detailInfo)]
                ?: ShareUtil.getIconUrls()[ContentType.OTHERS]!!
            // Up to four selected thumbnails are sent, and a missing one becomes an empty string.
            // This differs from the icon collage, which filters out blanks.
            val imgUrls = if (getContentType(detailInfo) == ContentType.IMAGE && selectItems != null) {
                selectItems.take(4).map { it.thumbnail ?: "" }
            } else null
            val extra = CloudJSApi.share(
                title = title,
                content = summary,
                sourceUrl = detailUrl,
                iconUrl = thumbUrl,
                defaultIconUrl = defaultIconUrl,
                target = fixShareType,
                shareType = imgUrl ?: "",
                header = extraContent,
                imageUrlList = imgUrls,
                isEncryptedShare = shareType == "Passcode",
                firstFileCategory = detailInfo.firstFile?.category,
                shareFileCount = detailInfo.fileNum
            )

        // Success here is read from the "success" key, while the other CloudJSApi calls in this
        // class use "result".
        val success = Tools.parseBool(extra["success"])
        reportTaskState(if (success) TaskState.DONE else TaskState.ERROR, detailInfo)
        return success
    }

    /**
     * 按分享目标分享
     *
     * @param target 分享目标
     * @param passcodeParams 提取码相关参数
     * @param shareParams 分享参数
     * @param callback 回调
     */
    fun share(
        target: QuaroZaTarget,
        passcodeParams: PasscodeModeParams?,
        shareParams: ShareParams<out Shareable>,
        callback: ((ShareTaskResult) -> Unit)?,
    ) {
        val shareTarget = target.target
        val items = shareParams.items
        val expiredType = shareParams.expiredType
        val selectAll = shareParams.selectAll
        val statInfo = shareParams.statInfo
        val isFriend = shareParams.isFriend
        val shareType = shareParams.shareType
        val bizExtra = shareParams.bizExtra
        val scene = Tools.parseString(shareParams.bizExtra["scene"])
        // items is cast without a check. Because of erasure, a wrong element type only fails
        // later, where an element is used.
        if (shareParams.isAccessRecord) {
            createDefaultScope().launch {
                callback?.invoke(takeShareInfo(shareTarget, items as List<ShareItemHolder>, scene))
            }
        } else {
            // A null target becomes "", which matches neither "Copy" nor "Passcode" and so goes to
            // launchShare.
            val fileTarget = shareTarget ?: ""
            createDefaultScope().launch {
                callback?.invoke(
                    doShare(fileTarget, passcodeParams, items as List<FileModel>, expiredType, selectAll, statInfo, isFriend, shareType, bizExtra, scene)
                )
            }
        }
        // The common trace params and share_launched are recorded right after the coroutine is
        // launched, so they are not guaranteed to come before the coroutine's own trace events.
        QuaroZaTrace.instance.addCommonParams(buildTraceParams(target, passcodeParams, shareParams))
        QuaroZaTrace.instance.trackEvent("share_launched", emptyMap(), true)
    }

    /**
     * 分享到群组
     *
     * @param items 分享文件
     * @param groupId 群组id
     * @param shareText 分享文本
     * @param shareParams 分享参数
     * @param callback 回调
     */
    fun shareToGroup(
        items: List<Any>,
        groupId: String?,
        shareText: String?,
        shareParams: ShareParams<out Shareable>,
        callback: ((ShareTaskResult) -> Unit)?,
    ) {
        createDefaultScope().launch {
            // Success comes from the "result" key, and the result carries an empty pwdId.
            val result = CloudJSApi.shareToGroup(items, groupId, shareText)
            val success = Tools.parseBool(result["result"])
            callback?.invoke(ShareTaskResult(if (success) TaskState.DONE else TaskState.ERROR, ""))
        }
    }

    /**
     * 构建分享埋点参数
     *
     * @param target 分享目标
     * @param passcodeParams 提取码相关参数
     * @param shareParams 分享参数
     * @return 分享埋点参数
     */
    fun buildTraceParams(
        target: QuaroZaTarget?,
        passcodeParams: PasscodeModeParams?,
        shareParams: ShareParams<out Shareable>,
    ): Map<String, String> {
        val userInfo = shareParams.statInfo?.extra
        // Access records count as "record". Any bizExtra counts as "album", and everything else
        // counts as "file".
        val position: String = if (shareParams.isAccessRecord) {
            "record"
        } else if (shareParams.bizExtra.isNotEmpty()) {
            "album"
        } else {
            "file"
        }
        // Precedence is items, then the virtual all-select total, then bizExtra "total", then "0".
        // Example: no items with a virtual selection of 250 gives "250".
        val count = if (shareParams.items.isNotEmpty()) {
            Tools.parseString(shareParams.items.size)
        } else if (shareParams.selectAll?.isVirtualAllSelected == true) {
            Tools.parseString(shareParams.selectAll!!.totalCount)
        } else if (shareParams.bizExtra.isNotEmpty()) {
            Tools.parseString(shareParams.bizExtra["total"])
        } else {
            "0"
        }
        // jsonPrimitive throws if memberType is present but is not a JSON primitive.
        val memberType = userInfo?.get("memberType")?.jsonPrimitive?.content ?: ""
        val map = mutableMapOf(
            "dim_0" to (shareParams.statInfo?.pageName ?: ""),
            "dim_2" to (target?.target ?: ""),
            "dim_3" to (passcodeParams?.target ?: ""),
            "dim_4" to position,
            "indavg_0" to count,
            "dim_5" to ShareUtil.toExpiredCode(shareParams.expiredType),
            "dim_6" to if (passcodeParams != null && passcodeParams.isAutoFillOn) "1" else "0",
            "dim_7" to Tools.parseString(memberType)
        )
        // indavg_1 is added only when a custom visitor count is selected, the same condition
        // doShare uses for the visitor limit.
        if (passcodeParams != null && passcodeParams.isCustomSelected) {
            map["indavg_1"] = Tools.parseString(passcodeParams.visitorCount)
        }
        return map
    }

}
