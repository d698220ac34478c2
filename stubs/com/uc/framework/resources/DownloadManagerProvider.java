// Stand-in for the maker's theme/resource framework (not served by any registry): the theme as handed to views that follow it.
package com.uc.framework.resources;

import android.content.Context;

public class DownloadManagerProvider extends Theme {
    public DownloadManagerProvider(Context context) {
        super(context);
    }
}
