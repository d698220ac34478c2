/*
 * Sends a stat event whose name comes from the caller, carrying the sizes captured at construction
 * plus the root path's total space read when the task runs.
 */
package app.fileshare;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.file2.FileUtils3;

public final class SpaceStatTask implements Runnable {
    public final long fileSize;
    public final int fileCount;
    public final long availSpace;
    public final String rootPath;
    public final String eventName;

    public SpaceStatTask(long fileSize, int fileCount, long availSpace, String rootPath, String eventName) {
        this.fileSize = fileSize;
        this.fileCount = fileCount;
        this.availSpace = availSpace;
        this.rootPath = rootPath;
        this.eventName = eventName;
    }

    @Override
    public final void run() {
        long fileSize = this.fileSize;
        int fileCount = this.fileCount;
        long availSpace = this.availSpace;
        String rootPath = this.rootPath;
        String eventName = this.eventName;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("", "m3u8_no_space");
        // Bytes become whole megabytes by truncating integer division: 5,767,168 bytes gives
        // 5767168/1024 = 5632, then 5632/1024 = 5.
        hashMap.put("file_size_m", String.valueOf(fileSize / 1024 / 1024));
        hashMap.put("file_count", String.valueOf(fileCount));
        hashMap.put("avail_space_m", String.valueOf(availSpace / 1024 / 1024));
        // Total space is queried here at run time, unlike the other sizes, which are fixed when
        // the task is built.
        hashMap.put("total_space_m", String.valueOf(FileUtils3.getTotalSpace(rootPath) / 1024 / 1024));
        StatAgent.onEvent(eventName, hashMap);

    }
}
