/*
 * Undoable command that sets one arbitrary-data entry, keyed by a string, to an NvMaskModel on a
 * VideoFxCommand. UndoParam and RedoParam take their arguments in the order of the oldValues {key,
 * oldValue, {false}} and newValues {key, maskRegionInfo} arrays that VideoFxCommand.setArbDataVal
 * records. Both directions look the fx up again from editorId and commandTag and call that same
 * setArbDataVal, so the fx applies the value and checks the flags itself. redoParam has no
 * constructor slot and must be set before doIt, or doIt throws NullPointerException.
 */
package com.veltatix.engine.operation.command;

import com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel;

import java.io.Serializable;

public class VideoFxCommandSetArbDataVal implements ICommand, Serializable {
    private String editorId;
    private CommandTag commandTag;
    private int index;
    private UndoParam undoParam;
    private RedoParam redoParam;

    public VideoFxCommandSetArbDataVal(String editorId, CommandTag commandTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = commandTag;
        this.undoParam = undoParam;
    }

    @Override
    public void doIt() {
        // A null lookup leaves the command a no-op. Any type other than VideoFxCommand would make
        // the cast throw.
        VideoFxCommand videoFxCommand = (VideoFxCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (videoFxCommand == null) {
            return;
        }
        // Redo passes false for needSaveOperate, the argument VideoFxCommand checks with
        // CommandStore.allTrue before it records. The value is applied either way.
        videoFxCommand.setArbDataVal(redoParam.key, redoParam.maskRegionInfo, false);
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
        if (videoFxCommand == null) {
            return;
        }
        // Forwards the stored flags, which are the trailing {false} when the UndoParam is built
        // from the recorded oldValues.
        videoFxCommand.setArbDataVal(undoParam.key, undoParam.maskRegionInfo, undoParam.needSaveOperate);
    }

    public static class UndoParam implements Serializable {
        private String key;
        /**
         * The value in place before the change, which undo writes back.
         */
        private NvMaskModel maskRegionInfo;
        /**
         * Save flags that undo forwards. RedoParam has none because doIt always passes false.
         */
        private boolean[] needSaveOperate;

        public UndoParam(String key, NvMaskModel maskRegionInfo, boolean... needSaveOperate) {
            this.key = key;
            this.maskRegionInfo = maskRegionInfo;
            this.needSaveOperate = needSaveOperate;
        }

        public String getKey() {
            return key;
        }

        public NvMaskModel getMaskRegionInfo() {
            return maskRegionInfo;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setMaskRegionInfo(NvMaskModel maskRegionInfo) {
            this.maskRegionInfo = maskRegionInfo;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam( String key, NvMaskModel maskRegionInfo, boolean... needSaveOperate) {
            this.key = key;
            this.maskRegionInfo = maskRegionInfo;
            this.needSaveOperate = needSaveOperate;
        }
    }

    /**
     * Carries the new key and value. doIt reads its fields directly, not through the getters.
     */
    public static class RedoParam implements Serializable {
        private String key;
        private NvMaskModel maskRegionInfo;

        public RedoParam(String key, NvMaskModel maskRegionInfo) {
            this.key = key;
            this.maskRegionInfo = maskRegionInfo;
        }

        public String getKey() {
            return key;
        }

        public NvMaskModel getMaskRegionInfo() {
            return maskRegionInfo;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setMaskRegionInfo(NvMaskModel maskRegionInfo) {
            this.maskRegionInfo = maskRegionInfo;
        }

        public void setParam( String key, NvMaskModel maskRegionInfo) {
            this.key = key;
            this.maskRegionInfo = maskRegionInfo;
        }
    }
}
