/*
 * Declares a receiver for an event dimension with optional data, plus a static helper that fills
 * in a default for that data before calling the instance method.
 */
package app.deeplink2;

import org.jetbrains.annotations.Nullable;

public interface Broadcaster {

    void broadcast(int eventDimension, @Nullable Object dataObject);

    /**
     * broadcast 的默认参数调用：defaultMask 第 2 位置位时 dataObject 取 null。
     */
    final class TrackingDispatcher {

        public static void broadcast(Broadcaster broadcaster, int eventDimension, Object dataObject, int defaultMask, Object broadcastSync) {
            // Any non-null broadcastSync throws, so callers must pass null; then only the mask
            // decides the data, e.g. mask 2 sends null and mask 1 sends dataObject.
            if (broadcastSync != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: broadcast");
            }
            broadcaster.broadcast(eventDimension, (defaultMask & 2) != 0 ? null : dataObject);
        }
    }

}
