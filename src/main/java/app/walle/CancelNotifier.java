/*
 * Calls onNodeFinish with a null node on each listener passed in.
 */
package app.walle;

import dispatch.ListenerConsumer;

public final class CancelNotifier implements ListenerConsumer {
    @Override
    public final void accept(Object o) {
        ((ProcessListener) o).onNodeFinish(null);
    }
}
