/*
 * Counts one completion: it adds one to the shared counter, then passes the pair (count, total) to
 * the callback. For example, the second of three completions reports (2, 3).
 */
package app.callback8;

import android.util.Pair;
import android.webkit.ValueCallback;

public final class PairCounterTask implements Runnable {

    public final int[] counts;
    public final ValueCallback callback;
    public final int total;

    public PairCounterTask(int[] counts, ValueCallback callback, int total) {
        this.counts = counts;
        this.callback = callback;
        this.total = total;
    }

    @Override
    public final void run() {
        counts[0]++;
        Pair pair = new Pair<>(counts[0], total);
        callback.onReceiveValue(pair);
    }
}
