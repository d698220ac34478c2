/*
 * Adds undo, redo checks, operation pushing and undo/redo counts to LayerListenerHost, with
 * operations passed as ActionCountListener objects.
 */
package com.bririlin.qieditorui;

import layer.action.ActionCountListener;
import app.editor3.LayerListenerHost;

//所有可以撤销/重做的操作
public interface UndoableEditor extends LayerListenerHost {

    boolean undo();

    boolean canRedo();

    void pushOperation(ActionCountListener action);

    int getUndoCount();

    int getRedoCount();
}
