package app.cleaner.flutter;

import cleandata.DownloadItem;

import java.util.Comparator;

/**
 * Orders downloads newest first by modification time; the handler argument is ignored.
 */
class DownloadFileComparator implements Comparator<DownloadItem> {
    DownloadFileComparator(CleanMethodCallHandler handler) {}

    @Override
    public int compare(DownloadItem left, DownloadItem right) {
        return Long.compare(right.modifiedTime, left.modifiedTime);
    }
}
