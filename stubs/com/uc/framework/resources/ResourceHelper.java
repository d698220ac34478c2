// Stand-in for the maker's theme/resource framework (not served by any registry): sets up the theme from an activity's context.
package com.uc.framework.resources;

import android.content.Context;

public class ResourceHelper {
    public static void init(Context context) {
        ThemeManager.init(context);
    }
}
