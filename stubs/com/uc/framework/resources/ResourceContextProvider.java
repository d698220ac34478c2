// Stand-in for the maker's theme/resource framework (not served by any registry): access to the current theme and its context.
package com.uc.framework.resources;

import android.content.Context;

public class ResourceContextProvider {
    private static final ResourceContextProvider INSTANCE = new ResourceContextProvider();

    public static ResourceContextProvider getInstance() {
        return INSTANCE;
    }

    public DownloadManagerProvider getTheme() {
        return ThemeManager.getInstance().getCurrentTheme();
    }

    public Context getContext() {
        return ResourceManager.getInstance().getContext();
    }
}
