/*
 * Observer that receives a DownloadTask2 and a string key on each change.
 */
package app.m3u8;

import app.download3.DownloadTask2;

public interface DownloadTaskObserver {
    void onItemChanged(DownloadTask2 task, String changeKey);
}
