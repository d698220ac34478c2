package app.historysearch;

import com.alrivik.feature.searchpage.aitool.AiToolAdapter;
import com.alrivik.feature.bookmarkhis.history.search.SearchView;

/**
 * Implements the AI tool click listener and only holds the SearchView given at construction.
 */
public final class SearchViewCallback implements AiToolAdapter.OnToolClickListener {
    public final SearchView searchView;

    public SearchViewCallback(SearchView searchView) {
        this.searchView = searchView;
    }
}
