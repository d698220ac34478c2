package detect;

/**
 * One result of the paint remover: the image it wrote (path, cache id or url), the task that made
 * it, and for an erase pick the point picked (x, y).
 */
public class DetectItem {

    private float x;
    private float y;
    private String path;
    private String taskId;
    private String source;
    /** Remote url of the uploaded result image (the export file name / result url), when known. */
    private String resultUrl;
    private boolean completed;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setImagePath(String imagePath) {
        setPath(imagePath);
    }

    /** The written image's cache id: what path holds when the remover stored its result in the cache. */
    public String getCacheId() {
        return path;
    }

    public String getSource() {
        return source;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Marks the item as finished: its task has written the image. */
    public void complete() {
        this.completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }
}
