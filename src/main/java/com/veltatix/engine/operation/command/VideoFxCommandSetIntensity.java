package com.veltatix.engine.operation.command;

import com.veltatix.engine.effect.fx.Fx;

import java.io.Serializable;

public class VideoFxCommandSetIntensity implements ICommand, Serializable {
    /**
     * Earlier intensity and flags, given at construction.
     */
    private UndoParam undoParam;
    /**
     * New intensity; null until setRedoParam.
     */
    private RedoParam redoParam;
    private CommandTag commandTag;
    private String editorId;
    /**
     * Index stored for ICommand; only the accessors use it.
     */
    private int index;

    public VideoFxCommandSetIntensity(String editorId, CommandTag clipTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = clipTag;
        this.undoParam = undoParam;
    }

    public CommandTag getCommandTag() {
        return commandTag;
    }

    public static class UndoParam implements Serializable {
        private float intensity;
        private boolean[] needSaveOperate;

        /**
         * With no trailing flags, varargs stores an empty array, not null.
         */
        public UndoParam(float intensity, boolean... needSaveOperate) {
            this.intensity = intensity;
            this.needSaveOperate = needSaveOperate;
        }

        public float getIntensity() {
            return intensity;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }


        public void setIntensity(float intensity) {
            this.intensity = intensity;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        /**
         * Sets intensity and flags together.
         */
        public void setParam(float intensity, boolean... needSaveOperate) {
            this.intensity = intensity;
            this.needSaveOperate = needSaveOperate;
        }
    }

    /**
     * Only the new intensity is kept, since redo always sends false as its flag.
     */
    public static class RedoParam implements Serializable {
        private float intensity;

        public RedoParam(float intensity) {
            this.intensity = intensity;
        }

        public float getIntensity() {
            return intensity;
        }


        public void setIntensity(float intensity) {
            this.intensity = intensity;
        }

        public void setParam(float intensity) {
            this.intensity = intensity;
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
        // The target is looked up on each call, so a removed editor or effect turns this into a
        // no-op.
        Fx fx = CommandFxLookup.findFx(editorId, commandTag);
        if (fx == null) {
            return;
        }
        ((VideoFxCommand) fx).setFilterIntensityCmd(redoParam.intensity,false);
    }

    @Override
    public void undo() {
        // Undo passes the saved needSaveOperate flags rather than the fixed false that doIt uses.
        Fx fx = CommandFxLookup.findFx(editorId, commandTag);
        if (fx == null) {
            return;
        }
            ((VideoFxCommand) fx).setFilterIntensityCmd(undoParam.intensity,undoParam.needSaveOperate);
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
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }
}
