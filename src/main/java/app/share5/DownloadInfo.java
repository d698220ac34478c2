package app.share5;

/**
 * Progress of one file being fetched for sharing: the share task it belongs to, the file's url
 * and name, and the download status ("start", "succeeded", "failed" ...).
 */
public class DownloadInfo {
    private final String taskId;
    private final String url;
    private final String fileName;
    private final String status;

    public DownloadInfo(String taskId, String url, String fileName, String status) {
        this.taskId = taskId;
        this.url = url;
        this.fileName = fileName;
        this.status = status;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getStatus() {
        return status;
    }
}
