/*
 * Process-wide holder of selected tag strings reached through INSTANCE; every caller shares the
 * one static set.
 */
package com.talvovex.home.tab.editor;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SelectedTagStore {

    // 单例
    @NotNull
    public static final SelectedTagStore INSTANCE = new SelectedTagStore();

    /**
     * Keeps tags in insertion order and ignores duplicates.
     */
    @NotNull
    private static final Set<String> selectedTags = new LinkedHashSet<>();

    @NotNull
    public final Set<String> getSelectedTags() {
        return selectedTags;
    }

    private SelectedTagStore() {
    }
}
