package videotask;

/**
 * One ts segment of an m3u8 video-cache task: a row of the M3U8_TS_SUB_TASK table (see M3u8TsSubTaskDao).
 */
public class M3u8TsSubTask {

    private Long id;
    private Long taskId;
    private Integer index;
    private String url;
    private String path;
    private Long size;
    private Integer status;

    public M3u8TsSubTask() {
    }

    public M3u8TsSubTask(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }



}
