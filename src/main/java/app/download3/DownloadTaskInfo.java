/*
 * Read-only view of a download task that gives its display name and numeric id.
 */
package app.download3;

public interface DownloadTaskInfo {
    String getName();

    long getId();
}
