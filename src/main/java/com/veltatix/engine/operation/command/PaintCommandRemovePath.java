/*
 * Undoable command for removing the most recent paint path from a VideoFxCommand. Undo puts the
 * EffectPaint stored in UndoParam back through addPaintPath, and redo removes the last path again
 * through removeLastPaintPath. The UndoParam constructor takes (fromUndoRedo, paint,
 * needSaveOperate) in the same order as the oldValues {true, paint, {false}} that
 * VideoFxCommand.removeLastPaintPath records. RedoParam takes the single fromUndoRedo from its
 * newValues {true}. The target fx is looked up again on every call, so neither direction keeps a
 * reference to it.
 */
package com.veltatix.engine.operation.command;

import com.veltatix.engine.effect.fx.EffectPaint;

import java.io.Serializable;

public class PaintCommandRemovePath implements ICommand, Serializable {
    private String editorId;
    private CommandTag commandTag;
    private int index;
    private UndoParam undoParam;
    private RedoParam redoParam;

    public PaintCommandRemovePath(String editorId, CommandTag commandTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = commandTag;
        this.undoParam = undoParam;
    }

    @Override
    public void doIt() {
        // A null lookup makes the call a no-op. A result that is not a VideoFxCommand would make
        // the cast throw.
        VideoFxCommand videoFxCommand = (VideoFxCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (videoFxCommand == null) {
            return;
        }
        // With fromUndoRedo true, as recorded, VideoFxCommand removes the path without recording
        // anything. The trailing false is the save flag.
        videoFxCommand.removeLastPaintPath(redoParam.fromUndoRedo, false);
    }

    public CommandTag getCommandTag() {
        return commandTag;
    }

    public String getEditorId() {
        return editorId;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public RedoParam getRedoParam() {
        return redoParam;
    }

    public UndoParam getUndoParam() {
        return undoParam;
    }

    public void setCommandTag(CommandTag commandTag) {
        this.commandTag = commandTag;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    public void setRedoParam(RedoParam redoParam) {
        this.redoParam = redoParam;
    }

    public void setUndoParam(UndoParam undoParam) {
        this.undoParam = undoParam;
    }

    @Override
    public void undo() {
        VideoFxCommand videoFxCommand = (VideoFxCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (videoFxCommand == null) {
            return;
        }
        // addPaintPath adds the paint only when fromUndoRedo is true; with false it records but
        // leaves the paths unchanged. Undo therefore depends on the stored flag being true.
        videoFxCommand.addPaintPath(undoParam.fromUndoRedo, undoParam.paint, undoParam.needSaveOperate);
    }

    public static class UndoParam implements Serializable {
        private EffectPaint paint;
        /**
         * Forwarded to addPaintPath, where it decides whether the paint is actually added.
         */
        private boolean fromUndoRedo;
        private boolean[] needSaveOperate;

        public UndoParam(boolean fromUndoRedo, EffectPaint paint, boolean... needSaveOperate) {
            this.paint = paint;
            this.fromUndoRedo = fromUndoRedo;
            this.needSaveOperate = needSaveOperate;
        }

        public boolean getFromUndoRedo() {
            return fromUndoRedo;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

        public EffectPaint getPaint() {
            return paint;
        }

        public void setFromUndoRedo(boolean fromUndoRedo) {
            this.fromUndoRedo = fromUndoRedo;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public void setPaint(EffectPaint paint) {
            this.paint = paint;
        }

        public void setParam(boolean fromUndoRedo, EffectPaint paint,  boolean... needSaveOperate) {
            this.paint = paint;
            this.fromUndoRedo = fromUndoRedo;
            this.needSaveOperate = needSaveOperate;
        }
    }

    public static class RedoParam implements Serializable {
        /**
         * The only value redo needs. removeLastPaintPath removes on every call, and true here
         * stops it from recording again.
         */
        private boolean fromUndoRedo;

        public RedoParam(boolean fromUndoRedo) {
            this.fromUndoRedo = fromUndoRedo;
        }

        public boolean getFromUndoRedo() {
            return fromUndoRedo;
        }

        public void setFromUndoRedo(boolean fromUndoRedo) {
            this.fromUndoRedo = fromUndoRedo;
        }

        public void setParam( boolean fromUndoRedo) {
            this.fromUndoRedo = fromUndoRedo;
        }
    }
}
