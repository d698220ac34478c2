/*
 * Three source-type strings for cloud downloads; SINGLE_DOWNLOAD equals the literal the
 * single-download resolver writes.
 */
package com.alrivik.feature.clouddrive.download.utils

enum class CloudDownloadSource(
    val source: String
) {
    //音视频的列表下载sourcetype
    MOBILE_AUDIO_LIST("mobile_audio_list"),

    //优先下载的下载sourcetype
    PRIORITY_DOWNLOAD("priority_download"),

    //单文件下载的sourcetype
    SINGLE_DOWNLOAD("single_download");
}
