/*
 * Plain mutable record of a conversion task's fields, such as key, title, progress, paths, status,
 * timing, error code and thumbnail, with no behavior of its own.
 */
package app.m3u8.convert;

import java.util.Date;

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
    public Long fileContentId;
    public String thumbnail;
}
