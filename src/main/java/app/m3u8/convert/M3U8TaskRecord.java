package app.m3u8.convert;

import java.util.Date;

/**
 * Plain mutable holder; its fields are public and set without checks.
 */
public class M3U8TaskRecord {
    public long taskKey;
    public String title;
    public int progress;
    public String filePath;
    public String url;
    public Date creationDate;
    public long fileSize;
    public String convertStatus;
    public long duration;
    public int segmentCount;
    public long startTime;
    public int errorCode;
    /** Id of the source file row (M3U8FileData), also the convert task's id. */
    public Long id;
    public Long fileContentId;
    public String thumbnail;
    /** Convert progress state shown in the list (see M3U8ConvertTaskManager.getProgress). */
    public int convertState;
}
