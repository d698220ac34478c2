/*
 * Decodes the player page's JSON parameters into CloudPlayerPageParams through appJson and the
 * serial names, and derives display choices from them. screenOrientation checks its cases in
 * order: backup-series scene data comes first, then the "series" playWin flag, and both give
 * portrait. Otherwise the video info of the resolution named by defaultResolutionName, or of the
 * first list entry, decides by comparing width with height. The class also exposes derived values:
 * the file name to show, a resolution cache key, and the isPlayDL check.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import jsonutil.appJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * decodeFromString throws a serialization exception on malformed JSON, and keys absent from the
 * input take the constructor defaults.
 */
fun decodeFrom(jsonString: String): CloudPlayerPageParams {
    return appJson().decodeFromString(CloudPlayerPageParams.serializer(), jsonString)
}
fun CloudPlayerPageParams.screenOrientation():ScreenOrientation{
    //剧集
    if(sceneData?.isBackupSeries == true)
        return ScreenOrientation.PORTRAIT
    //剧集Flag
    if(extPlayState?.playWin == "series")
        return ScreenOrientation.PORTRAIT
    //默认
    val videoInfo = (videoList.firstOrNull { it.name == defaultResolutionName }?.videoInfo
        ?: videoList.firstOrNull()?.videoInfo)
    // A missing width or height counts as 0, so width 1080 with no height gives landscape, and
    // equal sides also give landscape.
    if (videoInfo != null) {
        if ((videoInfo.width?:0) >= (videoInfo.height?:0)) {
            return ScreenOrientation.LANDSCAPE
        } else {
            return ScreenOrientation.PORTRAIT
        }
    }
    // This is reached when videoList is empty or the chosen entry has no videoInfo.
    return ScreenOrientation.LANDSCAPE
}

/**
 * Each property reads the JSON key in its SerialName, which is mostly snake_case, so renaming a
 * property does not change the wire format.
 */
@Serializable
data class CloudPlayerPageParams(
    @SerialName("b_type")
    val bType: Int = BType.CLOUD_DRIVE,

    @SerialName("b_stype")
    var bSubType: Int? = null,

    @SerialName("b_from")
    var bFrom: Int = 100001,

    // 文件fid
    @SerialName("fid")
    val fid: String? = null,

    @SerialName("member_type")
    val memberType: String? = null,

    @SerialName("thumbnail")
    val thumbnail: String? = null,

    @SerialName("title")
    val title: String? = null,

    // 播放文件名称优先使用fileName，为空时使用title
    @SerialName("file_name")
    var fileName: String? = null,

    @SerialName("page_url")
    val pageUrl: String? = null,

    @SerialName("entry")
    val entry: String? = null,

    @SerialName("vcode")
    val vCode: Long? = null,

    @SerialName("default_resolution")
    var defaultResolutionName: String? = null,

    @SerialName("origin_default_resolution")
    var originDefaultResolutionName: String? = null,

    @SerialName("video_list")
    var videoList: List<Resolution> = listOf(),

    @SerialName("seek_preview_data")
    val seekPreviewData: SeekPreviewData? = null,

    @SerialName("hotspot_preview_data")
    val hotspotPreviewData: HotspotPreviewData? = null,

    @SerialName("scene_data")
    var sceneData: SceneData? = null,

    @SerialName("local_file_path")
    val localFilePath: String? = null,

    @SerialName("task_updated_at")
    var taskUpdatedAt: String? = null,

    @SerialName("meta")
    val meta: Meta? = null,

    @SerialName("respond_scene")
    val respondScene: String? = null,

    @SerialName("file_source")
    val fileSource: String? = null,

    @SerialName("name_space")
    val nameSpace: Int = 0,

    @SerialName("cloud_guest")
    val cloudGuest: Int = 0,

    @SerialName("audio_list")
    var audioList: List<Audio> = listOf(),

    @SerialName("size")
    val size: Long? = null,

    @SerialName("last_play_info")
    var lastPlayInfo: LastPlayInfo? = null,

    @SerialName("obj_key")
    var objKey: String? = null,

    @SerialName("preload_level")
    val preloadLevel: Int = 0,

    @SerialName("stats")
    var stats: JsonObject? = null,

    @SerialName("cookie")
    var cookie: String? = null,

    @SerialName("ext_player_state")
    var extPlayState: ExtPlayState? = null,

    @SerialName("video_preview_data")
    val videoPreviewData: JsonObject? = null,

    @SerialName("clickVideoTimeMs")
    val clickVideoTimeMs: Long? = null,

    @SerialName("need_fetch_preview_data")
    var needFetchPreviewData: Boolean = false,

    @SerialName("ext_data")
    val extData: JsonObject? = null,

    @SerialName("needMergeResolution")
    var needMergeResolution: Boolean = true,
) {

    val playFileName: String?
        get() {
            // An empty fileName falls back to title, which may itself be null.
            return if (!fileName.isNullOrEmpty()) fileName else title
        }

    // 清晰度缓存键：有seriesId时为 seriesId_scenePdirFid，否则为 scenePdirFid
    val resolutionSpKey: String
        get() {
            // For example, seriesId "s1" with scenePdirFid "p9" gives "s1_p9"; without a seriesId
            // the key is just "p9".
            return if (!sceneData?.seriesId.isNullOrEmpty()) {
                "${sceneData?.seriesId}_${sceneData?.scenePdirFid}"
            } else {
                sceneData?.scenePdirFid.toString()
            }
        }

    // This is true only when bFrom is exactly 103011; the default bFrom of 100001 gives false.
    fun isPlayDL(): Boolean {
        return bFrom == 103011
    }

    // This is null whenever sceneData is null.
    val seriesId: String?
        get() = sceneData?.seriesId
}
