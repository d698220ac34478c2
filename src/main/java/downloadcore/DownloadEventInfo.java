package downloadcore;

/**
 * One download event as a backend reports it to its session: which task and record it concerns,
 * the file names and paths, and the sizes, speed and times at the moment of the event.
 */
public class DownloadEventInfo {
    public String taskId;
    public String recordId;
    public String dlRefId;
    public String convertTaskId;
    public String fileName;
    public String fileNameAfterConvert;
    public String tempPath;
    public String targetPath;
    public long totalSize;
    public long downloadedSize;
    public int totalBytes;
    public long downloadedBytes;
    public long speed;
    public long lastUpdateTime;
    public long lastModifiedTime;
    public boolean running;
}
