/*
 * Accepts errors from the batch refresh stream without acting on them.
 */
package history.search;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer {
    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
    }
}
