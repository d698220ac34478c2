package livefloat;

import android.os.Message;

import com.alrivik.feature.livechat.AiLiveChatClient;
import com.alrivik.feature.livechat.AiLiveChatDispatcher;
import com.alrivik.feature.livechat.AiLiveChatManager;
import com.alrivik.feature.livechat.floatbutton.AiLiveFloatCallButton;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import org.json.JSONObject;

import livechat.AIGen2LayoutCallback;

/**
 * Presenter of the live AI chat's floating call button: the button's actions go to the chat client
 * and, as floating-bar events, to the chat page; the controller's live chat notifications update
 * the button.
 */
public class AiLiveFloatPresenter implements AIGen2LayoutCallback {
    private final AiLiveFloatCallButton button;
    private final AiLiveChatClient client;
    private final WindowManager2 windowManager;

    public AiLiveFloatPresenter(AiLiveFloatCallButton button, AiLiveChatClient client, WindowManager2 windowManager) {
        this.button = button;
        this.client = client;
        this.windowManager = windowManager;
    }

    private void postEvent(String event) {
        AiLiveChatDispatcher.getInstance().dispatchAudioFloatingBarMessage(client, event);
    }

    private static JSONObject jsonOf(Message msg) {
        return msg != null && msg.obj instanceof JSONObject ? (JSONObject) msg.obj : null;
    }

    @Override
    public void interrupt() {
        client.mutePlayer();
        postEvent("interrupt");
    }

    @Override
    public void setMute(boolean mute, boolean fromUser) {
        client.setMuted(mute);
        button.setMute(mute);
        if (fromUser) {
            postEvent(mute ? "mute" : "unmute");
        }
    }

    @Override
    public void hangUp() {
        postEvent("hangup");
        AiLiveChatManager.getInstance().destroyClient(client.getSessionId(), true);
        dismiss(false);
    }

    @Override
    public void expandWindow() {
        postEvent("expand");
        dismiss(false);
    }

    @Override
    public void onVisibilityMessage(Message msg) {
        JSONObject json = jsonOf(msg);
        if (json == null) {
            return;
        }
        if (json.optBoolean("visible", true)) {
            button.show();
        } else {
            button.hide();
        }
    }

    @Override
    public void onMuteMessage(Message msg) {
        JSONObject json = jsonOf(msg);
        if (json != null) {
            setMute(json.optBoolean("mute", client.isMuted()), false);
        }
    }

    @Override
    public void onVideoStateMessage(Message msg) {
        button.setTTS(client.isPlayingAudio());
        button.updateViewState();
    }

    @Override
    public void onAppStateChanged(boolean foreground, boolean flag) {
        button.setConnect(client.getState() != AiLiveChatClient.LiveChatState.shutdown
                && client.getState() != AiLiveChatClient.LiveChatState.disconnected);
    }

    @Override
    public void onLogout() {
        AiLiveChatManager.getInstance().destroyClient(client.getSessionId(), true);
    }

    @Override
    public void onScanSuccess() {
        button.updateViewState();
    }

    @Override
    public void onScreenChanged() {
        button.updateViewState();
    }

    @Override
    public void onWindowAdding(boolean adding) {
        button.updateViewState();
    }

    @Override
    public void dismiss(boolean showFloat) {
        button.hide();
        if (button.getParent() != null) {
            windowManager.removeFloatView(button);
        }
        AiLiveChatDispatcher.getInstance().dispatchAudioWindowStateChange(client, 1);
    }
}
