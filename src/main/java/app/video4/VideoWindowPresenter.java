/*
 * Video presenter that is also a BasePresenter and receives player-ready and window-close events.
 */
package app.video4;

import presenter.BasePresenter;

public interface VideoWindowPresenter extends BasePresenter, VideoPresenter {
    void onPlayerReady();

    void onWindowClose();
}
