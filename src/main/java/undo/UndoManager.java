/*
 * Keeps a linear undo/redo history of ControlState objects linked through prev and next, starting
 * from an IdleState. push appends after the current state and cuts off any redo chain. back calls
 * exit and steps to prev, while forward steps to next and calls enter. After each move, the
 * listener learns whether back and forward are possible.
 */
package undo;

import app.player.state.ControlState;
import app.player.state.IdleState;

public class UndoManager {

    public interface UndoManagerListener {
        void onStateChanged(boolean canBack, boolean canForward);
    }

    private ControlState current;
    private UndoManagerListener listener;

    public UndoManager() {
        current = new IdleState();
    }

    /**
     * The pushed state is not entered here; enter runs only on forward. Null is ignored without
     * notifying the listener.
     */
    public void push(ControlState state) {
        if (state == null) {
            return;
        }
        current.setNext(state);
        state.setPrev(current);
        state.setNext(null);
        current = state;
        if (listener != null) {
            listener.onStateChanged(!(state instanceof IdleState), state.getNext() != null);
        }
    }

    public boolean forward() {
        ControlState next = current.getNext();
        if (next == null) {
            return false;
        }
        current = current.getNext();
        current.enter();
        if (listener != null) {
            listener.onStateChanged(!(current instanceof IdleState), current.getNext() != null);
        }
        return true;
    }

    public void setListener(UndoManagerListener listener) {
        this.listener = listener;
    }

    public boolean back() {
        // The IdleState at the start has no prev, so back stops there and returns false.
        if (!(current instanceof IdleState)) {
            current.exit();
            current = current.getPrev();
            if (listener != null) {
                listener.onStateChanged(!(current instanceof IdleState), current.getNext() != null);
            }
            return true;
        }
        return false;
    }

    /**
     * add, undo, redo and addListener only delegate.
     */
    public void add(ControlState state) {
        push(state);
    }

    public boolean undo() {
        return back();
    }

    public boolean redo() {
        return forward();
    }

    public void addListener(UndoManagerListener listener) {
        setListener(listener);
    }
}
