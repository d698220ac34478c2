// Stand-in for the maker's theme/resource framework (not served by any registry): sets up the theme for the application.
package com.uc.framework.resources;

import android.content.Context;

public class ResourcesInitializer {
    public static void init(Context context) {
        ThemeManager.init(context);
    }
}
