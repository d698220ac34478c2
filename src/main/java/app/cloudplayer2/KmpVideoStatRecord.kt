/*
 * Holds the mutable stat state of one player: load and preview timestamps, seek and buffer
 * counters and durations, and the preview flags. It has no logic of its own; callers write the
 * fields as events happen and read them back when reporting. The extra properties at the end are
 * aliases over the constructor fields, so a write through either name changes the same value.
 */
package app.cloudplayer2

import app.cloudvideo.PlayerStats

/**
 * Being a data class, equals, hashCode, toString and copy cover only the constructor fields, so
 * lastSeekPreviewShown is left out of them and a copy resets it to false.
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
) {
    /** The stats of the player this record belongs to. */
    val playerStats: PlayerStats?
        get() = context

    /** Whether the last user seek ended with the seek preview shown. */
    var lastSeekPreviewShown: Boolean = false

    // The names the stat helper uses for the fields above.
    var isPreviewEnable: Boolean
        /**
         * The JvmName is needed because the default setter name for isPreviewEnable,
         * setPreviewEnable, would clash on the JVM with the setter of previewEnable; the same
         * holds for the four aliases below.
         */
        @JvmName("getIsPreviewEnable") get() = previewEnable
        @JvmName("setIsPreviewEnable") set(value) { previewEnable = value }
    var isPreviewActive: Boolean
        @JvmName("getIsPreviewActive") get() = previewActive
        @JvmName("setIsPreviewActive") set(value) { previewActive = value }
    var isPreviewReady: Boolean
        @JvmName("getIsPreviewReady") get() = previewReady
        @JvmName("setIsPreviewReady") set(value) { previewReady = value }
    var isPreviewShown: Boolean
        @JvmName("getIsPreviewShown") get() = previewShown
        @JvmName("setIsPreviewShown") set(value) { previewShown = value }
    var isSeekFromGesture: Boolean
        @JvmName("getIsSeekFromGesture") get() = seekFromGesture
        @JvmName("setIsSeekFromGesture") set(value) { seekFromGesture = value }
    var playStartTime: Long
        get() = lastStartTime
        set(value) { lastStartTime = value }
    /** When the seek preview was enabled for the current seek. */
    var seekPreviewStartTimestamp: Long
        get() = previewEnableTimestamp
        set(value) { previewEnableTimestamp = value }
}
