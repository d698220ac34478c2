/*
 * Records and replays a move of a caption effect for undo and redo. The command stores which
 * caption it acts on (editorId plus a CommandTag) and two translation pairs, one to reapply and
 * one to restore. Each run looks the caption up again through CommandFxLookup. doIt applies the
 * redo pair with saving off, and undo applies the undo pair while passing its stored save flags
 * on. Both methods return quietly when the lookup finds nothing, and the redo pair comes only from
 * setRedoParam, so it must be set before doIt runs.
 */
package com.veltatix.engine.operation.command;

import java.io.Serializable;

public class CaptionTranslateCommand implements ICommand, Serializable{
    private CommandTag commandTag;
    private String editorId;
    private UndoParam undoParam;
    private RedoParam redoParam;
    /**
     * Only getIndex and setIndex touch this value; doIt and undo never read it, so its meaning
     * comes from whatever stores the command.
     */
    private int index;

    public CaptionTranslateCommand(String editorId, CommandTag tag, UndoParam undoParam) {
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
        // The caption is resolved afresh from editorId and commandTag on every call rather than
        // kept in a field; the cast assumes the tag names a CaptionCommand and throws
        // ClassCastException for any other type.
        CaptionCommand captionFx = (CaptionCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (captionFx == null) {
            return;
        }

        // redoParam is not set by the constructor, so setRedoParam must have run or this
        // dereference throws; false is passed as the save flag here, while undo forwards its
        // stored flags instead.
        captionFx.translateCaption(redoParam.transX, redoParam.transY, false);
    }

    @Override
    public void undo() {
        CaptionCommand captionFx = (CaptionCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (captionFx == null) {
            return;
        }

        // needSaveOperate is already a boolean[], so it fills translateCaption's varargs slot
        // directly, and an empty array sends no flags at all.
        captionFx.translateCaption(undoParam.transX, undoParam.transY, undoParam.needSaveOperate);
    }


    public static class UndoParam implements Serializable {
        private float transX;
        private float transY;
        /**
         * Holds the array exactly as given to the varargs constructor or setParam; calling either
         * with no flags leaves an empty array rather than null.
         */
        private boolean[] needSaveOperate;

        public UndoParam(float transX, float transY, boolean... needSaveOperate) {
            this.transX = transX;
            this.transY = transY;
            this.needSaveOperate = needSaveOperate;
        }

        public float getTransX() {
            return transX;
        }

        public void setTransX(float transX) {
            this.transX = transX;
        }

        public float getTransY() {
            return transY;
        }

        public void setTransY(float transY) {
            this.transY = transY;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(float transX, float transY, boolean... needSaveOperate) {
            this.transX = transX;
            this.transY = transY;
            this.needSaveOperate = needSaveOperate;
        }
    }

    /**
     * Carries only the translation to reapply and no save flags, because doIt always passes false.
     */
    public static class RedoParam implements Serializable{
        private float transX;
        private float transY;

        public RedoParam(float transX, float transY) {
            this.transX = transX;
            this.transY = transY;
        }

        public float getTransX() {
            return transX;
        }

        public void setTransX(float transX) {
            this.transX = transX;
        }

        public float getTransY() {
            return transY;
        }

        public void setTransY(float transY) {
            this.transY = transY;
        }

        public void setParam(float transX, float transY) {
            this.transX = transX;
            this.transY = transY;
        }
    }
}
