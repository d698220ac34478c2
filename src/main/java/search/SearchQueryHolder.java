package search;

/**
 * Holds the search query of the page being worked on, which a save-to parse request sends as
 * "page_search_query" when it is not empty.
 */
public final class SearchQueryHolder {

    private static final SearchQueryHolder INSTANCE = new SearchQueryHolder();

    private volatile String query;

    private SearchQueryHolder() {
    }

    public static SearchQueryHolder getInstance() {
        return INSTANCE;
    }

    public String getQuery() {
        return query;
    }
}
