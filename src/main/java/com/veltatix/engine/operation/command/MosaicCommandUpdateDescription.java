/*
 * Undo-stack entry for a change to a mosaic's description. It stores editorId and a CommandTag,
 * looks the VideoFxCommand up again on each run, and keeps a description and a fromUndoRedo flag
 * for each direction. doIt calls updateMosaicDescription with the redo values and saving off. undo
 * calls it with the undo values and the stored save flags. The redo side is set only through
 * setRedoParam, so that call must come before doIt, and both methods return early when the lookup
 * finds nothing.
 */
package com.veltatix.engine.operation.command;

import com.veltatix.engine.effect.fx.MosaicDescription;

import java.io.Serializable;

public class MosaicCommandUpdateDescription implements ICommand, Serializable{
    private CommandTag commandTag;
    private String editorId;
    private UndoParam undoParam;
    private RedoParam redoParam;
    /**
     * Only reached through getIndex and setIndex; neither doIt nor undo reads it.
     */
    private int index;

    public MosaicCommandUpdateDescription(String editorId, CommandTag tag, UndoParam undoParam) {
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

        // redoParam is not set by the constructor and must be set through setRedoParam, or this
        // dereference throws; the trailing false withholds saving, while undo forwards its stored
        // flags.
        captionFx.updateMosaicDescription(redoParam.fromUndoRedo, redoParam.description, false);
    }

    @Override
    public void undo() {
        VideoFxCommand captionFx = (VideoFxCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (captionFx == null) {
            return;
        }

        // The stored fromUndoRedo value is passed through unchanged, and the boolean[] fills the
        // varargs slot directly.
        captionFx.updateMosaicDescription(undoParam.fromUndoRedo, undoParam.description, undoParam.needSaveOperate);
    }


    /**
     * Description to restore, with the fromUndoRedo value and save flags handed to
     * updateMosaicDescription on undo.
     */
    public static class UndoParam implements Serializable {
        private MosaicDescription description;
        /**
         * Stored as given and forwarded as-is; nothing in this class sets or tests it.
         */
        private boolean fromUndoRedo;
        /**
         * Empty when the varargs constructor or setParam receives no flags.
         */
        private boolean[] needSaveOperate;

        public UndoParam(boolean fromUndoRedo, MosaicDescription description, boolean... needSaveOperate) {
            this.fromUndoRedo = fromUndoRedo;
            this.description = description;
            this.needSaveOperate = needSaveOperate;
        }

        public MosaicDescription getDescription() {
            return description;
        }

        public void setDescription(MosaicDescription description) {
            this.description = description;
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

        public void setParam(boolean fromUndoRedo, MosaicDescription description, boolean... needSaveOperate) {
            this.fromUndoRedo = fromUndoRedo;
            this.description = description;
            this.needSaveOperate = needSaveOperate;
        }
    }

    /**
     * Description to reapply with its fromUndoRedo value; it has no save flags because doIt always
     * passes false.
     */
    public static class RedoParam implements Serializable{
        private MosaicDescription description;
        private boolean fromUndoRedo;

        public RedoParam(boolean fromUndoRedo, MosaicDescription description) {
            this.fromUndoRedo = fromUndoRedo;
            this.description = description;
        }

        public MosaicDescription getDescription() {
            return description;
        }

        public void setDescription(MosaicDescription description) {
            this.description = description;
        }

        public boolean getFromUndoRedo() {
            return fromUndoRedo;
        }

        public void setFromUndoRedo(boolean fromUndoRedo) {
            this.fromUndoRedo = fromUndoRedo;
        }

        /**
         * Replaces both fields at once on an existing instance.
         */
        public void setParam(boolean fromUndoRedo, MosaicDescription description) {
            this.fromUndoRedo = fromUndoRedo;
            this.description = description;
        }
    }
}
