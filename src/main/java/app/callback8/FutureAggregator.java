/*
 * Reports progress over a list of Boolean futures. All futures share one counter, and each gets
 * its own listener run through MainThreadExecutor, so the callback receives a (completed, total)
 * pair once per completion.
 */
package app.callback8;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

import app.support.MainThreadExecutor;

public class FutureAggregator {

    // Each completed future reports (completed count, total count) to the callback.
    public static void combineAll(List<ListenableFuture<Boolean>> futures, ValueCallback<Pair<Integer, Integer>> callback) {
        // A null list registers nothing, and an empty list has no futures to listen to; in both
        // cases the callback is never called.
        if (futures != null) {
            int total = futures.size();
            // A one-element array gives every listener one mutable counter to share.
            int[] counts = new int[]{0};
            for (ListenableFuture<Boolean> future : futures) {
                future.addListener(new PairCounterTask(counts, callback, total), MainThreadExecutor.getInstance());
            }
        }
    }
}
