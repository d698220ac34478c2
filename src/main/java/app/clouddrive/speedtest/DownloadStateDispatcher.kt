/*
 * Translates cloud-drive downloader callbacks into FileDownloadRecord states and fans them out to
 * registered CloudDlStateListener instances. Each instance registers itself with the downloader on
 * construction, so creating one starts delivery; listeners are then added with addListener, and
 * each callback is forwarded to every one in registration order.
 */
package app.clouddrive.speedtest

import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.session.FileDownloadSession
import com.alrivik.feature.clouddrive.download.CloudDriveDownloadListener
import com.alrivik.feature.clouddrive.download.CloudDriveDownloader
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class DownloadStateDispatcher : CloudDriveDownloadListener {
    /**
     * Copy-on-write, so callbacks can iterate while listeners are added from another thread.
     */
    private val listeners = CopyOnWriteArrayList<CloudDlStateListener>()
    init {
        CloudDriveDownloader.getInstance().addListener(this)
    }

    override fun onTaskCountChanged(count: Int) {
        // The count is compared against session state codes: ResumeAll or KeepOn map to Queueing,
        // and every other value, including PauseAll and Suspend, maps to Pause.
        val state = if (count == FileDownloadSession.SessionState.ResumeAll.code()
            || count == FileDownloadSession.SessionState.KeepOn.code()
        ) {
            FileDownloadRecord.State.Queueing
        } else if (count == FileDownloadSession.SessionState.PauseAll.code()
            || count == FileDownloadSession.SessionState.Suspend.code()
        ) {
            FileDownloadRecord.State.Pause
        } else {
            FileDownloadRecord.State.Pause
        }

        for (listener in listeners) {
            listener.onStateChanged(state)
        }
    }

    override fun onUserChanged(userId: String?) {
    }

    override fun onRecordError(
        record: FileDownloadRecord?,
        errorCode: Int,
        errorMessage: String?,
        extra: JSONObject?
    ) {
        for (listener in listeners) {
            listener.onStateChanged(FileDownloadRecord.State.Fail)
        }
    }

    override fun onRecordProgress(
        record: FileDownloadRecord?,
        extra: JSONObject?
    ) {
        // Every progress event is forwarded as Downloading, so a listener sees it repeatedly
        // during one download.
        for (listener in listeners) {
            listener.onStateChanged(FileDownloadRecord.State.Downloading)
        }
    }

    override fun onRecordCompleted(
        record: FileDownloadRecord?,
        extra: JSONObject?
    ) {
        for (listener in listeners) {
            listener.onStateChanged(FileDownloadRecord.State.Downloaded)
        }
    }

    override fun onRecordStateChanged(record: FileDownloadRecord?, extra: JSONObject?) {
        // Null records are dropped; otherwise the record's own state is forwarded.
        if (record == null) return
        for (listener in listeners) {
            listener.onStateChanged(record.state)
        }
    }

    fun addListener(listener: CloudDlStateListener) {
        // The contains check keeps one listener from being notified twice per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

}
