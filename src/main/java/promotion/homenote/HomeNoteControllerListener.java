package promotion.homenote;

import com.alrivik.business.promotion.homenote.HomeNoteController;
import com.alrivik.business.promotion.homenote.HomeNoteModel;

/**
 * Ties a HomeNoteModel to a controller; it only holds the controller reference.
 */
public final class HomeNoteControllerListener implements HomeNoteModel.NotePresenterCallback {
    public final HomeNoteController controller;

    public HomeNoteControllerListener(HomeNoteController controller) {
        this.controller = controller;
    }
}
