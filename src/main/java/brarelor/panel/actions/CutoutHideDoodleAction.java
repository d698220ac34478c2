/*
 * Runnable that hides the cutout tool panel's doodle drawing view by setting its visibility to 8
 * (View.GONE); it holds no history.
 */
package brarelor.panel.actions;

import com.brarelor.panel.edit.view.CutoutToolPanelView;

public final class CutoutHideDoodleAction implements Runnable {
    public final CutoutToolPanelView panelView;

    public CutoutHideDoodleAction(CutoutToolPanelView cutoutToolPanelView) {
        this.panelView = cutoutToolPanelView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.panelView.getDoodleDrawView().setVisibility(8);
    }
}
