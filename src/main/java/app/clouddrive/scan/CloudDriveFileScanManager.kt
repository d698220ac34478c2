/*
 * Runs cloud drive folder scans on one background HandlerThread, created at construction and
 * created again on demand after release. scanImmediately records a scan-begin stat on the caller's
 * thread, then posts the scan so that its scanner becomes the listener and starts its file task on
 * the background thread. release detaches that listener and stops the thread.
 */
package app.clouddrive.scan

import android.os.Handler
import android.os.HandlerThread
import app.folderscan.model.FolderScanStatHolder
import clouddrive.scan.FileScanner
import clouddrive.scan.ScanCallback
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.ulog.ULog

class CloudDriveFileScanManager(parentSessionId: String) {
    private var scanThread: HandlerThread? = null
    private var scanHandler: Handler? = null
    private var listener: FileScanner? = null
    var scanStat: FolderScanStatHolder? = null
        private set

    init {
        this.ensureThread()
    }

    private fun ensureThread() {
        if (this.scanThread == null) {
            this.scanThread = HandlerThread("CloudDriveFileScanManager")
            this.scanThread?.start()
            // The handler is built only after start, because the looper exists only once the
            // thread runs.
            this.scanHandler = Handler(this.scanThread!!.looper)
        }

    }

    fun release() {
        val start = System.currentTimeMillis()
        if (scanThread != null) {
            listener?.detach()
            // quit drops messages still queued, so scans that were posted but not yet started
            // never run. The nulled fields let the next scan build a fresh thread.
            scanThread?.quit()
            scanThread = null
            scanHandler = null
        }
    }

    fun scanImmediately(folderRecord: FileDownloadRecord, callback: ScanCallback, initialScanIndex: Int) {
        this.ensureThread()
        val start = System.currentTimeMillis()
        val detailStat = FolderScanStatHolder().apply {
            this.initialScanIndex = initialScanIndex
        }
        // Each call replaces scanStat; a scan still queued for an earlier record keeps the
        // scanner that was created for it, which becomes listener when its scan starts.
        scanStat = detailStat
        val scanner = FileScanner(folderRecord.recordId, callback, detailStat)
        FolderScanStat.statScanBegin(folderRecord, initialScanIndex)
        scanHandler?.post(Runnable {
            listener = scanner
            reportScanResult(this, folderRecord, initialScanIndex)
        })
        ULog.i("CloudDriveFileScan", "scanFileImmediately ")
    }

    companion object {
        private fun reportScanResult(manager: CloudDriveFileScanManager, record: FileDownloadRecord, initialScanIndex: Int) {
            // The scanner receives the record id paired with its fid, plus the start index and the
            // download source.
            manager.listener?.scanFileTask(record.recordId to record.fid, initialScanIndex, record.downloadSource)
        }

    }
}
