package windowhost;

import presenter.BasePresenter;

/**
 * A presenter bound to a hosted window's life: initialised once, told when the window comes to the
 * foreground and goes to the background, and destroyed with it.
 */
public interface WindowLifecycle extends BasePresenter {
    void onInit();

    void onShow();

    void onHide();

    void onDestroy();
}
