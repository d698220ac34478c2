/*
 * Plain record of a selected subtitle with its taskId, subtitleFid, languages and index; every
 * field is nullable and starts null.
 */
package com.alrivik.feature.video.subtitle

import androidx.annotation.Keep

import app.subtitle.SelectedSubtitleData

@Keep
class VideoSubtitleHistoryData {
    var selectSubtitleData: SelectedSubtitleData? = null
    var taskId: String? = null
    var subtitleFid: String? = null
    var sourceLanguage: String? = null
    var translateLanguage: String? = null
    var subtitleIndex: Int? = null
}
