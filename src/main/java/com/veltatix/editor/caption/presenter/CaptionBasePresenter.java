package com.veltatix.editor.caption.presenter;

import com.veltatix.editor.common.mvp.UndoRedoPresenter;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.data.WorkMarkData;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.veltatix.engine.operation.command.VideoFxCommand;

import app.tortarel.StoryboardXmlBuilder;
import doodle.view.DoodleMaterialView;

/**
 * Presenter of the caption panel (text captions and the watermark). Edits go to the selected
 * caption, or in watermark mode to the "workMark" effect, whose opacity is the fade its storyboard
 * applies (WorkMarkData.mTransform.opacity). Each finished edit is recorded as one undo step.
 */
public class CaptionBasePresenter extends UndoRedoPresenter<DoodleMaterialView> {
    private boolean waterMarkMode;

    @Override
    public void onUndoRedoApplied(Object value) {
        getView().refreshPreview();
    }

    /**
     * Records the current caption state as one undo step: the initial state when the panel opens,
     * and the state after a slider, material or style change.
     */
    public void refreshCaption() {
        saveRecord(null);
    }

    /** Same as refreshCaption, after a style change (bold, italic, colour ...). */
    public void updateCaption() {
        refreshCaption();
    }

    /** Which of the two the panel edits: the watermark (true) or the selected caption. */
    public void setWaterMarkMode(boolean forceRefresh, boolean isWaterCaption) {
        this.waterMarkMode = isWaterCaption;
    }

    /**
     * True when there is something to style in the given mode: the watermark effect, or a selected
     * caption.
     */
    public boolean hasWorkMark(boolean isWaterCaption) {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getEditor();
        if (editor == null) {
            return false;
        }
        if (isWaterCaption) {
            return editor.getEffectByTag("workMark") != null;
        }
        return editor.getCaption() != null;
    }

    /** The watermark's opacity, 0 to 1; 1 when there is no watermark. */
    public float getWaterMarkOpacity() {
        WorkMarkData wd = getWorkMarkData(getWaterMarkFx());
        if (wd == null || wd.mTransform == null) {
            return 1.0f;
        }
        return wd.mTransform.opacity;
    }

    /**
     * Sets the opacity, 0 to 1, of the watermark in watermark mode, else of the selected caption,
     * and redraws the preview.
     */
    public void setWaterMarkOpacity(float opacity) {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getEditor();
        if (editor == null) {
            return;
        }
        if (waterMarkMode) {
            VideoFxCommand watermarkFx = getWaterMarkFx();
            WorkMarkData wd = getWorkMarkData(watermarkFx);
            if (wd == null) {
                return;
            }
            wd = wd.copy();
            wd.mTransform.opacity = opacity;
            watermarkFx.setStringValCmd("Description String", StoryboardXmlBuilder.getInstance().build(wd));
            watermarkFx.setAttachmentCmd("water_mark", wd);
        } else {
            CaptionCommand caption = (CaptionCommand) editor.getCaption();
            if (caption == null) {
                return;
            }
            caption.setParam(CaptionCommand.PARAM_OPACITY, opacity);
        }
        EffectEditorManager.getInstance().refreshEditor(EffectEditorManager.getInstance().getActiveEditor(), false, 0);
    }

    static VideoFxCommand getWaterMarkFx() {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getEditor();
        if (editor == null) {
            return null;
        }
        return (VideoFxCommand) editor.getEffectByTag("workMark");
    }

    static WorkMarkData getWorkMarkData(EffectFx watermarkFx) {
        if (watermarkFx == null) {
            return null;
        }
        Object attachment = watermarkFx.getAttachment("water_mark");
        if (attachment instanceof WorkMarkData) {
            return (WorkMarkData) attachment;
        }
        return null;
    }
}
