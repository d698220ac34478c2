/*
 * Holds a keyword with its suggestion items, its source items and a second, cached list of source
 * items.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import java.util.ArrayList;

public class SuggestionBundle {
    public String keyword;
    public ArrayList<SuggestionItem> items;
    public ArrayList<SuggestionSourceItem> sourceItems;
    public ArrayList<SuggestionSourceItem> cachedSourceItems;
}
