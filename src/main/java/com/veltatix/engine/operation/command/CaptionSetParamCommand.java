/*
 * Holds one recorded caption property change for replay. doIt and undo both find the caption via
 * CommandFxLookup.findFx from the editor id and CommandTag, skip silently when it is not found,
 * and call CaptionCommand.setParam with a param type and value. Redo passes false and undo passes
 * its stored flags, recorded as {false}, so replaying never records again. setRedoParam must be
 * called before doIt, since the constructor sets only the undo side.
 */
package com.veltatix.engine.operation.command;

import java.io.Serializable;

public class CaptionSetParamCommand implements ICommand, Serializable {
    private int index;
    private CommandTag commandTag;
    private String editorId;
    private UndoParam undoParam;
    private RedoParam redoParam;

    public CaptionSetParamCommand(String editorId, CommandTag commandTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = commandTag;
        this.undoParam = undoParam;
    }

    /**
     * The value's runtime type has to match the cast for its param type in setParamWidthOld, such
     * as Boolean for PARAM_BOLD; a mismatch is caught there and leaves the caption unchanged.
     */
    @Override
    public void doIt() {
        CaptionCommand fxCaption = (CaptionCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (fxCaption == null) {
            return;
        }
        fxCaption.setParam(redoParam.paramType, redoParam.param, false);
    }

    /**
     * Undo writes back the value that was current before the edit, or the caller's oldParam when
     * one was given.
     */
    @Override
    public void undo() {
        CaptionCommand fxCaption = (CaptionCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (fxCaption == null) {
            return;
        }
        fxCaption.setParam(undoParam.paramType, undoParam.param, undoParam.needSaveOperate);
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
     * paramType is one of CaptionCommand's PARAM_ ids, and param is the boxed value set for it.
     */
    public static class RedoParam implements Serializable {
        private int paramType;
        private Object param;

        public RedoParam(int paramType, Object param) {
            this.paramType = paramType;
            this.param = param;
        }


        public Object getParam() {
            return param;
        }

        public int getParamType() {
            return paramType;
        }

        /**
         * Overloaded with setParam(Object); this one also changes the param type.
         */
        public void setParam(int paramType, Object param) {
            this.paramType = paramType;
            this.param = param;
        }

        public void setParamType(int paramType) {
            this.paramType = paramType;
        }

        public void setParam(Object param) {
            this.param = param;
        }
    }

    /**
     * Same shape as RedoParam, plus the save flags that undo passes on.
     */
    public static class UndoParam implements Serializable {
        private int paramType;
        private Object param;
        /**
         * Kept by reference; the recorded value is {false}.
         */
        private boolean[] needSaveOperate;

        public UndoParam(int paramType, Object param, boolean... needSaveOperate) {
            this.paramType = paramType;
            this.param = param;
            this.needSaveOperate = needSaveOperate;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

        public Object getParam() {
            return param;
        }

        public int getParamType() {
            return paramType;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(int paramType, Object param, boolean... needSaveOperate) {
            this.paramType = paramType;
            this.param = param;
            this.needSaveOperate = needSaveOperate;
        }

        public void setParamType(int paramType) {
            this.paramType = paramType;
        }

        public void setParam(Object param) {
            this.param = param;
        }
    }
}
