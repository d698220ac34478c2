/*
 * Process-wide singleton that keeps one EditHistory2 per editor id, created on first access, and
 * routes recording, undo, redo and queries to it. Each EditHistory2 has two modes. Draft mode
 * walks saved draft versions through DraftHistory. Menu mode walks OperationHistory entries whose
 * keys name command snapshots in a CommandStore, and replays those commands with undo() or doIt().
 * The undo, redo and can-undo/can-redo calls set the mode first, and an actual mode change resets
 * the menu history and deletes the menu snapshots. Fx objects are bound to the same CommandStore,
 * so their commands pile up until the next menu record snapshots them.
 */
package app.undo;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.veltatix.engine.bean.KeyValue;
import com.veltatix.engine.draft.bean.Draft;
import com.veltatix.engine.effect.fx.Fx;
import com.veltatix.engine.effect.fx.FxUtils;
import com.veltatix.engine.operation.command.ICommand;

import app.draft.DraftStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class EffectUndoManager {
    /**
     * Maps each editor id to its history, and is filled lazily by getHistory.
     */
    private final ArrayMap<String, EditHistory2> histories = new ArrayMap<>();

    /**
     * The instance is created when getInstance first loads this holder class.
     */
    private static final class InstanceHolder {
        private static final EffectUndoManager INSTANCE = new EffectUndoManager();
    }

    private EffectUndoManager() {
    }

    /**
     * An unseen id gets a new history that is stored and returned, so every public method accepts
     * any id without prior registration.
     */
    private EditHistory2 getHistory(String editorId) {
        TextUtils.isEmpty(editorId);
        ArrayMap<String, EditHistory2> arrayMap = this.histories;
        EditHistory2 editHistory2 = arrayMap.get(editorId);
        if (editHistory2 == null) {
            EditHistory2 editHistory22 = new EditHistory2(editorId);
            arrayMap.put(editorId, editHistory22);
            return editHistory22;
        }
        return editHistory2;
    }

    public static EffectUndoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Pushes a menu entry with a null payload. It is still pushed only if pending commands were
     * saved to a snapshot.
     */
    public void recordEmpty(String editorId) {
        EditHistory2.recordEmpty(getHistory(editorId), true);
    }

    /**
     * Snapshots the pending commands and pushes the snapshot's key. Nothing is pushed when no
     * commands are pending or the history has no owner.
     */
    public void recordMenu(String editorId, Object entry) {
        EditHistory2.record(getHistory(editorId), true, entry);
    }

    /**
     * Saves a new draft version for this editor and drops any versions ahead of the current one.
     */
    public void recordDraft(String editorId, Object entry) {
        EditHistory2.record(getHistory(editorId), false, entry);
    }

    /**
     * Binds the fx to this editor's CommandStore, where its commands accumulate for the next menu
     * snapshot.
     */
    public void addFx(String editorId, Fx fx) {
        FxUtils.bindCommandRecorder(getHistory(editorId).commandStack, fx);
    }

    public KeyValue undoMenu(String editorId) {
        EditHistory2 history = getHistory(editorId);
        EditHistory2.setMenuMode(history, true);
        return EditHistory2.undo(history);
    }

    public KeyValue undoDraft(String editorId) {
        EditHistory2 history = getHistory(editorId);
        EditHistory2.setMenuMode(history, false);
        return EditHistory2.undo(history);
    }

    /**
     * Clears every history, which deletes each one's whole records folder, and then forgets all
     * editors. With clearDrafts set, DraftStore also drops its stored drafts.
     */
    public void clear(boolean clearDrafts) {
        ArrayMap<String, EditHistory2> arrayMap = this.histories;
        if (arrayMap.size() > 0) {
            for (int i = 0; i < arrayMap.size(); i++) {
                EditHistory2 editHistory2 = arrayMap.valueAt(i);
                if (editHistory2 != null) {
                    EditHistory2.clearHistory(editHistory2);
                }
            }
            arrayMap.clear();
        }
        if (clearDrafts) {
            DraftStore.getInstance().clearAll();
        }
    }

    /**
     * Drops menu entries, pending commands and menu snapshot files. Draft records are kept.
     */
    public void resetHistory(String editorId) {
        getHistory(editorId).reset();
    }

    /**
     * Reports on whichever mode was set last and does not switch modes itself.
     */
    public boolean hasHistory(String editorId) {
        return EditHistory2.hasHistory(getHistory(editorId));
    }

    public boolean canRedoDraft(String editorId) {
        EditHistory2 history = getHistory(editorId);
        EditHistory2.setMenuMode(history, false);
        return EditHistory2.canRedo(history);
    }

    public boolean canUndoDraft(String editorId) {
        EditHistory2 history = getHistory(editorId);
        EditHistory2.setMenuMode(history, false);
        return EditHistory2.canUndo(history);
    }

    public boolean canRedoMenu(String editorId) {
        EditHistory2 history = getHistory(editorId);
        EditHistory2.setMenuMode(history, true);
        return EditHistory2.canRedo(history);
    }

    public boolean canUndoMenu(String editorId) {
        EditHistory2 history = getHistory(editorId);
        EditHistory2.setMenuMode(history, true);
        return EditHistory2.canUndo(history);
    }

    /**
     * Replaces the draft records with the versions currently stored for this editor.
     */
    public void clearDraftOwner(String editorId) {
        EditHistory2.rebuildDraftHistory(getHistory(editorId));
    }

    public KeyValue redoMenu(String editorId) {
        EditHistory2 history = getHistory(editorId);
        EditHistory2.setMenuMode(history, true);
        return EditHistory2.redo(history);
    }

    public KeyValue redoDraft(String editorId) {
        EditHistory2 history = getHistory(editorId);
        EditHistory2.setMenuMode(history, false);
        return EditHistory2.redo(history);
    }

    public void saveDrafts(String editorId) {
        EditHistory2.saveDraft(getHistory(editorId));
    }

    /**
     * Per-editor state that pairs a draft history with a menu history. The menu history's entries
     * are backed by command snapshots in commandStack.
     */
    public static class EditHistory2 {
        /**
         * Starts false, so the first menu-mode call resets, which is harmless on fresh state.
         */
        private boolean menuMode;
        private final DraftHistory draftHistory;
        private final OperationHistory menuHistory;
        /**
         * Package-visible so that addFx and OperationHistory, through OwnerAdapter, can reach it.
         */
        final CommandStore commandStack;

        EditHistory2(String editorId) {
            this.draftHistory = new DraftHistory(editorId);
            // The adapter gives the menu history a way back to this object's commandStack. The
            // name "menu" is what makes pushAction save snapshots.
            OwnerAdapter ownerAdapter = new OwnerAdapter(this);
            this.menuHistory = new OperationHistory("menu");
            this.menuHistory.setOwner(ownerAdapter);
            this.commandStack = new CommandStore(editorId);
        }

        /**
         * Empties the drafts and all command records on disk. The reset that follows clears the
         * menu history as well.
         */
        static void clearHistory(EditHistory2 editHistory2) {
            editHistory2.draftHistory.clear();
            CommandStore commandStore = editHistory2.commandStack;
            commandStore.clear();
            commandStore.clearDirectory(false);
            editHistory2.reset();
        }

        // Rebuilds the draft records from the stored drafts, oldest last in the list first.
        static void rebuildDraftHistory(EditHistory2 editHistory2) {
            DraftHistory draftHistory = editHistory2.draftHistory;
            if (draftHistory != null) {
                List<Draft> drafts = DraftStore.getInstance().listDrafts(draftHistory.getDraftId());
                draftHistory.clear();
                // Walks the list from its end, so the last stored draft becomes record 0. For [a,
                // b, c], the records become c, b, a with index 2 pointing at a. Drafts with an
                // empty file id are skipped.
                int size = drafts.size();
                while (true) {
                    size--;
                    if (size < 0) {
                        break;
                    }
                    Draft draft = drafts.get(size);
                    if (!TextUtils.isEmpty(draft.getFileId())) {
                        draftHistory.addRecord(draft.getFileId(), null);
                    }
                }
            }
        }

        private void reset() {
            this.menuHistory.clear();
            this.commandStack.clear();
            this.commandStack.clearDirectory(true);
        }

        /**
         * Resets only when the mode actually changes, in either direction. Repeated calls in the
         * same mode keep the menu history and its snapshots.
         */
        static EditHistory2 setMenuMode(EditHistory2 editHistory2, boolean isMenu) {
            if (isMenu) {
                if (!editHistory2.menuMode) {
                    editHistory2.reset();
                }
            } else if (editHistory2.menuMode) {
                editHistory2.reset();
            }
            editHistory2.menuMode = isMenu;
            return editHistory2;
        }

        /**
         * Menu mode reports whether either stack has entries. Draft mode reports whether any
         * version exists.
         */
        static boolean hasHistory(EditHistory2 editHistory2) {
            if (editHistory2.menuMode) {
                return editHistory2.menuHistory.canUndo() || editHistory2.menuHistory.canRedo();
            }
            return editHistory2.draftHistory.hasRecords();
        }

        /**
         * A menu record pushes onto the menu history, guarded against a null history. A draft
         * record saves a new version.
         */
        static void record(EditHistory2 editHistory2, boolean isMenu, Object entry) {
            if (isMenu) {
                if (editHistory2.menuHistory == null) {
                    return;
                }
                editHistory2.menuHistory.pushAction(entry);
                return;
            }
            editHistory2.draftHistory.recordState(entry);
        }

        static void recordEmpty(EditHistory2 editHistory2, boolean isMenu) {
            if (isMenu) {
                if (editHistory2.menuHistory != null) {
                    editHistory2.menuHistory.pushAction(null);
                }
                return;
            }
            editHistory2.draftHistory.recordState(null);
        }

        static void saveDraft(EditHistory2 editHistory2) {
            editHistory2.draftHistory.saveDraft();
        }

        static boolean canUndo(EditHistory2 editHistory2) {
            return editHistory2.menuMode ? editHistory2.menuHistory.canUndo() : editHistory2.draftHistory.canUndo();
        }

        static boolean canRedo(EditHistory2 editHistory2) {
            return editHistory2.menuMode ? editHistory2.menuHistory.canRedo() : editHistory2.draftHistory.canRedo();
        }

        /**
         * In menu mode, the entry popped from the undo stack names a snapshot file, and its
         * commands are loaded and undone. If the file is missing, the entry still moves to the
         * redo stack with nothing run.
         */
        static KeyValue undo(EditHistory2 editHistory2) {
            KeyValue keyValue;
            if (editHistory2.menuMode) {
                keyValue = editHistory2.menuHistory.undo();
                if (keyValue != null) {
                    LinkedHashMap<String, List<ICommand>> loadCommands = editHistory2.commandStack.loadCommands(keyValue.getKey(), editHistory2.menuMode);
                    if (loadCommands != null) {
                        // Undo the stored commands in reverse order.
                        ArrayList<List<ICommand>> lists = new ArrayList<>(loadCommands.values());
                        // Both the key order and each list are walked backwards. A snapshot {k1:
                        // [a, b], k2: [c]} is undone as c, b, a.
                        int size = lists.size();
                        while (true) {
                            size--;
                            if (size < 0) {
                                break;
                            }
                            List<ICommand> list = lists.get(size);
                            int size2 = list.size();
                            while (true) {
                                size2--;
                                if (size2 < 0) {
                                    break;
                                }
                                ICommand iCommand = list.get(size2);
                                if (iCommand != null) {
                                    iCommand.undo();
                                }
                            }
                        }
                    }
                }
            } else {
                keyValue = editHistory2.draftHistory.undo();
            }
            return keyValue;
        }

        /**
         * Redo replays a snapshot in its recorded order. The snapshot {k1: [a, b], k2: [c]} runs
         * a, b, c through doIt().
         */
        static KeyValue redo(EditHistory2 editHistory2) {
            KeyValue keyValue;
            if (editHistory2.menuMode) {
                keyValue = editHistory2.menuHistory.redo();
                if (keyValue != null) {
                    LinkedHashMap<String, List<ICommand>> loadCommands = editHistory2.commandStack.loadCommands(keyValue.getKey(), editHistory2.menuMode);
                    if (loadCommands != null) {
                        Iterator<List<ICommand>> it = loadCommands.values().iterator();
                        while (it.hasNext()) {
                            for (ICommand iCommand : it.next()) {
                                if (iCommand != null) {
                                    iCommand.doIt();
                                }
                            }
                        }
                    }
                }
            } else {
                keyValue = editHistory2.draftHistory.redo();
            }
            return keyValue;
        }
    }
}
