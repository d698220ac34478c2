/*
 * Undo-stack entry for adding an effect to a container. It stores the container's editorId and
 * CommandTag and looks the ContainerCommand up again on each run. doIt re-adds the redo effect
 * with recording off. undo removes the stored effect and passes the stored save flags along. The
 * redo parameter is set only through setRedoParam, and both methods do nothing when the lookup
 * finds no container.
 */
package com.veltatix.engine.operation.command;

import com.veltatix.engine.effect.fx.EffectFx;

import java.io.Serializable;

public class ContainerCommandAddEffect implements ICommand, Serializable{
    private CommandTag commandTag;
    private String editorId;
    private UndoParam undoParam;
    private RedoParam redoParam;
    /**
     * Only reached through getIndex and setIndex; neither doIt nor undo reads it.
     */
    private int index;

    public ContainerCommandAddEffect(String editorId, CommandTag tag, UndoParam undoParam) {
        this.editorId = editorId;
        this.commandTag = tag;
        this.undoParam = undoParam;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public CommandTag getCommandTag() {
        return commandTag;
    }

    public void setCommandTag(CommandTag commandTag) {
        this.commandTag = commandTag;
    }

    public String getEditorId() {
        return editorId;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public UndoParam getUndoParam() {
        return undoParam;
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
    public void doIt() {
        // The cast assumes the tag resolves to a ContainerCommand; another type throws
        // ClassCastException.
        ContainerCommand container = (ContainerCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (container == null) {
            return;
        }

        // The arguments (EffectFx, boolean) select addEffect(EffectFx, boolean...), which takes
        // the convert=true path, while false withholds a new recording; redoParam must be set
        // first or this throws.
        container.addEffect(redoParam.effectFx, false);
    }

    @Override
    public void undo() {
        ContainerCommand container = (ContainerCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (container == null) {
            return;
        }

        // Passing the boolean[] selects removeEffect(EffectFx, boolean...), so the stored flags
        // decide whether this removal is recorded.
        container.removeEffect(undoParam.effectFx, undoParam.needSaveOperate);
    }

    /**
     * Effect to remove on undo, plus the save flags forwarded to removeEffect.
     */
    public static class UndoParam implements Serializable {
        private EffectFx effectFx;
        /**
         * Empty when the varargs constructor or setParam receives no flags.
         */
        private boolean[] needSaveOperate;

        public UndoParam(EffectFx effectFx, boolean... needSaveOperate) {
            this.effectFx = effectFx;
            this.needSaveOperate = needSaveOperate;
        }

        public EffectFx getEffectFx() {
            return effectFx;
        }

        public void setEffectFx(EffectFx effectFx) {
            this.effectFx = effectFx;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(EffectFx effectFx, boolean... needSaveOperate) {
            this.effectFx = effectFx;
            this.needSaveOperate = needSaveOperate;
        }
    }

    /**
     * Holds only the effect to re-add; doIt always passes false for saving.
     */
    public static class RedoParam implements Serializable {
        private EffectFx effectFx;

        public RedoParam(EffectFx effectFx) {
            this.effectFx = effectFx;
        }

        public EffectFx getEffectFx() {
            return effectFx;
        }

        public void setEffectFx(EffectFx effectFx) {
            this.effectFx = effectFx;
        }

        public void setParam(EffectFx effectFx) {
            this.effectFx = effectFx;
        }
    }
}
