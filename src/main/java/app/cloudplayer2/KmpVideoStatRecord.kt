package app.cloudplayer2

import app.cloudvideo.PlayerStats

/**
 * Mutable record for one playback session. Timestamps and counters default to 0 and playerId to -1
 * until they are set, so a zero timestamp reads as "not yet recorded".
 */
data class KmpVideoStatRecord(
    var context: PlayerStats? = null,
    var playerId: Int = -1,
    var videoUrl: String? = null,
    var pageUrl: String? = null,
    var startLoadTime: Long = 0L,
    var loadSuccessTime: Long = 0L,
    var previewEnable: Boolean = false,
    var previewActive: Boolean = false,
    var previewReady: Boolean = false,
    var previewShown: Boolean = false,
    var seekFromGesture: Boolean = false,
    var seekStartTimestamp: Long = 0L,
    var seekStartPosition: Long = 0L,
    var previewEnableTimestamp: Long = 0L,
    var previewActiveTimestamp: Long = 0L,
    var previewReadyTimestamp: Long = 0L,
    var preparedTimestamp: Long = 0L,
    var mediaPlayerT3: Long = 0L,
    var lastStartTime: Long = 0L,
    var playTotalTime: Long = 0L,
    var isUserSeekBuffer: Boolean = false,
    var lastUserSeekTimestamp: Long = 0L,
    var bufferStartTimestamp: Long = 0L,
    var userSeekCount: Long = 0L,
    var userSeekPreviewCount: Long = 0,
    var userSeekBufferCount: Long = 0,
    var bufferStartCount: Long = 0,
    var bufferEndCount: Long = 0,
    var userSeekBufferEndCount: Long = 0,
    var bufferDuration: Long = 0,
    var userSeekBufferDuration: Long = 0,
)
