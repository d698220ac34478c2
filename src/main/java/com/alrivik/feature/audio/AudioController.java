/*
 * Routes audio messages and notifications to the shared AudioManager player and to one active
 * player UI controller, which is held in a static field. onMessage first acts on the message
 * itself, creating, replacing, hiding or destroying that controller. It then forwards the message
 * to whichever controller is left, and onNotification does the same for notifications. A static
 * listener, registered once when the class loads, turns player progress and state callbacks into
 * JS SDK events and app notifications, each tagged with the current controller's tag. Playback
 * started through PLAY_AUDIO or the float panel loads the speech libraries once and delays the
 * very first play by 1000 ms.
 */
package com.alrivik.feature.audio;

import android.os.Message;
import android.util.Log;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.player.OnAudioPlayListener;
import com.alrivik.feature.audio.player.controller.AudioPlayerControllerFactory;
import com.alrivik.feature.audio.player.controller.IAudioPlayerController;
import com.alrivik.feature.audio.player.flutterchannel.AudioFlutterHandler;
import com.alrivik.feature.audio.stat.AudioStatHelper;
import com.alrivik.feature.audio.tts.AudioPlayerParams;
import com.alrivik.feature.audio.tts.TTSPlayerStopTimer;
import com.alrivik.feature.audio.tts.flutter.TTSProtocolHelper;
import com.alrivik.feature.audio.utils.XunfeiHelper;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import org.json.JSONObject;

import cms.CMSService;
import collection.CollectionUtils;
import message.EventDispatcher;
import messaging.NotificationDispatcher;
import message.MessageIds;
import event.NotificationIds;

public class AudioController extends BaseController {
    /**
     * Controller type codes passed to getOrCreateController. PlayerUIMode_floatBall shares the
     * value 2 with AUDIO_TTS_NEW_CTR, and the code passes PlayerUIMode constants where a
     * controller type is expected, so the two sets must keep matching values.
     */
    public static final int AUDIO_TTS_READER_CTR = 0;
    public static final int AUDIO_CLOUDDRIVE_AUDIO_CTR = 1;
    public static final int AUDIO_TTS_NEW_CTR = 2;
    private static final String TAG = "AudioController";

    /**
     * UI modes are compared against the controller's type(). In HIDE_PLAYER_CONTROLLER, notSet (0)
     * matches whatever controller is active.
     */
    public static final int PlayerUIMode_notSet = 0;
    public static final int PlayerUIMode_fullPage = 1;
    public static final int PlayerUIMode_floatBall = 2;
    /**
     * 是否首次播放，首次播放时延迟1秒执行
     */
    private boolean mFirstPlay = true;

    /**
     * 是否已经执行过initLib
     */
    private boolean mHasInit = false;
    /**
     * These flags make preloadXunfei and preloadXunfeiCommonVoiceRes each call XunfeiHelper at
     * most once per AudioController instance.
     */
    private boolean mHasPreLoadXunfei = false;
    private boolean mHasPreLoadXunfeiCommonRes = false;

    /**
     * The field is static, so one active controller is shared across instances and can be reached
     * from the static listener through getAudioPlayerController. It is null whenever no player UI
     * exists.
     */
    private static IAudioPlayerController mAudioPlayerController;

    /**
     * A single listener instance, registered with AudioManager by initListener.
     */
    private static final JsApiAudioPlayListenerImpl mJsApiAudioPlayListener = new JsApiAudioPlayListenerImpl();
    /**
     * Keeps initListener from adding the listener a second time.
     */
    private static boolean mHasInitAudioPlayListener;

    static {
        // Runs when the class first loads, so JS progress and state events are sent even before
        // any message is handled.
        initListener();
    }

    public AudioController() {
    }

    @Override
    protected void onCreate(Environment2 environment) {
        super.onCreate(environment);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys and clears the shared static controller, so its UI does not outlive this
        // controller.
        destroyFloatPanel();
    }

    @Override
    public void onMessage(int msgId, final Message message) {
        if (msgId == MessageIds.PLAY_CLOUD_DRIVE_AUDIO) {
            // A type-1 controller is ensured, replacing any controller of another type, even when
            // obj is not an AudioPlayBean and nothing is then started.
            getOrCreateController(1);
            if (message.obj instanceof AudioPlayBean) {
                AudioManager.getInstance().start((AudioPlayBean) message.obj);
            }
        } else if (msgId == MessageIds.SHOW_PLAYER_CONTROLLER_BY_TYPE) {
            // Replaces the current controller when arg1 names a different type, then shows it.
            mAudioPlayerController = getOrCreateController(message.arg1);
            mAudioPlayerController.showPlayerController(message);
        } else if (msgId == MessageIds.SHOW_PLAYER_CONTROLLER) {
            if (null != mAudioPlayerController) {
                mAudioPlayerController.showPlayerController(message);
            }
        } else if (msgId == MessageIds.HIDE_PLAYER_CONTROLLER) {
            // arg1 picks the UI mode to target and obj is a Boolean: true destroys and clears the
            // controller, false only hides it. For example, the listener sends arg1 2 with true,
            // which destroys a type-2 controller and leaves a type-1 full-page controller alone.
            final int uiMode = message.arg1;
            final Boolean needPlay = (Boolean) message.obj;
            if (null != mAudioPlayerController && (uiMode == PlayerUIMode_notSet || uiMode == mAudioPlayerController.type())) {
                if (needPlay) {
                    mAudioPlayerController.destroyPlayerController();
                    mAudioPlayerController = null;
                } else {
                    mAudioPlayerController.hidePlayerController();
                }
            }
        } else if (msgId == MessageIds.PLAYER_ONLY_MESSAGE) {
        } else if (msgId == MessageIds.QUERY_PLAYER_CONTROLLER_SHOWING) {
            if (message.obj instanceof ValueCallback) {
                ValueCallback callback = (ValueCallback) message.obj;
                if (null != mAudioPlayerController) {
                    // The callback gets the controller's showing state, or FALSE when no
                    // controller exists.
                    callback.onReceiveValue(mAudioPlayerController.isPlayerControllerShowing());
                } else {
                    callback.onReceiveValue(Boolean.FALSE);
                }
            }
        } else if (msgId == MessageIds.SHOW_FLOAT_PANEL) {
            if (null != mAudioPlayerController) {
                mAudioPlayerController.showPlayerController(message);
            }
        } else if (msgId == MessageIds.HIDE_FLOAT_PANEL) {
            if (null != mAudioPlayerController) {
                mAudioPlayerController.hidePlayerController();
            }
        } else if (msgId == MessageIds.DESTROY_FLOAT_PANEL) {
            destroyFloatPanel();
        } else if (msgId == MessageIds.START_TTS_PLAY) {
            doWebTTS(message);
        } else if (msgId == MessageIds.MSG_AUDIO_PLAY_BY_FLOAT_PANEL) {
            audioByMessage(message);
        } else if (msgId == MessageIds.PLAY_AUDIO) {
            // initLib must run before the posted task so that mHasInit is true for later pause,
            // seek and speed messages.
            initLib();
            long delay = 0;
            // Only the first play is delayed by 1000 ms. mFirstPlay is cleared inside the task, so
            // a second PLAY_AUDIO arriving before the first task runs is also delayed.
            if (mFirstPlay) {
                delay = 1000;
            }
            final int pageType = message.arg1;
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    mFirstPlay = false;
                    if (message.obj instanceof AudioPlayBean) {
                        AudioManager.getInstance().start((AudioPlayBean) message.obj);
                    }
                    // Speed is reset to 1.0 on every PLAY_AUDIO, even when obj is not an
                    // AudioPlayBean.
                    AudioManager.getInstance().setSpeed(1.0f);
                }
            }, delay);
        } else if (msgId == MessageIds.PAUSE_AUDIO) {
            // Pausing takes effect only after initLib or doWebTTS has set mHasInit.
            if (mHasInit) {
                AudioManager.getInstance().pause();
            }
        } else if (msgId == MessageIds.STOP_AUDIO) {
            // When the player type is 3, stop is called with an empty string whatever mHasInit or
            // obj hold. Other types need mHasInit and a String obj.
            if (3 == AudioManager.getInstance().getPlayerType()) {
                AudioManager.getInstance().stop("");
            } else if (mHasInit && message.obj instanceof String) {
                AudioManager.getInstance().stop((String) message.obj);
            }
        } else if (msgId == MessageIds.PLAY_NEXT) {
            AudioManager.getInstance().playNext();
        } else if (msgId == MessageIds.PLAY_PREVIOUS) {
            AudioManager.getInstance().playPrevious();
        } else if (msgId == MessageIds.SEEK_TO) {
            if (mHasInit) {
                AudioManager.getInstance().seekTo(message.arg1);
            }
        } else if (msgId == MessageIds.SET_SPEED) {
            if (mHasInit && message.obj instanceof String) {
                // The speed arrives as a string; for example, "1.5" is parsed to 1.5f.
                AudioManager.getInstance().setSpeed(Float.parseFloat((String) message.obj));
            }
        } else if (msgId == MessageIds.PRELOAD_XUNFEI) {
            preloadXunfei();
        } else if (msgId == MessageIds.PRELOAD_XUNFEI_COMMON_RES) {
            preloadXunfeiCommonVoiceRes();
        } else if (msgId == MessageIds.NOTIFY_BAR_BACK_TO_APP) {
            // The biz type comes from AudioNotificationHelper, which stores the "biz_type" value
            // from the last checkStartKeepAlive bundle. For 100, the event is recorded, and the
            // Flutter media player opens only if the CMS switch (default true) is on.
            if (AudioNotificationHelper.getCurrentBizType() == 100) {
                AudioStatHelper.statNotifyBarCtrlEvent("backquark", "music_noti_bar_backquark");
                if (CMSService.getBoolValue("cloud_audio_version_switch", true)) {
                    AudioFlutterHandler.Notifier.onShowMediaPlayer();
                }
            } else {
                // For other biz types, the full TTS page opens only when the player type is 2.
                if (AudioManager.getInstance().getPlayerType() == 2) {
                    TTSProtocolHelper.showFullPlayerPage();
                }
            }
        } else if (msgId == MessageIds.PLAYER_ONLY_EXTRA_MESSAGE) {
        } else if (msgId == MessageIds.DESTROY_NON_CLOUD_DRIVE_PLAYER) {
            // Destroys every controller type except the type-1 full-page one.
            if (mAudioPlayerController != null && mAudioPlayerController.type() != PlayerUIMode_fullPage) {
                mAudioPlayerController.destroyPlayerController();
                mAudioPlayerController = null;
            }
        }
        // Forwarding comes after the handling above, so a controller created in this call also
        // gets the message, and a destroyed one does not.
        if (mAudioPlayerController != null) {
            mAudioPlayerController.onMessage(msgId, message);
        }
    }

    @Override
    public void onNotification(int type, Message message) {
        if (type == NotificationIds.AUDIO_SECTION_CHANGE) {
            handleAudioSectionChange(message);
        } else if (type == NotificationIds.AUDIO_VOICE_CHANGE) {
            handleAudioVoiceChange(message);
        } else if (type == NotificationIds.ON_RECORD_START) {
            stopAudioWhenRecord();
        }
        // As with messages, the active controller sees each notification after this class has
        // handled it.
        if (mAudioPlayerController != null) {
            mAudioPlayerController.onNotification(type, message);
        }
    }

    /**
     * Keeps at most one controller alive. A controller of a different type is destroyed first, and
     * BEFORE_CREATE_AUDIO_PLAYER is sent before the factory builds the new one. For example, with
     * a type-2 controller active, a request for 0 destroys it, sends the message and stores a new
     * type-0 controller. The result is stored in the static field as well as returned.
     */
    private IAudioPlayerController getOrCreateController(int type) {
        if (mAudioPlayerController != null) {
            if (type != mAudioPlayerController.type()) {
                mAudioPlayerController.destroyPlayerController();
                mAudioPlayerController = null;
            }
        }
        if (mAudioPlayerController == null) {
            EventDispatcher.getInstance().sendMessage(MessageIds.BEFORE_CREATE_AUDIO_PLAYER);
            mAudioPlayerController = AudioPlayerControllerFactory.createByType(type, getEnv());
        }
        return mAudioPlayerController;
    }

    /**
     * Sends url, index (arg1), title, subtitle and tag to JS. Messages whose obj is not an
     * AudioStateInfo are ignored, and exceptions from JSON building or dispatch are swallowed.
     */
    private void handleAudioSectionChange(Message msg) {
        if (msg.obj instanceof AudioStateInfo) {
            AudioStateInfo info = (AudioStateInfo) msg.obj;
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("url", info.getUrl());
                eventData.put("index", msg.arg1);
                if (info.getPlayBean() != null) {
                    eventData.put("title", info.getPlayBean().getTitle());
                    eventData.put("subtitle", info.getPlayBean().getSubTitle());
                }
                if (mAudioPlayerController != null) {
                    eventData.put("tag", mAudioPlayerController.getTag());
                }
                JsSdkManager.getInstance().dispatchEvent("QKEVT_Audio_SectionChange", eventData);
            } catch (Exception e) {
            }
        }
    }

    private void handleAudioVoiceChange(Message msg) {
        try {
            JSONObject eventData = new JSONObject();
            // arg1 0 maps to "xiaolei"; any other value maps to "xiaoyun".
            eventData.put("voice", msg.arg1 == 0 ? "xiaolei" : "xiaoyun");
            if (mAudioPlayerController != null) {
                eventData.put("tag", mAudioPlayerController.getTag());
            }
            JsSdkManager.getInstance().dispatchEvent("QKEVT_Audio_VoiceChange", eventData);
        } catch (Exception e) {
        }
    }

    /**
     * Preloads both speech resources, then sets mHasInit, which gates pause, stop, seek, speed and
     * the pause when recording starts.
     */
    private void initLib() {
        if (!mHasInit) {
            preloadXunfei();
            preloadXunfeiCommonVoiceRes();
            mHasInit = true;
        }
    }

    /**
     * Static and idempotent, because it runs from the static initializer and adds a listener to
     * the AudioManager singleton.
     */
    private static void initListener() {
        if (mHasInitAudioPlayListener) {
            return;
        }
        AudioManager.getInstance().addOnAudioPlayListener(mJsApiAudioPlayListener);
        ULog.i(TAG, "initListener -> addOnAudioPlayListener");
        mHasInitAudioPlayListener = true;
    }

    /**
     * Called both for DESTROY_FLOAT_PANEL and from onDestroy. The controller is destroyed before
     * the field is cleared.
     */
    private void destroyFloatPanel() {
        if (null != mAudioPlayerController) {
            mAudioPlayerController.destroyPlayerController();
            mAudioPlayerController = null;
        }
    }

    /**
     * Expects obj to be an Object[2]: a List of AudioPlayBean first and AudioPlayerParams second.
     * An empty list, or a null first bean, returns without touching the controller. The first
     * bean's type alone decides the controller for the whole list.
     */
    private void playAudioByFloatPanel(Message message) {
        if (!(message.obj instanceof Object[]) || ((Object[]) message.obj).length != 2 ||
                !(((Object[]) message.obj)[0] instanceof List)) {
            return;
        }
        Object[] params = (Object[]) message.obj;
        List<AudioPlayBean> beanList = (List) (params[0]);
        AudioPlayerParams playerParams = (AudioPlayerParams) params[1];
        if (CollectionUtils.isEmpty(beanList) || beanList.get(0) == null) {
            return;
        }
        // type为2时使用新版TTS播放控制器
        if (beanList.get(0).getType() == 2) {
            getOrCreateController(PlayerUIMode_floatBall);
        } else {
            getOrCreateController(AUDIO_TTS_READER_CTR);
        }
        // getOrCreateController has just stored the controller in the static field, which is why
        // the field is used directly here.
        mAudioPlayerController.playAudio(beanList, playerParams);
    }

    /**
     * Uses the same one-time initLib and first-play delay as PLAY_AUDIO, then plays on the task
     * posted through ThreadManager.
     */
    private void audioByMessage(Message message) {
        initLib();

        long delay = 0;
        if (mFirstPlay) {
            delay = 1000;
        }
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                mFirstPlay = false;
                playFloatPanelAudio(AudioController.this, message);
            }
        }, delay);
    }

    private void doWebTTS(Message message) {
        // mHasInit is set before the message is validated, so even a rejected message enables
        // pause, seek and speed. The speech libraries are not preloaded here.
        mHasInit = true;
        if (!(message.obj instanceof Object[]) || ((Object[]) message.obj).length != 2) {
            return;
        }
        Object[] params = (Object[]) message.obj;
        List<AudioPlayBean> beanList = (List) (params[0]);
        AudioPlayerParams playerParams = (AudioPlayerParams) params[1];
        if (CollectionUtils.isEmpty(beanList)) {
            Log.e(TAG, "doWebTTS: contentList is empty");
            return;
        }
        // Web TTS always uses the float-ball controller and replaces any other type.
        mAudioPlayerController = getOrCreateController(PlayerUIMode_floatBall);
        mAudioPlayerController.playAudio(beanList, playerParams);
    }

    private void preloadXunfei() {
        if (mHasPreLoadXunfei) {
            return;
        }
        XunfeiHelper.getInstance().loadLib(null);
        mHasPreLoadXunfei = true;
    }

    private void preloadXunfeiCommonVoiceRes() {
        if (mHasPreLoadXunfeiCommonRes) {
            return;
        }
        XunfeiHelper.getInstance().preloadXunfeiDefaultRes();
        mHasPreLoadXunfeiCommonRes = true;
    }

    private void stopAudioWhenRecord() {
        // Pauses only when the player has been initialised and is currently playing, so a
        // recording does not start a paused player.
        if (mHasInit && AudioManager.getInstance().isPlaying()) {
            AudioManager.getInstance().pause();
        }
    }

    /**
     * Only progress and state callbacks do work. Both build the JS event from AudioManager's
     * current state info rather than from the info passed in. The state notification carries the
     * passed info, while the progress notification carries the current one.
     */
    private static class JsApiAudioPlayListenerImpl implements OnAudioPlayListener {

        @Override
        public void onSpeedChanged(AudioStateInfo info, float speed) {
        }

        @Override
        public void onProgressChanged(AudioStateInfo info, int curPos, int duration) {
            handleAudioProgressChange(AudioManager.getInstance().getStateInfo());
            NotificationDispatcher.getInstance().sendNotification(NotificationIds.AUDIO_PROGRESS_CHANGED, 0, 0, AudioManager.getInstance().getStateInfo());
        }

        @Override
        public void onStateChanged(AudioStateInfo info, int state) {
            handleAudioStateChange(AudioManager.getInstance().getStateInfo());
            NotificationDispatcher.getInstance().sendNotification(NotificationIds.AUDIO_STATE_CHANGED, 0, 0, info);
        }

        @Override
        public void onError(String url, int internalError, int extra) {
        }

        @Override
        public void onPlayBeanChange(AudioPlayBean pre, AudioPlayBean next, int index) {
        }

        @Override
        public void onAudioPlayerDestroy() {
        }

        /**
         * A state-4 change for a type-2 bean is logged. If the TTS stop mode is also playToEnd,
         * HIDE_PLAYER_CONTROLLER is sent with arg1 2 and true, so onMessage destroys the
         * float-ball controller, and no JS event is sent. Otherwise url, state, title, subtitle,
         * id, album_id and tag go to JS, and exceptions are swallowed.
         */
        private void handleAudioStateChange(AudioStateInfo info) {
            if (info != null) {
                info.toString();
                if (info.getState() == 4
                        && info.getPlayBean() != null
                        && info.getPlayBean().getType() == 2) {
                    ULog.i(TAG, "handleAudioStateChange:" + info);
                }
                // TTS播放结束且停止模式为播完停止时，关闭TTS播放器
                if (info.getState() == 4
                        && info.getPlayBean() != null
                        && info.getPlayBean().getType() == 2
                        && TTSPlayerStopTimer.getInstance().getStopMode() == TTSProtocolHelper.StopMode.playToEnd) {
                    EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.HIDE_PLAYER_CONTROLLER, 2, 0, true);
                    return;
                }
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("url", info.getUrl());
                    eventData.put("state", info.getState());
                    if (info.getPlayBean() != null) {
                        eventData.put("title", info.getPlayBean().getTitle());
                        eventData.put("subtitle", info.getPlayBean().getSubTitle());
                        eventData.put("id", info.getPlayBean().getId());
                        eventData.put("album_id", info.getPlayBean().getAlbumId());
                    }
                    if (getAudioPlayerController() != null) {
                        eventData.put("tag", getAudioPlayerController().getTag());
                    }
                    JsSdkManager.getInstance().dispatchEvent("QKEVT_Audio_StateChange", eventData);
                } catch (Exception e) {
                }
            }
        }

        /**
         * Sends url, pos, duration, title, subtitle and tag on every progress callback. Null info
         * is skipped and exceptions are swallowed.
         */
        private void handleAudioProgressChange(AudioStateInfo info) {
            if (info != null) {
                info.toString();
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("url", info.getUrl());
                    eventData.put("pos", info.getCurPos());
                    eventData.put("duration", info.getDuration());
                    if (info.getPlayBean() != null) {
                        eventData.put("title", info.getPlayBean().getTitle());
                        eventData.put("subtitle", info.getPlayBean().getSubTitle());
                    }
                    if (getAudioPlayerController() != null) {
                        eventData.put("tag", getAudioPlayerController().getTag());
                    }
                    JsSdkManager.getInstance().dispatchEvent("QKEVT_Audio_ProgressChange", eventData);
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Static accessors used by the anonymous task and the static listener. Those cannot reach the
     * instance's private members or the field directly.
     */
    static void setFirstPlay(AudioController audioController, boolean firstPlay) {
        audioController.mFirstPlay = firstPlay;
    }

    static void playFloatPanelAudio(AudioController audioController, Message message) {
        audioController.playAudioByFloatPanel(message);
    }

    static IAudioPlayerController getAudioPlayerController() {
        return mAudioPlayerController;
    }
}
