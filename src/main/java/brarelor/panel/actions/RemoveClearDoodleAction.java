/*
 * Runnable that asks the remove tool panel's doodle drawing view to clear its doodle; it does not
 * change the view's visibility.
 */
package brarelor.panel.actions;

import com.brarelor.panel.edit.view.RemoveToolPanelView;

public final class RemoveClearDoodleAction implements Runnable {
    public final RemoveToolPanelView panelView;

    public RemoveClearDoodleAction(RemoveToolPanelView removeToolPanelView) {
        this.panelView = removeToolPanelView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.panelView.getDoodleDrawView().clearDoodle();
    }
}
