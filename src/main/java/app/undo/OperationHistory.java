/*
 * Two-stack undo/redo history of KeyValue entries, where each key names a command snapshot file.
 * pushAction asks the owner's CommandStore to save the pending commands, and pushes only when that
 * returns a key, emptying the redo stack. undo and redo move the top entry from one stack to the
 * other and return it. Only a history named "menu" saves commands, so under any other name nothing
 * is ever pushed.
 */
package app.undo;

import android.text.TextUtils;

import com.veltatix.engine.bean.KeyValue;

import java.util.ArrayDeque;

public class OperationHistory {
    /**
     * Must be set through setOwner before pushAction can record anything. It is cast to
     * OwnerAdapter to reach the CommandStore.
     */
    private Owner owner;
    private final String name;
    private final ArrayDeque<KeyValue> undoStack = new ArrayDeque<>();
    private final ArrayDeque<KeyValue> redoStack = new ArrayDeque<>();
    private boolean undoEmpty = true;
    private boolean redoEmpty = false;

    public interface Owner {
    }

    OperationHistory(String name) {
        this.name = name;
    }

    public boolean canRedo() {
        return this.redoStack.size() > 0;
    }

    public boolean canUndo() {
        return this.undoStack.size() > 0;
    }

    public void clear() {
        this.undoStack.clear();
        this.redoStack.clear();
    }

    /**
     * Returns the pushed entry. Returns null when there is no owner, the name is not "menu" or no
     * commands were pending.
     */
    public KeyValue pushAction(Object obj) {
        KeyValue keyValue;
        Owner owner = this.owner;
        if (owner == null) {
            keyValue = null;
        } else {
            OwnerAdapter ownerAdapter = (OwnerAdapter) owner;
            String saveCommands = TextUtils.equals("menu", this.name) ? ownerAdapter.history.commandStack.saveCommands(true) : "";
            if (TextUtils.isEmpty(saveCommands)) {
                keyValue = null;
            } else {
                keyValue = new KeyValue();
                keyValue.setKey(saveCommands);
            }
        }
        if (keyValue != null) {
            keyValue.setValue(obj);
        }
        // A new action makes the redo entries unreachable, so they are dropped.
        if (keyValue != null && !TextUtils.isEmpty(keyValue.getKey())) {
            this.undoStack.push(keyValue);
            this.undoEmpty = false;
            this.redoStack.clear();
            this.redoEmpty = true;
            return keyValue;
        }
        return null;
    }

    public KeyValue redo() {
        if (this.redoStack.isEmpty()) {
            return null;
        }
        ArrayDeque<KeyValue> arrayDeque = this.redoStack;
        KeyValue pop = arrayDeque.pop();
        if (arrayDeque.isEmpty() && !this.redoEmpty) {
            this.redoEmpty = true;
        }
        if (pop == null) {
            return null;
        }
        // The redone entry goes back on the undo stack, so it can be undone again.
        this.undoStack.push(pop);
        this.undoEmpty = false;
        return pop;
    }

    /**
     * Moves the most recent entry to the redo stack and returns it. Returns null when there is
     * nothing to undo.
     */
    public KeyValue undo() {
        if (this.undoStack.isEmpty()) {
            if (this.undoEmpty) {
                return null;
            }
            this.undoEmpty = true;
            return null;
        }
        ArrayDeque<KeyValue> arrayDeque = this.undoStack;
        KeyValue pop = arrayDeque.pop();
        if (arrayDeque.isEmpty() && !this.undoEmpty) {
            this.undoEmpty = true;
        }
        if (pop == null) {
            return null;
        }
        this.redoStack.push(pop);
        this.redoEmpty = false;
        return pop;
    }

    void setOwner(Owner owner) {
        this.owner = owner;
    }
}
