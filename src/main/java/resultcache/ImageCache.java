/*
 * Caches ActionResult objects by ActionKey2 and hands them back through the ActionExecutor execute
 * call; every method that touches the map locks on the map itself.
 */
package resultcache;

import androidx.annotation.Nullable;

import app.paper.result.ActionExecutor;
import app.paper.result.ActionResult;

import java.util.Collection;
import java.util.HashMap;

public class ImageCache implements ActionExecutor {

    private final HashMap<ActionKey2, ActionResult> entries = new HashMap<>();

    @Override
    public ActionResult execute(ActionKey2 key)
    {
        synchronized (entries) {
            return entries.get(key);
        }
    }

    public int removeAll(Collection<ActionKey2> keys)
    {
        if (keys == null || keys.isEmpty()) {
            return 0;
        }
        int count = 0;
        synchronized (entries) {
            for (ActionKey2 k: keys) {
                // Counts only keys that were present; a key listed twice counts once, since the
                // second remove finds nothing.
                count += entries.remove(k) != null ? 1 : 0;
            }
        }
        return count;
    }

    public void clear()
    {
        synchronized (entries) {
            entries.clear();
        }

    }

    public ActionResult createEntry(ActionKey2 key, @Nullable final Object image) {
        synchronized (entries) {
            // A new result replaces any earlier one under the same key, and the result carries
            // this cache as its executor.
            final ActionResult result = new ActionResult(key, this, key.getType(), image);
            entries.put(key, result);
            return result;
        }

    }
}
