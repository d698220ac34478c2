/*
 * Holds one recorded caption rotation so it can be replayed. doIt and undo both locate the caption
 * through CommandFxLookup.findFx with the stored editor id and CommandTag, do nothing if it is not
 * found, and call CaptionCommand.rotateCaption. Redo passes false and undo passes its stored
 * flags, which CaptionCommand sets to {false}, so replay never records a new command. The
 * constructor sets only the undo side, so setRedoParam must run before doIt.
 */
package com.veltatix.engine.operation.command;

import java.io.Serializable;

public class CaptionRotateParamCommand implements ICommand, Serializable {
    /**
     * Only stored and returned here through the ICommand accessors.
     */
    private int index;
    private CommandTag commandTag;
    private String editorId;
    private UndoParam undoParam;
    private RedoParam redoParam;

    /**
     * editorId and commandTag together identify the caption; the tag's id and key come from
     * CaptionCommand.
     */
    public CaptionRotateParamCommand(String editorId, CommandTag commandTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = commandTag;
        this.undoParam = undoParam;
    }

    @Override
    public void doIt() {
        CaptionCommand fxCaption = (CaptionCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (fxCaption == null) {
            return;
        }
        fxCaption.rotateCaption(redoParam.angle, redoParam.anchorX, redoParam.anchorY, false);
    }

    /**
     * Undo reuses rotateCaption with the stored negated angle and the anchor recorded at the time
     * of the edit, so undoing a rotation of 30 calls it with -30.
     */
    @Override
    public void undo() {
        CaptionCommand fxCaption = (CaptionCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (fxCaption == null) {
            return;
        }
        fxCaption.rotateCaption(undoParam.scaleFactor, undoParam.anchorX, undoParam.anchorY, undoParam.needSaveOperate);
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
     * Values for redo: the angle and anchor the edit was made with.
     */
    public static class RedoParam implements Serializable {

        private float angle;
        private float anchorX;
        private float anchorY;

        public RedoParam(float angle, float anchorX, float anchorY) {
            this.angle = angle;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }

        public float getAnchorX() {
            return anchorX;
        }

        public float getAnchorY() {
            return anchorY;
        }

        public float getAngle() {
            return angle;
        }

        public void setAnchorX(float anchorX) {
            this.anchorX = anchorX;
        }

        public void setAnchorY(float anchorY) {
            this.anchorY = anchorY;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public void setParam(float angle, float anchorX, float anchorY) {
            this.angle = angle;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
    }

    /**
     * Values for undo. scaleFactor here holds the negated angle, not a scale, because
     * CaptionCommand.rotateCaption fills this slot with -rotation.
     */
    public static class UndoParam implements Serializable {

        private float scaleFactor;
        private float anchorX;
        private float anchorY;
        /**
         * Passed back as the save flags on undo; the recorded value is {false}.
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
         * Replaces all four fields at once; the varargs array is kept by reference.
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
