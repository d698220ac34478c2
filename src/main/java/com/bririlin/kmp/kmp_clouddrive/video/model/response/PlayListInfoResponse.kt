package com.bririlin.kmp.kmp_clouddrive.video.model.response

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One page of the play list around the current file: the current file, the files of this page,
 * the episode-number format and whether the videos are portrait. metaData is not part of data; it
 * is copied in from the response envelope after decoding.
 */
@Serializable
data class PlayListInfoResponse(
    val cur: FileModel? = null,
    val list: List<FileModel> = emptyList(),
    @SerialName("episode_num_type")
    val episodeNumType: Int? = null,
    @SerialName("portrait_video_list")
    val portraitVideoList: Int? = null,
) {
    @Transient
    var metaData: ResponseMetaData? = null
}
