package com.ali.money.shield.sdk.cleaner.core;

import android.content.Context;

import com.ali.money.shield.sdk.cleaner.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Removes the files and directories of the junk items the user chose; a CacheJunkItem removes
 * every one of its paths.
 */
public class JunkCleaner {
    private final Context context;

    public JunkCleaner(Context context) {
        this.context = context;
    }

    public void clean(List<? extends JunkItem> items) {
        if (items == null) {
            return;
        }
        for (JunkItem item : items) {
            if (item == null) {
                continue;
            }
            if (item instanceof CacheJunkItem) {
                for (String path : ((CacheJunkItem) item).getPaths()) {
                    FileUtils.deleteRecursively(new File(path));
                }
            } else if (item.path != null) {
                FileUtils.deleteRecursively(new File(item.path));
            }
        }
    }
}
