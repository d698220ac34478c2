/*
 * Runnable that writes its stored text as an info log under the tag prefetchPushMainDocument.
 */
package push2;

import com.uc.sdk.ulog.ULog;

public final class PrefetchTask implements Runnable {
    public final String url;

    public PrefetchTask(String str) {
        this.url = str;
    }

    @Override
    public final void run() {
        ULog.i("prefetchPushMainDocument", url);
    }
}
