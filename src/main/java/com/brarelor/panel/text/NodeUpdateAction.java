/*
 * Forwards a node and position to the grid adapter's handleNodeSelection, together with the index
 * fixed at construction.
 */
package com.brarelor.panel.text;

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper;

import app.functions.BinaryAction;

public final class NodeUpdateAction implements BinaryAction {
    public final TemplateGridAdapter updater;
    public final int index;
    public NodeUpdateAction(TemplateGridAdapter updater, int index) { this.updater = updater; this.index = index; }
    /**
     * The arguments are cast to NodeWrapper and Integer, so other types throw. The result is
     * always true, whatever the adapter does.
     */
    @Override public final Object invoke(Object node, Object position) { updater.handleNodeSelection(index, (NodeWrapper) node, (Integer) position); return true; }
}
