package com.alrivik.feature.webwindow;

/** What OPEN_SEARCH opens the search with when text selected on a page is searched. */
public class SearchParams {
    /** "Search" picked in the selection menu: searches the text right away. */
    public static final int FROM_SELECTION_SEARCH = 1;
    /** The selection is put into the search box as a query to edit. */
    public static final int FROM_SELECTION_QUERY = 2;

    public int from;
    public String query;
    public String text;
}
