/*
 * Forwards every SubtitleImportStore call unchanged to the implementation registered in
 * ServiceLocator, so callers use one object and never look the service up themselves.
 */
package app.cloud.subtitle

import app.servicelocator.ServiceLocator
import com.bririlin.kmp.kmp_clouddrive.video.model.UserImportSubtitleHistoryListData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleHistoryRecord

object SubtitleImportApiProxy : SubtitleImportStore {

    /**
     * Looked up once when the object is first used; if no service is registered, the !! throws and
     * the object cannot be initialized.
     */
    private val delegate = ServiceLocator.getService(
        SubtitleImportStore::class.java, false
    )!! as SubtitleImportStore

    override fun recordSubtitleSource(subtitleFid: String, filepath: String) {
        delegate.recordSubtitleSource(subtitleFid, filepath)
    }

    override fun getImportHistory(fid: String): UserImportSubtitleHistoryListData? {
        return delegate.getImportHistory(fid)
    }

    override fun setImportedSubtitle(videoFid: String, subtitleFid: String?, filepath: String) {
        delegate.setImportedSubtitle(videoFid, subtitleFid, filepath)
    }

    override fun getSubtitleCache(subtitleFid: String): String? {
        return delegate.getSubtitleCache(subtitleFid)
    }

    override fun putImportSubtitle(videoFid: String, subtitleData: VideoImportSubtitleData) {
        delegate.putImportSubtitle(videoFid, subtitleData)
    }

    /**
     * A null fid is passed through as is, as in getHistoryRecord and removeHistoryRecord.
     */
    override fun putHistoryRecord(
        fid: String?,
        subtitleRecord: SubtitleHistoryRecord
    ) {
        delegate.putHistoryRecord(fid, subtitleRecord)
    }

    override fun getHistoryRecord(fid: String?): SubtitleHistoryRecord? {
        return delegate.getHistoryRecord(fid)
    }

    override fun removeHistoryRecord(fid: String?) {
        delegate.removeHistoryRecord(fid)
    }

}
