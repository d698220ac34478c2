/*
 * Holds a keyword together with the items returned for it.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import java.util.ArrayList;

public class GenericSuggestionResult<T> {
    public String keyword;
    public ArrayList<T> items;
}
