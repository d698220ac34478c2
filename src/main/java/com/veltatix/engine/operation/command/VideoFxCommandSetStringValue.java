package com.veltatix.engine.operation.command;

import com.veltatix.engine.effect.fx.Fx;

import java.io.Serializable;

public class VideoFxCommandSetStringValue implements ICommand, Serializable {
    /**
     * Earlier key, string and flags, given at construction.
     */
    private UndoParam undoParam;
    /**
     * New key and string; null until setRedoParam.
     */
    private RedoParam redoParam;
    private CommandTag commandTag;
    private String editorId;
    /**
     * Index stored for ICommand; the class itself only stores and returns it.
     */
    private int index;

    public VideoFxCommandSetStringValue(String editorId, CommandTag clipTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = clipTag;
        this.undoParam = undoParam;
    }

    public CommandTag getCommandTag() {
        return commandTag;
    }

    /**
     * One key with its earlier string, e.g. key "font" with the value to put back on undo.
     */
    public static class UndoParam implements Serializable {
        private String key;
        private String value;
        private boolean[] needSaveOperate;

        /**
         * Omitting the trailing flags gives an empty needSaveOperate array rather than null.
         */
        public UndoParam(String key, String value, boolean... needSaveOperate) {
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

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        /**
         * Replaces key, value and flags together so that one capture stays consistent.
         */
        public void setParam(String key, String value, boolean... needSaveOperate) {
            this.key = key;
            this.value = value;
            this.needSaveOperate = needSaveOperate;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * New key and string only, because the redo path passes false instead of stored flags.
     */
    public static class RedoParam implements Serializable {
        private String key;
        private String value;

        public RedoParam(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setParam(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public void setValue(String value) {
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
        // The effect is resolved afresh; a missing editor, a null tag or an unknown id makes this
        // a no-op.
        Fx fx = CommandFxLookup.findFx(editorId, commandTag);
        if (fx == null) {
            return;
        }
        ((VideoFxCommand) fx).setStringValCmd(redoParam.key, redoParam.value,false);
    }

    @Override
    public void undo() {
        // Undo forwards the saved flags, unlike doIt's fixed false.
        Fx fx = CommandFxLookup.findFx(editorId, commandTag);
        if (fx == null) {
            return;
        }
            ((VideoFxCommand) fx).setStringValCmd(undoParam.key, undoParam.value, undoParam.needSaveOperate);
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
