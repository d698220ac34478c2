/*
 * Runnable that sets the remove tool panel's doodle drawing view to visibility 8 (View.GONE)
 * without clearing it; see RemoveClearDoodleAction.
 */
package brarelor.panel.actions;

import com.brarelor.panel.edit.view.RemoveToolPanelView;

public final class RemoveHideDoodleAction implements Runnable {
    public final RemoveToolPanelView panelView;

    public RemoveHideDoodleAction(RemoveToolPanelView removeToolPanelView) {
        this.panelView = removeToolPanelView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.panelView.getDoodleDrawView().setVisibility(8);
    }
}
