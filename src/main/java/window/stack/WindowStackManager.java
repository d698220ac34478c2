/*
 * Manages window stacks through a WindowNavigator and keeps a parallel list of StackEntry records,
 * one per pushed or inserted window. Each record carries that window's current stack index and an
 * inBackground flag. The flag stores the background argument of pushWindow or the traceless
 * argument of insertWindow and setWindowTraceless. Each push, insert or remove ends by re-reading
 * every entry's windowId from the navigator, so indexes stay current after stacks shift. Listeners
 * are held weakly and are called newest-first.
 */
package window.stack;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowNavigator;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WindowStackManager implements WindowStackApi {
    /**
     * Weak references let listeners be collected without unregistering; cleared references stay in
     * the list and are skipped when notifying.
     */
    private final ArrayList<WeakReference<WindowStackListener>> listeners = new ArrayList<>();
    private final WindowNavigator windowManager;
    /**
     * Entries are appended in push and insert order; each removeWindow call drops at most one
     * entry.
     */
    private final ArrayList<StackEntry> entries = new ArrayList<>();
    private final Context context;

    public static class StackEntry {
        public int windowId;
        public AbsWindow window;
        public boolean inBackground = false;

        /** The index of the entry's window stack (windowId is refreshed to it after every change). */
        public int getStackId() {
            return windowId;
        }

        /** The traceless flag the entry keeps (insertWindow and setWindowTraceless store it as inBackground). */
        public boolean isTraceless() {
            return inBackground;
        }
    }

    public WindowStackManager(Context context, WindowManager2 windowManager) {
        this.context = context;
        this.windowManager = new WindowNavigator(windowManager);
    }

    public boolean pushWindow(AbsWindow window, boolean background) {
        // The index below treats the new stack as the last one, so listeners get the count minus
        // one for both the add and the switch notifications.
        windowManager.addWindowStack(window, background);

        int index = getWindowCount() - 1;
        notifyWindowAdded(index, window);
        notifyWindowSwitched(index, window);

        window.isOpenInBackground();

        StackEntry entry = new StackEntry();
        entry.window = window;
        entry.inBackground = background;
        entries.add(entry);

        refreshWindowIds();

        return true;
    }

    public boolean insertWindow(AbsWindow window, boolean traceless) {
        // Inserted stacks are announced with index -1 and produce no switch notification, unlike
        // pushWindow.
        windowManager.insertWindowStack(window, -1, traceless);

        int index = getWindowCount() - 1;
        notifyWindowAdded(-1, window);

        window.isOpenInBackground();

        StackEntry entry = new StackEntry();
        entry.window = window;
        entry.inBackground = traceless;
        entries.add(entry);

        refreshWindowIds();
        return true;
    }

    public boolean removeWindow(int index) {
        // The root window is read before the stack is removed so that listeners still receive it.
        AbsWindow rootWindow = windowManager.getRootWindowAt(index);
        boolean tracelessStack = windowManager.removeStack(index);

        for (int i = listeners.size() - 1; i >= 0; i--) {
            final WindowStackListener listener = listeners.get(i).get();
            if (listener != null) {
                listener.onRemoveWindowStack(index, rootWindow);
            }
        }

        // windowId still holds the index from before the removal, so the search matches the
        // removed stack. Scanning from the end removes only the newest matching entry.
        for (int i = entries.size()- 1; i >= 0; i--) {
            StackEntry entry = entries.get(i);
            if (entry.windowId == index) {
                entries.remove(entry);
                break;
            }
        }

        // windowIds are re-read from the navigator, because the removal can shift later stacks to
        // lower indexes.
        refreshWindowIds();
        return tracelessStack;
    }

    public void switchToWindow(int index) {
        // Listeners are told after the navigator call and receive whatever root window sits at
        // index once that call has run.
        windowManager.removeStackAt(index);
        notifyWindowSwitched(index, windowManager.getRootWindowAt(index));
    }

    public int getWindowCount() {
        return windowManager.getWindowStackCount();
    }

    public int getStackCount() {
        return getWindowCount();
    }

    /** Stacks are removed at once here, so {@code immediately} changes nothing. */
    public boolean removeWindow(int index, boolean immediately) {
        return removeWindow(index);
    }

    /**
     * Returns ids of entries whose inBackground flag is set.
     */
    public ArrayList<Integer> getForegroundWindowIds() {
        return collectWindowIds(true);
    }

    /**
     * Returns ids of entries whose inBackground flag is clear.
     */
    public ArrayList<Integer> getBackgroundWindowIds() {
        return collectWindowIds(false);
    }

    public List<StackEntry> getStackInfoList() {
        // Returns the live list, not a copy, so callers that modify it change this manager's
        // records.
        return entries;
    }

    public int getFirstStackIndex() {
        return windowManager.getCommonWindowStackCount();
    }

    public int getLastStackIndex() {
        return windowManager.getCurrentWindowStackIndex();
    }

    // 获取所有标记为inBackground的条目
    public List<StackEntry> getForegroundEntries() {
        ArrayList<StackEntry> results = new ArrayList<>();
        for (StackEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            if (entry.inBackground) {
                results.add(entry);
            }
        }
        return results;
    }

    // 获取无痕窗口栈的数量
    public int getNormalStackSize() {
        return getTracelessStackSize();
    }

    public int getTracelessStackSize() {
        return windowManager.getTracelessWindowStackCount();
    }

    /**
     * 获取所有未标记为inBackground的条目
     */
    public List<StackEntry> getBackgroundEntries() {
        ArrayList<StackEntry> results = new ArrayList<>();
        for (StackEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            if (!entry.inBackground) {
                results.add(entry);
            }
        }
        return results;
    }

    private ArrayList<Integer> collectWindowIds(boolean bg) {
        ArrayList<Integer> results = new ArrayList<>();
        for (StackEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            // Each non-null entry matches exactly one value of the flag, so the two id lists
            // together cover every entry.
            if (bg && entry.inBackground) {
                results.add(entry.windowId);
            } else if (!bg && !entry.inBackground) {
                results.add(entry.windowId);
            }
        }
        return results;
    }

    private void notifyWindowAdded(int index, AbsWindow window) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            final WindowStackListener listener = listeners.get(i).get();
            if (listener != null) {
                listener.onAddWindowStack(index, window);
            }
        }
    }

    private void notifyWindowSwitched(int index, AbsWindow window) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            final WindowStackListener listener = listeners.get(i).get();
            if (listener != null) {
                listener.onSwitchWindowStack(index, window);
            }
        }
    }

    public void addListener(WindowStackListener listener) {
        // There is no duplicate check, so registering the same listener twice makes it receive
        // each event twice.
        WeakReference<WindowStackListener> weakRef = new WeakReference<>(listener);
        listeners.add(weakRef);
    }

    public void addWindowStackListener(WindowStackListener listener) {
        addListener(listener);
    }

    public void removeListener(WindowStackListener listener) {
        // Removes only the newest matching registration; a listener added twice needs two calls.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).get() == listener) {
                listeners.remove(i);
                break;
            }
        }
    }

    public void setWindowTraceless(int index, boolean traceless) {
        WindowStack stack = windowManager.getWindowStack(index);
        if (stack != null) {
            // A missing stack is skipped, but entries with this index are still updated below.
            stack.setTraceless(traceless);
        }

        for (StackEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            if (entry.windowId == index) {
                // Every entry at this index is updated, not just the first.
                entry.inBackground = traceless;
            }
        }
    }

    private void refreshWindowIds() {
        final int size = this.entries.size();
        for (int i = size - 1; i >= 0; i--) {
            StackEntry entry = this.entries.get(i);
            AbsWindow window = entry.window;

            // Looks the window up again in the navigator rather than adjusting the old index, so
            // any reordering is picked up.
            entry.windowId = windowManager.indexOfWindow(window);
        }
    }
}
