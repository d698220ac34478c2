/*
 * Drives text-to-speech playback for web pages and novels. It feeds play lists into the shared
 * AudioManager, shows either a float ball or the full player page, and relays audio events to the
 * float page presenter and the Flutter event channel. playAudio must run first, because it stores
 * the params and beans that the message handlers, voice updates and history saving read later.
 * Player commands such as open content page, open playlist, previous chapter and next chapter look
 * for a web window already showing the page, bring it forward when asked, and then either inject a
 * JavaScript event into it or open a new window through the event dispatcher. The constructor and
 * destroyPlayerController form a pair: the first registers the audio listener and marks the method
 * channel's controller valid, and the second undoes both and tears down the float page and
 * AudioManager.
 */
package com.alrivik.feature.audio.tts;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.model.AudioSettingModel;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.player.OnAudioPlayListener;
import com.alrivik.feature.audio.player.controller.IAudioPlayerController;
import com.alrivik.feature.audio.player.controller.floatpage.AudioFloatPageContract;
import com.alrivik.feature.audio.tts.flutter.TTSEventChannelHandler;
import com.alrivik.feature.audio.tts.flutter.TTSMethodChannelHandler;
import com.alrivik.feature.audio.tts.flutter.TTSProtocolHelper;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryItemData;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryModelManager;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.Environment;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowManagerImpl;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;
import messaging.NotificationDispatcher;
import event.NotificationIds;
import incognito.IncognitoHelper;
import sniffer.recenttools.RecentToolsManager;
import collectionutil.CollectionUtils;
import window.stack.WindowStackApi;
import window.stack.WindowStackManager;

public class TTSPlayerControllerImpl implements IAudioPlayerController {

    private final WindowManager2 mWindowManager;
    private final WindowStackApi mWindowStackManager;
    private final OnFloatPageListenerImpl mOnFloatPageListener;
    private final OnAudioPlayListenerImpl mOnAudioPlayListener;
    private final TTSPlayerFloatPagePresenter mFloatPagePresenter;
    /**
     * Replaced on every playAudio call and patched in place by handleUpdateConnection; null until
     * the first playAudio, and the content, category, prev and next handlers read it without a
     * null check.
     */
    private AudioPlayerParams mParams;
    /**
     * Holds the list from the last playAudio; updateVoice uses it only as a sign that playback has
     * been started.
     */
    private List<AudioPlayBean> mAudioPlayBeans;

    private static final String TAG = "TTS.PlayerC";

    // js 打开播放内容页
    private static final String JS_LOCATE_TO_READING_POSITION = "var action={action:'back-to-origin-page',from:'player',};" +
            "window.audioOptions=action;" +
            "var e=new Event('EVT_Audio_Action');e.audioOptions=action;window.dispatchEvent(e);";

    // js 向宿主页发送【播放下一章】（小说）
    private static final String JS_NOVEL_PLAY_NEXT = "var action={action:'audio-next',from:'player-next',};" +
            "window.audioOptions=action;" +
            "var e=new Event('EVT_Audio_Action');e.audioOptions=action;window.dispatchEvent(e);";

    // js 向宿主页发送【播放上一章】（小说）
    private static final String JS_NOVEL_PLAY_PREV = "var action={action:'audio-prev',from:'player-prev',};" +
            "window.audioOptions=action;" +
            "var e=new Event('EVT_Audio_Action');e.audioOptions=action;window.dispatchEvent(e);";

    // js 向宿主页发送【打开播放列表】（小说）
    private static final String JS_OPEN_PLAYLIST = "var action={action:'show-playlist',autoplay:true,from:'player-list',};" +
            "window.audioOptions=action;" +
            "var e=new Event('EVT_Audio_Action');e.audioOptions=action;window.dispatchEvent(e);";

    /**
     * Maps the numeric playback states that the audio listener receives to readable labels, e.g. 2
     * gives "playing" and 6 gives "prepare"; any value outside 0..6 comes back as its decimal
     * text, so 9 gives "9".
     */
    public static String getStateString(int state) {
        switch (state) {
            case 0:
                return "idle";
            case 1:
                return "loading";
            case 2:
                return "playing";
            case 3:
                return "pause";
            case 4:
                return "end";
            case 5:
                return "stop";
            case 6:
                return "prepare";
            default:
                return String.valueOf(state);
        }
    }

    /**
     * The environment must be a WindowEnvironment, because it is cast directly to reach the window
     * manager, window stack manager and context.
     */
    public TTSPlayerControllerImpl(Environment env) {
        WindowEnvironment environment = (WindowEnvironment) env;
        mWindowManager = environment.getWindowManager();
        mWindowStackManager = environment.getWindowStackManager();
        mFloatPagePresenter = new TTSPlayerFloatPagePresenter(environment.getContext(), environment.getWindowManager());
        mOnAudioPlayListener = new OnAudioPlayListenerImpl();
        mOnFloatPageListener = new OnFloatPageListenerImpl();
        // The presenter reports float page destruction and requests for the media player through
        // this listener, which is detached again in destroyPlayerController.
        mFloatPagePresenter.setFloatPageListener(mOnFloatPageListener);
        AudioManager.getInstance().addOnAudioPlayListener(mOnAudioPlayListener);
        // Paired with the false set in destroyPlayerController, so the method channel only treats
        // the controller as valid while it is alive.
        TTSMethodChannelHandler.setPlayerControllerValid(true);
    }

    @Override
    public int type() {
        // The same value is passed to AudioManager.start and sent as arg1 with FLOAT_PAGE_DESTROY.
        return 2;
    }

    @Override
    public Object getTag() {
        // Returns null until playAudio has stored params; after that it returns the tag, which
        // handleUpdateConnection may later overwrite.
        return mParams == null ? null : mParams.tag;
    }

    @Override
    public boolean isPlayerControllerShowing() {
        // Always reports not showing, whatever state the float page or full player is in.
        return false;
    }

    @Override
    public void showPlayerController(Message message) {
        Object obj = message.obj;
        // Acts only when obj is an Object[] of exactly two entries; any other shape is ignored.
        // Both entries are unboxed as Boolean, and only the second, autoPlay, reaches the
        // presenter.
        if (obj instanceof Object[] && 2 == ((Object[]) obj).length) {
            Object[] params = (Object[]) obj;
            boolean isFromVoiceCard = (Boolean) params[0];
            boolean autoPlay = (Boolean) params[1];
            mFloatPagePresenter.showFloatPage(0.0, autoPlay);
        }
    }

    @Override
    public void playAudio(List<AudioPlayBean> audioPlayBeans, final AudioPlayerParams params) {
        // An empty bean list or null params leaves the current playback and mParams untouched.
        if (CollectionUtils.isEmpty(audioPlayBeans) || params == null) {
            return;
        }
        TTSProtocolHelper.resetOperationPending(true);
        // Compares against the previous params before they are replaced. For example, previous
        // callback A with playlist P and new callback B with playlist P gives switchNovel true and
        // updateNovel true, so history is updated by playlist. New callback B with playlist Q
        // gives a fresh history entry. The same callback A gives no history write at all.
        boolean switchNovel = !TextUtils.equals(params.callbackUrl, mParams == null ? "" : mParams.callbackUrl);
        boolean updateNovel = !TextUtils.isEmpty(params.playListUrl) &&
                TextUtils.equals(params.playListUrl, mParams == null ? "" : mParams.playListUrl);
        // Must come after the two comparisons above and before the history calls, because
        // saveHistory and updateHistoryByPlaylist read their URLs from mParams.
        mParams = params;
        mAudioPlayBeans = audioPlayBeans;
        // A negative index falls back to the first bean, e.g. -1 starts at 0.
        int startIndex = params.index >= 0 ? params.index : 0;
        for (AudioPlayBean playBean : audioPlayBeans) {
            playBean.setReaderType(mParams.readerType);
            // Tags every bean's stat map with the entry source, creating the map when the bean has
            // none; an empty source leaves the stat data unchanged.
            if (!TextUtils.isEmpty(params.source)) {
                HashMap<String, String> statMap = playBean.getStatData();
                if (statMap == null) {
                    statMap = new HashMap<>();
                    playBean.setStatData(statMap);
                }
                statMap.put("entry", mParams.source);
            }
        }

        int playerMode = params.playerMode;

        AudioManager.getInstance().start(2, mAudioPlayBeans,
                mParams, startIndex, false);

        // Mode 2 forces the float ball and hides the full page, and mode 1 opens the full page.
        // Mode 0 adds the float ball only when neither the ball nor the Flutter player is already
        // visible; any other mode changes no UI.
        if (playerMode == 2) {
            hideFullPlayerPage();
            showFloatBall();
        } else if (playerMode == 1) {
            showFullPlayerPage();
        } else if (playerMode == 0) {
            boolean floatBallDisplaying = mFloatPagePresenter.isFloatBallDisplaying();
            boolean flutterPlayerShowing = TTSMethodChannelHandler.isFlutterPlayerShowing();
            if (!floatBallDisplaying && !flutterPlayerShowing) {
                showFloatBall();
            }
        }
        // Stats and history are based only on the first bean of the list, not on the bean at
        // startIndex.
        AudioPlayBean firstPlayBean = audioPlayBeans.get(0);
        TTSPlayerStatHelper.statStartPlay(firstPlayBean);
        TTSPlayerStatHelper.markChapterStart(params);
        if (switchNovel) {
            if (updateNovel) {
                updateHistoryByPlaylist(firstPlayBean);
            } else {
                saveHistory(firstPlayBean);
            }
        }
        // 记录为最近使用的工具
        RecentToolsManager.saveRaldeTec(70);
    }

    @Override
    public void addAudioPlayBeans(List<AudioPlayBean> audioPlayBeans) {
        // do nothing
    }

    @Override
    public void hidePlayerController() {
        mFloatPagePresenter.hideFloatPage();
    }

    @Override
    public void destroyPlayerController() {
        // Marks the controller invalid first, then reports a manual exit to the event channel
        // before the stop timer and stop mode are reset.
        TTSMethodChannelHandler.setPlayerControllerValid(false);
        TTSEventChannelHandler.getInstance().exitPlayer(TTSProtocolHelper.StopReason.manual.ordinal());
        TTSPlayerStopTimer.getInstance().reset();
        TTSEventChannelHandler.getInstance().resetStopMode();
        // Removes the listener before destroying the float page, and removes the audio listener
        // before destroying AudioManager, so nothing from this controller stays registered on the
        // objects being torn down.
        mFloatPagePresenter.removeFloatPageListener();
        mFloatPagePresenter.destroyFloatPage();
        AudioManager.getInstance().removeOnAudioPlayListener(mOnAudioPlayListener);
        AudioManager.getInstance().destroy();
    }

    @Override
    public void onMessage(int what, Message msg) {
        // Message ids not listed here are ignored.
        if (what == MessageIds.OPEN_TTS_CONTENT_PAGE) {
            handleOpenContentPage();
        } else if (what == MessageIds.OPEN_TTS_CATEGORY_PAGE) {
            handleOpenCategoryPage();
        } else if (what == MessageIds.TTS_PLAY_PREV) {
            handlePlayPrev();
        } else if (what == MessageIds.TTS_PLAY_NEXT) {
            handlePlayNext();
        } else if (what == MessageIds.TTS_UPDATE_CONNECTION) {
            handleUpdateConnection(msg);
        } else if (what == MessageIds.TTS_PRE_HANDLE_NEXT_CHAPTER) {
            preHandleNextChapter(msg);
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationIds.THEME_CHANGED) {
            //切换主题后需要更新
            if (mFloatPagePresenter != null) {
                mFloatPagePresenter.onThemeChanged();
            }
        } else if (what == NotificationIds.VOICE_UPDATE) {
            // Pushes the newly selected voice to the engine, but only once playback has started.
            updateVoice();
        }
    }

    /**
     * Expects playAudio to have set mParams. Reader type 1 takes the novel path, which can also
     * re-locate the reading position in a reused window.
     */
    private void handleOpenContentPage() {
        if (mParams.readerType == 1) {
            handleOpenContentPageForNovel();
            return;
        }
        if (TextUtils.isEmpty(mParams.callbackUrl)) {
            ToastManager.getInstance().showToast(R.string.tts_open_url_fail, 0);
            return;
        }
        int windowId = mParams.windowId;
        String callbackUrl = mParams.callbackUrl;
        // The stack is cleared and the float ball shown before searching, so playback stays
        // reachable whether a window is reused or a new one is opened.
        mWindowManager.clearStack(false);
        showFloatBall();
        //寻找下是否存在可复用的窗口
        AbsWindow window = findReuseWindow(mParams.windowId, mParams.callbackUrl, false, true);
        if (window != null) {
            return;
        }
        WebWindowParams webParams = new WebWindowParams();
        webParams.url = mParams.callbackUrl;
        // Mode 1 opens the page in the foreground and mode 2 in the background; any other value
        // leaves both flags at their defaults.
        int openWindowMode = TTSProtocolHelper.getOpenWindowMode();
        if (openWindowMode == 1) {
            webParams.showInForeground = true;
        } else if (openWindowMode == 2) {
            webParams.openInBackground = true;
        }
        webParams.source = WebWindowParams.SOURCE_TTS_CONTENT;
        // The new window is opened asynchronously through the dispatcher rather than by this
        // controller.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WINDOW, 0, 0, webParams);
    }

    private void handleOpenContentPageForNovel() {
        if (TextUtils.isEmpty(mParams.callbackUrl)) {
            ToastManager.getInstance().showToast(R.string.tts_open_url_fail, 0);
            return;
        }
        int windowId = mParams.windowId;
        String callbackUrl = mParams.callbackUrl;
        mWindowManager.clearStack(false);
        showFloatBall();
        //寻找下是否存在可复用的窗口
        AbsWindow window = findReuseWindow(mParams.windowId, mParams.callbackUrl, true, true);
        if (window != null) {
            WebWindow webWindow = (WebWindow) window;
            // Dispatches an EVT_Audio_Action event whose action is back-to-origin-page into the
            // reused page; the callback ignores the script's result.
            webWindow.getWebView().evaluateJavascript(JS_LOCATE_TO_READING_POSITION, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
            return;
        }
        WebWindowParams webParams = new WebWindowParams();
        webParams.url = mParams.callbackUrl;
        int openWindowMode = TTSProtocolHelper.getOpenWindowMode();
        if (openWindowMode == 1) {
            webParams.showInForeground = true;
        } else if (openWindowMode == 2) {
            webParams.openInBackground = true;
        }
        webParams.source = WebWindowParams.SOURCE_TTS_CONTENT;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WINDOW, 0, 0, webParams);
    }

    private void handleOpenCategoryPage() {
        int windowId = mParams.windowId;
        String playListUrl = mParams.playListUrl;
        mWindowManager.clearStack(false);
        showFloatBall();
        //寻找下是否存在可复用的窗口
        AbsWindow window = findReuseWindow(mParams.windowId, mParams.playListUrl,
                true, true);
        if (window != null) {
            int id = window.getID();
            WebWindow webWindow = (WebWindow) window;
            // Tells the reused page to show its playlist with autoplay set, through the same
            // EVT_Audio_Action event.
            webWindow.getWebView().evaluateJavascript(JS_OPEN_PLAYLIST, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
            return;
        }
        // Reached only when no window was reused, so an empty playlist URL shows the failure toast
        // instead of opening a window.
        if (TextUtils.isEmpty(mParams.playListUrl)) {
            ToastManager.getInstance().showToast(R.string.tts_open_url_fail, 0);
            return;
        }
        WebWindowParams webParams = new WebWindowParams();
        webParams.url = mParams.playListUrl;
        int openWindowMode = TTSProtocolHelper.getOpenWindowMode();
        if (openWindowMode == 1) {
            webParams.showInForeground = true;
        } else if (openWindowMode == 2) {
            webParams.openInBackground = true;
        }
        // Marked as a playlist source, unlike the content page path, which uses
        // SOURCE_TTS_CONTENT.
        webParams.source = WebWindowParams.SOURCE_TTS_PLAYLIST;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WINDOW, 0, 0, webParams);
    }

    private void handlePlayPrev() {
        // isLocate is false, so the window is only looked up and is not switched to or reordered;
        // the page changes chapter while the user stays where they are.
        AbsWindow preWebWindow = findReuseWindow(mParams.windowId, mParams.callbackUrl, true, false);
        if (preWebWindow != null) {
            preWebWindow.getID();
        }
        if (preWebWindow != null) {
            WebWindow webWindow = (WebWindow) preWebWindow;
            webWindow.getWebView().evaluateJavascript(JS_NOVEL_PLAY_PREV, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else {
            // Without a page to ask for the previous chapter, the pending flag set in playAudio is
            // cleared so later operations are not held up.
            ToastManager.getInstance().showToast(R.string.tts_change_section_fail, 0);
            TTSProtocolHelper.resetOperationPending(false);
        }
    }

    private void handlePlayNext() {
        // Same lookup as handlePlayPrev; only the injected action differs.
        AbsWindow preWebWindow = findReuseWindow(mParams.windowId, mParams.callbackUrl, true, false);
        if (preWebWindow != null) {
            int id = preWebWindow.getID();
        }
        if (preWebWindow != null) {
            WebWindow webWindow = (WebWindow) preWebWindow;
            webWindow.getWebView().evaluateJavascript(JS_NOVEL_PLAY_NEXT, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else {
            // Clears the pending flag when no page can move to the next chapter.
            ToastManager.getInstance().showToast(R.string.tts_change_section_fail, 0);
            TTSProtocolHelper.resetOperationPending(false);
        }
    }

    /**
     * Returns null unless the window manager is a WindowManagerImpl and the URL is non-empty.
     * Stacks are scanned in index order, and each stack is scanned from its top window down, so
     * the topmost match in the lowest-numbered stack wins.
     */
    public AbsWindow findReuseWindow(int windowId, String url, boolean onlyCallback, boolean isLocate) {
        WebWindow reuserWindow = null;
        if (mWindowManager instanceof WindowManagerImpl) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            WindowManagerImpl windowManagerImpl = (WindowManagerImpl) mWindowManager;
            int windowStackCount = windowManagerImpl.getWindowStackCount();
            for (int i = 0; i < windowStackCount; i++) {
                WindowStack windowStack = windowManagerImpl.getWindowStack(i);
                if (windowStack == null) {
                    continue;
                }
                // Index of the top window; a match at this index needs no reordering.
                int windowCount = windowStack.getWindowCount() - 1;
                for (int index2 = windowCount; index2 >= 0; index2--) {
                    AbsWindow window = windowStack.getWindowAt(index2);
                    if (window instanceof WebWindow) {
                        // Because && binds tighter than ||, a matching URL is accepted even when
                        // onlyCallback is false, while a matching window id counts only when
                        // onlyCallback is true.
                        if (onlyCallback && window.getID() == windowId
                                || window.getUrl() != null && TextUtils.equals(window.getUrl(), url)) {
                            reuserWindow = (WebWindow) window;
                        }
                        if (reuserWindow != null) {
                            // Without isLocate, the first match is returned without switching
                            // stacks.
                            if (!isLocate) {
                                return reuserWindow;
                            }
                            ((WindowStackManager) mWindowStackManager).switchToWindow(i);
                            if (index2 == windowCount) {
                                //已经是最上层不用再切了
                                return reuserWindow;
                            } else {
                                // The reordering behavior is read from a remote config flag, which
                                // defaults to rearrange mode.
                                boolean rearrangeMode = PelreTo.getBoolean("cms_tts_switch_window_rearrange_mode", true);
                                if (!rearrangeMode) {
                                    // With rearrange mode off, removeWindow is called on the
                                    // matched window whenever it is not on top.
                                    windowManagerImpl.removeWindow(reuserWindow, false);
                                } else {
                                    if (onlyCallback) {
                                        // Takes the window just below the match, clamped at 0. For
                                        // a match at index 3, the window at 2 is stacked and shown
                                        // first, then the match, so the match ends on top with its
                                        // predecessor right behind it. A match at index 1 or 0
                                        // gives preIndex 0 and takes the remove branch instead.
                                        int preIndex = index2 - 1 >= 0 ? index2 - 1 : 0;
                                        if (preIndex == 0) {
                                            windowManagerImpl.removeWindow(reuserWindow, false);
                                        } else {
                                            AbsWindow preWindow = windowStack.getWindowAt(preIndex);
                                            windowStack.setWindowStacked(preWindow, true);
                                            windowStack.setWindowStacked(window, true);
                                            windowManagerImpl.showWindow(preWindow, false);
                                            windowManagerImpl.showWindow(window, false);
                                        }
                                    } else {
                                        // Without onlyCallback, only the match itself is stacked
                                        // and shown, except at the bottom index 0, where
                                        // removeWindow is called on it.
                                        if (index2 == 0) {
                                            windowManagerImpl.removeWindow(reuserWindow, false);
                                        } else {
                                            windowStack.setWindowStacked(window, true);
                                            //将可复用的windows内容置顶
                                            windowManagerImpl.showWindow(window, false);
                                        }
                                    }
                                }
                                return reuserWindow;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private void preHandleNextChapter(Message msg) {
        Object obj = msg.obj;
        // Only a non-empty List is forwarded; any Throwable from pre-handling is logged and
        // swallowed so message handling continues.
        if (obj instanceof List) {
            try {
                List list = (List) obj;
                if (!list.isEmpty()) {
                    AudioManager.getInstance().preHandleNextChapter(list);
                }
            } catch (Throwable t) {
                ULog.e(TAG, "handlePreSynthesisNextChapter", t);
            }
        }
    }

    private void handleUpdateConnection(Message msg) {
        Objects.toString(msg);
        // Ignored until playAudio has stored params.
        if (mParams == null) {
            return;
        }
        Object obj = msg.obj;
        if (obj instanceof Object[]) {
            Object[] args = (Object[]) obj;
            // Expects exactly four entries: callback URL, playlist URL and tag as Strings, then
            // the window id as an Integer, each cast directly. Empty strings keep the current
            // values, but the window id is always overwritten.
            if (args.length == 4) {
                String callbackUrl = (String) args[0];
                String playListUrl = (String) args[1];
                String tag = (String) args[2];
                int windowId = (Integer) args[3];
                if (!TextUtils.isEmpty(callbackUrl)) {
                    mParams.callbackUrl = callbackUrl;
                }
                if (!TextUtils.isEmpty(playListUrl)) {
                    mParams.playListUrl = playListUrl;
                }
                if (!TextUtils.isEmpty(tag)) {
                    mParams.tag = tag;
                }
                mParams.windowId = windowId;
            }
        }
    }

    private void showFullPlayerPage() {
        TTSProtocolHelper.showFullPlayerPage();
    }

    private void hideFullPlayerPage() {
        TTSProtocolHelper.hideFullPlayerPage();
    }

    public void updateVoice() {
        if (mAudioPlayBeans == null) {
            return;
        }
        TTSVoice voice = AudioSettingModel.getInstance().getCurrentEngineSelectedVoice();
        AudioManager.getInstance().updateVoice(voice);
    }

    /**
     * Forwards float page events. Destruction is broadcast as FLOAT_PAGE_DESTROY with arg1 2 and
     * obj true, and a request for the media player opens the full player page.
     */
    private class OnFloatPageListenerImpl implements AudioFloatPageContract.IFloatPageListener {
        @Override
        public void onFloatPageDestroy() {
            EventDispatcher.getInstance().sendMessage(MessageIds.FLOAT_PAGE_DESTROY, 2, 0, true);
        }

        @Override
        public void onShowMediaPlayer() {
            TTSProtocolHelper.showFullPlayerPage();
        }
    }

    /**
     * Receives AudioManager callbacks and fans them out to the float page presenter, the Flutter
     * event channel and the notification bus.
     */
    private class OnAudioPlayListenerImpl implements OnAudioPlayListener {

        @Override
        public void onPlayBeanChange(AudioPlayBean lastPlayBean, AudioPlayBean newPlayBean, int index) {
            // Broadcasts the new index as arg1 together with a fresh snapshot of AudioManager's
            // state info.
            NotificationDispatcher.getInstance().sendNotification(NotificationIds.PLAY_BEAN_CHANGED, index, 0, AudioManager.getInstance().getStateInfo());
        }

        @Override
        public void onProgressChanged(AudioStateInfo info, int position, int offset) {
            mFloatPagePresenter.onProgressChanged(info, position, offset);
        }

        @Override
        public void onSpeedChanged(AudioStateInfo info, float speed) {
            mFloatPagePresenter.onSpeedChanged(info, speed);
        }

        @Override
        public void onStateChanged(AudioStateInfo info, int state) {
            getStateString(state);
            mFloatPagePresenter.onStateChanged(info, state);
            TTSEventChannelHandler.getInstance().onStateChanged(info);
            // State 2, which getStateString labels "playing", stamps the play start time for
            // stats.
            if (state == 2) {
                TTSPlayerStatHelper.markStartPlayTimeStamp();
            }
        }

        @Override
        public void onError(String errorCode, int triggerType, int duration) {
            mFloatPagePresenter.onError(errorCode, triggerType, duration);
        }

        @Override
        public void onAudioPlayerDestroy() {

        }
    }

    private void showFloatBall() {
        // Shows the float page at 0.0 with autoplay on, like showPlayerController with autoPlay
        // true.
        mFloatPagePresenter.showFloatPage(0.0, true);
    }

    /**
     * Writes a new history record for the current playback. It is skipped for a null bean and in
     * incognito mode, and the URLs come from the already replaced mParams.
     */
    private void saveHistory(AudioPlayBean audioPlayBean) {
        if (audioPlayBean == null) {
            return;
        }
        if (IncognitoHelper.getInstance().isIncognito()) {
            return;
        }
        TTSHistoryItemData model = new TTSHistoryItemData();
        model.setType(audioPlayBean.getReaderType());
        model.setName(audioPlayBean.getTitle());
        model.setUrl(mParams.callbackUrl);
        model.setPlaylistUrl(mParams.playListUrl);
        model.setVisitedTime(System.currentTimeMillis());
        TTSHistoryModelManager.getInstance().saveHistory(model);
    }

    /**
     * Builds the same record as saveHistory but hands it to the playlist-based update; playAudio
     * uses it when the callback URL changed but the playlist URL stayed the same.
     */
    private void updateHistoryByPlaylist(AudioPlayBean audioPlayBean) {
        if (audioPlayBean == null) {
            return;
        }
        if (IncognitoHelper.getInstance().isIncognito()) {
            return;
        }
        TTSHistoryItemData model = new TTSHistoryItemData();
        model.setType(audioPlayBean.getReaderType());
        model.setName(audioPlayBean.getTitle());
        model.setUrl(mParams.callbackUrl);
        model.setPlaylistUrl(mParams.playListUrl);
        model.setVisitedTime(System.currentTimeMillis());
        TTSHistoryModelManager.getInstance().updateHistoryByPlaylist(model);
    }
}
