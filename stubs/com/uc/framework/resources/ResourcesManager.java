// Stand-in for the maker's theme/resource framework (not served by any registry): access to the current theme and its context.
package com.uc.framework.resources;

import android.content.Context;

public class ResourcesManager {
    private static final ResourcesManager INSTANCE = new ResourcesManager();

    public static ResourcesManager getInstance() {
        return INSTANCE;
    }

    public DownloadManagerProvider getTheme() {
        return ThemeManager.getInstance().getCurrentTheme();
    }

    public Context getContext() {
        return ResourceManager.getInstance().getContext();
    }
}
