// Stand-in for the maker's theme/resource framework (not served by any registry): access to the current theme and its context.
package com.uc.framework.resources;

import android.content.Context;

public class CommentObserver {
    private static final CommentObserver INSTANCE = new CommentObserver();

    public static CommentObserver getInstance() {
        return INSTANCE;
    }

    public DownloadManagerProvider getTheme() {
        return ThemeManager.getInstance().getCurrentTheme();
    }

    public Context getContext() {
        return ResourceManager.getInstance().getContext();
    }
}
