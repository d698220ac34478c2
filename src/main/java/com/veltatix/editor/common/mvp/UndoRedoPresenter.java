/*
 * A presenter for editor screens that owns an UndoRedoHelper controller and routes undo, redo,
 * record saving, mode switching and state refresh through it. When a step is applied, the callback
 * first syncs the splice photo frame on the active editor, then hands the restored value to the
 * subclass through onUndoRedoApplied. Can-undo and can-redo changes reach the view's
 * onStateChanged. Undo, redo and contrast report a click event only when cache mode is off, tagged
 * with the type given to setEditorType.
 */
package com.veltatix.editor.common.mvp;

import android.os.SystemClock;
import android.text.TextUtils;

import app.tortarel.EditorReport;
import app.undo.EffectUndoManager;
import cb.EditorIdentity;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.common.utils.UndoRedoHelper;
import com.veltatix.engine.bean.SplicePhotoFrameRecord;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.SpliceEditor;

import editor.BaseEditorListener;

import java.util.HashMap;

public abstract class UndoRedoPresenter<V extends BaseEditorListener> extends Presenter<V> implements UndoRedoHelper.UndoRedoControl {
    /**
     * UndoRedoHelper.create always returns an UndoRedoControlImpl, which is why the methods below
     * cast this field to it.
     */
    UndoRedoHelper.UndoRedoControl undoRedoControl = UndoRedoHelper.create(new UndoRedoHelper.UndoRedoCallback() {
        @Override
        public void onApplied(Object record) {
            ContainerEffectEditor editor = EffectEditorManager.getInstance().getActiveEditor();
            // Only a SpliceEditor gets frame syncing; any other editor goes straight to
            // onUndoRedoApplied.
            if (editor instanceof SpliceEditor) {
                SpliceEditor spliceEditor = (SpliceEditor) editor;
                SplicePhotoFrameRecord photoFrameRecord = spliceEditor.getSpliceInfo().getSplicePhotoFrameRecord();
                // If the restored splice info holds a frame record, its padding, margin and corner
                // radius are copied into the editor's working record, which is created first if
                // absent. If not, the working record is cleared.
                if (photoFrameRecord != null) {
                    SplicePhotoFrameRecord splicePhotoFrameRecord = spliceEditor.getFrameRecord();
                    if (splicePhotoFrameRecord == null) {
                        splicePhotoFrameRecord = spliceEditor.createFrameRecord();
                    }
                    splicePhotoFrameRecord.setPadding(photoFrameRecord.getPadding());
                    splicePhotoFrameRecord.setMargin(photoFrameRecord.getMargin());
                    splicePhotoFrameRecord.setCornerRadius(photoFrameRecord.getCornerRadius());
                } else {
                    spliceEditor.clearFrameRecord();
                }
            }
            onUndoRedoApplied(record);
        }

        @Override
        public void onStateChanged(boolean canUndo, boolean canRedo) {
            // Goes through the view proxy, so after detachView the update is dropped.
            getView().onStateChanged(canUndo, canRedo);
        }
    });

    public void refreshState() {
        ((UndoRedoHelper.UndoRedoControlImpl) undoRedoControl).refreshState();
    }

    public void commitAndRefresh() {
        ((UndoRedoHelper.UndoRedoControlImpl) undoRedoControl).commitAndRefresh();
    }

    /**
     * With cache true, a draft snapshot is recorded only if the menu history has a step to undo.
     * With cache false, the editor's history is reset instead. Both do nothing when there is no
     * current editor.
     */
    public void cacheProject(boolean cache) {
        EditorIdentity editor = EffectEditorManager.getInstance().getCurrentEditor();
        if (editor != null) {
            if (cache) {
                if (EffectUndoManager.getInstance().canUndoMenu(editor.getId())) {
                    SystemClock.uptimeMillis();
                    String draftId = editor.getDraftId();
                    // Example: a draft id of null or "" falls back to the editor id as the draft
                    // key.
                    String id = TextUtils.isEmpty(draftId) ? editor.getId() : draftId;
                    EffectUndoManager.getInstance().recordDraft(id, null);
                    SystemClock.uptimeMillis();
                }
            } else {
                EffectUndoManager.getInstance().resetHistory(editor.getId());
            }
        }
    }

    public boolean isCacheMode() {
        return ((UndoRedoHelper.UndoRedoControlImpl) undoRedoControl).isCacheMode();
    }

    public void undo() {
        ContainerEffectEditor currentEditor = EffectEditorManager.getInstance().getCurrentEditor();
        if (currentEditor != null) {
            currentEditor.setCaption(null);
        }
        ((UndoRedoHelper.UndoRedoControlImpl) undoRedoControl).undo();
        // Reports only in draft mode; undo and redo share the button_type forward_withdraw.
        if (!isCacheMode()) {
            HashMap<String, String> param = new HashMap<>();
            // editorType is null until setEditorType is called; the HashMap stores that null as
            // is.
            param.put("editor_type", editorType);
            param.put("button_type", "forward_withdraw");
            EditorBridgeManager.getInstance().trackClick(EditorReport.getPageName(), EditorReport.buildEventName(".withdraw.click"), "withdraw_click", param);
        }
    }

    /**
     * Receives the value of the record that was undone or redone, or null when the manager
     * returned no record, after splice frame syncing.
     */
    public abstract void onUndoRedoApplied(Object value);

    /**
     * No mode check here; the controller chooses menu or draft history from its own flag.
     */
    public void saveRecord(Object record) {
        ((UndoRedoHelper.UndoRedoControlImpl) undoRedoControl).saveRecord(record);
    }

    public void syncCacheMode() {
        EffectEditorManager.getInstance().enableCurrentEditor(isCacheMode());
    }

    private String editorType;

    public void setEditorType(String editorType) {
        this.editorType = editorType;
    }

    /**
     * Only flips the controller's flag and raises no state callback; the view shows the other
     * history's state after refreshState runs.
     */
    public void setCacheMode(boolean cacheMode) {
        ((UndoRedoHelper.UndoRedoControlImpl) undoRedoControl).setCacheMode(cacheMode);
    }

    public void showContrast() {
        // Hands the cache-mode flag to the editor manager as the current editor's enabled state,
        // then reports a contrast click in draft mode only.
        EffectEditorManager.getInstance().setCurrentEditorEnabled(isCacheMode());
        if (!isCacheMode()) {
            HashMap<String, String> param = new HashMap<>();
            param.put("editor_type", editorType);
            param.put("button_type", "contrast");
            EditorBridgeManager.getInstance().trackClick(EditorReport.getPageName(), EditorReport.buildEventName(".withdraw.click"), "withdraw_click", param);
        }
    }

    /**
     * Mirrors undo: clears the current editor's caption, steps forward, then reports in draft mode
     * only.
     */
    public void redo() {
        ContainerEffectEditor currentEditor = EffectEditorManager.getInstance().getCurrentEditor();
        if (currentEditor != null) {
            currentEditor.setCaption(null);
        }
        ((UndoRedoHelper.UndoRedoControlImpl) undoRedoControl).redo();
        if (!isCacheMode()) {
            HashMap<String, String> param = new HashMap<>();
            param.put("editor_type", editorType);
            param.put("button_type", "forward_withdraw");
            EditorBridgeManager.getInstance().trackClick(EditorReport.getPageName(), EditorReport.buildEventName(".withdraw.click"), "withdraw_click", param);
        }
    }
}
