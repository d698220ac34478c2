package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 播放历史信息
 */
data class CDPlayHistoryRecord(
    var uid: String? = null,

    var fid: String? = null,

    var thumbnail: String? = null,

    var title: String? = null,

    var resolution: String? = null,

    var duration: Int = 0,

    var position: Int = 0,

    var visitTime: Long = 0,

    var leaveTime: Long = 0,

    var metaInfo: String? = null,

    var type: Int = 0,

    var experienceRawStartTime: String? = null

)
