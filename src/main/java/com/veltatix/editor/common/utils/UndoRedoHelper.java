/*
 * Wraps two EffectUndoManager histories for the current editor: the menu history, used while
 * isCacheMode is true (the default), and the draft history otherwise. Each operation looks up the
 * current editor from EffectEditorManager. With no editor, refreshState reports false for both and
 * the other operations do nothing. After an undo or redo, observer notifications are posted to the
 * UI thread, then the state is refreshed and the restored value goes to the callback.
 */
package com.veltatix.editor.common.utils;

import app.undo.EffectUndoManager;
import cb.EditorIdentity;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.engine.bean.KeyValue;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;

public class UndoRedoHelper {
    /**
     * UndoRedoControl declares no methods, so callers cast the result to UndoRedoControlImpl to
     * reach the operations.
     */
    public static UndoRedoControl create(UndoRedoCallback callback) {
        return new UndoRedoControlImpl(callback);
    }

    public interface UndoRedoControl {

    }

    public static class UndoRedoControlImpl implements UndoRedoControl {
        private UndoRedoCallback callback;
        /**
         * Starts true, so a new controller works on the menu history until setCacheMode(false) is
         * called.
         */
        private boolean isCacheMode = true;

        UndoRedoControlImpl(UndoRedoCallback callback) {
            this.callback = callback;
        }

        public void refreshState() {
            EditorIdentity editor = EffectEditorManager.getInstance().getCurrentEditor();
            if (editor != null) {
                boolean canUndo;
                boolean canRedo;
                // Draft mode asks the draft history and cache mode asks the menu history, both
                // keyed by the editor id.
                if (!isCacheMode) {
                    String id = editor.getId();
                    canUndo = EffectUndoManager.getInstance().canUndoDraft(id);
                    canRedo = EffectUndoManager.getInstance().canRedoDraft(id);
                } else {
                    String id = editor.getId();
                    canUndo = EffectUndoManager.getInstance().canUndoMenu(id);
                    canRedo = EffectUndoManager.getInstance().canRedoMenu(id);
                }
                if (callback != null) {
                    callback.onStateChanged(canUndo, canRedo);
                }
            } else {
                if (callback != null) {
                    callback.onStateChanged(false, false);
                }
            }
        }

        public void commitAndRefresh() {
            EditorIdentity editor = EffectEditorManager.getInstance().getCurrentEditor();
            if (editor != null) {
                // Only in cache mode is the editor's history reset before the refresh; in draft
                // mode this just refreshes.
                if (isCacheMode) {
                    EffectUndoManager.getInstance().resetHistory(editor.getId());
                }
                refreshState();
            }
        }

        public boolean isCacheMode() {
            return isCacheMode;
        }

        public void undo() {
            ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
            if (editor != null) {
                KeyValue record =null;
                if (!isCacheMode) {
                    record = EffectUndoManager.getInstance().undoDraft( editor.getId());
                } else {
                    record = EffectUndoManager.getInstance().undoMenu(editor.getId());
                }
                // seek
                EffectEditorManager.getInstance().seekEditor(editor, 0L);
                // When the manager returns no record, null still goes to the observers and the
                // callback.
                Object value = record !=null?record.getValue():null;

                EditRecordsManager recordsManager = EditRecordsManager.getInstance();
                // Copied into a final local so the posted Runnable sees the mode at the time of
                // this undo, even if setCacheMode runs before it executes.
                final boolean isCacheModeValue = this.isCacheMode;
                // The Runnable reads this live list when it runs, not a snapshot, so observers
                // added or removed in between are included or skipped.
                final EditRecordsManager.EditRecorderObservable recorder = recordsManager.recorder;
                if (recorder != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Walks backwards, so the last-registered observer is told first.
                                // An observer that removes itself during its callback only shifts
                                // entries already visited.
                                for (int i = recorder.mObservers.size() - 1; i >= 0; i--) {
                                    ((EditRecordsManager.EditRecorderObserver) recorder.mObservers.get(i)).onUndo(isCacheModeValue, value);
                                }
                            }
                    });
                }
                // refreshState and onApplied run directly on the calling thread, independent of
                // when the posted observer loop executes.
                refreshState();
                if (callback != null) {
                    callback.onApplied(value);
                }
            }
        }

        /**
         * In cache mode the given record goes into the menu history. In draft mode the argument is
         * ignored and a draft entry is recorded with null. Both then refresh the state.
         */
        public void saveRecord(Object record) {
            EditorIdentity editor = EffectEditorManager.getInstance().getCurrentEditor();
            if (editor != null) {
                if (isCacheMode) {
                    EffectUndoManager.getInstance().recordMenu(editor.getId(), record);
                    refreshState();
                } else {
                    EffectUndoManager.getInstance().recordDraft(editor.getId(), null);
                    refreshState();
                }
            }
        }

        /**
         * Only stores the flag; no refresh or callback follows.
         */
        public void setCacheMode(boolean cacheMode) {
            isCacheMode = cacheMode;
        }

        public void redo() {
            ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
            if (editor != null) {
                KeyValue record = null;
                if (!isCacheMode) {
                    record = EffectUndoManager.getInstance().redoDraft( editor.getId());
                } else {
                    record = EffectUndoManager.getInstance().redoMenu(editor.getId());
                }
                // As with undo, a missing record yields a null value for observers and the
                // callback.
                Object value = record != null ? record.getValue() : null;
                EditRecordsManager recordsManager = EditRecordsManager.getInstance();
                final boolean isCacheModeValue = this.isCacheMode;
                final EditRecordsManager.EditRecorderObservable recorder = recordsManager.recorder;
                if (recorder != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = recorder.mObservers.size() - 1; i >= 0; i--) {
                                    ((EditRecordsManager.EditRecorderObserver) recorder.mObservers.get(i)).onRedo(isCacheModeValue, value);
                                }
                            }
                    });
                }
                refreshState();
                if (callback != null) {
                    callback.onApplied(value);
                }
                // Redo seeks the editor to 0 after posting observers and calling the callback,
                // whereas undo seeks right after stepping back.
                EffectEditorManager.getInstance().seekEditor(editor, 0L);
            }
        }
    }

    /**
     * onApplied gets the undone or redone value, or null; onStateChanged gets the can-undo and
     * can-redo flags, both false when there is no current editor.
     */
    public static abstract class UndoRedoCallback {

        public abstract void onApplied(Object value);

        public abstract void onStateChanged(boolean canUndo, boolean canRedo);
    }
}
