/*
 * Mutable holder for one subtitle history record. @Keep stops shrinking from removing or renaming
 * its members.
 */
package com.alrivik.feature.player.subtitle

import androidx.annotation.Keep
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData

@Keep
class VideoSubtitleHistoryData {

    var taskId: String? = null
    var subtitleFid: String? = null
    var sourceLanguage: String? = null
    var translateLanguage: String? = null
    var selectSubtitleData: VideoImportSubtitleData? = null
    var subtitleIndex: Int? = null


}
