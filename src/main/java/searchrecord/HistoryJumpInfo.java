package searchrecord;

/**
 * What opening a search-history entry's original page carries along with OPEN_URL: the page url,
 * the query it was found with and the entry's stat info.
 */
public class HistoryJumpInfo {
    public String url;
    public String query;
    public String statInfo;
}
