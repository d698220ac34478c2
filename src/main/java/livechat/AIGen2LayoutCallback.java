package livechat;

import presenter.BasePresenter;

/**
 * The presenter of a live AI chat's floating button, as the button drives it: stop the answer being
 * spoken, mute or unmute the microphone, end the call, or open the full chat window again.
 */
public interface AIGen2LayoutCallback extends BasePresenter {

    void interrupt();

    void setMute(boolean mute, boolean fromUser);

    void hangUp();

    void expandWindow();
}
