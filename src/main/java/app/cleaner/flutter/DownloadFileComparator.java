/*
 * Orders download items newest first by dateModified, comparing right to left with Long.compare.
 */
package app.cleaner.flutter;

import app.mediafile.DownloadItem2;

import java.util.Comparator;

class DownloadFileComparator implements Comparator<DownloadItem2> {
    DownloadFileComparator(CleanMethodCallHandler handler) {}

    @Override
    public int compare(DownloadItem2 left, DownloadItem2 right) {
        return Long.compare(right.dateModified, left.dateModified);
    }
}
