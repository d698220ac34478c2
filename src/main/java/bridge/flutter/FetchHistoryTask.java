/*
 * Reads the history list from the cache manager with argument 100 on whichever thread runs this
 * task. It then posts that list back to the Flutter result through ThreadManager.post with id 2.
 */
package bridge.flutter;

import com.ucweb.common.util.thread.ThreadManager;

import video.model.CacheManagerHolder;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public final class FetchHistoryTask implements Runnable {
    public final NativeMethodHandler handler;
    public final MethodChannel.Result result;

    public FetchHistoryTask(NativeMethodHandler handler, MethodChannel.Result result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public final void run() {
        List caches = CacheManagerHolder.getInstance().getHistoryList(100);
        ThreadManager.post(2, () -> result.success(caches));
    }
}
