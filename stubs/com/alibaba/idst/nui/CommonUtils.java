// Stand-in for the maker's speech SDK (not taken from any registry): where its models live (files/nui); there are no
// bundled models to copy.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {
    public static String getModelPath(Context context) {
        File dir = new File(context.getFilesDir(), "nui");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean copyAssetsData(Context context) {
        getModelPath(context);
        return true;
    }
}
