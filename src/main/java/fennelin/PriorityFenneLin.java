/*
 * Holds queued popups with their callbacks in insertion order and caches the highest queued
 * priority. A popup whose priority is strictly above that cache first dismisses and clears every
 * queued entry, and then joins the queue. canShow only compares against the cached maximum.
 */
package fennelin;

import androidx.annotation.NonNull;

import com.alrivik.feature.homepage.popview.PopEntity;

import app.context2.Logger2;

import java.util.LinkedHashMap;
import java.util.Map;

public class PriorityFenneLin implements FenneLin {
    /**
     * Integer.MIN_VALUE while the queue is empty, so canShow returns true for any popup then.
     */
    private int maxPriority = Integer.MIN_VALUE;

    private final LinkedHashMap<PopEntity, PopCallback> entries = new LinkedHashMap<>();

    private void updateMaxPriority() {
        maxPriority = Integer.MIN_VALUE;
        for (Map.Entry<PopEntity, PopCallback> entry : entries.entrySet()) {
            if (entry.getKey().getPriority() > maxPriority) {
                maxPriority = entry.getKey().getPriority();
            }
        }
    }

    @Override
    public void enqueue(@NonNull PopCallback callback, @NonNull PopEntity entity) {
        Logger2.check(callback != null);
        Logger2.check(entity != null);
        if (callback == null || entity == null) {
            return;
        }

        // Suppose the queued priorities are 3 and 5. Enqueuing 7 dismisses both and leaves only 7
        // queued. Enqueuing 5 instead adds it beside them, and enqueuing the same entity again
        // replaces its callback.
        if (entity.getPriority() > maxPriority) {
            // 更高优先级的弹窗抢占当前队列中的所有弹窗
            for (Map.Entry<PopEntity, PopCallback> entry : entries.entrySet()) {
                // Callbacks run while entries is being iterated, so they must not call enqueue or
                // remove on this queue.
                entry.getValue().onDismiss2(entry.getKey());
            }
            entries.clear();
            maxPriority = Integer.MIN_VALUE;
        }

        entries.put(entity, callback);
        updateMaxPriority();
    }

    @Override
    public boolean canShow(@NonNull PopEntity entity) {
        return entity.getPriority() >= maxPriority;
    }

    @Override
    public void remove(@NonNull PopEntity entity) {
        Logger2.check(entity != null);
        if (entity == null) {
            return;
        }
        // The maximum is recomputed only when the entity was actually present.
        if (null != entries.remove(entity)) {
            updateMaxPriority();
        }
    }
}
