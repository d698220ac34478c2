/*
 * Builds the paging query for a video playlist drawn from one parent directory and sorted by file
 * name ascending. It overrides only buildRequestParams and takes everything else from
 * NoTabSeriesRepository.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams

/**
 * 同目录下按文件名分页的播放列表
 */
class ParentDirRepository(scene: RepositoryFactory.PlayListScene, playerPageParams: CloudPlayerPageParams) : NoTabSeriesRepository(scene, playerPageParams) {

    // 创建请求分页参数
    override fun buildRequestParams(direction: String, i: Int): Map<String, String> {
        // The direction decides which edge of the list already loaded serves as the paging cursor.
        val isForward = isForwardDirection(direction)
        // For a list [a.mp4, b.mp4, c.mp4], a forward request anchors on c.mp4 and any other
        // direction anchors on a.mp4. An empty list yields null here.
        val item = if (isForward) currentState.playList.lastOrNull() else currentState.playList.firstOrNull()
        val fid = item?.fileModel?.fid ?: ""
        // A missing item or field sends empty strings for both cur_fid and cur_value.
        val curValue = item?.fileModel?.fileName ?: ""

        // pdir_fid comes from the scene data and becomes an empty string when there is none. _size
        // is the page size i written as text.
        return mapOf(
            "cur_fid" to fid,
            "need_profile_tags" to "1",
            "_fetch_total" to "1",
            "fetch_referer" to "1",
            "cat" to "video",
            "name_space" to playerPageParams.nameSpace.toString(),
            "cur_value" to curValue,
            "entry_src" to "1",
            "direction" to direction,
            "_size" to i.toString(),
            "_sort" to "file_name:asc",
            "pdir_fid" to (playerPageParams.sceneData?.scenePdirFid ?: "")
        )
    }
}
