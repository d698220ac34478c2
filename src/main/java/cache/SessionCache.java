package cache;

import topicstats.TopicStats;

/**
 * Per-session store of an edit session's running figures: the topic adjuster writes the box and page counts
 * here, the session's sign config reads them for its stat params.
 */
public class SessionCache implements TopicStats {

    private volatile int boxCount;
    private volatile int pageCount;

    @Override
    public void setBoxCount(int boxCount) {
        this.boxCount = boxCount;
    }

    @Override
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getBoxCount() {
        return boxCount;
    }

    public int getPageCount() {
        return pageCount;
    }
}
