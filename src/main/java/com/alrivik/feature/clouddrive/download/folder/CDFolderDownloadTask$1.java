/*
 * Runnable that asks the FolderDownloader's file downloader to save one FileDownloadRecord
 * captured at construction; a RemoteException from the save is swallowed, so the record then stays
 * unsaved.
 */
package com.alrivik.feature.clouddrive.download.folder;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

class CDFolderDownloadTask$1 implements Runnable {
    final FolderDownloader downloader;
    final FileDownloadRecord record;

    CDFolderDownloadTask$1(FolderDownloader downloader, FileDownloadRecord fileDownloadRecord) {
        this.downloader = downloader;
        record = fileDownloadRecord;
    }

    @Override
    public void run() {
        try {
            FolderDownloader.getFileDownloader(downloader).saveRecord(record);
        } catch (RemoteException e) {
            // ignore
        }
    }
}
