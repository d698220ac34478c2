/*
 * An activity lifecycle listener that calls StatusBarManager on pause and on resume. On destroy,
 * it measures the core HTTP cache on a ThreadManager thread and reports the size together with the
 * app mode. It deletes the cache when the size exceeds a remotely configured limit.
 */
package com.alrivik.main;

import android.app.Activity;

import runtime.AppRuntimeState;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.ui.base.environment.Environment2;
import com.ucweb.common.util.thread.ThreadManager;
import app.file2.FileUtils3;
import lifecycle.ActivityLifecycleListener;

public class MainPresenter implements ActivityLifecycleListener {

    private Activity activity ;
    /**
     * -1 means not yet resolved. Once computed, the value is cached: 0 for primary mode, 1 for
     * secondary mode, 2 otherwise.
     */
    private int resolvedMode = -1;
    public MainPresenter(Activity activity, Environment2 environment) {
        this.activity = activity;
    }

    private int resolveCacheMode() {
        if (-1 == resolvedMode) {
            if (AppRuntimeState.isPrimaryMode()) {
                resolvedMode = 0;
            } else if (AppRuntimeState.isSecondaryMode()) {
                resolvedMode = 1;
            } else {
                resolvedMode = 2;
            }
        }
        return resolvedMode;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {
        StatusBarManager.getInstance().onActivityStarted(activity);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {
        StatusBarManager.getInstance().onActivityStopped(activity);
    }

    @Override
    public void onDestory() {
        // The work runs on ThreadManager thread type 0, so measuring and deleting the cache happen
        // off the calling thread.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                //记录httpCache大小
                final long size = FileUtils3.calculateSize(PathConfig.getUCMobileCoreHttpCache(), 10L);
                StatAgent.sendImportantStatPairs(
                        "destory",
                        "ucm_http_cache",
                        "mode", String.valueOf(resolveCacheMode()),
                        "size", String.valueOf(size)
                );
                // The default is 100 * 1024 * 1024 = 104857600, compared with size in the same
                // unit. For example, a size of 157286400 exceeds it, so the stat is sent and the
                // cache deleted.
                final long cleanDestoryCacheSize = CDParamsService.getInstance().getLong("destory_clean_httpcache_size", 100 * 1024 * 1024);
                // A limit of 0 turns cleanup off; the size stat above has already been sent by
                // then.
                if (0 == cleanDestoryCacheSize) {
                    return ;
                }
                if (size > cleanDestoryCacheSize) {
                    StatAgent.sendImportantStatPairs(
                            "destory",
                            "clean_http_cache",
                            "mode", String.valueOf(resolveCacheMode())
                    );
                    FileUtils3.deleteRecursively(PathConfig.getUCMobileCoreHttpCache());
                }
            }
        });
    }
}
