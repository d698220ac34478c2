/*
 * Holds one recorded change of a caption's video resolution for replay. doIt and undo look the
 * caption up with CommandFxLookup.findFx by editor id and CommandTag, return when it is not found,
 * and call CaptionCommand.setVideoResolutionCmd. Redo passes false and undo passes the stored
 * flags, which CaptionCommand records as {false}, so a replay adds no command. The constructor
 * fills only the undo side, so setRedoParam must be called before doIt.
 */
package com.veltatix.engine.operation.command;

import com.veltatix.engine.bean.EffectVideoResolution;

import java.io.Serializable;

public class CaptionSetVideoResolutionCommand implements ICommand, Serializable {
    private int index;
    private CommandTag commandTag;
    private String editorId;
    private UndoParam undoParam;
    private RedoParam redoParam;

    /**
     * editorId and commandTag are the keys findFx uses to get the caption back.
     */
    public CaptionSetVideoResolutionCommand(String editorId, CommandTag commandTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = commandTag;
        this.undoParam = undoParam;
    }

    /**
     * Sets the resolution the edit asked for, passing the same object that was recorded.
     */
    @Override
    public void doIt() {
        CaptionCommand fxCaption = (CaptionCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (fxCaption == null) {
            return;
        }
        fxCaption.setVideoResolutionCmd(redoParam.videoResolution, false);
    }

    /**
     * Restores the resolution CaptionCommand captured with copy() before the change.
     */
    @Override
    public void undo() {
        CaptionCommand fxCaption = (CaptionCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (fxCaption == null) {
            return;
        }
        fxCaption.setVideoResolutionCmd(undoParam.videoResolution, undoParam.needSaveOperate);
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
     * The resolution as passed to setVideoResolutionCmd; the object is held as is.
     */
    public static class RedoParam implements Serializable {
        private EffectVideoResolution videoResolution;

        public RedoParam(EffectVideoResolution videoResolution) {
            this.videoResolution = videoResolution;
        }


        public EffectVideoResolution getVideoResolution() {
            return videoResolution;
        }

        /**
         * setParam and setVideoResolution both just replace the one field.
         */
        public void setParam(EffectVideoResolution videoResolution) {
            this.videoResolution = videoResolution;
        }

        public void setVideoResolution(EffectVideoResolution videoResolution) {
            this.videoResolution = videoResolution;
        }
    }

    /**
     * Undo values: the result of getVideoResolution().copy() taken before the change, and the
     * flags to pass on.
     */
    public static class UndoParam implements Serializable {
        private EffectVideoResolution videoResolution;
        /**
         * Kept by reference; the recorded value is {false}.
         */
        private boolean[] needSaveOperate;

        public UndoParam(EffectVideoResolution videoResolution, boolean... needSaveOperate) {
            this.videoResolution = videoResolution;
            this.needSaveOperate = needSaveOperate;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

        public EffectVideoResolution getVideoResolution() {
            return videoResolution;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(EffectVideoResolution videoResolution, boolean... needSaveOperate) {
            this.videoResolution = videoResolution;
            this.needSaveOperate = needSaveOperate;
        }

        public void setVideoResolution(EffectVideoResolution videoResolution) {
            this.videoResolution = videoResolution;
        }
    }
}
