/*
 * Builds and adjusts the list of playable resolutions for one cloud video. findLocalResolutionList
 * collects the local raw file through findLocalRawResolution, plus local copies at other
 * resolutions. findDownloadPlayVideoReplace points remote entries at downloaded copies.
 * mergeResolutions lays local entries over remote ones by name. Both of these last two end in
 * sortResolutions, which fixes the display order and builds the "ai" entry. saveResolution stores
 * a chosen resolution name under the item's preference key.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import app.cloudvideo.CloudPlayerServiceProxy
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.filemanager.FileManager
import com.bririlin.kmp.kmp_clouddrive.filemanager.FileQueryProxy
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.ApolloParam
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoInfo
import kotlin.math.max
import app.logging2.UcLogger
import airship.storage.PrefsFacade

object ResolutionUtil {

    /**
     * Mutates matching entries of resolutionList in place and returns them sorted. When
     * replacement is disabled, the input comes back unchanged and unsorted.
     */
    suspend fun findDownloadPlayVideoReplace(
        fid: String,
        resolutionList: List<Resolution>,
    ): List<Resolution> {
        if (!isReplaceEnabled()) return resolutionList
        val downPlayModels = FileQueryProxy.getPlayModels(fid)
        if (!downPlayModels.isNullOrEmpty()) {
            for ((key, value) in downPlayModels) {
                // A named key is matched against entries of the same name. A "" or "raw" key is
                // matched only against the first entry that is not ai or dolby_vision.
                if (key != "" && key != "raw") {
                    resolutionList.forEach { playResolution ->
                        if (playResolution.name == key && !playResolution.isLocalVideo) {
                            // Without an available apolloParam, the entry is switched to the
                            // download URL with a new ApolloParam. With one, only right and
                            // accessAble are set.
                            if (playResolution.apolloParam?.isAvailable() != true) {
                                playResolution.videoInfo = playResolution.videoInfo?.copy(
                                    url = value.downloadUrl
                                )
                                playResolution.apolloParam = ApolloParam(
                                    recordId = value.recordIdMd5,
                                    segmentSize = if (CloudPlayerServiceProxy.instance.isLogin) "20971520" else "512000",
                                    segmentStrategy = "1"
                                )
                                // Only "low" is given the "normal" right; every other name gets
                                // "svip".
                                playResolution.right =
                                    if (playResolution.name == "low") "normal" else "svip"
                                playResolution.accessAble = true
                            } else if (playResolution.apolloParam?.isAvailable() == true) {
                                playResolution.right =
                                    if (playResolution.name == "low") "normal" else "svip"
                                playResolution.accessAble = true
                            }
                        }
                    }
                } else {
                    val playResolutions = resolutionList.filter {
                        it.name != "ai" && it.name != "dolby_vision"
                    }
                    // This is the first entry in the list's current order, which is not re-sorted
                    // here.
                    val playResolution = playResolutions.firstOrNull()
                    playResolutions.forEach {
                        if (it.name == playResolution?.name && !it.isLocalVideo && it.apolloParam?.isAvailable() != true) {
                            val cloudPlayerService = CloudPlayerServiceProxy.instance
                            // Comparing resolved forms lets two different URL strings count as a
                            // match when they resolve alike. On a mismatch the entry is left as is
                            // and only a warning is logged.
                            if (cloudPlayerService.resolveUrl(it.videoInfo?.url ?: "") == cloudPlayerService.resolveUrl(value.downloadUrl)) {
                                it.videoInfo = it.videoInfo?.copy(
                                    url = value.downloadUrl
                                )
                                it.apolloParam = ApolloParam(
                                    recordId = value.recordIdMd5,
                                    segmentSize = if (CloudPlayerServiceProxy.instance.isLogin) "20971520" else "512000",
                                    segmentStrategy = "1"
                                )
                                it.right =
                                    if (it.name == "low") "normal" else "svip"
                                it.accessAble = true
                            } else {
                                UcLogger.warn(
                                    "findDownloadPlayVideoReplace",
                                    "downloadUrl: ${value.downloadUrl}, url:${it.videoInfo?.url}"
                                )
                            }
                        } else if (it.name == key && !it.isLocalVideo && it.apolloParam?.isAvailable() == true) {
                            it.right =
                                if (it.name == "low") "normal" else "svip"
                            it.accessAble = true
                        }
                    }
                }
            }
        }
        return sortResolutions(resolutionList)
    }

    /**
     * Starts from the raw local entry, if any. Then adds one entry per resolution model, skipping
     * "" and "raw" and any key equal to the raw entry's label so the same name is not added twice.
     * The result is not sorted.
     */
    suspend fun findLocalResolutionList(fileId: String, fileHash: String?, fileSize: Long?): MutableList<Resolution> {
        val localList = mutableListOf<Resolution>()
        localList.addAll(findLocalRawResolution(fileId, fileHash, fileSize))
        val resolutionModels = FileQueryProxy.getResolutionModels(fileId)
        resolutionModels.forEach { (key, value) ->
            if (key != "" && key != "raw" && (localList.isEmpty() || key != localList.first().name)) {
                var w = value.videoWidth
                var h = value.videoHeight
                val r = value.videoRotate
                val filePath = value.filePath
                val info = FileQueryProxy.getFileInfo(filePath)
                // Model dimensions of 0x0 are treated as unknown, and the file's own width and
                // height are read instead.
                if (w == 0 && h == 0) {
                    w = Tools.parseInt(info["width"])
                    h = Tools.parseInt(info["height"])
                }
                val right = if (key == "low") "normal" else "svip"
                // Integer division drops the remainder, so 90500 becomes 90.
                val duration = Tools.parseInt(info["duration"]) / 1000
                val vi = VideoInfo(
                    width = w,
                    height = h,
                    rotate = r,
                    duration = duration,
                    url = filePath,
                )
                localList.add(
                    Resolution(
                        name = key,
                        videoInfo = vi,
                        right = right,
                        accessAble = true,
                    )
                )
            }
        }
        return localList
    }

    /**
     * Returns an empty list when no local file is found, otherwise exactly one entry named by
     * resolutionLabel.
     */
    suspend fun findLocalRawResolution(fileId: String, fileHash: String?, fileSize: Long?): MutableList<Resolution> {
        val localList = mutableListOf<Resolution>()
        var rawLocalPath = FileManager.findLocalFile(fileId, fileHash, fileSize, null)
        UcLogger.debug("ResolutionUtil", "findLocalRawResolution rawLocalPath:$rawLocalPath")
        if (rawLocalPath.isEmpty()) return localList
        val file = FileQueryProxy.getFileInfo(rawLocalPath)
        var w = Tools.parseInt(file["width"])
        var h = Tools.parseInt(file["height"])
        var r = Tools.parseInt(file["rotate"])
        // When the file reports 0x0, dimensions and rotation come from the "raw" model, falling
        // back to the "" model.
        if (w == 0 && h == 0) {
            val modelMap = FileQueryProxy.getResolutionModels(fileId)
            if (modelMap.isNotEmpty() && (modelMap.containsKey("raw") || modelMap.containsKey(""))) {
                w = (modelMap["raw"] ?: modelMap[""])?.videoWidth ?: 0
                h = (modelMap["raw"] ?: modelMap[""])?.videoHeight ?: 0
                r = (modelMap["raw"] ?: modelMap[""])?.videoRotate ?: 0
            }
        }
        // For example, 1920x1080 labels as "super" and so gets "svip". A file still at 0x0 labels
        // as "local" and also gets "svip".
        val right = if (resolutionLabel(w, h) == "low") "normal" else "svip"
        val duration = Tools.parseInt(file["duration"]) / 1000
        val vi = VideoInfo(
            width = w,
            height = h,
            rotate = r,
            duration = duration,
            url = rawLocalPath
        )
        localList.add(
            Resolution(
                name = resolutionLabel(w, h),
                videoInfo = vi,
                right = right,
                accessAble = true
            )
        )
        return localList
    }

    /**
     * Does nothing when resolution is null or the item has no preference key.
     */
    fun saveResolution(itemStore: Store<CloudPlayerItemState>, resolution: String?) {
        resolution ?: return
        val resolutionSpKey = itemStore.state.value.resolutionSpKey
        if (resolutionSpKey.isEmpty()) return
        PrefsFacade.putString(resolutionSpKey, resolution)
    }

    fun resolutionLabel(w: Int, h: Int): String {
        if (w == 0 && h == 0) return "local"
        // Takes the larger of the two sides, so 720x1280 and 1280x720 both give 1280, which is
        // "high". Only 0x0 yields "local"; 0x500 gives 500, which is "normal".
        val minSize = max(w.toDouble(), h.toDouble()).toInt()
        return when {
            minSize >= 3840 -> "4k"
            minSize >= 2048 -> "2k"
            minSize >= 1440 -> "super"
            minSize >= 960  -> "high"
            minSize >= 480  -> "normal"
            else -> "low"
        }
    }

    /**
     * Remote entries go in first, then local ones overwrite any with the same name, so local wins.
     * Null names share the "" key and collapse to one entry. The final order comes from
     * sortResolutions, not from insertion.
     */
    fun mergeResolutions(localList: List<Resolution>, remoteList: List<Resolution>): List<Resolution> {
        val linkedMap = linkedMapOf<String, Resolution>()
        remoteList.forEach {
            linkedMap[it.name ?: ""] = it
        }
        localList.forEach {
            linkedMap[it.name ?: ""] = it
        }
        return sortResolutions(linkedMap.values.toList())
    }

    /**
     * Needs both the CMS switch, which defaults to false, and a logged-in player service.
     */
    fun isReplaceEnabled(): Boolean =
        CMSService.getParamBoolean("cms_cloud_download_play_video_replace", false) && CloudPlayerServiceProxy.instance.isLogin


    /**
     * 按固定顺序排序 → 去掉 dolby_vision 和 ai → 用首项 copy 出 ai 放最前 → dolby_vision 再放到 ai 前面
     */
    fun sortResolutions(playList: List<Resolution>): List<Resolution> {
        val standardOrder = listOf(
            "dolby_vision",
            "ai",
            "4k",
            "2k",
            "super",
            "high",
            "normal",
            "low",
        )
        // Mutable copy so entries can be removed and inserted below. The input list is left as is.
        val sortedResolutions = playList.sortedWith(ResolutionComparator(standardOrder)).toMutableList()
        val dolbyVisionItem = sortedResolutions.firstOrNull { it.name == "dolby_vision" }
        val originalAiResolution = sortedResolutions.firstOrNull { it.name == "ai" }
        // Only the first dolby_vision and the first ai are taken out. The original ai entry is
        // dropped and never returned.
        dolbyVisionItem?.let {
            sortedResolutions.remove(it)
        }
        originalAiResolution?.let {
            sortedResolutions.remove(it)
        }
        // If nothing remains, for example the input was only [ai], no ai entry is created and the
        // result may be empty.
        if (sortedResolutions.isNotEmpty()) {
            val firstItem = sortedResolutions.first()
            // The ai entry copies the top remaining item and keeps that item's name in originName.
            // For example, [dolby_vision, ai, 4k, low] becomes [4k, low], and then [ai from 4k,
            // 4k, low].
            val newAiResolution: Resolution = firstItem.copy(
                name = "ai",
                originName = firstItem.name,
                videoInfo = firstItem.videoInfo,
                right = "svip",
                accessAble = true,
                isAi = true,
            )
            sortedResolutions.add(0, newAiResolution)
        }
        dolbyVisionItem?.let {
            // Inserted at index 0 after ai, so dolby_vision ends up first: [dolby_vision, ai, 4k,
            // low].
            sortedResolutions.add(0, it)
        }
        return sortedResolutions
    }

}
