package app.playback2

import com.bririlin.kmp.kmp_clouddrive.video.model.CDPlayHistoryRecord

/**
 * Told when the cloud video player creates or updates a play history record; looked up through
 * ServiceLocator (nothing registered means nobody is told).
 */
interface PlayHistoryListener {
    fun onPlayHistoryChanged(record: CDPlayHistoryRecord?)
}
