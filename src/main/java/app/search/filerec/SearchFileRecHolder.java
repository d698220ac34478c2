/*
 * Wraps a SearchFileRecView as a ViewHolder for the search list; the view is fixed at
 * construction.
 */
package app.search.filerec;

import app.search.list.ViewHolder;

import com.alrivik.feature.searchpage.searchbar.filerec.SearchFileRecView;

/**
 * 持有SearchFileRecView的ViewHolder
 */
public final class SearchFileRecHolder implements ViewHolder {
    public final SearchFileRecView view;

    public SearchFileRecHolder(SearchFileRecView view) {
        this.view = view;
    }
}
