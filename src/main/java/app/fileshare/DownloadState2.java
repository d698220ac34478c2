/*
 * Holds public mutable fields with no behaviour; callers read and set them directly.
 */
package app.fileshare;

import java.util.List;

public class DownloadState2 {
    public boolean finished;
    public List<String> urls;
    public List<String> failedUrls;
    public double progress;
    public boolean resumable;
    public long totalBytes;
}
