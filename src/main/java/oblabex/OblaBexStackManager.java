package oblabex;

import android.util.SparseArray;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;

/**
 * Keeps, per web window id, the search-feed (SGI) window stack that window belongs to, so events
 * taken over by the feed page (share, menu, back) reach the presenter of the stack's window.
 */
public class OblaBexStackManager {
    private static final OblaBexStackManager INSTANCE = new OblaBexStackManager();

    private final SparseArray<Stack> stacks = new SparseArray<>();

    private OblaBexStackManager() {
    }

    public static OblaBexStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized Stack getStack(int webWindowId) {
        return stacks.get(webWindowId);
    }

    public synchronized void register(int webWindowId, BaseSearchWebWindow window) {
        stacks.put(webWindowId, new Stack(window));
    }

    public synchronized void unregister(int webWindowId) {
        stacks.remove(webWindowId);
    }

    /** One feed window stack: the search web window at its root. */
    public static class Stack {
        private final BaseSearchWebWindow window;

        Stack(BaseSearchWebWindow window) {
            this.window = window;
        }

        public BaseSearchWebWindow getWindow() {
            return window;
        }
    }
}
