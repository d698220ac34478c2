/*
 * Relays each items-loaded callback, arguments unchanged, to
 * SolviRexController.handleSecondPageItems with the controller it was built with; onReset is
 * empty.
 */
package solvirex;

import java.util.List;

import solvirex.callback.SolviRexListener;

public final class SecondPageListener implements SolviRexListener {
    public final SolviRexController controller;

    public SecondPageListener(SolviRexController solviRexController) {
        this.controller = solviRexController;
    }

    @Override
    public final void onItemsLoaded(int i, int i2, List list) {
        SolviRexController.handleSecondPageItems(this.controller, i, i2, list);
    }

    @Override
    public void onReset() {
    }
}
