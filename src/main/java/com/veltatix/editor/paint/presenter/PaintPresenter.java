/*
 * Runs a freehand painting session on the current container editor. Strokes are PaintCommand
 * objects appended to a single "Painting Effect" video fx, which is found by name or created on
 * demand. Most entry points first call refreshTimeline, which drops the cached effect and stroke
 * when the current editor's id changes. A session starts with loadLastPaint, which restores width,
 * colour and eraser mode from the effect's last stroke and opens a new stroke; each stroke then
 * takes setStartPoint and addPoint calls, goes to the effect through commitPaint, and is followed
 * by startNewPaint. Undo, redo and the final save or cancel all go through EffectUndoManager,
 * keyed by the editor id.
 */
package com.veltatix.editor.paint.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import app.callback5.ExportCallback2;
import app.tortarel.EditAnalytics;
import app.undo.EffectUndoManager;

import com.veltatix.base.utils.JsonUtils;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.common.mvp.Presenter;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.EffectPointF;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.effect.fx.EffectPaint;
import com.veltatix.engine.operation.command.PaintCommand;
import com.veltatix.engine.operation.command.VideoFxCommand;

import java.util.HashMap;

public class PaintPresenter extends Presenter<ExportCallback2> {
    /**
     * The painting effect on the cached editor; null until ensureVideoFx finds or creates it, and
     * reset when the editor changes or no longer contains it.
     */
    private VideoFxCommand videoFxCommand;
    /**
     * The stroke currently being drawn; null after commitPaint, so addPoint and setStartPoint do
     * nothing until startNewPaint opens the next one.
     */
    private PaintCommand paintCommand;
    /**
     * The editor that the cached effect and stroke belong to, compared by editor id in
     * refreshTimeline.
     */
    private ContainerEffectEditor timeline;
    /**
     * Colour for the next stroke; in clear mode strokes get transparent white instead, and this
     * value is kept for when clear mode ends.
     */
    private EffectColor strokeColor;
    /**
     * The same default that loadLastPaint restores at the start of each session.
     */
    private float strokeWidth = 0.018f;
    /**
     * Eraser mode: strokes opened while it is set are painted with colour (1, 1, 1, 0), and
     * loadLastPaint turns it on when the last stroke's alpha is 0.
     */
    private boolean clearMode;
    // false when the paint effect had to be created in this session
    private boolean fxReused = true;

    /**
     * Re-syncs the cached stroke with the effect after undo or redo: the effect's last paint
     * becomes the current stroke when it is a PaintCommand, and otherwise the previous reference
     * stays. If the current editor no longer contains the effect, both cached references are
     * dropped, so the next startNewPaint goes through ensureVideoFx again.
     */
    private void refreshPaint() {
        if (this.videoFxCommand == null) {
            ensureVideoFx();
        }
        if (this.videoFxCommand != null) {
            EffectPaint paint = this.videoFxCommand.getLastPaint();
            new StringBuilder("lastPaint=").append(paint);
            if (paint instanceof PaintCommand) {
                this.paintCommand = (PaintCommand) paint;
            }
        }
        ContainerEffectEditor containerEffectEditor = EffectEditorManager.getInstance().getCurrentEditor();
        if (containerEffectEditor != null && !containerEffectEditor.containsEffect(this.videoFxCommand)) {
            this.paintCommand = null;
            this.videoFxCommand = null;
        }
    }

    /**
     * The first call caches whatever editor is current, possibly null, in which case the next call
     * tries again. Later calls switch only when a non-null current editor has a different id; if
     * the current editor becomes null, the cached one is kept.
     */
    private void refreshTimeline() {
        ContainerEffectEditor containerEffectEditor = EffectEditorManager.getInstance().getCurrentEditor();
        if (this.timeline == null) {
            this.timeline = EffectEditorManager.getInstance().getCurrentEditor();
        } else if (containerEffectEditor != null && !TextUtils.equals(this.timeline.getEditorId(), containerEffectEditor.getEditorId())) {
            // the editor changed, so the cached effect and paint belong to the old one
            this.timeline = containerEffectEditor;
            this.videoFxCommand = null;
            this.paintCommand = null;
        }
    }

    /**
     * Appends only when a stroke is open and the point is non-null, but seeks the cached editor to
     * position 0 in every case.
     */
    public void addPoint(EffectPointF point) {
        if (this.paintCommand != null && point != null) {
            this.paintCommand.appendPoint(point);
        }
        EffectEditorManager.getInstance().seekEditor(this.timeline, 0);
    }

    /**
     * The colour reaches the open stroke only while it has no points and clear mode is off, so a
     * stroke already being drawn keeps its colour; the stored value is what startNewPaint gives
     * the next stroke. In this class, parameter 1 of setPaintParam carries the colour and
     * parameter 2 the width.
     */
    public void setStrokeColor(EffectColor color) {
        if (this.paintCommand != null && !this.clearMode && this.paintCommand.isEmptyPoint()) {
            this.paintCommand.setPaintParam(1, color, false);
        }
        this.strokeColor = color;
    }

    /**
     * Leaves the open stroke untouched; the mode takes effect at the next startNewPaint. The view
     * is told with false as the third argument, whereas loadLastPaint passes true.
     */
    public void setClearMode(boolean clearMode) {
        this.clearMode = clearMode;
        if (getView() != null) {
            getView().onStateChanged(clearMode, this.strokeWidth, false);
        }
    }

    /**
     * As with setStrokeColor, only an empty open stroke is updated, but here regardless of clear
     * mode, so the eraser width changes too.
     */
    public void setStrokeWidth(float rawWidth) {
        this.strokeWidth = rawWidth;
        if (this.paintCommand != null && this.paintCommand.isEmptyPoint()) {
            this.paintCommand.setPaintParam(2, this.strokeWidth, false);
        }
    }

    /**
     * Does nothing while an effect is cached or no editor is available. If the editor has no
     * painting effect, one is added with a 9/16 rational and, when the player reports a size, its
     * canvas is set to a copy of that size. fxReused is then false for the rest of this
     * presenter's life, which makes finishPaint(false) remove the effect instead of undoing steps.
     */
    public void ensureVideoFx() {
        EffectFx effectFx;
        refreshTimeline();
        if (this.timeline != null && this.videoFxCommand == null) {
            EffectFx effectFx1 = this.timeline.getEffectByName("Painting Effect");
            if (effectFx1 == null) {
                this.fxReused = false;
                effectFx = this.timeline.addBuiltInEffect("Painting Effect", new EffectRational(9, 16));
                if (effectFx instanceof VideoFxCommand) {
                    this.videoFxCommand = (VideoFxCommand) effectFx;
                    if (this.timeline.getPlayer() != null) {
                        NvSize previewSize = this.timeline.getPlayer().getSize();
                        if (previewSize != null) {
                            ((VideoFxCommand) effectFx).setCanvasSize(new NvSize(previewSize.getWidth(), previewSize.getHeight()));
                        }
                    }
                }
            } else {
                this.videoFxCommand = (VideoFxCommand) effectFx1;
            }
        }
    }

    /**
     * Publishes undo and redo availability for the editor's history to the view through
     * onFinished; nothing is sent when no editor is available.
     */
    public void updateUndoState() {
        refreshTimeline();
        if (this.timeline != null) {
            boolean hasUndo = EffectUndoManager.getInstance().canUndoMenu(this.timeline.getEditorId());
            boolean hasRedo = EffectUndoManager.getInstance().canRedoMenu(this.timeline.getEditorId());
            if (getView() != null) {
                getView().onFinished(hasUndo, hasRedo);
            }
        }
    }

    /**
     * Resets the editor's undo history, then republishes undo and redo availability to the view.
     */
    public void clear() {
        refreshTimeline();
        if (this.timeline != null) {
            EffectUndoManager.getInstance().resetHistory(this.timeline.getEditorId());
            updateUndoState();
        }
    }

    /**
     * With save true, a draft is recorded only when at least one undoable step exists, then the
     * save is reported; the history is not reset on this path. With save false, a reused effect is
     * rolled back by calling undoMenu until canUndoMenu is false (three undoable steps give three
     * calls), while an effect created in this session is removed from the editor; either way the
     * history is reset and the close reported afterwards.
     */
    public void finishPaint(boolean save) {
        refreshTimeline();
        if (this.timeline != null) {
            if (save) {
                if (EffectUndoManager.getInstance().canUndoMenu(this.timeline.getEditorId())) {
                    long beginTime = SystemClock.uptimeMillis();
                    EffectUndoManager.getInstance().recordDraft(this.timeline.getEditorId(), null);
                    new StringBuilder("save used=").append(SystemClock.uptimeMillis() - beginTime);
                }
                EditAnalytics.reportSave("paint");
            } else {
                if (this.fxReused) {
                    long beginTime2 = SystemClock.uptimeMillis();
                    // roll back every step made on the existing effect
                    boolean canUndo = EffectUndoManager.getInstance().canUndoMenu(this.timeline.getEditorId());
                    while (canUndo) {
                        EffectUndoManager.getInstance().undoMenu(this.timeline.getEditorId());
                        canUndo = EffectUndoManager.getInstance().canUndoMenu(this.timeline.getEditorId());
                    }
                    new StringBuilder("cancel used=").append(SystemClock.uptimeMillis() - beginTime2);
                } else {
                    this.timeline.removeEffect(this.videoFxCommand);
                }
                EffectUndoManager.getInstance().resetHistory(this.timeline.getEditorId());
                EditAnalytics.reportClose("paint");
            }
        }
    }

    public EffectColor getStrokeColor() {
        return this.strokeColor;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    /**
     * Resets to width 0.018, opaque white and clear mode off, then overrides these from the last
     * stroke of an existing painting effect. This lookup uses only getEffectByName, so the effect
     * is created, if at all, by startNewPaint. A width of 0 or less is ignored, and a last colour
     * of (1, 1, 1, 0), for example, turns clear mode on and is also stored as strokeColor. The
     * view is told with true only after the first stroke is open.
     */
    public void loadLastPaint() {
        this.clearMode = false;
        this.strokeWidth = 0.018f;
        this.strokeColor = new EffectColor(1.0f, 1.0f, 1.0f, 1.0f);
        EffectPaint lastPaint = null;
        refreshTimeline();
        if (this.timeline != null) {
            EffectFx effectFx = this.timeline.getEffectByName("Painting Effect");
            if (effectFx instanceof VideoFxCommand) {
                lastPaint = ((VideoFxCommand) effectFx).getLastPaint();
            }
        }
        if (lastPaint != null) {
            float width = lastPaint.getStrokeWidth();
            if (width > 0.0f) {
                this.strokeWidth = width;
            }
            EffectColor color = lastPaint.getStrokeGradient();
            if (color != null) {
                // a fully transparent stroke means the eraser was in use
                this.clearMode = color.a == 0.0f;
                // A new EffectColor, so the presenter does not hold the stroke's own colour
                // object.
                this.strokeColor = new EffectColor(color.r, color.g, color.b, color.a);
            }
        }
        startNewPaint();
        if (getView() != null) {
            getView().onStateChanged(this.clearMode, this.strokeWidth, true);
        }
    }

    public boolean isClearMode() {
        return this.clearMode;
    }

    /**
     * Hands the open stroke to the effect, then reports its width, its colour as JSON ("{}" when
     * there is none) and "clear" or "apply" by mode. The stroke's own gradient is reported when
     * present, else the stored colour. paintCommand is cleared even when nothing was committed, so
     * drawing resumes only after startNewPaint.
     */
    public void commitPaint() {
        if (this.videoFxCommand != null && this.paintCommand != null) {
            this.videoFxCommand.addPaintPath(false, this.paintCommand, true);
            PaintCommand paintCommand2 = this.paintCommand;
            HashMap<String, String> params = new HashMap<>();
            params.put("thick", "" + this.strokeWidth);
            EffectColor color = paintCommand2 != null ? paintCommand2.getStrokeGradient() : null;
            if (color == null) {
                color = this.strokeColor;
            }
            params.put("color", color == null ? "{}" : JsonUtils.toJson(color));
            params.put("handle", this.clearMode ? "clear" : "apply");
            EditorBridgeManager.getInstance().trackEventMap("paint", params);
        }
        this.paintCommand = null;
    }

    /**
     * Ensures the effect exists, then reuses an open stroke that has no points or appends a new
     * one. Both branches end by setting colour by mode and the current width, so the stroke picks
     * up the presenter's settings at the moment it is opened.
     */
    public void startNewPaint() {
        if (this.videoFxCommand == null) {
            ensureVideoFx();
        }
        if (this.videoFxCommand != null) {
            // A stroke with no points is reused instead of appending another empty path; only its
            // width is refreshed, and its colour follows the current mode.
            if (this.paintCommand != null && this.paintCommand.isEmptyPoint()) {
                // reuse the untouched paint, only refresh its parameters
                EffectColor color = this.paintCommand.getStrokeGradient();
                // In clear mode the colour is rewritten only when it is not already transparent; a
                // stroke whose colour is null is left as it is.
                if (color != null && this.clearMode && color.a != 0.0f) {
                    this.paintCommand.setPaintParam(1, new EffectColor(1.0f, 1.0f, 1.0f, 0.0f), false);
                } else if (!this.clearMode && this.strokeColor != null) {
                    this.paintCommand.setPaintParam(1, new EffectColor(this.strokeColor.r, this.strokeColor.g, this.strokeColor.b, this.strokeColor.a), false);
                }
                this.paintCommand.setPaintParam(2, this.strokeWidth, false);
                return;
            }
            EffectPaint paint = this.videoFxCommand != null ? this.videoFxCommand.appendPaint() : null;
            // If the effect returns anything other than a PaintCommand, the stroke stays null and
            // later point calls are ignored.
            if (paint instanceof PaintCommand) {
                this.paintCommand = (PaintCommand) paint;
                // Fixed style settings for each newly appended stroke; a reused empty stroke keeps
                // the settings it already has.
                this.paintCommand.setStrokeAnimationSpeed(0.01f);
                this.paintCommand.setEnableStrokeAnimated(false);
                this.paintCommand.setStrokeFillMode(0);
                this.paintCommand.setBlendMode(-1);
                this.paintCommand.setStrokeCapStyle(2);
                this.paintCommand.setStrokeJointStyle(2);
                this.paintCommand.setStrokeAnalogType(2);
                this.paintCommand.setStrokeAnalogPeriod(3000.0f);
                this.paintCommand.setStrokeAnalogAmplitude(0.5f);
            } else {
                this.paintCommand = null;
            }
            if (this.paintCommand != null) {
                // Eraser strokes use white with alpha 0; otherwise a copy of the stored colour is
                // set, and with no stored colour the stroke keeps its default.
                if (this.clearMode) {
                    this.paintCommand.setPaintParam(1, new EffectColor(1.0f, 1.0f, 1.0f, 0.0f), false);
                } else if (this.strokeColor != null) {
                    this.paintCommand.setPaintParam(1, new EffectColor(this.strokeColor.r, this.strokeColor.g, this.strokeColor.b, this.strokeColor.a), false);
                }
                this.paintCommand.setPaintParam(2, this.strokeWidth, false);
            }
        }
    }

    /**
     * Steps the history forward, seeks to 0, republishes availability, then refreshPaint adopts
     * the effect's last paint as the open stroke, since the step may have changed the effect's
     * paths.
     */
    public void redo() {
        refreshTimeline();
        if (this.timeline != null) {
            EffectUndoManager.getInstance().redoMenu(this.timeline.getEditorId());
            EffectEditorManager.getInstance().seekEditor(this.timeline, 0);
            updateUndoState();
            refreshPaint();
            EditAnalytics.reportRedo("paint");
        }
    }

    /**
     * Records an empty step in the editor's history and republishes undo and redo availability.
     */
    public void clearRedo() {
        refreshTimeline();
        if (this.timeline != null) {
            EffectUndoManager.getInstance().recordEmpty(this.timeline.getEditorId());
            updateUndoState();
        }
    }

    /**
     * Sets the start point and seeks only when a stroke is open; unlike addPoint, nothing happens
     * otherwise.
     */
    public void setStartPoint(EffectPointF startPointF) {
        if (this.paintCommand != null) {
            this.paintCommand.setStartPointF(startPointF);
            EffectEditorManager.getInstance().seekEditor(this.timeline, 0);
        }
    }

    /**
     * The same sequence as redo in the other direction: step back, seek to 0, republish
     * availability, re-adopt the last paint, then report.
     */
    public void undo() {
        refreshTimeline();
        if (this.timeline != null) {
            EffectUndoManager.getInstance().undoMenu(this.timeline.getEditorId());
            EffectEditorManager.getInstance().seekEditor(this.timeline, 0);
            updateUndoState();
            refreshPaint();
            EditAnalytics.reportUndo("paint");
        }
    }
}
