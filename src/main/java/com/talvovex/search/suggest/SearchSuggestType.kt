package com.talvovex.search.suggest

/**
 * Each type has a fixed int code: USER is 0, NORMAL is 1.
 */
enum class SearchSuggestType(val value: Int) {
    USER(0),
    NORMAL(1),
}
