package com.veltatix.engine.operation.command;

import com.veltatix.engine.effect.fx.Fx;

import java.io.Serializable;

public class VideoFxCommandSetTag implements ICommand, Serializable {
    /**
     * Earlier tag value and flags, given at construction.
     */
    private UndoParam undoParam;
    /**
     * New tag value; null until setRedoParam.
     */
    private RedoParam redoParam;
    /**
     * Locates the effect; this is not the tag value being written.
     */
    private CommandTag commandTag;
    private String editorId;
    /**
     * Index stored for ICommand; only the accessors read or write it.
     */
    private int index;

    public VideoFxCommandSetTag(String editorId, CommandTag commandTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = commandTag;
        this.undoParam = undoParam;
    }

    public static class UndoParam implements Serializable {
        private String tag;
        private boolean[] needSaveOperate;

        /**
         * Without trailing flags, needSaveOperate becomes an empty array, not null.
         */
        public UndoParam(String tag, boolean... needSaveOperate) {
            this.tag = tag;
            this.needSaveOperate = needSaveOperate;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

        public String getTag() {
            return tag;
        }


        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        /**
         * Sets tag and flags together.
         */
        public void setParam(String tag, boolean... needSaveOperate) {
            this.tag = tag;
            this.needSaveOperate = needSaveOperate;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Holds only the new tag, since redo always sends false as its flag.
     */
    public static class RedoParam implements Serializable {
        private String tag;

        public RedoParam(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }


        public void setParam(String tag) {
            this.tag = tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

    }

    public String getEditorId() {
        return editorId;
    }

    public void setCommandTag(CommandTag commandTag) {
        this.commandTag = commandTag;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public UndoParam getUndoParam() {
        return undoParam;
    }

    @Override
    public void doIt() {
        // The target is looked up on each call; null from the lookup ends the call with no change.
        Fx fx = CommandFxLookup.findFx(editorId, commandTag);
        if (fx == null) {
            return;
        }
        ((VideoFxCommand) fx).setTagCmd(redoParam.tag,false);
    }

    @Override
    public void undo() {
        // Undo restores the earlier tag with the saved flags instead of doIt's fixed false.
        Fx fx = CommandFxLookup.findFx(editorId, commandTag);
        if (fx == null) {
            return;
        }
            ((VideoFxCommand) fx).setTagCmd(undoParam.tag, undoParam.needSaveOperate);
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

    public CommandTag getCommandTag() {
        return commandTag;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }
}
