package livechat;

import presenter.PresenterAware;

/**
 * The floating button of a live AI chat, as its presenter drives it: shown or hidden, connected or
 * not, muted or not, whether the answer is being spoken, and a redraw after any of these change.
 */
public interface ConditionResult extends PresenterAware {

    void hide();

    boolean isShowing();

    void setConnect(boolean connect);

    boolean isConnect();

    void setMute(boolean mute);

    boolean isMute();

    void setTTS(boolean isTTS);

    void updateViewState();
}
