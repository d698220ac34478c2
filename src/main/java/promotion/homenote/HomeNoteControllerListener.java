package promotion.homenote;

import com.alrivik.business.promotion.homenote.HomeNoteController;
import com.alrivik.business.promotion.homenote.HomeNoteManager;

/**
 * Ties a HomeNoteManager to a controller; it only holds the controller reference.
 */
public final class HomeNoteControllerListener implements HomeNoteManager.Listener {
    public final HomeNoteController controller;

    public HomeNoteControllerListener(HomeNoteController controller) {
        this.controller = controller;
    }
}
