package com.veltatix.engine.operation.command;

import com.veltatix.engine.effect.fx.Fx;

import java.io.Serializable;

public class VideoFxCommandSetExtra implements ICommand, Serializable {
    /**
     * Earlier extra value and flags, supplied at construction.
     */
    private UndoParam undoParam;
    /**
     * New extra value; null until setRedoParam is called.
     */
    private RedoParam redoParam;
    private CommandTag commandTag;
    private String editorId;
    /**
     * Index kept for the ICommand interface; only getIndex and setIndex use it.
     */
    private int index;

    public VideoFxCommandSetExtra(String editorId, CommandTag commandTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = commandTag;
        this.undoParam = undoParam;
    }

    public static class UndoParam implements Serializable {
        /**
         * Typed as Object, so Java serialization of this command needs the extra's runtime class
         * to be Serializable as well.
         */
        private Object extra;
        private boolean[] needSaveOperate;

        /**
         * If the trailing flags are left out, varargs stores an empty array rather than null.
         */
        public UndoParam(Object extra, boolean... needSaveOperate) {
            this.extra = extra;
            this.needSaveOperate = needSaveOperate;
        }

        public Object getExtra() {
            return extra;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(Object extra, boolean... needSaveOperate) {
            this.extra = extra;
            this.needSaveOperate = needSaveOperate;
        }
    }

    /**
     * Holds only the new extra, since the redo path does not carry per-call flags.
     */
    public static class RedoParam implements Serializable {
        private Object extra;

        public RedoParam(Object extra) {
            this.extra = extra;
        }

        public Object getExtra() {
            return extra;
        }



        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public void setParam(Object extra) {
            this.extra = extra;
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
        // The effect is looked up again on each call; if the editor or effect no longer exists,
        // this does nothing.
        Fx fx = CommandFxLookup.findFx(editorId, commandTag);
        if (fx == null) {
            return;
        }
        ((VideoFxCommand) fx).setExtraCmd(redoParam.extra,false);
    }

    @Override
    public void undo() {
        // Unlike doIt, this path forwards the needSaveOperate flags captured in UndoParam.
        Fx fx = CommandFxLookup.findFx(editorId, commandTag);
        if (fx == null) {
            return;
        }
        ((VideoFxCommand) fx).setExtraCmd(undoParam.extra,undoParam.needSaveOperate);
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
