/*
 * Undoable command that sets one attachment, a key with an arbitrary Object value, on a
 * VideoFxCommand. Redo and undo both call setAttachmentCmd, the recording setter, which applies
 * the value and decides on recording from the flags passed. UndoParam follows the order of the
 * oldValues {key, oldValue, {false}} recorded by VideoFxCommand.setAttachmentCmd, and RedoParam
 * follows its newValues {key, value}.
 */
package com.veltatix.engine.operation.command;

import java.io.Serializable;

public class VideoFxCommandSetAttachment implements ICommand, Serializable {
    private String editorId;
    private CommandTag commandTag;
    private int index;
    private UndoParam undoParam;
    /**
     * Has no constructor slot. It must be set through setRedoParam before doIt, or doIt throws
     * NullPointerException.
     */
    private RedoParam redoParam;

    public VideoFxCommandSetAttachment(String editorId, CommandTag commandTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = commandTag;
        this.undoParam = undoParam;
    }

    @Override
    public void doIt() {
        VideoFxCommand videoFxCommand = (VideoFxCommand) CommandFxLookup.findFx(editorId, commandTag);
        // A null lookup ends the call with nothing changed.
        if (videoFxCommand == null) return;
        // The literal false goes to CommandStore.allTrue inside setAttachmentCmd. The value is set
        // on every call that gets this far.
        videoFxCommand.setAttachmentCmd(redoParam.key, redoParam.value, false);
    }

    public CommandTag getCommandTag() {
        return commandTag;
    }

    public String getEditorId() {
        return editorId;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public RedoParam getRedoParam() {
        return redoParam;
    }

    public UndoParam getUndoParam() {
        return undoParam;
    }

    public void setCommandTag(CommandTag commandTag) {
        this.commandTag = commandTag;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    public void setRedoParam(RedoParam redoParam) {
        this.redoParam = redoParam;
    }

    public void setUndoParam(UndoParam undoParam) {
        this.undoParam = undoParam;
    }

    @Override
    public void undo() {
        VideoFxCommand videoFxCommand = (VideoFxCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (videoFxCommand == null) return;
        // Writes back the value that getAttachment returned before the change, along with the
        // stored flags, which the recorded oldValues fill with {false}.
        videoFxCommand.setAttachmentCmd(undoParam.key, undoParam.value, undoParam.needSaveOperate);
    }

    public static class UndoParam implements Serializable {
        /**
         * Fields are declared value then key, but the constructor and setParam take key first,
         * matching the recorded arrays.
         */
        private Object value;
        private String key;
        private boolean[] needSaveOperate;

        public UndoParam(String key, Object value, boolean... needSaveOperate) {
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

        public Object getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam( String key, Object value,  boolean... needSaveOperate) {
            this.value = value;
            this.key = key;
            this.needSaveOperate = needSaveOperate;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    /**
     * Holds the value to reapply. Unlike UndoParam it carries no flags.
     */
    public static class RedoParam implements Serializable {
        private Object value;
        private String key;

        public RedoParam(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setParam(String key, Object value) {
            this.value = value;
            this.key = key;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
}
