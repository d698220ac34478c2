/*
 * Offers a second QuaroZaTaskManager entry set in which every action runs on a new CoroutineScope
 * over Dispatchers.Default and delivers a ShareResult to the callback on Dispatchers.Main.
 * shareFile and shareAccessRecord hand off to performShareFile and performShareAccessRecord.
 * sendToPC records trace data, enforces a configured file-count limit, maps each item to
 * SendToPCData and calls CloudJSApi.sendToPc. shareToGroup only turns an existing boolean into a
 * task state and a result.
 */
package com.bririlin.kmp.kmp_clouddrive.share

import bizdata.AssetInfo2
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.base.model.util.CloudJSApi
import com.bririlin.kmp.kmp_clouddrive.share.model.QuaroZaTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import share.model.PageStatInfo
import share.model.PasscodeModeParams
import share.model.SendToPCData
import sharemodel.ShareItem
import sharemodel.ShareParams
import sharemodel.ShareResult
import share.model.VirtualAllSelect
import app.network2.ToastManager2

/**
 * 云盘分享任务管理器
 */
internal object QuaroZaTaskManager {

    /**
     * 分享
     */
    fun shareFile(
        target: String,
        passcodeModeParams: PasscodeModeParams,
        items: List<FileModel>,
        expiredType: ShareExpiredType,
        virtualAllSelect: VirtualAllSelect<FileModel>,
        statInfo: PageStatInfo,
        isFromMutual: Boolean,
        shareType: Int,
        bizExtra: Map<String, AssetInfo2>,
        scene: String,
        callback: ((ShareResult) -> Unit)?
    ) {
        // A new scope is created for each call and not kept, so the caller has no handle to cancel
        // the work.
        CoroutineScope(Dispatchers.Default).launch {
            val result = performShareFile(
                target,
                passcodeModeParams,
                items,
                expiredType,
                virtualAllSelect,
                statInfo,
                isFromMutual,
                shareType,
                bizExtra,
                scene
            )
            // 回调在主线程执行
            callback?.let {
                withContext(Dispatchers.Main) {
                    it(result)
                }
            }
        }
    }

    /**
     * Follows the same pattern as shareFile: work runs on Default, and the callback runs on Main
     * only when it is non-null.
     */
    fun shareAccessRecord(
        target: String,
        items: List<ShareItem>,
        scene: String,
        callback: ((ShareResult) -> Unit)?
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            val result = performShareAccessRecord(target, items, scene)
            callback?.let {
                withContext(Dispatchers.Main) {
                    it(result)
                }
            }
        }
    }

    // 发送给电脑
    fun sendToPC(
        shareParams: ShareParams<out Shareable>,
        total: Int,
        items: List<Any?>,
        callback: ((ShareResult) -> Unit)?,
        fromWhere: String?
    ) {
        // The trace params and share_launched are recorded before the limit check, so a rejected
        // send is still traced as launched.
        CoroutineScope(Dispatchers.Default).launch {
            // 追加打点数据
            QuaroZaTrace.getInstance().addCommonParams(buildTraceParams(QuaroZaTarget.SEND_TO_PC, null, shareParams))
            // 上报 share_launched 事件
            QuaroZaTrace.getInstance().trackEvent("share_launched", emptyMap(), true)
            // 判断文件数量
            val sendMultiFileLimit = (CloudJSApi.getShareIMConfig()["send_multi_file_limit"] as? String)?.toIntOrNull() ?: 100
            // Both counts are checked. Example: total 120 with 50 items and a limit of 100 is
            // rejected.
            if (total > sendMultiFileLimit || items.size > sendMultiFileLimit) {
                // The toast is shown from the Default dispatcher. Only the ERROR callback is
                // switched to Main.
                ToastManager2.instance.showToast("文件数量超过限制，请重新选择")
                withContext(Dispatchers.Main) {
                    callback?.invoke(ShareResult(TaskState.ERROR))
                }
                return@launch
            }
            val toF = items.map {
                if(it is FileModel) {
                    // A null fileType is treated as 1. Only fileType 0 gives fileCategory 0
                    // without looking at category.
                    val dirFlag = it.fileType ?: 1
                    // Fixed mapping: 1→3, 6→1, 2→4, 3→2, 4→5, 5→7, 7→6. Any other category,
                    // including null, gives 7.
                    val fileCategory = if(dirFlag == 0) 0 else when (it.category) {
                        1 -> 3
                        6 -> 1
                        2 -> 4
                        3 -> 2
                        4 -> 5
                        5 -> 7
                        7 -> 6
                        else -> 7
                    }
                    // bigThumbnail is preferred, and thumbnail is used when bigThumbnail is null
                    // or empty.
                    val cover = if(it.bigThumbnail.isNullOrEmpty()) it.thumbnail else it.bigThumbnail
                    SendToPCData(
                        isLocal = false,
                        fid = it.fid,
                        fileName = it.fileName,
                        fileSize = it.size,
                        cover = cover,
                        fileCategory = fileCategory,
                        duration = it.duration,
                        extra = mutableMapOf<String, String>().apply { put("from_where", fromWhere ?: "other") }
                    )
                }else {
                    // Non-FileModel items become a default SendToPCData, so the output list keeps
                    // the input's size and order.
                    SendToPCData()
                }
            }.toList()
            val result = CloudJSApi.sendToPc(toF)
            callback?.let {
                withContext(Dispatchers.Main) {
                    it(ShareResult(if (result) TaskState.DONE else TaskState.ERROR))
                }
            }
        }
    }

    fun shareToGroup(callback: (ShareResult) -> Unit, result: Boolean) {
        CoroutineScope(Dispatchers.Default).launch {
            callback.let {
                withContext(Dispatchers.Main) {
                    // The task state is updated before the callback runs, and both happen on Main.
                    if (!result) {
                        updateTaskState(TaskState.ERROR)
                        it(ShareResult(TaskState.ERROR))
                    } else {
                        updateTaskState(TaskState.DONE)
                        it(ShareResult(TaskState.DONE))
                    }
                }
            }
        }
    }
}
