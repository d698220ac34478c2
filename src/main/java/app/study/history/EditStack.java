/*
 * Keeps a page's undo/redo history of copied page snapshots. pushState copies the paper data and
 * expected state into a new current entry, moves the old current onto the undo stack and empties
 * redo. undo and redo2 swap current with the top of the opposite stack, and updateCurrent replaces
 * current without recording history. The current entry sits apart from both stacks. Only the
 * snapshot copies and clear() hold pageModel's lock.
 */
package app.study.history;

import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.MutablePaperPageData;
import com.alrivik.feature.study.edit.result.domain.PaperPageMarker;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;

import java.util.ArrayList;
import java.util.Stack;

public class EditStack {

    public EditStack(PaperPageModelInternal pageModel) {
        new ArrayList<>();
        this.pageModel = pageModel;
    }

    private final PaperPageModelInternal pageModel;

    private PaperPageMarker callback;

    private final Stack<EditStackEntry> undoStack = new Stack<>();

    private final Stack<EditStackEntry> redoStack = new Stack<>();

    private EditStackEntry current;

    /**
     * Cap on undo entries: pushState adds first, then removes index 0, the oldest, when the size
     * exceeds 30. With 30 saved and current A, pushing B adds A (31), drops the oldest, and leaves
     * 30.
     */
    private static final int MAX_UNDO_STACK_COUNT = 30;

    public void setCallback(PaperPageMarker callback) {
        this.callback = callback;
    }

    /**
     * Returns true when either stack had entries. current is kept, so undo and redo2 return null
     * afterwards until new pushes.
     */
    public boolean clear() {
        synchronized (pageModel.getLock()) {
            boolean changed = !redoStack.isEmpty() || !undoStack.isEmpty();
            redoStack.clear();
            undoStack.clear();
            return changed;
        }
    }

    public int getRedoCount() {
        return redoStack.size();
    }

    public int getUndoCount() {
        return undoStack.size();
    }

    /**
     * Returns null with no change when redo is empty. Otherwise the popped entry becomes current
     * and the old current goes on the undo stack, without the 30-entry trim that pushState
     * applies.
     */
    public EditStackEntry redo2() {
        if (redoStack.isEmpty()) {
            return null;
        }

        EditStackEntry state = redoStack.pop();
        if (state != null) {
            undoStack.add(current);
            current = state;

            CyleRioLog.checkFormat("EditStack", "page [%d] redo action %s undo/redo(%d/%d)", pageModel.getPageIndex(), current.getKey(), undoStack.size(), redoStack.size());
        }

        return state;
    }

    /**
     * Mirror of redo2: null when the undo stack is empty; otherwise the old current moves to redo,
     * and the popped entry becomes current and is returned for the caller to apply.
     */
    public EditStackEntry undo() {
        if (undoStack.isEmpty()) {
            return null;
        }

        EditStackEntry state = undoStack.pop();
        if (state != null) {
            redoStack.add(current);
            current = state;
            CyleRioLog.checkFormat("EditStack", "page [%d] undo action %s undo/redo(%d/%d)", pageModel.getPageIndex(), current.getKey(), undoStack.size(), redoStack.size());
        }

        return state;
    }

    public void pushState(MutablePaperPageData paper, ExpectPageState state) {
        if (paper != null && state != null) {
            MutablePaperPageData paperCopy;
            ExpectPageState stateCopy;
            synchronized (pageModel.getLock()) {
                // Both copies are taken inside one locked section, so other holders of the page
                // lock cannot interleave between them.
                paperCopy = (MutablePaperPageData) paper.copy();
                stateCopy = state.copy();
            }
            EditStackEntry stateNode = new EditStackEntry(stateCopy);
            stateNode.setData(paperCopy);
            // The key is the paper hash, a dash, then the state hash, for example 12345-678, and
            // it shows up in the log lines.
            stateNode.setKey(paperCopy.hashCode() + "-" + stateCopy.hashCode());

            // On the first push current is null, so nothing goes to undo and the undo count stays
            // 0.
            if (current != null) {
                undoStack.add(current);
                if (undoStack.size() > MAX_UNDO_STACK_COUNT) {
                    undoStack.remove(0);
                }
            }

            current = stateNode;
            // A new state starts a new branch, so any redo entries are dropped.
            redoStack.clear();
            CyleRioLog.checkFormat("EditStack", "page [%d] push new state %s undo/redo(%d/%d)", pageModel.getPageIndex(), current.getKey(), undoStack.size(), redoStack.size());
        }
    }

    /**
     * Replaces current in place. Stack sizes stay the same, and the replaced entry cannot be
     * reached by undo.
     */
    public void updateCurrent(MutablePaperPageData paper, ExpectPageState state) {
        if (paper != null && state != null) {
            MutablePaperPageData paperCopy;
            ExpectPageState stateCopy;
            synchronized (pageModel.getLock()) {
                paperCopy = (MutablePaperPageData) paper.copy();
                stateCopy = state.copy();
            }
            EditStackEntry stateNode = new EditStackEntry(stateCopy);
            stateNode.setData(paperCopy);
            stateNode.setKey(paperCopy.hashCode() + "-" + stateCopy.hashCode());

            current = stateNode;
            CyleRioLog.checkFormat("EditStack", "page [%d] update current state %s undo/redo(%d/%d)", pageModel.getPageIndex(), current.getKey(), undoStack.size(), redoStack.size());
        }
    }
}
