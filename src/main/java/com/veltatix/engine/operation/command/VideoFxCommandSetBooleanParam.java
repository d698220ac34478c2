package com.veltatix.engine.operation.command;

import com.veltatix.engine.effect.fx.Fx;

import java.io.Serializable;

public class VideoFxCommandSetBooleanParam implements ICommand, Serializable {
    /**
     * Earlier state, supplied at construction and replayed by undo.
     */
    private UndoParam undoParam;
    /**
     * New state; the constructor leaves this null until setRedoParam fills it.
     */
    private RedoParam redoParam;
    private CommandTag commandTag;
    private String editorId;
    /**
     * Slot for the ICommand index; this class only stores and returns it.
     */
    private int index;

    public VideoFxCommandSetBooleanParam(String editorId, CommandTag clipTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = clipTag;
        this.undoParam = undoParam;
    }

    public CommandTag getCommandTag() {
        return commandTag;
    }

    /**
     * keys and values go to settBooleanParam as one pair of arrays, so values[i] is the earlier
     * value for keys[i]; e.g. keys {"a","b"} with values {true,false}.
     */
    public static class UndoParam implements Serializable {
        private String[] keys;
        private boolean[] values;
        private boolean[] needSaveOperate;

        /**
         * needSaveOperate is varargs, so a call with no trailing flags stores an empty array, not
         * null.
         */
        public UndoParam(String[] keys, boolean[] values, boolean... needSaveOperate) {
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

        public boolean[] getValues() {
            return values;
        }

        public void setKeys(String[] keys) {
            this.keys = keys;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        /**
         * Replaces all three fields together, so the keys, values and flags of one capture always
         * stay matched.
         */
        public void setParam(String[] keys, boolean[] values, boolean... needSaveOperate) {
            this.keys = keys;
            this.values = values;
            this.needSaveOperate = needSaveOperate;
        }

        public void setValues(boolean[] values) {
            this.values = values;
        }
    }

    /**
     * Same key/value pairing as UndoParam but with no flags, because doIt always passes false.
     */
    public static class RedoParam implements Serializable {
        private String[] keys;
        private boolean[] values;

        public RedoParam(String[] keys, boolean[] values) {
            this.keys = keys;
            this.values = values;
        }

        public String[] getKeys() {
            return keys;
        }

        public boolean[] getValues() {
            return values;
        }

        public void setKeys(String[] keys) {
            this.keys = keys;
        }

        public void setParam(String[] keys, boolean[] values) {
            this.keys = keys;
            this.values = values;
        }

        public void setValues(boolean[] values) {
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
        // The target is looked up afresh on each call; null covers a missing editor, a null tag or
        // an unknown effect id.
        Fx fx = CommandFxLookup.findFx(editorId, commandTag);
        if (fx == null) {
            return;
        }
        ((VideoFxCommand) fx).settBooleanParam(redoParam.keys, redoParam.values,false);
    }

    @Override
    public void undo() {
        // Undo forwards the stored needSaveOperate flags, whereas doIt always uses a fixed false.
        Fx fx = CommandFxLookup.findFx(editorId, commandTag);
        if (fx == null) {
            return;
        }
        ((VideoFxCommand) fx).settBooleanParam(undoParam.keys, undoParam.values, undoParam.needSaveOperate);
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
