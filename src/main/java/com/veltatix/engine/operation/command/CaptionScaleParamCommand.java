/*
 * Holds one recorded caption scale step for replay. doIt and undo look the caption up with
 * CommandFxLookup.findFx by editor id and CommandTag, return quietly when nothing is found, and
 * call CaptionCommand.scaleCaption. Redo passes false and undo passes the stored flags, which
 * CaptionCommand records as {false}, so a replay adds no new command. Only the undo side comes
 * from the constructor, so setRedoParam has to be called before doIt.
 */
package com.veltatix.engine.operation.command;

import java.io.Serializable;

public class CaptionScaleParamCommand implements ICommand, Serializable {
    /**
     * Stored and returned for ICommand; nothing here reads it.
     */
    private int index;
    private CommandTag commandTag;
    private String editorId;
    private UndoParam undoParam;
    private RedoParam redoParam;

    /**
     * The editor id and tag are what findFx uses to find the caption again.
     */
    public CaptionScaleParamCommand(String editorId, CommandTag commandTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = commandTag;
        this.undoParam = undoParam;
    }

    /**
     * Reapplies the factor and anchor the edit was made with, for example 2 about (100, 50).
     */
    @Override
    public void doIt() {
        CaptionCommand fxCaption = (CaptionCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (fxCaption == null) {
            return;
        }
        fxCaption.scaleCaption(redoParam.scaleFactor, redoParam.anchorX, redoParam.anchorY, false);
    }

    /**
     * Scaling is undone by scaling again with the inverse factor recorded in CaptionCommand, so a
     * step of 2 is undone with 0.5 about the anchor the caption had before the step.
     */
    @Override
    public void undo() {
        CaptionCommand fxCaption = (CaptionCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (fxCaption == null) {
            return;
        }
        fxCaption.scaleCaption(undoParam.scaleFactor, undoParam.anchorX, undoParam.anchorY, undoParam.needSaveOperate);
    }

    @Override
    public int getIndex() {
        return index;
    }

    public CommandTag getCommandTag() {
        return commandTag;
    }

    public String getEditorId() {
        return editorId;
    }

    public UndoParam getUndoParam() {
        return undoParam;
    }

    public RedoParam getRedoParam() {
        return redoParam;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    public void setCommandTag(CommandTag commandTag) {
        this.commandTag = commandTag;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public void setUndoParam(UndoParam undoParam) {
        this.undoParam = undoParam;
    }

    public void setRedoParam(RedoParam redoParam) {
        this.redoParam = redoParam;
    }

    /**
     * Redo values: the factor and anchor exactly as given to the original scaleCaption call.
     */
    public static class RedoParam implements Serializable {
        private float scaleFactor;
        private float anchorX;
        private float anchorY;

        public RedoParam(float scaleFactor, float anchorX, float anchorY) {
            this.scaleFactor = scaleFactor;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }

        public float getAnchorX() {
            return anchorX;
        }

        public float getAnchorY() {
            return anchorY;
        }

        public float getScaleFactor() {
            return scaleFactor;
        }

        public void setAnchorX(float anchorX) {
            this.anchorX = anchorX;
        }

        public void setAnchorY(float anchorY) {
            this.anchorY = anchorY;
        }

        public void setParam(float scaleFactor, float anchorX, float anchorY) {
            this.scaleFactor = scaleFactor;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }

        public void setScaleFactor(float scaleFactor) {
            this.scaleFactor = scaleFactor;
        }
    }

    /**
     * Undo values: the reciprocal factor, the earlier anchor (or the given one when the caption
     * had none), and the save flags to pass on.
     */
    public static class UndoParam implements Serializable {

        private float scaleFactor;
        private float anchorX;
        private float anchorY;
        /**
         * Kept by reference as passed; the recorded value is {false}.
         */
        private boolean[] needSaveOperate;

        public UndoParam(float scaleFactor, float anchorX, float anchorY, boolean... needSaveOperate) {
            this.scaleFactor = scaleFactor;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
            this.needSaveOperate = needSaveOperate;
        }

        public float getAnchorX() {
            return anchorX;
        }

        public float getAnchorY() {
            return anchorY;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

        public float getScaleFactor() {
            return scaleFactor;
        }

        public void setAnchorX(float anchorX) {
            this.anchorX = anchorX;
        }

        public void setAnchorY(float anchorY) {
            this.anchorY = anchorY;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        /**
         * Replaces every field at once; the flags array is stored as given.
         */
        public void setParam(float scaleFactor, float anchorX, float anchorY, boolean... needSaveOperate) {
            this.scaleFactor = scaleFactor;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
            this.needSaveOperate = needSaveOperate;
        }

        public void setScaleFactor(float scaleFactor) {
            this.scaleFactor = scaleFactor;
        }
    }
}
