/*
 * Builds the cloud drive player page parameters from a JSON string. getCloudPlayerPageParams
 * decodes the string and hands the object to checkPageParams, which changes it in place. It then
 * returns a copy that may have an AI resolution inserted and has the last play position resolved.
 * checkPageParams runs in a fixed order: restore a pending play record by fid, rebuild the
 * resolution list from preview data, apply the remembered resolution, merge or relabel local
 * resolutions, swap dimensions for rotated video, and apply the fullscreen preference. Later steps
 * read the videoList and defaultResolutionName set by earlier ones, so the order matters.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import app.cloudvideo.CloudPlayerServiceProxy
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.filemanager.FileQueryProxy
import com.bririlin.kmp.kmp_clouddrive.video.model.Audio
import com.bririlin.kmp.kmp_clouddrive.video.model.BSubType
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.LastPlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import jsonutil.appJson
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import airship.storage.PrefsFacade

/**
 * 播放页参数（网盘）工具包
 */
object CloudPlayerPageParamsUtil {
    /**
     * 解析播放参数
     */
    suspend fun getCloudPlayerPageParams(playParamStr: String): CloudPlayerPageParams {
        // checkPageParams must run before any field is read, because it overwrites the resolution
        // list, the default name and extPlayState.
        val pageParams = appJson.decodeFromString<CloudPlayerPageParams>(playParamStr)
        checkPageParams(pageParams)

        val videoList = pageParams.videoList.toMutableList()
        val aiVision = pageParams.extPlayState?.aiVision
        var defaultResolutionName = pageParams.defaultResolutionName
        // 插入 AI 视界分辨率
        if (aiVision == 1 && videoList.isNotEmpty()) {
            // 检查取值是否合法
            val defaultResolution = videoList[0].deepCopy()
            // The AI entry is built from a deep copy of the first resolution, so the original
            // entry is left unchanged. It is only added when that copy has a non-empty play URL.
            val hasPlayUrl = !defaultResolution.videoInfo?.url.isNullOrEmpty()
            if (hasPlayUrl) {
                // The AI entry keeps the first entry's video info, is named "ai", records the
                // source name in originName and requires the "svip" right.
                val aiResolution = defaultResolution.copy(
                    name = "ai",
                    originName = defaultResolution.name,
                    right = "svip",
                    isAi = true
                )
                // Inserting at index 0 and making it the default turns, for example, [720p, 1080p]
                // into [ai, 720p, 1080p] with the default "ai".
                videoList.add(0, aiResolution)
                defaultResolutionName = aiResolution.name
            }
        }

        // The restored playTime wins. Otherwise lastPlayInfo.time is multiplied by 1000, so a time
        // of 90 gives 90000. When both are missing the result is 0.
        return pageParams.copy(
            defaultResolutionName = defaultResolutionName,
            videoList = videoList,
            lastPlayInfo = LastPlayInfo(
                pageParams.extPlayState?.playTime ?: ((pageParams.lastPlayInfo?.time ?: 0) * 1000)
            ),
        )
    }

    /**
     * 检查并补全播放参数
     */
    private suspend fun checkPageParams(pageParams: CloudPlayerPageParams) {
        // 检查云播恢复参数
        val fid = pageParams.fid
        // Only a request with a fid can pick up a pending play record, and that record overrides
        // the fields decoded from the string.
        if (fid != null) {
            val pendingPlayInfo = CloudPlayerServiceProxy.instance.getPendingPlayRecord(fid)
            if (pendingPlayInfo != null) {
                // cookie
                if (!pendingPlayInfo.serverCookie.isNullOrEmpty()) {
                    // An empty or missing server cookie leaves the decoded cookie in place.
                    pageParams.cookie = pendingPlayInfo.serverCookie
                }
                // play_info参数
                if (!pendingPlayInfo.playData.isNullOrEmpty()) {
                    val playData = pendingPlayInfo.playData
                    // Once playData is present, each of these fields is overwritten. A missing key
                    // sets it to null, and a missing list becomes empty.
                    pageParams.fileName = playData["file_name"]?.jsonPrimitive?.content
                    pageParams.defaultResolutionName = playData["default_resolution"]?.jsonPrimitive?.content
                    pageParams.originDefaultResolutionName = playData["origin_default_resolution"]?.jsonPrimitive?.content
                    pageParams.videoList = appJson.decodeFromString<List<Resolution>>(playData["video_list"]?.jsonArray?.toString() ?: "[]")
                    pageParams.audioList = appJson.decodeFromString<List<Audio>>(playData["audio_list"]?.jsonArray?.toString() ?: "[]")
                    pageParams.objKey = playData["obj_key"]?.jsonPrimitive?.content
                    pageParams.taskUpdatedAt = playData["task_updated_at"]?.jsonPrimitive?.content
                    // 埋点参数
                    val stats = pageParams.stats
                    // The existing stats keys are kept. The two preload markers are added last, so
                    // they replace any earlier values under the same keys.
                    pageParams.stats = buildJsonObject {
                        stats?.forEach { (key, value) -> put(key, value) }
                        put("hit_video_info_preload", JsonPrimitive("1"))
                        put("video_preload_info_entry", JsonPrimitive("OfflinePlay"))
                    }
                }

                // 音轨
                if (pendingPlayInfo.audioQuality != null) {
                    // Like the copies below, this one only takes effect when extPlayState is
                    // already non-null. Otherwise the restored value is dropped.
                    pageParams.extPlayState = pageParams.extPlayState?.copy(audioQuality = pendingPlayInfo.audioQuality)
                }

                // 恢复进度
                if (pendingPlayInfo.currentPosition != null) {
                    // A zero or negative position is not restored.
                    if (pendingPlayInfo.currentPosition > 0) {
                        pageParams.extPlayState = pageParams.extPlayState?.copy(playTime = pendingPlayInfo.currentPosition)
                    }
                }

                // 恢复倍速
                if (pendingPlayInfo.playSpeed != null) {
                    // A zero or negative speed is not restored.
                    if (pendingPlayInfo.playSpeed > 0) {
                        pageParams.extPlayState = pageParams.extPlayState?.copy(playRate = pendingPlayInfo.playSpeed)
                    }
                }
                // 恢复离线缓存
                if (pendingPlayInfo.cachekey != null) {
                    pageParams.extPlayState = pageParams.extPlayState?.copy(cacheKey = pendingPlayInfo.cachekey)
                }

                // 需要重新拉取预览数据
                pageParams.needFetchPreviewData = true

                // The source code is set only when a pending record was found.
                pageParams.bFrom = 103002
            }
        }

        //
        // 检查分辨率
        //
        if (pageParams.videoPreviewData != null) {
            val previewTaskData = pageParams.videoPreviewData!!
            // When the preview data lists supported resolutions, videoList is rebuilt in that
            // order.
            val supportResolutionList = previewTaskData["support_resolution_list"]
            if (supportResolutionList is JsonArray) {
                val resolutions = mutableListOf<Resolution>()
                val videoList = pageParams.videoList
                supportResolutionList.forEach { item ->
                    val element = item.jsonObject
                    // An existing entry with the same name is reused. Otherwise a new one is built
                    // from the item. Every item must carry a primitive "resolution", and a new
                    // entry also needs "right", "trans_status", "member_right" and "accessable",
                    // or the casts fail.
                    var currentResolution = videoList.find { it.name == (element["resolution"] as JsonPrimitive).content }
                    if (currentResolution == null) {
                        currentResolution = Resolution(
                            name = (element["resolution"] as JsonPrimitive).content,
                            right = (element["right"] as JsonPrimitive).content,
                            transStatus = (element["trans_status"] as JsonPrimitive).content,
                            memberRight = (element["member_right"] as JsonPrimitive).content,
                            accessAble = (element["accessable"] as JsonPrimitive).content.toBoolean()
                        )
                    }
                    resolutions.add(currentResolution)
                }
                // Entries not named in the preview list are dropped.
                pageParams.videoList = resolutions
            }
        }

        //
        // 确定播放分辨率
        //
        val videoList = pageParams.videoList.toMutableList()

        //
        // 记忆下是否需要合并分辨率
        //
        val currentResolution = videoList.find { it.name == pageParams.defaultResolutionName }
        // The default entry's URL is read before later steps rename entries, and it decides which
        // merge branch runs.
        val playable = currentResolution?.videoInfo?.url

        // 记忆的分辨率
        val resolutionSpKey = pageParams.resolutionSpKey
        // An empty key skips the preferences lookup and leaves no remembered resolution.
        val lastPlayResolution: String = if (resolutionSpKey.isEmpty()) {
            ""
        } else {
            PrefsFacade.getStringValue(resolutionSpKey)
        }
        if (lastPlayResolution.isNotEmpty()) {
            // The remembered resolution only fills playResolutionName when that is empty.
            if (pageParams.extPlayState?.playResolutionName.isNullOrEmpty()) {
                pageParams.extPlayState = pageParams.extPlayState?.copy(playResolutionName = lastPlayResolution)
            }
        }

        //
        // 合并本地缓存的分辨率
        //
        if ((playable.isNullOrEmpty() || playable.startsWith("http")) && fid != null) {
            // This branch runs when there is a fid and the default URL is missing or starts with
            // "http". For an offline download, local entries are renamed using the first entry's
            // dimensions. Every entry becomes accessible, with the "normal" right when the label
            // is "low" and "svip" otherwise.
            if (pageParams.isPlayDL()) {
                // 离线下载已经下载了原始视频
                val item = videoList.getOrNull(0)
                val width = item?.videoInfo?.width ?: 0
                val height = item?.videoInfo?.height ?: 0
                val resDefaultName = ResolutionUtil.resolutionLabel(width, height)
                videoList.forEach {
                    if (it.isLocal) {
                        it.name = resDefaultName
                    }
                    it.right = if (resDefaultName == "low") "normal" else "svip"
                    it.accessAble = true
                }
                // Only a "local" default is renamed, so it still matches the relabeled entry.
                if (pageParams.defaultResolutionName == "local") {
                    pageParams.defaultResolutionName = resDefaultName
                }
            }
            // Local resolutions found by fid, path and size are merged into the list, and then the
            // download-play replacement is applied to the result.
            val localResolutionList = ResolutionUtil.findLocalResolutionList(fid, pageParams.localFilePath, pageParams.size)
            val mergeResolutions = ResolutionUtil.mergeResolutions(localResolutionList, videoList)
            pageParams.videoList = ResolutionUtil.findDownloadPlayVideoReplace(fid, mergeResolutions)
            // A merge is flagged when there was no playable URL or when the video is played from
            // an offline download.
            pageParams.needMergeResolution = playable.isNullOrEmpty() || pageParams.isPlayDL()
        } else {
            // This branch runs when there is no fid, or when the default URL is non-empty and does
            // not start with "http". It holds the label of the last entry that was relabeled.
            var defaultResolutionName: String? = null
            videoList.forEach {
                // A local video entry named "", "raw" or "local" is labeled from the dimensions in
                // the file's metadata.
                if (it.videoInfo != null && !it.videoInfo!!.url.isNullOrEmpty() && it.isLocalVideo() && (it.name == "" || it.name == "raw" || it.name == "local")) {
                    val url = it.videoInfo!!.url!!
                    val fileInfo = FileQueryProxy.getFileInfo(url)
                    val width = Tools.parseInt(fileInfo["width"])
                    val height = Tools.parseInt(fileInfo["height"])
                    val previewName = ResolutionUtil.resolutionLabel(width, height)
                    it.name = previewName
                    it.right = if (previewName == "low") "normal" else "svip"
                    it.accessAble = true
                    defaultResolutionName = previewName
                } else if (it.name == "local") {
                    val localVideoInfo = it.videoInfo
                    val width = localVideoInfo?.width ?: 0
                    val height = localVideoInfo?.height ?: 0
                    val localVideoLabel = ResolutionUtil.resolutionLabel(width, height)
                    it.name = localVideoLabel
                    it.right = if (localVideoLabel == "low") "normal" else "svip"
                    it.accessAble = true
                    defaultResolutionName = localVideoLabel
                }
            }
            // The default is replaced only if it was "local" and some entry was relabeled.
            if (pageParams.defaultResolutionName == "local" && defaultResolutionName != null) {
                pageParams.defaultResolutionName = defaultResolutionName
            }
            pageParams.videoList = videoList
            pageParams.needMergeResolution = true
        }

        //
        // 宽高倒置
        //
        pageParams.videoList.forEach {
            val videoInfo = it.videoInfo
            if (videoInfo != null) {
                // At a rotation of 90 or 270 the width and height are swapped, so 1920x1080
                // becomes 1080x1920.
                if (videoInfo.rotate == 90 || videoInfo.rotate == 270) {
                    it.videoInfo = videoInfo.copy(width = videoInfo.height, height = videoInfo.width)
                }
            }
        }


        //
        // === other ===
        //

        // 是否开启了默认打开全屏
        val defaultOpenFullscreen = PrefsFacade.getBooleanValue("cloud_talroro_default_play_fullscreen", false)
        // When fullscreen-by-default is enabled, playWin is cleared (only if extPlayState exists),
        // and bSubType is switched.
        if (defaultOpenFullscreen) {
            pageParams.extPlayState?.playWin = ""
            pageParams.bSubType = BSubType.CLOUD_DRIVE_VIDEO_PLAYER
        }
    }
}
