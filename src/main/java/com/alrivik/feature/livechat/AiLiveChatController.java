/*
 * Keeps one floating call button for a live chat in the window manager's float layer and feeds it
 * app, theme, screen and window events. SHOW and HIDE messages create or reuse the button, or
 * dismiss it through its presenter. Most notifications are forwarded to that presenter only while
 * the button is still alive. The controller registers as a window switch listener in onCreate and
 * unregisters in onDestroy. Each popped window triggers a LIVE_CHAT_TTS destroy message, which
 * onMessage then receives in order to cancel that window's audio player task.
 */
package com.alrivik.feature.livechat;

import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alrivik.feature.livechat.audioplayer.LiveAudioPlayerManager;
import com.alrivik.feature.livechat.floatbutton.AiLiveFloatCallButton;
import com.alrivik.feature.livechat.tts.TTSMessage;
import com.alrivik.feature.livechat.tts.TtsWindowHelper;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;
import livefloat.AiLiveFloatPresenter;

public class AiLiveChatController extends BaseController implements WindowSwitchListener {

    /**
     * Id of this float entry: sent with FLOAT_ENTRY_SHOWN and FLOAT_ENTRY_RESTORED, and matched
     * against HIDE_FLOAT_ENTRY payloads.
     */
    public static final String LIVE_HIDE_ID = "quark_live";

    /**
     * Null until the first showFloat. After that, get() may return null once the button is
     * collected, so every use checks both before touching the button or its presenter.
     */
    private WeakReference<AiLiveFloatCallButton> mFloatReference;
    /**
     * Time of the last accepted orientation or config notification. It is updated only when a
     * notification passes, so the 300 ms window counts from the last accepted one: events at 1000,
     * 1200 and 1350 ms run the first and third.
     */
    private long mLastNotificationTime;

    @Override
    protected void onCreate(Environment2 env) {
        super.onCreate(env);
        // Pairs with the removal in onDestroy; without it onWindowSwitch never fires and no TTS
        // destroy messages are sent for popped windows.
        getWindowManager().addWindowSwitchListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindowManager().removeWindowSwitchListener(this);
    }

    @Override
    public void onMessage(int messageId, final Message msg) {
        if (messageId == MessageIds.SHOW_LIVE_CHAT_FLOAT) {
            if (msg.obj instanceof AiLiveChatClient) {
                // arg1 is passed on as the orientation that showFloat reports with
                // FLOAT_ENTRY_SHOWN.
                showFloat((AiLiveChatClient) msg.obj, msg.arg1);
            }
        }

        else if (messageId == MessageIds.HIDE_LIVE_CHAT_FLOAT) {
            // true is passed to the presenter's dismiss; the logout and hide-entry paths pass
            // false.
            hideFloat(true);
        }

        else if (messageId == MessageIds.LIVE_CHAT_TTS) {
            if (msg.obj instanceof TTSMessage) {
                TTSMessage message = (TTSMessage) msg.obj;
                // The window's name must exist and end with its decimal id. For window 42, a name
                // ending in "42" passes, and that name keys the player task that is cancelled.
                if (TtsWindowHelper.getWindowName(message.getWindowId()) != null
                        && TtsWindowHelper.getWindowName(message.getWindowId()).endsWith(String.valueOf(message.getWindowId()))) {
                    LiveAudioPlayerManager.getInstance().cancelPlayerTask(TtsWindowHelper.getWindowName(message.getWindowId()));
                }
            }
        }
    }

    @Override
    public void onNotification(int notificationId, Message msg) {
        // 浮球主题变更
        if (notificationId == NotificationIds.THEME_CHANGED) {
            if (mFloatReference != null && mFloatReference.get() != null) {
                mFloatReference.get().onThemeChanged();
            }
        }

        else if (notificationId == NotificationIds.LIVE_CHAT_VISIBILITY_CHANGED) {
            if (null != msg && msg.obj instanceof JSONObject) {
                // Visibility, mute and video-state payloads are handed over only when they are
                // JSONObjects and both the button and its presenter exist; otherwise they are
                // dropped.
                if (mFloatReference != null && mFloatReference.get() != null&& mFloatReference.get().getPresenter() != null) {
                    mFloatReference.get().getPresenter().onVisibilityMessage(msg);
                }
            }
        }
        else if (notificationId == NotificationIds.LIVE_CHAT_MUTE_CHANGED) {
            if (null != msg && msg.obj instanceof JSONObject) {
                if (mFloatReference != null && mFloatReference.get() != null&& mFloatReference.get().getPresenter() != null) {
                    mFloatReference.get().getPresenter().onMuteMessage(msg);
                }
            }
        }
        else if (notificationId == NotificationIds.LIVE_CHAT_VIDEO_STATE_CHANGED) {
            if (null != msg && msg.obj instanceof JSONObject) {
                if (mFloatReference != null && mFloatReference.get() != null&& mFloatReference.get().getPresenter() != null) {
                    mFloatReference.get().getPresenter().onVideoStateMessage(msg);
                }
            }
        }
        else if (notificationId == NotificationIds.APP_FOREGROUND) {
            if (mFloatReference != null && mFloatReference.get() != null&& mFloatReference.get().getPresenter() != null) {
                // Foreground and background both pass false as the second argument; only the first
                // flag differs.
                mFloatReference.get().getPresenter().onAppStateChanged(true, false);
            }
        }
        else if (notificationId == NotificationIds.APP_BACKGROUND) {
            if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getPresenter() != null) {
                mFloatReference.get().getPresenter().onAppStateChanged(false, false);
            }
        }
        else if (notificationId == NotificationIds.ACCOUNT_LOGOUT) {
            if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getPresenter() != null) {
                // The presenter is told first, then the button is dismissed with false; neither
                // happens if no live presenter exists.
                mFloatReference.get().getPresenter().onLogout();
                hideFloat(false);
            }
        }
        else if (notificationId == NotificationIds.LIVE_CHAT_SCAN_SUCCESS) {
            if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getPresenter() != null) {
                mFloatReference.get().getPresenter().onScanSuccess();
            }
        }
        else if (notificationId == NotificationIds.SCREEN_ORIENTATION_CHANGED || notificationId == NotificationIds.SCREEN_CONFIG_CHANGED) {
            // 300ms 内的重复通知直接忽略
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastNotificationTime < 300) {
                return;
            }
            // The stamp is checked and updated before the presenter check, so the debounce applies
            // even when no button exists.
            mLastNotificationTime = currentTime;
            if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getPresenter() != null) {
                mFloatReference.get().getPresenter().onScreenChanged();
            }

            if (TtsWindowHelper.getWindowNames().size() > 0) {
                // Pauses every registered TTS player: entries are read by position through keyAt,
                // and each name is passed to pausePlay with false.
                for (int i = 0; i < TtsWindowHelper.getWindowNames().size(); i++) {
                    int key = TtsWindowHelper.getWindowNames().keyAt(i);
                    String tag = TtsWindowHelper.getWindowNames().get(key);
                    LiveAudioPlayerManager.getInstance().pausePlay(tag, false);
                }
            }
        }
        else if (notificationId == NotificationIds.HIDE_FLOAT_ENTRY) {
            if (null != msg && msg.obj instanceof String) {
                String strId = (String) msg.obj;
                // Only requests carrying LIVE_HIDE_ID hide this button; any other id is ignored.
                if (TextUtils.equals(strId, LIVE_HIDE_ID)) {
                    hideFloat(false);
                }
            }
        }

        else if (notificationId == NotificationIds.WINDOW_ADD_START) {
            // Acts only while the button sits directly in the float layer. It raises the button to
            // the top of that layer before the new window is added, and onWindowAdding(true) here
            // pairs with onWindowAdding(false) on WINDOW_ADD_FINISH.
            if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getParent() == getWindowManager().getFloatLayer() && mFloatReference.get().getPresenter() != null) {
                getWindowManager().getFloatLayer().bringChildToFront(mFloatReference.get());
                mFloatReference.get().getPresenter().onWindowAdding(true);
            }
        }
        else if (notificationId == NotificationIds.WINDOW_ADD_FINISH) {
            if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getParent() == getWindowManager().getFloatLayer() && mFloatReference.get().getPresenter() != null) {
                mFloatReference.get().getPresenter().onWindowAdding(false);
            }
        }

        else if (notificationId == NotificationIds.FLOAT_ENTRY_RESTORE) {
            // The restored message is sent whether or not a button exists; dismiss(false) follows
            // only for a live button that is showing.
            EventDispatcher.getInstance().sendMessage(MessageIds.FLOAT_ENTRY_RESTORED, 0, 0, LIVE_HIDE_ID);
            if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().isShowing()) {
                mFloatReference.get().getPresenter().dismiss(false);
            }
        }
    }

    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow fromWindow, AbsWindow toWindow, boolean animated) {
        // Only Pop switches matter. The window being popped gets a TTS destroy message, sent
        // under LIVE_CHAT_TTS, the same id onMessage handles.
        if (type == SwitchType.Pop) {
            // fromWindow is the window being popped; its id identifies the TTS session to destroy,
            // and onMessage maps it back to a window name.
            int windowId = fromWindow.getID();
            int defaultIndex = TtsWindowHelper.DEFAULT_INDEX;
            TTSMessage message = TTSMessage.create(TTSMessage.SCENE.bussinessWindow, windowId, TTSMessage.EVENT.destroy);
            EventDispatcher.getInstance().sendMessage(MessageIds.LIVE_CHAT_TTS, 0, 0, message);
        }
    }

    private void showFloat(AiLiveChatClient client, int orientation) {
        AiLiveFloatCallButton callButton;
        // A live button is reused together with its existing presenter, which keeps the client it
        // was built with. A new button gets a presenter bound to this client and the window
        // manager.
        if (mFloatReference != null && mFloatReference.get() != null) {
            callButton = mFloatReference.get();
        } else {
            callButton = new AiLiveFloatCallButton(getContext());
            callButton.setPresenter(new AiLiveFloatPresenter(callButton, client, getWindowManager()));
            mFloatReference = new WeakReference<>(callButton);
        }
        // A view can have only one parent, so the button is detached from any previous container
        // before addFloatView attaches it again.
        if (callButton.getParent() != null) {
            ((ViewGroup) callButton.getParent()).removeView(callButton);
        }

        callButton.setTTS(client.isPlayingAudio());
        callButton.setMute(client.isMuted());
        // Connected means any state other than shutdown or disconnected.
        callButton.setConnect(client.getState() != AiLiveChatClient.LiveChatState.shutdown && client.getState() != AiLiveChatClient.LiveChatState.disconnected);
        callButton.show();
        getWindowManager().addFloatView(callButton);

        //通知入口浮球显示
        EventDispatcher.getInstance().sendMessage(MessageIds.FLOAT_ENTRY_SHOWN, orientation, 0, LIVE_HIDE_ID);
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioWindowStateChange(client, 0);
    }

    private void hideFloat(boolean showFloat) {
        // Does nothing when no live button or presenter exists; the flag goes straight to the
        // presenter's dismiss.
        if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getPresenter() != null) {
            mFloatReference.get().getPresenter().dismiss(showFloat);
        }
    }
}
