package com.veltatix.editor.mosaic.presenter;

import android.os.SystemClock;

import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.common.mvp.Presenter;
import com.veltatix.engine.bean.EffectPointF;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.MosaicPath;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.effect.fx.MosaicDescription;
import com.veltatix.engine.operation.command.VideoFxCommand;

import app.tortarel.EditAnalytics;
import cb.EditorIdentity;
import app.ui.layout.LayoutUpdater;
import app.undo.EffectUndoManager;

import java.util.HashMap;

/**
 * Drives brush-style mosaic painting on the current editor's built-in "Mosaic" effect. startEdit
 * restores the last path's width and eraser mode, makes sure the effect exists through
 * initMosaicFx, and snapshots the description for cancel. Each stroke runs startPath, then
 * appendPoint for each move, then finishPath: prepareDescription guarantees a writable description
 * and an open path matching the eraser mode, points are pushed to the effect as they arrive, and
 * finishPath commits the stroke and closes the path. finishEdit either records a draft or rolls
 * the effect back and clears the undo history, and loadMosaicState re-reads the effect's state and
 * refreshes the undo/redo buttons.
 */
public class MosaicPresenter extends Presenter<LayoutUpdater> {
    /**
     * Both widths are always assigned together in this class, so they hold the same value; 0.05 is
     * the default everywhere they are reset.
     */
    private float paintWidth = 0.05f;
    private float eraserWidth = 0.05f;
    private boolean eraserMode;
    private MosaicDescription mosaicDescription;
    private VideoFxCommand mosaicCommand;
    private MosaicPath currentPath;
    // Copy of the description taken when editing started, restored on cancel
    private MosaicDescription savedDescription;
    /**
     * Set false only when initMosaicFx had to add the effect itself; on cancel that decides
     * between restoring the snapshot and removing the effect.
     */
    private boolean effectExisted = true;


    /**
     * Ensures there is a description to draw into and an open path for the current mode. A
     * description without the new-data flag has already been committed, so it is copied and later
     * strokes go into the copy, leaving the committed one as it was.
     */
    private void prepareDescription() {
        if (mosaicCommand == null) {
            initMosaicFx();
        }

        if (mosaicDescription == null) {
            ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
            if (editor != null && mosaicCommand != null) {
                NvSize size = editor.getPlayer().getSize();
                mosaicDescription = mosaicCommand.createMosaicDescription(size.getWidth(), size.getHeight());

                // Any old path belongs to another description, so it is dropped and a new one is
                // appended below.
                currentPath = null;
            }
        } else {
            if (!mosaicDescription.isNewData()) {
                mosaicDescription = mosaicDescription.copy();

                currentPath = null;
            }
        }

        // A new path is opened when none is open or the mode changed; for example, switching from
        // paint to eraser mid-session makes the next stroke start an eraser path.
        if (currentPath == null || currentPath.isEraser() != eraserMode) {
            if (mosaicDescription != null) {
                currentPath = mosaicDescription.appendMosaicPath(eraserMode);
            }
        }
    }

    public void loadMosaicState() {
        if (mosaicCommand != null) {
            mosaicDescription = mosaicCommand.getMosaicDescription();
            if (mosaicDescription != null) {

                // Marked as committed so the next edit works on a copy rather than this shared
                // description.
                mosaicDescription.setNewData(false);
                if (mosaicDescription.getCurrentMosaicPath() == null) {
                    eraserWidth = 0.05f;
                    paintWidth = 0.05f;
                }
            } else {

                ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();


                // The command has no description and the editor no longer holds it, so all
                // references to it are dropped; if the editor still holds it, the references stay.
                if (editor != null && !editor.containsEffect(mosaicCommand)) {
                    mosaicCommand = null;
                    currentPath = null;
                    mosaicDescription = null;
                }
            }
        } else {
            mosaicDescription = null;
        }

        // Re-opens a path right away so the next stroke can draw without extra setup.
        if (mosaicCommand != null) {
            prepareDescription();
        }

        updateUndoRedoState();
    }

    public void appendPoint(EffectPointF point) {
        // Does nothing when no path is open, such as after finishPath and before the next
        // startPath.
        if (currentPath != null) {
            currentPath.appendPointF(point);
            if (mosaicCommand != null) {
                mosaicCommand.setEnable(true);
                // The false flag pushes an in-progress update; only finishPath and a finished
                // applyWidth pass true.
                mosaicCommand.updateMosaicDescription(mosaicDescription, new boolean[]{false});
            }

            EffectEditorManager.getInstance().seekEditor(EffectEditorManager.getInstance().getCurrentEditor(), 0L);
        }
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
        if (getView() != null) {
            getView().updateDisplay(eraserMode, eraserMode ? eraserWidth : paintWidth, false);
        }
    }

    public void applyWidth(float width, boolean finished) {
        paintWidth = width;
        eraserWidth = width;
        // The width is applied only to a path with no points yet, so a stroke already drawn keeps
        // its width.
        if (currentPath != null && currentPath.isEmptyPoints()) {
            currentPath.setWidth(width);
        }

        if (mosaicCommand != null) {
            mosaicCommand.updateMosaicDescription(mosaicDescription, new boolean[]{finished});
            if (finished) {
                // A finished change counts as committed, so the next edit copies the description
                // first.
                mosaicDescription.setNewData(false);
            }
        }
    }

    public void initMosaicFx() {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
        if (editor != null) {
            String mosaicName = "Mosaic";
            EffectFx effectFx = editor.getEffectByName(mosaicName);
            // The effect is found by name; when absent it is added as a built-in effect with a
            // 9:16 rational and effectExisted is cleared.
            if (effectFx == null) {
                effectExisted = false;

                effectFx = editor.addBuiltInEffect(mosaicName, new EffectRational(9, 16));
            }
            if (effectFx instanceof VideoFxCommand) {
                mosaicCommand = (VideoFxCommand) effectFx;
                mosaicDescription = mosaicCommand.getMosaicDescription();
                if (mosaicDescription == null) {
                    NvSize size = editor.getPlayer().getSize();
                    mosaicDescription = mosaicCommand.createMosaicDescription(
                            size.getWidth(), size.getHeight());
                }

                // Enabled only when the description already has a path; appendPoint and finishPath
                // enable it once drawing begins.
                mosaicCommand.setEnable(mosaicDescription.hadMosaicPath());
            }
        }
    }

    public void updateUndoRedoState() {
        EditorIdentity editorIdentity = EffectEditorManager.getInstance().getCurrentEditor();
        // Both buttons are disabled when there is no current editor or the undo manager reports
        // nothing to undo or redo.
        if (editorIdentity != null) {
            boolean canUndo = EffectUndoManager.getInstance().canUndoMenu(editorIdentity.getEditorId());

            boolean canRedo = EffectUndoManager.getInstance().canRedoMenu(editorIdentity.getEditorId());

            if (getView() != null) {
                getView().setEnabled(canUndo, canRedo);
            }
        } else {
            if (getView() != null) {
                getView().setEnabled(false, false);
            }
        }
    }

    public void finishEdit(boolean cache) {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
        if (editor != null) {
            if (cache) {

                // A draft is recorded only when there is something to undo.
                if (EffectUndoManager.getInstance().canUndoMenu(editor.getEditorId())) {
                    long startTime = SystemClock.uptimeMillis();
                    EffectUndoManager.getInstance().recordDraft(editor.getEditorId(), null);
                    new StringBuilder().append("save usedTime=").append(SystemClock.uptimeMillis() - startTime);
                }

                EditAnalytics.reportSave("mosaic");
            } else {

                // On cancel the snapshot is restored only if the effect existed before editing,
                // the snapshot had at least one path, and the effect still has a description;
                // otherwise the whole effect is removed.
                if (effectExisted && savedDescription != null && savedDescription.hadMosaicPath() &&
                        mosaicCommand.getMosaicDescription() != null) {
                    mosaicCommand.updateMosaicDescription(true, savedDescription, new boolean[]{false});
                } else {
                    editor.removeEffect(mosaicCommand);
                }

                // History is cleared after a cancel so the undone strokes cannot be redone.
                EffectUndoManager.getInstance().resetHistory(editor.getEditorId());

                EditAnalytics.reportClose("mosaic");
            }
        }
    }

    public void finishPath(EffectPointF point) {
        if (currentPath != null) {
            currentPath.appendPointF(point);
            if (mosaicCommand != null) {
                mosaicCommand.setEnable(true);
                // The true flag marks the stroke as complete, and clearing new-data makes the next
                // stroke work on a fresh copy.
                mosaicCommand.updateMosaicDescription(mosaicDescription, new boolean[]{true});
                mosaicDescription.setNewData(false);
            }

            HashMap<String, String> map = new HashMap<>();
            // paintWidth is reported even in eraser mode; both widths are equal, so the value is
            // the same.
            map.put("thick", "" + paintWidth);
            map.put("handle", eraserMode ? "clear" : "apply");
            EditorBridgeManager.getInstance().trackEventMap("paint", map);

            EffectEditorManager.getInstance().seekEditor(EffectEditorManager.getInstance().getCurrentEditor(), 0L);
        }

        // Cleared even when no path was open, so the next startPath always opens a fresh path.
        currentPath = null;
    }

    public void startEdit() {
        eraserMode = false;
        paintWidth = 0.05f;
        eraserWidth = 0.05f;
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
        if (editor != null) {
            // The eraser mode and width of the last stored path are restored, but only a width
            // above zero replaces the 0.05 default.
            EffectFx effect = editor.getEffectByName("Mosaic");
            if (effect instanceof VideoFxCommand) {
                VideoFxCommand mosaicEffect = (VideoFxCommand) effect;
                MosaicDescription description = mosaicEffect.getMosaicDescription();
                if (description != null) {
                    MosaicPath path = description.getLastMosaicPath();
                    if (path != null) {
                        float width = path.getWidth();
                        eraserMode = path.isEraser();
                        if (width > 0) {
                            paintWidth = width;
                            eraserWidth = width;
                        }
                    }
                }
            }
        }

        initMosaicFx();

        if (mosaicDescription != null) {
            // Snapshot taken after initMosaicFx so it reflects the effect's description at the
            // start of editing; finishEdit restores it on cancel.
            savedDescription = mosaicDescription.copy();
        }
        if (getView() != null) {
            getView().updateDisplay(eraserMode, eraserMode ? eraserWidth : paintWidth, true);
        }
    }

    public void startPath(EffectPointF point) {

        if (mosaicCommand == null) {
            initMosaicFx();
        }

        prepareDescription();

        // Only a path with no points takes the current width, so a stroke already in progress
        // keeps its own.
        if (currentPath.isEmptyPoints()) {
            currentPath.setWidth(eraserMode ? eraserWidth : paintWidth);
        }

        // The first point goes through appendPoint, which pushes it and enables the effect.
        appendPoint(point);
    }
}
