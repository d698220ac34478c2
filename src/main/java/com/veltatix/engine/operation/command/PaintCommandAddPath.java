/*
 * Undo-stack entry for adding a paint path to a video effect. It stores editorId and a CommandTag
 * and looks the VideoFxCommand up again on each run. doIt adds the stored EffectPaint with saving
 * off. undo does not say which path to drop: it calls removeLastPaintPath, so its result depends
 * on which path is last at that moment. The redo side comes only from setRedoParam, and both
 * methods return early when the lookup finds nothing.
 */
package com.veltatix.engine.operation.command;

import com.veltatix.engine.effect.fx.EffectPaint;

import java.io.Serializable;

public class PaintCommandAddPath implements ICommand, Serializable{
    private CommandTag commandTag;
    private String editorId;
    private UndoParam undoParam;
    private RedoParam redoParam;
    /**
     * Only reached through getIndex and setIndex; doIt and undo do not read it.
     */
    private int index;

    public PaintCommandAddPath(String editorId, CommandTag tag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = tag;
        this.undoParam = undoParam;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public CommandTag getCommandTag() {
        return commandTag;
    }

    public void setCommandTag(CommandTag commandTag) {
        this.commandTag = commandTag;
    }

    public String getEditorId() {
        return editorId;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public UndoParam getUndoParam() {
        return undoParam;
    }

    public void setUndoParam(UndoParam undoParam) {
        this.undoParam = undoParam;
    }

    public RedoParam getRedoParam() {
        return redoParam;
    }

    public void setRedoParam(RedoParam redoParam) {
        this.redoParam = redoParam;
    }

    @Override
    public void doIt() {
        // The cast assumes the tag resolves to a VideoFxCommand; another type throws
        // ClassCastException.
        VideoFxCommand captionFx = (VideoFxCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (captionFx == null) {
            return;
        }

        // redoParam must be set through setRedoParam first or this throws; false withholds saving,
        // while undo forwards its stored flags.
        captionFx.addPaintPath(redoParam.fromUndoRedo, redoParam.paint, false);
    }

    @Override
    public void undo() {
        VideoFxCommand captionFx = (VideoFxCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (captionFx == null) {
            return;
        }

        // No path is passed, so the stored paint in redoParam plays no part in undo.
        captionFx.removeLastPaintPath(undoParam.fromUndoRedo,  undoParam.needSaveOperate);
    }


    /**
     * Holds no path, only the fromUndoRedo value and the save flags for removeLastPaintPath.
     */
    public static class UndoParam implements Serializable {
        private boolean fromUndoRedo;
        /**
         * Empty when the varargs constructor or setParam receives no flags.
         */
        private boolean[] needSaveOperate;

        public UndoParam(boolean fromUndoRedo, boolean... needSaveOperate) {
            this.fromUndoRedo = fromUndoRedo;
            this.needSaveOperate = needSaveOperate;
        }

        public boolean getFromUndoRedo() {
            return fromUndoRedo;
        }

        public void setFromUndoRedo(boolean fromUndoRedo) {
            this.fromUndoRedo = fromUndoRedo;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(boolean fromUndoRedo, boolean... needSaveOperate) {
            this.fromUndoRedo = fromUndoRedo;
            this.needSaveOperate = needSaveOperate;
        }
    }

    /**
     * Paint to add again on doIt, with its fromUndoRedo value; it has no save flags because doIt
     * always passes false.
     */
    public static class RedoParam implements Serializable{
        private boolean fromUndoRedo;
        private EffectPaint paint;

        public RedoParam(boolean fromUndoRedo, EffectPaint paint) {
            this.fromUndoRedo = fromUndoRedo;
            this.paint = paint;
        }

        public boolean getFromUndoRedo() {
            return fromUndoRedo;
        }

        public void setFromUndoRedo(boolean fromUndoRedo) {
            this.fromUndoRedo = fromUndoRedo;
        }

        public EffectPaint getPaint() {
            return paint;
        }

        public void setPaint(EffectPaint paint) {
            this.paint = paint;
        }

        /**
         * Replaces both fields at once on an existing instance.
         */
        public void setParam(boolean fromUndoRedo, EffectPaint paint) {
            this.fromUndoRedo = fromUndoRedo;
            this.paint = paint;
        }
    }
}
