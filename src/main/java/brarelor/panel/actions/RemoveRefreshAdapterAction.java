/*
 * Runnable that makes the remove tool panel's child list redraw all its items, but only when that
 * list exists and its adapter is a ToolAdapter.
 */
package brarelor.panel.actions;

import androidx.recyclerview.widget.RecyclerView;

import brarelor.callbacks.ToolAdapter;
import com.brarelor.panel.edit.view.RemoveToolPanelView;

public final class RemoveRefreshAdapterAction implements Runnable {
    public final RemoveToolPanelView panelView;

    public RemoveRefreshAdapterAction(RemoveToolPanelView removeToolPanelView) {
        this.panelView = removeToolPanelView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RecyclerView childRecyclerView = this.panelView.getChildRecyclerView();
        ToolAdapter toolAdapter = null;
        RecyclerView.Adapter adapter;
        if (childRecyclerView != null) {
            adapter = childRecyclerView.getAdapter();
        } else {
            adapter = null;
        }
        // instanceof is false for null, so a missing list or adapter, or an adapter of any other
        // type, leaves toolAdapter null and nothing is refreshed.
        if (adapter instanceof ToolAdapter) {
            toolAdapter = (ToolAdapter) adapter;
        }
        if (toolAdapter != null) {
            toolAdapter.notifyDataSetChanged();
        }
    }
}
