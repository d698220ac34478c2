package com.veltatix.engine.operation.command;

import com.veltatix.engine.effect.fx.Fx;

import java.io.Serializable;

public class VideoFxCommandSetFloatValue implements ICommand, Serializable {
    /**
     * Earlier key, value and flags, given at construction.
     */
    private UndoParam undoParam;
    /**
     * New key and value; stays null until setRedoParam.
     */
    private RedoParam redoParam;
    private CommandTag commandTag;
    private String editorId;
    /**
     * Index stored for ICommand; only the accessors touch it.
     */
    private int index;

    public VideoFxCommandSetFloatValue(String editorId, CommandTag clipTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = clipTag;
        this.undoParam = undoParam;
    }

    public CommandTag getCommandTag() {
        return commandTag;
    }

    /**
     * Holds one key with its earlier float, e.g. key "alpha" with value 0.8f, so undo can write
     * 0.8f back.
     */
    public static class UndoParam implements Serializable {
        private String key;
        private float value;
        private boolean[] needSaveOperate;

        /**
         * Without trailing flags, needSaveOperate becomes an empty array rather than null.
         */
        public UndoParam(String key, float value, boolean... needSaveOperate) {
            this.key = key;
            this.value = value;
            this.needSaveOperate = needSaveOperate;
        }

        public String getKey() {
            return key;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

        public float getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        /**
         * Sets key, value and flags together so that one capture stays consistent.
         */
        public void setParam(String key, float value, boolean... needSaveOperate) {
            this.key = key;
            this.value = value;
            this.needSaveOperate = needSaveOperate;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }

    /**
     * New key and value only; the redo path always passes false instead of stored flags.
     */
    public static class RedoParam implements Serializable {
        private String key;
        private float value;

        public RedoParam(String key, float value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public float getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setParam(String key, float value) {
            this.key = key;
            this.value = value;
        }

        public void setValue(float value) {
            this.value = value;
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
        // The effect is looked up afresh each time; null means the editor, tag or effect cannot be
        // found, and the call does nothing.
        Fx fx = CommandFxLookup.findFx(editorId, commandTag);
        if (fx == null) {
            return;
        }
        ((VideoFxCommand) fx).setFloatParam(redoParam.key, redoParam.value,false);
    }

    @Override
    public void undo() {
        // Undo uses the stored flags, where doIt uses a fixed false.
        Fx fx = CommandFxLookup.findFx(editorId, commandTag);
        if (fx == null) {
            return;
        }
            ((VideoFxCommand) fx).setFloatParam(undoParam.key, undoParam.value, undoParam.needSaveOperate);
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
