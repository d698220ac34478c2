/*
 * Lazily creates a single shared FilterManager and DefaultFilterRepository on first use and hands
 * out the editor's filter list. getFilters builds a new list holding one OriginalFilter on every
 * call, so callers receive distinct objects and must match filters by type.
 */
package com.uc.lamy.editor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {
    private static FilterManager instance;

    public static FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager();
        }
        return instance;
    }

    private FilterRepository repository = null;

    public FilterRepository getRepository() {
        if (repository == null) {
            repository = new DefaultFilterRepository();
        }
        return repository;
    }

    public List<FilterItem> getFilters(Context context) {
        DefaultFilterRepository defaultRepository = (DefaultFilterRepository) getRepository();
        ArrayList<FilterItem> filters = new ArrayList<>();
        filters.add(new OriginalFilter(defaultRepository));
        return filters;
    }
}
