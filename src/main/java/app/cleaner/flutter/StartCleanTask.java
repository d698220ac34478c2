package app.cleaner.flutter;

import com.alrivik.feature.cleaner.CleanManager;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.ucweb.common.util.thread.ThreadManager;

import app.cleaning.DailyQuota;
import app.context2.AppContextHolder;

import io.flutter.plugin.common.MethodChannel;

/**
 * Cleans the items the user chose off the main thread and replies with the result, unless the
 * timeout fallback of the same round replied first.
 */
final class StartCleanTask implements Runnable {
    private final CleanMethodCallHandler handler;
    private final CleanerExpandedData cleanData;
    private final DailyQuota quota;
    private final Runnable fallback;
    private final MethodChannel.Result result;

    StartCleanTask(CleanMethodCallHandler handler, CleanerExpandedData cleanData, DailyQuota quota,
                   Runnable fallback, MethodChannel.Result result) {
        this.handler = handler;
        this.cleanData = cleanData;
        this.quota = quota;
        this.fallback = fallback;
        this.result = result;
    }

    @Override
    public void run() {
        final long begin = System.currentTimeMillis();
        final long cleanSize = CleanManager.getInstance().cleanSelected(cleanData, AppContextHolder.getContext());
        final long cost = System.currentTimeMillis() - begin;
        // The reply goes out on queue 2, the thread the fallback also runs on.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (quota.ready) {
                    return;
                }
                ThreadManager.removeRunnable(fallback);
                quota.addElapsed(cleanSize);
                quota.setPendingMillis(cost);
                quota.setEnabled(cleanData.getCheckedSize() != cleanData.size);
                CleanMethodCallHandler.replyCleanResultOnce(handler, quota, result);
            }
        });
    }
}
