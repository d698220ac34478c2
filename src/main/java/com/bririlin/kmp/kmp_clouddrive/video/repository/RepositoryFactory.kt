/*
 * Holds a default index of 0, a backup source list read once from CloudVideoUtil when the object
 * is first used, and the enum of play list scenes passed to repositories such as
 * NormalSeriesRepository.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoUtil

object RepositoryFactory {
    const val defaultIndex = 0
    private val presetNames = CloudVideoUtil.getBackupSourceList()

    enum class PlayListScene {
        /**播放下载的文件*/
        DOWNLOAD,

        /**播放转存视频*/
        CLOUD_SAVE,

        /**非选集视频*/
        SINGLE_FILE,

        /**选集视频*/
        SERIES,

        /**播放灾备源 */
        BACK_UP_SERIES,

        /**目录播放*/
        PARENT_DIR_SCENE,

        /**无播放列表*/
        EMPTY;

        companion object
    }
}
