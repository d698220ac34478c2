/*
 * Holds an insertion-ordered map of extra search values, which callers read and change through the
 * live reference the getter returns.
 */
package com.talvovex.search;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class SearchArgs {
    @NotNull
    private Map<String, Object> extras = new LinkedHashMap<>();

    @NotNull
    public final Map<String, Object> getExtras() {
        return extras;
    }
}
