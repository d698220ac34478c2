/*
 * Undo-stack entry for removing an effect from a container, the mirror of
 * ContainerCommandAddEffect. It stores editorId and a CommandTag and looks the ContainerCommand up
 * again on each run. doIt removes the redo effect with recording off. undo adds the stored effect
 * back and passes the stored save flags along. The redo parameter is set only through
 * setRedoParam, and both methods return early when no container is found.
 */
package com.veltatix.engine.operation.command;

import com.veltatix.engine.effect.fx.EffectFx;

import java.io.Serializable;

public class ContainerCommandRemoveEffect implements ICommand, Serializable {
    private CommandTag commandTag;
    private UndoParam undoParam;
    private RedoParam redoParam;
    /**
     * Only reached through getIndex and setIndex; doIt and undo do not use it.
     */
    private int index;
    private String editorId;

    public ContainerCommandRemoveEffect(String editorId, CommandTag tag, UndoParam undoParam) {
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
        // The cast assumes the tag resolves to a ContainerCommand; any other type throws
        // ClassCastException.
        ContainerCommand container = (ContainerCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (container == null) {
            return;
        }

        // Selects removeEffect(EffectFx, boolean...) with false, so this replay is not recorded;
        // redoParam must be set beforehand or this throws.
        container.removeEffect(redoParam.effectFx, false);
    }

    @Override
    public void undo() {
        ContainerCommand container = (ContainerCommand) CommandFxLookup.findFx(editorId, commandTag);
        if (container == null) {
            return;
        }

        // The boolean[] argument selects addEffect(EffectFx, boolean...), which runs the
        // convert=true path, so the effect passes through checkCreateCaption or checkCreateEffect
        // again before it is re-added.
        container.addEffect(undoParam.effectFx, undoParam.needSaveOperate);
    }

    /**
     * Effect to restore on undo, plus the save flags forwarded to addEffect.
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
     * Holds only the effect to remove again; doIt always passes false for saving.
     */
    public static class RedoParam implements Serializable{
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
