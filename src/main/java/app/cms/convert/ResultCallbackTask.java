/*
 * Runnable that delivers a stored list to a stored callback when run.
 */
package app.cms.convert;

import java.util.List;

public final class ResultCallbackTask implements Runnable {

    public final ResultCallback callback;
    public final List results;

    public ResultCallbackTask(
            ResultCallback resultCallback, List list) {
        this.callback = resultCallback;
        this.results = list;
    }

    @Override
    public final void run() {
        final ResultCallback resultCallback = this.callback;
        // A null callback makes the run a no-op; the list is passed as is, possibly empty.
        if (resultCallback != null) {
            resultCallback.onResult(results);
        }
    }
}
