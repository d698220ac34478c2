/*
 * Sorts DownloadRecord items largest file first by swapping the arguments. For sizes 10 then 20,
 * it returns Long.compare(20, 10) = 1, so the 20 goes first.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;

import java.util.Comparator;

public final class ItemSizeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return Long.compare(((DownloadRecord) o2).getFileSize(), ((DownloadRecord) o1).getFileSize());
    }
}
