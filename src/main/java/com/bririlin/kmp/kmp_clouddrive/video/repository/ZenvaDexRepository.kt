/*
 * Builds the paging query for the save-to scene's video playlist, sorted by task update time
 * ascending. The query is limited to task types 5 and 6 and uses entry source 3. Everything apart
 * from the request parameters comes from NoTabSeriesRepository.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams

/**
 * 转存场景的播放列表，按任务更新时间分页
 */
class ZenvaDexRepository(scene: RepositoryFactory.PlayListScene, playerPageParams: CloudPlayerPageParams) : NoTabSeriesRepository(scene, playerPageParams) {

    // 创建请求分页参数
    override fun buildRequestParams(direction: String, i: Int): Map<String, String> {
        val isForward = isForwardDirection(direction)
        // When the direction is forward, the last loaded item is the cursor. Otherwise the first
        // item is. An empty list gives null.
        val item = if (isForward) currentState.playList.lastOrNull() else currentState.playList.firstOrNull()
        val fid = item?.fileModel?.fid ?: ""
        // The cursor value is the edge item's task update time, not its name, so that paging
        // follows the task_updated_at sort.
        val curValue = item?.fileModel?.taskUpdatedAt ?: ""
        // cur_value is the string form of that time. With no edge item, it falls back to an empty
        // string.
        return mapOf(
            "cur_fid" to fid,
            "_sort" to "task_updated_at:asc",
            "need_profile_tags" to "1",
            "_fetch_total" to "1",
            "fetch_referer" to "1",
            "cat" to "video",
            "name_space" to playerPageParams.nameSpace.toString(),
            "cur_value" to curValue.toString(),
            "entry_src" to "3",
            "source" to "save_to",
            "task_type" to "5,6",
            "direction" to direction,
            "_size" to i.toString()
        )
    }

}
