/*
 * Creates a cloud-drive share and turns the outcome into either a share-info object or an error
 * map holding errorCode and errorMessage. getShareDetailInfo builds an optional search filter and
 * calls QuaroZaService.createShareTask. It then reads the share id from a synchronous task query
 * response, or waits for the task through TaskHelper. With a share id it hands off to
 * getSharedShareInfo, which fetches the share and, when an image task is attached, checks it
 * through AiStudioServiceProxy. Failure paths launch handleShareErrorAsync, so toasts and dialogs
 * run in a new coroutine while the error map is returned at once.
 */
package com.bririlin.kmp.kmp_clouddrive.share.helper

import aistudio.service.AiStudioServiceProxy
import account.AccountFacade
import app.config2.ServiceLazyHolder
import app.network2.ToastManager2
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.kmp_clouddrive.base.model.util.CloudJSApi
import com.bririlin.kmp.kmp_clouddrive.share.ShareDeleteType
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import share.model.ShareControl as AnchorDelayRunnable
import share.model.ShareCreationInfo as BitmapWriter
import share.model.ImageTaskInput
import share.model.PageStatInfo
import com.bririlin.kmp.kmp_clouddrive.share.service.QuaroZaService
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import kotlinx.datetime.toKotlinTimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.time.ZoneId

/**
 * 网盘分享帮助类
 */
object QuaroZaHelper {

    /**
     * 删除分享
     * 
     * @param shareIds 要删除的分享ID列表
     * @param deleteType 删除类型，CANCEL 对应取消，其他对应删除
     */
    private suspend fun deleteShareTask(
        deleteType: ShareDeleteType,
        shareIds: List<String>
    ) {
        // ShareDeleteType.CANCEL maps to "cancel"; every other value maps to "delete".
        val type = if (deleteType == ShareDeleteType.CANCEL) "cancel" else "delete"
        QuaroZaService.deleteShareTask(type, shareIds)
    }

    /**
     * 获取已分享的分享信息
     * 
     * @param shareId 分享ID
     * @param imageTaskInfo AI图片分享信息
     * @param statInfo 统计信息
     * @param hasMultiLink 是否有多个链接
     * @param creationSnapshot 分享对象
     * @param linkType 链接类型
     * @return 分享信息，失败时返回错误信息 Map
     */
    private suspend fun getSharedShareInfo(
        shareId: String,
        imageTaskInfo: ImageTaskInput?,
        statInfo: PageStatInfo?,
        hasMultiLink: Boolean,
        creationSnapshot: BitmapWriter?,
        linkType: Int
    ): Any? {
        // linkType arrives already defaulted, since getShareDetailInfo turns a null link type into
        // 0.
        val result = QuaroZaService.getShareInfo(shareId, linkType)
        
        if (!result.isSuccess) {
            // shareControl is null here, so a 41029 code shows the feedback dialog with its
            // default text.
            handleShareErrorAsync(result.errCode, result.message, statInfo, null)
            return mapOf("errorCode" to result.errCode, "errorMessage" to result.message)
        }
        
        // A successful result is expected to carry info; a success with null info throws here.
        val shareInfo = result.info!!
        // A null image task counts as 0 and takes the plain share path; the !! below holds because
        // count > 0 only passes when imageTaskInfo is non-null.
        if ((imageTaskInfo?.count ?: 0) > 0) {
            // AI图片分享处理
            val hasViolationImg = AiStudioServiceProxy.queryCount(
                imageTaskInfo!!, 
                shareInfo.pwdId ?: ""
            )
            
            // Only a query result of exactly 1 keeps the share; any other value cancels it.
            if (hasViolationImg == 1) {
                // 图片无违规，返回分享信息
                val fileNum = if (shareInfo.fileNum > imageTaskInfo.count) {
                    // Image files are subtracted only when the total exceeds them: fileNum 10 with
                    // count 3 gives 7, while fileNum 2 with count 3 keeps 2, so the count never
                    // goes negative.
                    shareInfo.fileNum - imageTaskInfo.count
                } else {
                    shareInfo.fileNum
                }
                
                return shareInfo.copy(
                    fileNum = fileNum,
                    aiOpsFileInfo = true,
                    hasMultiShareLink = hasMultiLink,
                    creationSnapShot = creationSnapshot
                )
            } else {
                // 图片有违规，取消分享
                deleteShareTask(ShareDeleteType.CANCEL, listOf(shareId))
                // The share is cancelled before this map is returned, and no error toast is
                // launched for this case.
                return mapOf("errorCode" to "-20000", "errorMessage" to "partial violation sheet cancel")
            }
        } else {
            // 普通分享
            return shareInfo.copy(
                hasMultiShareLink = hasMultiLink,
                creationSnapShot = creationSnapshot
            )
        }
    }

    /**
     * 显示反馈对话框
     * 
     * @param shareControl 分享控制对象
     * @param statInfo 统计信息
     * @param content 反馈内容
     */
    private suspend fun handFeedback(
        shareControl: AnchorDelayRunnable?,
        statInfo: PageStatInfo?,
        content: String?
    ) {
        val defaultContent = "账号涉嫌违规分享已被封禁，暂时无法使用该功能"
        // A non-zero expireTime from shareControl takes priority; otherwise the caller's content
        // is used, and when that is null the default text.
        val dialogContent = if (shareControl != null && shareControl.expireTime != 0L) {
            val expireTime = shareControl.expireTime
            val instant = Instant.fromEpochMilliseconds(expireTime)
            val zoneId = ZoneId.systemDefault().toKotlinTimeZone()
            // expireTime is read as epoch milliseconds in the device's default zone, so the shown
            // date depends on the zone; month.ordinal is 0-based, hence the + 1 below (January
            // gives 1).
            val dateTime = instant.toLocalDateTime(zoneId)
            
            "账号涉嫌违规，截止到${dateTime.year}年${dateTime.month.ordinal + 1}月${dateTime.dayOfMonth}日，无法使用该功能"
        } else {
            content ?: defaultContent
        }

        // Suspends until the dialog returns; the Boolean decides whether the feedback page opens.
        val accepted = CloudJSApi.showBottomDialog(
            "账号异常",
            dialogContent,
            "申诉",
            "取消",
            1,
            0
        )
        // A false result ends the method with no further action.
        if (!accepted) return

        // The page URL is fixed; neither statInfo nor the dialog text is passed to it.
        CloudJSApi.openPageUrl(
            "https://support.example/wap/feedback/feedback/index?param_str=einibicppfmivesifrutlantcunwsssvktch&instance=wpfxwg#/"
        )
    }

    /**
     * 处理分享错误，按错误码提示或弹出对应窗口。
     */
    private suspend fun handleShareError(
        errorCode: Int?,
        errorMessage: String?,
        statInfo: PageStatInfo?,
        shareControl: AnchorDelayRunnable?
    ) {
        // Codes are compared in turn; a null code or any unlisted code falls to the generic retry
        // toast.
        when {
            errorCode == 41001 || errorCode == 41024 -> {
                ToastManager2.showToast( "该文件暂不支持分享")
            }
            errorCode == 41003 -> {
                ToastManager2.showToast( "文件涉嫌违规，无法分享")
            }
            errorCode == 32011 -> {
                // For 32011 the binding window opens only for a logged-in user; otherwise nothing
                // is shown.
                if (AccountFacade.isLoggedIn()) {
                    CloudJSApi.openBindingWindow("phone", "2", "clouddrive_share")
                }
            }
            errorCode == 41002 -> {
                ToastManager2.showToast( "分享数量超过限制，请重新选择")
            }
            errorCode == 41004 -> {
                ToastManager2.showToast( "该文件已被删除，无法分享")
            }
            errorCode == 41025 -> {
                ToastManager2.showToast( "分享文件层数超限，请重新选择")
            }
            errorCode == 41005 -> {
                ToastManager2.showToast( "文件涉嫌违规或暂不支持分享")
            }
            errorCode == 41026 -> {
                ToastManager2.showToast( "该文件暂不支持分享")
            }
            errorCode == 41028 -> {
                ToastManager2.showToast( "不可分享文件数超限，无法分享")
            }
            errorCode == 41029 -> {
                // 41029 is the only code that opens a dialog; content is null, so handFeedback
                // uses shareControl's expiry or its default text.
                handFeedback(shareControl, statInfo, null)
            }
            else -> {
                ToastManager2.showToast( "暂时无法分享，请稍后重试")
            }
        }
    }

    /**
     * Launches handleShareError in a fresh scope from createDefaultScope, so callers return their
     * error map without waiting for the toast or dialog.
     */
    private fun handleShareErrorAsync(
        errorCode: Int?,
        errorMessage: String?,
        statInfo: PageStatInfo?,
        shareControl: AnchorDelayRunnable?
    ) {
        createDefaultScope().launch {
            handleShareError(errorCode, errorMessage, statInfo, shareControl)
        }
    }

    /**
     * Returns a share-info copy, an error map, or null when the service gives no synchronous
     * result and no task id.
     */
    suspend fun getShareDetailInfo(
        fileIds: List<String>?,
        parentFid: String?,
        isPublicShare: Boolean,
        expiredType: ShareExpiredType,
        statInfo: PageStatInfo?,
        title: String,
        isSelectAll: Boolean,
        category: String?,
        source: String?,
        excludeFids: List<String>?,
        fileExt: String?,
        exFileExt: String?,
        searchBody: Map<String, JsonElement>?,
        linkType: Int?,
        extInfo: Map<String, JsonElement>,
        locale: String?,
        sizeLimit: Int?
    ): Any? {
        // 构建搜索筛选参数
        val searchFilter = mutableMapOf<String, JsonElement>()
        // The filter is built only when a category or an extension filter is given; searchBody is
        // merged last, so its keys replace any set here.
        if (!category.isNullOrEmpty() || !fileExt.isNullOrEmpty() || !exFileExt.isNullOrEmpty()) {
            searchFilter["name_space"] = JsonPrimitive("0")
            // A null excludeFids becomes an empty JSON array rather than a missing key.
            searchFilter["exclude_fids"] = JsonArray(
                excludeFids?.map { JsonPrimitive(it) } ?: emptyList()
            )
            
            // Without a category, fileExt goes into source with file_type "1" and exFileExt is
            // dropped; for example category null and fileExt "pdf" give source "pdf".
            if (!category.isNullOrEmpty()) {
                searchFilter["cat"] = JsonPrimitive(category)
                searchFilter["file_ext"] = JsonPrimitive(fileExt ?: "")
                searchFilter["ex_file_ext"] = JsonPrimitive(exFileExt ?: "")
            } else {
                searchFilter["source"] = JsonPrimitive(fileExt ?: "")
                searchFilter["file_type"] = JsonPrimitive("1")
            }
            
            // 合并额外的搜索参数
            searchBody?.let { searchFilter.putAll(it) }
        }

        // 调用分享服务创建分享任务
        val shareFlag = if (isPublicShare) "1" else "2"
        // isPublicShare maps to url type "1" versus "2", and the search filter is sent only when
        // isSelectAll is true, otherwise an empty map.
        val result = QuaroZaService.createShareTask(
            fidList = fileIds,
            title = parentFid,
            urlType = shareFlag,
            passcode = title,
            expiredType = expiredType.type,
            currentDirFid = source,
            excludeFids = excludeFids,
            shareType = linkType ?: 0,
            searchParam = if (isSelectAll) searchFilter else emptyMap(),
            scene = locale,
            bizExtra = extInfo,
            visitUserLimit = sizeLimit
        )

        if (!result.isSuccess) {
            // The service's shareControl is passed on, so a 41029 dialog can show the expiry date.
            handleShareErrorAsync(result.errCode, result.message, statInfo, result.shareControl)
            return mapOf("errorCode" to result.errCode, "errorMessage" to result.message)
        }

        // 处理分享任务同步结果
        if (result.taskSync) {
            // Missing data leaves shareId empty and leads to the error branch below.
            val taskQueryData = result.taskQueryResp?.data?.jsonObject
            val shareId = taskQueryData?.get("share_id")?.jsonPrimitive?.content ?: ""
            
            // The value is read as text and parsed with toBoolean, so only "true" in any case
            // gives true; a missing key gives false.
            val hasMultiLink = taskQueryData?.get("share_multi_link")?.jsonPrimitive?.content?.toBoolean() ?: false
            val creationSnapshotStr = taskQueryData?.get("share")?.jsonObject?.toString()
            val creationSnapshot = creationSnapshotStr?.let {
                // The share object is re-encoded to a string and decoded as BitmapWriter through
                // primaryStore; JSON that fails to decode throws out of this method.
                ServiceLazyHolder.primaryStore.decodeFromString(BitmapWriter.serializer(), it)
            }
            // Image task info comes from the creation result, not from the task query data.
            val imageTaskInfo = result.info?.imageTask
            
            if (shareId.isNotEmpty()) {
                return getSharedShareInfo(shareId, imageTaskInfo, statInfo, hasMultiLink, creationSnapshot, linkType ?: 0)
            } else {
                // Code and message fall back to 0 and empty text when taskQueryResp is absent.
                handleShareErrorAsync(
                    result.taskQueryResp?.errCode ?: 0,
                    result.taskQueryResp?.message ?: "",
                    statInfo,
                    result.shareControl
                )
                return mapOf(
                    "errorCode" to (result.taskQueryResp?.errCode ?: 0),
                    "errorMessage" to (result.taskQueryResp?.message ?: "")
                )
            }
        } else {
            val taskId = result.taskId
            // With no task id there is nothing to wait for: null is returned and no error UI is
            // launched.
            if (taskId.isEmpty()) {
                return null
            }

            // Suspends until TaskHelper reports the task outcome; a missing tqGap is passed as 0.
            val taskResult = TaskHelper.awaitTask(taskId, 0, result.tqGap ?: 0L, null)

            val data = taskResult.data as? JsonObject
            // A success whose data is not a JSON object is handled as a failure as well.
            if (!taskResult.isSuccess || data == null) {
                handleShareErrorAsync(taskResult.errCode, taskResult.message, statInfo, result.shareControl)
                return mapOf("errorCode" to taskResult.errCode, "errorMessage" to taskResult.message)
            }
            
            val shareId = data["share_id"]?.jsonPrimitive?.content ?: ""
            val creationSnapshotStr = data["creation_snapshot"]?.jsonObject?.toString()
            val creationSnapshot = creationSnapshotStr?.let {
                // On this path the image task input is decoded from creation_snapshot, and
                // BitmapWriter from the share key.
                ServiceLazyHolder.primaryStore.decodeFromString(ImageTaskInput.serializer(), it)
            }
            
            val hasMultiLink = data["share_multi_link"]?.jsonPrimitive?.content?.toBoolean() ?: false
            val creationSnapshotStr2 = data["share"]?.jsonObject?.toString()
            val creationSnapshot2 = creationSnapshotStr2?.let {
                ServiceLazyHolder.primaryStore.decodeFromString(BitmapWriter.serializer(), it)
            }
            
            return if (shareId.isNotEmpty()) {
                getSharedShareInfo(shareId, creationSnapshot, statInfo, hasMultiLink, creationSnapshot2, linkType ?: 0)
            } else {
                // The code and message come from taskQueryResp, defaulting to 0 and empty text,
                // and a null statInfo is replaced by an empty PageStatInfo.
                handleShareErrorAsync(
                    result.taskQueryResp?.errCode ?: 0,
                    result.taskQueryResp?.message ?: "",
                    statInfo ?: PageStatInfo("", ""),
                    result.shareControl
                )
                return mapOf(
                    "errorCode" to (result.taskQueryResp?.errCode ?: 0),
                    "errorMessage" to (result.taskQueryResp?.message ?: "")
                )
            }
        }
    }
}
