/*
 * Callback contract for search focus changes, visibility changes with their animation flag, and
 * tab selection with an optional name.
 */
package com.talvovex.search;

import org.jetbrains.annotations.Nullable;

public interface SearchStateListener {
    void onFocusChanged(boolean hasFocus);

    void onVisibilityChanged(boolean visible, boolean fromHeightAnim);

    void onTabSelected(int position, @Nullable String tabName);
}
