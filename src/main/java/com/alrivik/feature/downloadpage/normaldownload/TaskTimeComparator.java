/*
 * Orders download tasks by creation time, newest first, with null tasks after all others.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import app.download3.DownloadTask2;

import java.util.Comparator;

public final class TaskTimeComparator implements Comparator<DownloadTask2> {
    @Override
    public final int compare(DownloadTask2 downloadTask2, DownloadTask2 downloadTask22) {
        if (downloadTask2 == null && downloadTask22 == null) {
            return 0;
        }
        if (downloadTask2 == null || downloadTask22 == null) {
            return downloadTask22 == null ? -1 : 1;
        }
        // Creation times 50 for a and 80 for b give 30, so compare returns 1 and b sorts first.
        long timeDiff = downloadTask22.getCreateTime() - downloadTask2.getCreateTime();
        if (timeDiff <= 0) {
            return timeDiff == 0 ? 0 : -1;
        }
        return 1;
    }
}
