package calveren;

import app.calveren.FunctionCardManager;

/**
 * A card change that arrived off the main looper, run there: the card is re-extracted with refresh set
 * and shown, as the listener does itself on the main looper.
 */
public class ReloadCardRunnable implements Runnable {

    private final FunctionCardManager.CardListener listener;

    public ReloadCardRunnable(FunctionCardManager.CardListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        CalveRenController controller = CalveRenController.getInstance();
        CalveRenController.showCardInner(controller, CalveRenController.extractDataOf(controller, true), false);
    }
}
