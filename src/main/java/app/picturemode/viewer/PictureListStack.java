package app.picturemode.viewer;

import android.webkit.ValueCallback;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;

import java.util.ArrayList;

import picturemode.viewer.PictureLoadDispatcher;

/**
 * A stack of {@link PictureList} instances.
 *
 * <p>Maintains three stacks:
 * <ul>
 *   <li>{@code historyStack} — lists searched by controller; its top backs the current list</li>
 *   <li>{@code backStack} — lists that can be popped unless the stack is locked</li>
 *   <li>{@code forwardStack} — lists created through {@link #getOrCreateForward}</li>
 * </ul>
 *
 * <p>Each list wraps a {@link PictureLoadDispatcher} controller that is started
 * when the list is created and stopped when popped.
 */
public class PictureListStack {

    /**
     * Stacks use ArrayList, with the top at the last index.
     */
    private ArrayList<PictureList> backStack = null;
    /**
     * Running total of item counts from popped history lists, kept in getTotalCount.
     */
    private int baseCount = 0;
    private PictureList currentList = null;
    private ArrayList<PictureList> forwardStack = null;
    private ArrayList<PictureList> historyStack = null;
    private boolean locked = false;

    public PictureListStack() {
        historyStack = new ArrayList<PictureList>();
        backStack = new ArrayList<PictureList>();
        forwardStack = new ArrayList<PictureList>();
    }

    /**
     * Only historyStack is searched for an existing list, so a controller already used in the
     * forward stack gets a new list each call.
     */
    private PictureList getOrCreateList(ArrayList<PictureList> targetStack,
                                        PictureLoadDispatcher ctrl) {
        if (ctrl == null) return null;

        PictureList match = null;
        for (PictureList list : historyStack) {
            if (list.getController() == ctrl) {
                match = list;
                break;
            }
        }

        if (match != null) return match;

        PictureList newList = new PictureList();
        targetStack.add(newList);
        newList.setController(ctrl);
        // A new list is started as soon as it is created and attached.
        newList.startController();
        return newList;
    }

    private boolean popList(ArrayList<PictureList> stack) {
        if (stack == null) return false;
        int size = stack.size();
        if (size <= 0) return false;

        PictureList top = stack.get(size - 1);
        if (top != null) {
            // Stopped before being detached so the controller's finishLoad still runs.
            top.stopController();
            top.setController(null);
        }

        stack.remove(top);
        return true;
    }

    /** Gets or creates a list for the given controller in the forward stack. */
    public PictureList getOrCreateForward(PictureLoadDispatcher ctrl) {
        if (ctrl == null) return null;
        return getOrCreateList(forwardStack, ctrl);
    }

    public PictureList pushCurrent(PictureLoadDispatcher ctrl) {
        if (ctrl == null) return null;
        PictureList list = getOrCreateList(historyStack, ctrl);
        currentList = list;
        return list;
    }

    public PictureList getCurrent() {
        return currentList;
    }

    public PictureInfo getCurrentItem() {
        PictureInfo item = null;

        if (currentList != null) {
            item = currentList.getCurrentItem();
        } else if (historyStack != null) {
            int count = historyStack.size();
            if (count > 0) {
                PictureList top = historyStack.get(count - 1);
                if (top != null) {
                    count = top.getItemCount();
                    if (count > 0) {
                        // With no current list, this falls back to the first item of the top
                        // history list.
                        return top.getItem(0);
                    }
                }
                item = null;
            }
        }
        return item;
    }

    public PictureList getCurrentList() {
        return currentList;
    }

    public int getTotalCount() {
        int total = baseCount;
        for (PictureList list : historyStack) {
            total += list.getItemCount();
        }
        return total;
    }

    /** Pops the top of the forward stack. Returns true if successful. */
    public boolean popForward() {
        return popList(forwardStack);
    }

    /**
     * Pops the top of the history stack, adds the current list's item count to
     * the base count and makes the new top current.
     */
    public boolean popHistory() {
        // currentList must not be null here, or this call throws.
        int count = currentList.getItemCount();
        baseCount += count;

        boolean result = popList(historyStack);

        count = historyStack.size();
        if (count > 0) {
            PictureList top = historyStack.get(count - 1);
            // With an empty history stack after popping, currentList stays on the popped list.
            currentList = top;
        }

        return result;
    }

    /** Pops the top of the back stack. Fails if locked. */
    public boolean popBack() {
        // Locking affects only the back stack.
        if (locked) return false;
        return popList(backStack);
    }

    public void evaluate(String jsCode, ValueCallback<Integer> valueCallback) {
        if (currentList == null || jsCode == null) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(0);
            }
            return;
        }
        currentList.evaluate(jsCode, valueCallback);
    }

    /** Locks or unlocks the stack (prevents back-stack pops when locked). */
    public void setLocked(boolean value) {
        locked = value;
    }
}
