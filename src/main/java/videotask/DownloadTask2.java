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

    /** Where the download was started from (the page entry); kept in memory only, not a column. */
    private String entry;

    public void setEntry(String entry) {
        this.entry = entry;
    }

    /**
     * Called after the task was deleted through its downloader (record, downloader entries and
     * files are gone by then). GUESS: the record itself holds no open resource, so nothing is left
     * to free here.
     */
    public void release() {
    }
}
