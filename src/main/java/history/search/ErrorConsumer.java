package history.search;

import rxfunctions.Consumer2;

/**
 * Swallows request errors so the stream ends without crashing; failures are already reported by
 * the API.
 */
public final class ErrorConsumer implements Consumer2 {
    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
    }
}
