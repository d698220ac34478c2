/*
 * Replays a change to one paint parameter on an editor's fx as an undoable command. The
 * constructor fills only the undo side. redoParam must be set through setRedoParam before doIt
 * runs, or doIt throws NullPointerException. doIt and undo both resolve the target again from
 * editorId and commandTag through CommandFxLookup, cast it to PaintCommand, and pass a paramType
 * and param pair to setPaintParam.
 */
package com.veltatix.engine.operation.command;

import java.io.Serializable;

public class PaintCommandParam implements ICommand, Serializable {
    private String editorId;
    private CommandTag commandTag;
    /**
     * Position slot required by ICommand; nothing in this class reads it except getIndex.
     */
    private int index;
    private UndoParam undoParam;
    private RedoParam redoParam;

    public PaintCommandParam(String editorId, CommandTag commandTag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = commandTag;
        this.undoParam = undoParam;
    }

    @Override
    public void doIt() {
        // The lookup must return a PaintCommand or null, since any other type makes the cast throw
        // ClassCastException. A null result ends the call with nothing changed.
        PaintCommand paintCommand = (PaintCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (paintCommand == null) return;
        // Redo always sends a literal false as the save flag, while undo forwards whatever array
        // its UndoParam holds.
        paintCommand.setPaintParam(redoParam.paramType, redoParam.param, false);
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
        PaintCommand paintCommand = (PaintCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (paintCommand == null) return;
        // needSaveOperate is passed on unchanged, even when it is empty because UndoParam got no
        // varargs, or null because setNeedSaveOperate(null) was called.
        paintCommand.setPaintParam(undoParam.paramType, undoParam.param, undoParam.needSaveOperate);
    }

    /**
     * Holds the earlier paint parameter as a type code plus value, together with the save flags
     * that undo forwards. RedoParam carries the same pair without flags.
     */
    public static class UndoParam implements Serializable {
        private Object param;
        private int paramType;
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

    public static class RedoParam implements Serializable {
        private Object param;
        private int paramType;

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
}
