package topicstats;

/**
 * Receives the topic counts of an edit session (boxes found over how many pages).
 */
public interface TopicStats {

    void setBoxCount(int boxCount);

    void setPageCount(int pageCount);
}
