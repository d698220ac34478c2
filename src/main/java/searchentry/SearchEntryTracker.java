package searchentry;

/**
 * Keeps where the current search page was entered from by the home preset word (EvraNoSession sets
 * "preset_word" just before it opens the search page).
 */
public final class SearchEntryTracker {

    public static final SearchEntryTracker INSTANCE = new SearchEntryTracker();

    private volatile String evraNoParam;

    private SearchEntryTracker() {
    }

    public void setEvraNoParam(String evraNoParam) {
        this.evraNoParam = evraNoParam;
    }
}
