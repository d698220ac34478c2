package videotask;

/**
 * The video-cache task record under the name the video-cache downloaders use; it is the same record as
 * VideoCacheTask (all columns live there). VideoCacheTaskDao reads every row as this class, so a loaded
 * task fits callers of either name.
 */
public class DownloadTask2 extends VideoCacheTask {

    public DownloadTask2() {
    }

    public DownloadTask2(Long id) {
        super(id);
    }
}
