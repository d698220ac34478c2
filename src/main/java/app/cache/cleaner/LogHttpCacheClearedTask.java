/*
 * Logs that the HTTP cache clear finished; ClearOldCacheTask passes it as that callback.
 */
package app.cache.cleaner;

import com.uc.sdk.ulog.ULog;

 public final class LogHttpCacheClearedTask implements Runnable {
    @Override
    public final void run() {
        ULog.i("InAppCacheManager", "clearHttpCache done");
    }
}
