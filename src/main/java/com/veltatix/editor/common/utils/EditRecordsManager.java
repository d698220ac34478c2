/*
 * A process-wide registry of observers that UndoRedoHelper notifies after each undo and redo,
 * passing the mode flag and the restored value. Observers join through addObserver. The observable
 * skips duplicates and, on removal, ignores unknown entries. release unregisters everyone and
 * drops the singleton, so the next getInstance builds a fresh, empty one.
 */
package com.veltatix.editor.common.utils;

import android.database.Observable;

public class EditRecordsManager {
    private static volatile EditRecordsManager instance;
    /**
     * Package-private so UndoRedoHelper can read the observer list directly.
     */
    EditRecorderObservable recorder = new EditRecorderObservable();

    private EditRecordsManager() {

    }

    public static EditRecordsManager getInstance() {
        if (instance == null) {
            instance = new EditRecordsManager();
        }
        return instance;
    }

    public void release() {
        recorder.removeAllObservers();
        instance = null;
    }

    public void addObserver(EditRecorderObserver observer) {
        recorder.registerObserver(observer);
    }

    /**
     * Both callbacks default to no-ops. UndoRedoHelper calls them from a Runnable posted through
     * ThreadUtils.runOnUiThread.
     */
    public static abstract class EditRecorderObserver {

        public void onUndo(boolean isCacheMode, Object value) {

        }

        public void onRedo(boolean isCacheMode, Object value) {

        }
    }

    public static class EditRecorderObservable extends Observable {
        /** The observer list, readable by the undo/redo helper of this package. */
        final java.util.ArrayList mObservers = super.mObservers;

        @Override
        public void registerObserver(Object observer) {
            // Forwards to the typed overload so duplicates are filtered on both paths; a
            // non-EditRecorderObserver argument fails the cast with ClassCastException.
            registerObserver((EditRecorderObserver) observer);
        }

        public void registerObserver(EditRecorderObserver observer) {
            if (mObservers.contains(observer)) {
                //已存在，不重复添加，要不然会报错
                return;
            }
            super.registerObserver(observer);
        }

        @Override
        public void unregisterObserver(Object observer) {
            EditRecorderObserver observer1 = (EditRecorderObserver) observer;
            // A null observer, or one that was never registered, is silently ignored.
            if (observer1 != null && mObservers.contains(observer1)) {
                super.unregisterObserver(observer);
            }
        }

        public void removeAllObservers() {
            // Iterates over an array copy because each unregister removes from mObservers; a
            // for-each loop over the live ArrayList would throw ConcurrentModificationException.
            for (Object observer : mObservers.toArray()) {
                super.unregisterObserver(observer);
            }
        }
    }

}
