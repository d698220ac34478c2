/*
 * Orders download records by finish time, newest first, with null records after all others.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;

import java.util.Comparator;

public final class ItemTimeComparator implements Comparator<DownloadRecord> {
    @Override
    public final int compare(DownloadRecord downloadRecord, DownloadRecord downloadRecord2) {
        if (downloadRecord == null && downloadRecord2 == null) {
            return 0;
        }
        if (downloadRecord == null || downloadRecord2 == null) {
            return downloadRecord2 == null ? -1 : 1;
        }
        // b minus a gives descending order. With finish times 100 for a and 200 for b the
        // difference is 100, so compare returns 1 and b sorts first.
        long timeDiff = downloadRecord2.getFinishTime() - downloadRecord.getFinishTime();
        if (timeDiff <= 0) {
            return timeDiff == 0 ? 0 : -1;
        }
        return 1;
    }
}
