package com.alrivik.feature.searchpage.velvalio;

/**
 * What the quick search reply asks for: its "intent" field, SEARCH or APPEND.
 */
public enum QuickSearchIntent {
    SEARCH,
    APPEND
}
