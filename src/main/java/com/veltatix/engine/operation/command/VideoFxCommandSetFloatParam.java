package com.veltatix.engine.operation.command;

import com.veltatix.engine.effect.fx.Fx;

import java.io.Serializable;

public class VideoFxCommandSetFloatParam implements ICommand, Serializable {
    /**
     * Earlier floats and flags, given at construction.
     */
    private UndoParam undoParam;
    /**
     * New floats; null until setRedoParam runs.
     */
    private RedoParam redoParam;
    private CommandTag commandTag;
    private String editorId;
    /**
     * Index stored for ICommand; this class neither sets nor reads it on its own.
     */
    private int index;

    public VideoFxCommandSetFloatParam(String editorId, CommandTag clipTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = clipTag;
        this.undoParam = undoParam;
    }

    public CommandTag getCommandTag() {
        return commandTag;
    }

    /**
     * keys and values reach setFloatParam together, so values[i] is the earlier float for keys[i];
     * e.g. keys {"x","y"} with values {0.5f, 1f}.
     */
    public static class UndoParam implements Serializable {
        private String[] keys;
        private float[] values;
        private boolean[] needSaveOperate;

        /**
         * Leaving out the trailing flags yields an empty needSaveOperate array, not null.
         */
        public UndoParam(String[] keys, float[] values, boolean... needSaveOperate) {
            this.keys = keys;
            this.values = values;
            this.needSaveOperate = needSaveOperate;
        }

        public String[] getKeys() {
            return keys;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

        public float[] getValues() {
            return values;
        }

        public void setKeys(String[] keys) {
            this.keys = keys;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        /**
         * Sets keys, values and flags in one call so that they cannot get out of step.
         */
        public void setParam(String[] keys, float[] values, boolean... needSaveOperate) {
            this.keys = keys;
            this.values = values;
            this.needSaveOperate = needSaveOperate;
        }

        public void setValues(float[] values) {
            this.values = values;
        }
    }

    /**
     * Same key/value pairing as UndoParam without flags, because the redo path always sends false.
     */
    public static class RedoParam implements Serializable {
        private String[] keys;
        private float[] values;

        public RedoParam(String[] keys, float[] values) {
            this.keys = keys;
            this.values = values;
        }

        public String[] getKeys() {
            return keys;
        }

        public float[] getValues() {
            return values;
        }

        public void setKeys(String[] keys) {
            this.keys = keys;
        }

        public void setParam(String[] keys, float[] values) {
            this.keys = keys;
            this.values = values;
        }

        public void setValues(float[] values) {
            this.values = values;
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
        // The target is resolved on every call; a missing editor, a null tag or an unknown id ends
        // the call early.
        Fx fx = CommandFxLookup.findFx(editorId, commandTag);
        if (fx == null) {
            return;
        }
        ((VideoFxCommand) fx).setFloatParam(redoParam.keys, redoParam.values,false);
    }

    @Override
    public void undo() {
        // Undo replays the earlier floats with the caller's saved flags instead of doIt's fixed
        // false.
        Fx fx = CommandFxLookup.findFx(editorId, commandTag);
        if (fx == null) {
            return;
        }
            ((VideoFxCommand) fx).setFloatParam(undoParam.keys, undoParam.values, undoParam.needSaveOperate);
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
