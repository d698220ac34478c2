package m3u8entry;

import com.alrivik.feature.m3u8tomp4.M3U8ManagerController;
import com.alrivik.feature.m3u8tomp4.ui.M3U8ManagerPresenter;

/**
 * Exit listener the m3u8 manager controller hands its presenter: when the manager window exits,
 * the presenter lets the controller release its page and presenter.
 */
public final class ControllerExitListener implements M3U8ManagerPresenter.ExitListener {
    public final M3U8ManagerController controller;

    public ControllerExitListener(M3U8ManagerController controller) {
        this.controller = controller;
    }
}
