package livechat;

import android.os.Message;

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

    /**
     * Live chat state the controller forwards to the button's presenter: the visibility, mute and
     * video-state notifications (a JSONObject in msg.obj), the app going to the foreground or
     * background, logout, a successful scan, a screen rotation or configuration change, and a window
     * being added (true at its start, false when done).
     */
    void onVisibilityMessage(Message msg);

    void onMuteMessage(Message msg);

    void onVideoStateMessage(Message msg);

    void onAppStateChanged(boolean foreground, boolean flag);

    void onLogout();

    void onScanSuccess();

    void onScreenChanged();

    void onWindowAdding(boolean adding);

    /** Takes the button away; showFloat is passed on from the hide request. */
    void dismiss(boolean showFloat);
}
