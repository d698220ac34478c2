// Stand-in for Play Core's split helper (com.google.android.play.core; not in any artifact the build takes): split
// resources would be added to the context; with no split files there is nothing to add.
package com.google.android.play.core.splitinstall;

import android.content.Context;
import android.content.res.Resources;

public class SplitInstallHelper {
    public static void loadResources(Context context, Resources resources) {
    }
}
