package com.bririlin.kmp.kmp_clouddrive.video.model

import jsonformat.appJson

fun decodeFrom(jsonString: String): CloudPlayerPageParams {
    return appJson().decodeFromString(CloudPlayerPageParams.serializer(), jsonString)
}
/**
 * Series scenes force portrait; otherwise the default-resolution video (or the first) decides by
 * its size.
 */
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
    if (videoInfo != null) {
        // Missing sizes count as 0, so equal or unknown dimensions give landscape.
        if ((videoInfo.width?:0) >= (videoInfo.height?:0)) {
            return ScreenOrientation.LANDSCAPE
        } else {
            return ScreenOrientation.PORTRAIT
        }
    }
    // Landscape when the video list is empty or has no videoInfo.
    return ScreenOrientation.LANDSCAPE
}
