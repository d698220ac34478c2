/*
 * Runnable that takes the compressed record from DetectImageTask and starts model preloading. It
 * passes the record's path as the first entry, the extra URL as the optional second, and the
 * caller's callback through unchanged.
 */
package com.alrivik.feature.study.performance.prerequest;

import com.ucweb.common.util.thread.ThreadManager;

import com.alrivik.brivanix.utils.ImageRecord;

public final class DetectResultTask implements Runnable {

    public final ImageRecord detectResult;

    public final String extraUrl;

    public final ThreadManager.RunnableEx callback;

    public DetectResultTask(ImageRecord detectResult, String extraUrl, ThreadManager.RunnableEx callback) {
        this.detectResult = detectResult;
        this.extraUrl = extraUrl;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // detectResult must be non-null, since its path is read directly and becomes the entry
        // that preloadModels always includes.
        String path = detectResult.path;
        TopicPrefetchLauncher.preloadModels(this.extraUrl, path, this.callback);
    }
}
