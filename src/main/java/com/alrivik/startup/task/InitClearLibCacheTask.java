/*
 * During idle time, deletes leftover archive files from the dy_lib folder in the app cache and
 * reports how many were found through a stat event and a log line. Every Throwable is caught, so a
 * cleanup failure never escapes the task.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.IdleTask;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;

import app.context2.AppContextHolder;

import app.files2.ZipArchiveFilter;

import app.file2.FileUtils3;

import app.stat4.StatEvent;

import java.io.File;
import java.util.HashMap;

public class InitClearLibCacheTask extends IdleTask {
    private static final String TAG = "ClearLibCacheTask";

    public InitClearLibCacheTask(int id) {
        super(id, "ClearLibCacheTask");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        DynamicLibLoader.getInstance();
        // delete leftover dynamic lib files under cache/dy_lib
        try {
            File file = new File(AppContextHolder.getContext().getCacheDir().getAbsolutePath() + File.separator + "dy_lib");
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles(new ZipArchiveFilter());
                // listFiles returns null when the folder cannot be read; a null or empty result
                // skips both deletion and reporting.
                if (files != null && files.length != 0) {
                    for (File libFile : files) {
                        FileUtils3.delete(libFile);
                    }
                    HashMap<String, String> map = new HashMap<>();
                    // Counts files matched, not files removed: three matching archives report
                    // del_count "3" even if one delete call leaves its file in place.
                    map.put("del_count", String.valueOf(files.length));
                    StatAgent.onEvent(19999, StatEvent.create("Page_unknown", "quark_dy_lib_del_cache", "dylib"), map);
                    ULog.i("DynamicLibLoader", "clear redundant old lib cache, delete count=" + files.length);
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }
}
