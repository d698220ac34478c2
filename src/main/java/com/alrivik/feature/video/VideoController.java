/*
 * Routes video messages and notifications from the rest of the app to the players they concern:
 * core players embedded in web pages, a single shell player shown as a layer or in a container, a
 * business video manager created on demand, and a cast controller. Core presenters are kept in a
 * map from player id to weak reference, and every search copies a snapshot of it under the map's
 * lock, pruning collected entries, before filtering by window id, page URL or media URL. The one
 * shell presenter lives in a single field that is replaced when a new shell player is built and
 * cleared when its layer is destroyed. Activity lifecycle and window-stack callbacks pause, resume
 * and release players, and remember which one to restart. Messages come in through onMessage; two
 * ids first make the root web window create its WebView on thread 2 and are replayed after 1000
 * ms.
 */
package com.alrivik.feature.video;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.subtitle.SubtitleSettings;

import com.bririlin.browser.R;
import com.uc.webview.export.media.MediaController;
import com.alrivik.bundle.DynamicAssetsLoader;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ApolloConditionHandler;
import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ConditionApolloSmartManager;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.bgplay.VideoBgPlayManager;
import com.alrivik.feature.video.cloud.gardadex.GardaDexManager;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.MediaOrientationDetector;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.resolution.ResolutionApplyFrom;
import com.alrivik.feature.video.player.resolution.ResolutionUtils;
import com.alrivik.feature.video.seekpreview.cloud.CloudSeekPreviewInfo;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.alrivik.feature.video.web.WebMediaPlayerManager;
import com.alrivik.feature.video.web.WebVideoViewWrapper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.video.PermissionDialogHelper;
import app.video.VideoUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.playhistory.PlayHistoryManager;
import app.playhistory.PlayPositionReporter;

import app.projection.VideoProjManager;

import ai.resolution.tip.AiResolutionTipManager;
import video.atmosphere.AtmosphereConfigManager;
import app.video4.VideoPlaybackManager;
import btype.BType2;
import btype.BTypeCode;
import media.playback.CastViewController;
import media.playback.PlaybackInfo;
import app.quavovex.QuavoVexController;
import app.clouddrive.insight.CloudUserInsight;
import collectionutil.CollectionUtils;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.video.episodes.EpisodeManager;
import message.EventDispatcher;
import event.EventDispatcher2;
import app.message.MessageDef;
import event.NotificationIds;
import video.model.VideoItem;
import incognito.IncognitoHelper;
import app.publish.errors.VideoMultiThreadPlayMgr;
import math.random.NumberParser;
import device.compat.PermissionUtils;
import playstat.PlayStatManager;
import webvideo.WebVideoPreloadHelper;
import settings.SettingsManager;
import app.videostorage.VideoStorageMonitor;
import app.util5.StringUtils2;
import app.video.trial.CloudResolutionTrialManager;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import webplayer.WebPlayerSurface;
import window.stack.WindowStackApi;
import window.stack.WindowStackManager;

/**
 * Besides being a controller, it registers itself as a window-stack listener and a window-switch
 * listener, hosts the shell player's layer, and receives callbacks from core presenters
 * (corePresenter.floatingCallback is set to this instance).
 */
public class VideoController extends BaseController implements MessageHandler,
        WindowStackApi.WindowStackListener, WindowSwitchListener,
        ShellVideoViewPresenter.ShellVideoLayerHost, VideoViewPresenter.ShellLayerCallback {

    /**
     * Compared with MessageData key 121 in handleCoreVideoChangeDisplayStatus: 1 is sent to the
     * player as message 10032, 2 as message 10002, and any other value is answered with response
     * code 3.
     */
    private static final int DISPLAY_STATUS_EXIT_FULL_SCREEN = 1;
    private static final int DISPLAY_STATUS_FULL_SCREEN = 2;
    public static final int VIDEO_FORCE_BACK = 1;
    public static final int VIDEO_NORAML_BACK = 0;
    public static final int VIDEO_WINDOW_ID_UNKNOWN = -1;

    /**
     * Created by openBizVideoView on the first OPEN_BIZ_VIDEO_VIEW message and reused after that.
     * It stays null until then, so the back-key, full-screen and notification paths all check it
     * before use.
     */
    @Nullable
    private VideoPlaybackManager mBizVideoViewManager;

    /**
     * Created on the first IVPK_SHOW_INLINE_CAST message. Every other cast handler does nothing
     * while this is still null.
     */
    protected CastViewController mCastViewController;

    // 在进入全屏模式后，是否调整了系统导航条的显示状态
    private boolean mHasAdapterSysNaviBarInFullScreen;
    // 重入时恢复播放的播放器
    private VideoViewPresenter mNeedResumeCoreVideoViewPresenter;

    /**
     * Set by pauseCoreVideoByCast to the core presenter that was playing in the current window
     * when casting started. resumeCoreVideoByCast restarts it and clears the reference. The
     * reference is weak, so it does not keep a released presenter alive.
     */
    private WeakReference<VideoViewPresenter> mNeedResumeCoreVideoViewPresenterForCast;

    /**
     * Player id to weak presenter reference. Every read and write synchronizes on this map. The
     * presenter's lifetime is owned elsewhere, so entries whose referent has been collected are
     * removed the next time a snapshot is taken.
     */
    private final Map<Integer, WeakReference<VideoViewPresenter>> mCoreVideoViewPresenters = new HashMap<>();
    /**
     * At most one shell presenter exists at a time. initShellVideoLayer and
     * createShellVideoViewPresenter replace it, and destroyShellVideoLayer and
     * IVPK_CLOSE_SHELL_VIDEO_PLAYER set it back to null, so code that uses it checks for null
     * first.
     */
    private ShellVideoViewPresenter mShellVideoViewPresenter = null;
    // 是否是后台
    private boolean mIsBackground = false;

    /**
     * Registers this controller with the window stack, the window manager and the orientation
     * detector (onDestroy removes the first two), then starts config and data loads that the
     * players use later.
     */
    @Override
    protected void onCreate(Environment2 environment) {
        super.onCreate(environment);
        ((WindowStackManager) getWindowStackManager()).addWindowStackListener(this);
        getWindowManager().addWindowSwitchListener(this);
        MediaOrientationDetector.getDetector().setVideoController(this);
        WebMediaPlayerManager.getInstance().init();
        CloudUserInsight.getInstance().refresh(false, false);
        // The floating-mode stat (event id 19999) is sent once per controller creation, and only
        // while the stored setting is true.
        if (SettingsManager.getInstance().getBoolean("web_video_play_in_floating_mode", false)) {
            HashMap<String, String> stat = VideoStatReporter.buildBaseParams();
            StatAgent.onCustomEvent(19999, VideoStatKeys.FLOATING_MODE_STAT, stat);
        }

        AtmosphereConfigManager.getInstance().loadConfig();
        AtmosphereConfigManager.getInstance().loadConfig();
        GardaDexManager.getInstance().loadGuideData();
        DynamicAssetsLoader.getInstance().preload();
        ConditionApolloSmartManager.getInstance().registerInitCallback();
    }

    /**
     * Only calls the base class; the play-state work is in onResume and onPause.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Undoes what onPause did, for the current window only: background play is turned off, the
     * presenter onPause remembered is restarted, and each matching presenter's service is
     * re-activated after a delay.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsBackground = false;
        // Only presenters whose windowId equals the current window's ID are touched. Players in
        // other windows keep the background-play flag that onPause gave them.
        int windowId = getWindowManager().getCurrentWindow().getID();
        Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : presenters) {
            if (presenter != null && presenter.windowId == windowId) {
                VideoPlayerView playerView = presenter.player;
                if (playerView != null) {
                    playerView.setBackgroundPlay(false);
                    // Only the presenter that was playing when onPause ran is restarted. The field
                    // is cleared afterwards so a later resume does not start it again after the
                    // user paused it.
                    if (presenter == mNeedResumeCoreVideoViewPresenter) {
                        presenter.player.start();
                        ApolloConditionHandler handler = presenter.conditionHandler;
                        if (handler != null) {
                            handler.resume();
                        }
                        mNeedResumeCoreVideoViewPresenter = null;
                    }
                }
                // Re-activation is posted to thread 2 with a 300 ms delay. It runs for each
                // presenter in the current window, even one whose player is null.
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        presenter.activeService(true);
                    }
                }, 300L);
            }
        }
        // Paired with disableListener in onPause, so orientation changes are only tracked while
        // the activity is in the foreground.
        MediaOrientationDetector.getDetector().enableListener();
        if (mShellVideoViewPresenter != null) {
            mShellVideoViewPresenter.onResume();
        }
    }

    /**
     * Releases the storage monitor. onDestroy releases it again.
     */
    @Override
    public void onStop() {
        VideoStorageMonitor.release();
    }

    /**
     * Marks the controller as in the background (SVP_IS_PIP reports this flag). Players in every
     * window get the per-page background-play setting, and the playing player of the current page
     * is remembered so onResume can restart it.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsBackground = true;
        int windowId = getWindowManager().getCurrentWindow().getID();
        Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : presenters) {
            if (presenter != null) {
                VideoPlayerView playerView = presenter.player;
                if (playerView != null) {
                    // The background-play choice is made per player from its page URL. When it is
                    // enabled, the presenter also gets message 10304.
                    boolean bgPlay = VideoBgPlayManager.getInstance().isBgPlayEnabled(playerView.getPageUrl());
                    playerView.setBackgroundPlay(bgPlay);
                    if (bgPlay) {
                        presenter.handleMessage(10304, null, null);
                    }
                    // Remembered only if the presenter is in the current window, shows the
                    // window's current URL and is playing. If several match, the one that comes
                    // last in the snapshot order wins.
                    if (presenter.windowId == windowId
                            && Objects.equals(presenter.getPageUrl(), getWindowManager().getCurrentWindow().getUrl())
                            && playerView.isPlaying()) {
                        mNeedResumeCoreVideoViewPresenter = presenter;
                    }
                }
            }
        }
        // Paired with enableListener in onResume.
        MediaOrientationDetector.getDetector().disableListener();
        if (mShellVideoViewPresenter != null) {
            mShellVideoViewPresenter.onPause();
        }
    }

    /**
     * Removes the two listeners that onCreate added, so the window manager and the stack manager
     * stop calling back into a destroyed controller.
     */
    @Override
    public void onDestroy() {
        ((WindowStackManager) getWindowStackManager()).removeListener(this);
        getWindowManager().removeWindowSwitchListener(this);
        VideoStorageMonitor.release();
        // The cache cleanup is handed to ThreadManager.execute, so it does not run inside
        // onDestroy itself.
        ThreadManager.execute(() -> VideoUtil.cleanApolloCache(1800000L));
    }

    /**
     * Always returns false: this controller handles no MessageData messages itself. All of its
     * work arrives through onMessage and onNotification.
     */
    @Override
    public boolean handleMessage(int msg, MessageData args, MessageData result) {
        return false;
    }

    /**
     * Entry point for messages. For the two message ids that need a WebView, when the root
     * WebWindow has none yet, it creates one on thread 2 and replays the message 1000 ms later
     * instead of handling it now.
     */
    @Override
    public void onMessage(final int what, final Message message) {
        boolean isHandled = false;
        // needConfigWebViewCreate allows only OPEN_FULL_SCREEN_VIDEO_WIDGET and
        // CONSTRUCT_VIDEO_VIEW. Every other id goes straight to handleMessage.
        if (needConfigWebViewCreate(what) && getWindowManager().getRootWindow() instanceof WebWindow) {
            final WebWindow webWindow = (WebWindow) getWindowManager().getRootWindow();
            if (webWindow != null && webWindow.getWebView() == null) {
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        webWindow.createWebView(true, false, null);
                        // The replay calls the two-argument handleMessage through the delayed
                        // dispatcher, not onMessage, so the WebView check is not repeated when it
                        // runs.
                        dispatchHandleMessageDelayed(VideoController.this, what, message, 1000L);
                    }
                });
                // The message counts as handled here, so it is not processed twice: once now
                // without a WebView and again on replay.
                isHandled = true;
            }
        }
        if (!isHandled) {
            handleMessage(what, message);
        }
    }

    /**
     * Static bridge used by the delayed runnable to call the private handleMessage on the given
     * controller.
     */
    static void dispatchHandleMessage(VideoController controller, int what, Message message) {
        controller.handleMessage(what, message);
    }

    /**
     * Static bridge to the private delayed handleMessage overload.
     */
    static void dispatchHandleMessageDelayed(VideoController controller, int what, Message message, long delay) {
        controller.handleMessage(what, message, delay);
    }

    /**
     * Posts the handling to thread 2 after delay ms. The same Message instance is read when the
     * runnable runs, not when this method is called.
     */
    private void handleMessage(final int what, final Message message, long delay) {
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                dispatchHandleMessage(VideoController.this, what, message);
            }
        }, delay);
    }

    /**
     * One else-if chain keyed on what. Each branch checks the type of message.obj before using it,
     * and several branches write their answer back into message.obj, a boolean array, a Bundle or
     * a MessageData, which the sender reads once the call returns.
     */
    private void handleMessage(final int what, final Message message) {
        // Pops windows until the current one is a WebWindow.
        if (MessageDef.ONBACK_KEY == what) {
            popCurrentStackToWebWindow();
        } else if (MessageDef.ON_BACK_PRESSED == what) {
            // The assertion reports the bad case. The early return then keeps processing from
            // going on with a null message.
            Logger2.assertNotNull(message);
            if (message == null) {
                return;
            }
            Logger2.assertTrue(message.obj instanceof boolean[]);
            if (!(message.obj instanceof boolean[])) {
                return;
            }
            // result[0] is the out value. true tells the sender the back press was consumed.
            boolean[] result = (boolean[]) message.obj;
            boolean isConsumed = false;
            ShellVideoViewPresenter shellPresenterToDealBack = null;
            // The shell presenter takes precedence. The business manager's presenter is only
            // considered when no shell presenter exists and its full-screen view is showing.
            if (mShellVideoViewPresenter != null) {
                shellPresenterToDealBack = mShellVideoViewPresenter;
            } else if (mBizVideoViewManager != null && mBizVideoViewManager.getVideoPresenter() != null) {
                if (mBizVideoViewManager.getVideoPresenter().isFullScreenShowing()) {
                    shellPresenterToDealBack = mBizVideoViewManager.getVideoPresenter();
                }
            }
            if (shellPresenterToDealBack != null) {
                boolean windowCouldDeal = false;
                // arg1 == -1 accepts a presenter in any window. Any other value must equal the
                // presenter's windowId.
                if (message.arg1 == -1 || message.arg1 == shellPresenterToDealBack.windowId) {
                    windowCouldDeal = true;
                }
                if (windowCouldDeal) {
                    // When arg2 is 0, the player is asked through message 10032 with an out
                    // MessageData. If key 26 comes back as Boolean.FALSE, the press counts as
                    // consumed and handleKeyBack is skipped. A missing (null) or true value falls
                    // through to handleKeyBack.
                    if (message.arg2 == 0) {
                        MessageData data = MessageData.obtain();
                        shellPresenterToDealBack.player.handleMessage(10032, null, data);
                        Boolean needFloat = (Boolean) data.get(26);
                        if (needFloat != null && !needFloat) {
                            result[0] = true;
                            return;
                        }
                    }
                    if (shellPresenterToDealBack.handleKeyBack()) {
                        isConsumed = true;
                    }
                }
            }

            // If nothing above consumed the press, a full-screen web wrapper in the current window
            // gets message 10032, and its return value becomes the answer.
            if (!isConsumed) {
                WebVideoViewWrapper bizShellFullScreenVideoViewWrapper = findCurrentWindowFullScreenVideoViewWrapper();
                if (bizShellFullScreenVideoViewWrapper != null) {
                    isConsumed = bizShellFullScreenVideoViewWrapper.handleMessage(10032, null, null);
                }
            }
            result[0] = isConsumed;
        } else if (MessageDef.OPEN_FULL_SCREEN_VIDEO_WIDGET == what) {
            Logger2.assertTrue(message.obj instanceof MessageData);
            if (!(message.obj instanceof MessageData)) {
                return;
            }
            if (mShellVideoViewPresenter != null) {
                mShellVideoViewPresenter.dismissPlayer();
            }
            final MessageData data = (MessageData) message.obj;
            initShellVideoLayer(data, message.arg1);
            EventDispatcher2.getInstance().sendNotification(NotificationIds.SHELL_PLAYER_STATE_CHANGED);
        } else if (MessageDef.REQUEST_SYSTEM_ALERT_WINDOW_PERMISSION == what) {
            // Reports false to the callback after showing the overlay-permission dialog when the
            // float-window permission is missing, and true otherwise. message.obj is expected to
            // be a non-null ValueCallback.
            ValueCallback<Boolean> callback = (ValueCallback<Boolean>) message.obj;
            boolean granted = true;
            final Context context = getContext();
            if (!PermissionUtils.hasFloatWindowPermission(context)) {
                PermissionDialogHelper.showOverlayPermissionDialog(context,
                        ResourceUtil.getString(R.string.system_alert_window_permission_dialog_title), null, null);
                granted = false;
            }
            callback.onReceiveValue(granted);
        } else if (MessageDef.OPEN_FULL_SCREEN_WEB_VIDEO_WIDGET == what) {
            // message.obj is expected to be a String[] with at least five entries: video URL, page
            // URL, title, player id text and a portrait flag. Boolean.valueOf gives true only for
            // "true", ignoring case. Any other payload leaves url null, so the branch returns.
            String url = null, pageUrl = null, title = null, playerIdText = null;
            boolean isPortrait = false;
            if (message.obj instanceof String[]) {
                final String[] infos = ((String[]) message.obj);
                url = infos[0];
                pageUrl = infos[1];
                title = infos[2];
                playerIdText = infos[3];
                isPortrait = Boolean.valueOf(infos[4]);
            }
            if (StringUtils2.isEmpty(url)) {
                return;
            }
            Uri videoUri = Uri.parse(url);
            if (videoUri != null && ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(videoUri.getScheme())) {
                // content uri 转为本地文件 uri
                Uri newVideoUri = null;
                Cursor cursor = null;
                try {
                    if (videoUri.getScheme().equalsIgnoreCase("content")) {
                        ContentResolver contentResolver = AppContextHolder.getContext().getContentResolver();
                        String type = contentResolver.getType(videoUri);
                        if (StringUtils2.isNotEmpty(type) && type.startsWith("video")) {
                            cursor = MediaStore.Video.query(contentResolver, videoUri,
                                    new String[]{"_id", "title", "_data"});
                            if (cursor != null) {
                                String path;
                                // Only the first cursor row is used. An empty _data path leaves
                                // newVideoUri null.
                                if (cursor.moveToNext() && !StringUtils2.isEmpty(path = cursor.getString(2))) {
                                    newVideoUri = Uri.fromFile(new File(path));
                                }
                                cursor.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignore
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (newVideoUri != null) {
                    url = newVideoUri.toString();
                }
            }
            // The portrait path makes sure the player engine is initialized, URL-decodes the URL
            // as UTF-8 (for example "a%20b" becomes "a b") and uses from code 100010. The other
            // path keeps the URL as it is and uses 100004. If decoding fails, url becomes null and
            // the check below returns.
            int from;
            if (isPortrait) {
                ApolloInitializer.ensureInit(getContext());
                try {
                    url = URLDecoder.decode(url, "utf-8");
                } catch (Exception e) {
                    url = null;
                }
                from = 100010;
            } else {
                from = 100004;
            }
            if (StringUtils2.isEmpty(url)) {
                return;
            }
            // Unlike OPEN_FULL_SCREEN_VIDEO_WIDGET, which only dismisses, this detaches and
            // releases the existing shell layer before building the new one.
            if (mShellVideoViewPresenter != null) {
                destroyShellVideoLayer();
            }
            int playerId;
            MessageData messageData = null;
            // The player id text is parsed, with 0 on failure. A value of 0 skips the
            // PlayerConfigUtil lookup. When no stored config is found, a fresh MessageData is
            // filled with the external-URL business type and code.
            if (!TextUtils.isEmpty(playerIdText) && (playerId = NumberParser.parseIntOr(playerIdText, 0)) != 0) {
                messageData = PlayerConfigUtil.getPlayer(playerId);
            }
            if (messageData == null) {
                messageData = MessageData.obtain();
                messageData.put(97, BType2.EXTERNAL_URL);
                messageData.put(98, BTypeCode.EXTERNAL_URL);
            }
            // These four keys always overwrite whatever the looked-up player config held, so the
            // values from the array win.
            messageData.put(19, title);
            messageData.put(20, pageUrl);
            messageData.put(18, url);
            messageData.put(23, playerIdText);

            initShellVideoLayer(messageData, from);
            // The stat is sent whenever player id text was given, even if it did not parse to a
            // number.
            if (playerIdText != null) {
                StatAgent.onEvent("video", "vid_ent_fro_l_w");
            }
        } else if (MessageDef.CONSTRUCT_VIDEO_VIEW == what) {
            Logger2.assertNotNull(message);
            if (message == null) {
                return;
            }
            final Map<String, Object> messageArgs = (Map<String, Object>) message.obj;
            final MessageData playerMessageData = (MessageData) messageArgs.get("UcParams");
            Logger2.assertTrue(playerMessageData != null);
            if (playerMessageData == null) {
                return;
            }
            // A missing or non-Integer "From" entry falls back to 100003.
            // createShellVideoViewPresenter then sets the data source and starts playback right
            // away for that value.
            final int from = messageArgs.get("From") instanceof Integer ? ((Integer) messageArgs
                    .get("From")) : 100003;
            final BaseVideoViewPresenter shellPresenter = createShellVideoViewPresenter(playerMessageData, from,
                    (ViewGroup) messageArgs.get("Container"), (VideoPlayerCallback) messageArgs.get("VideoListener"));
            if (null != shellPresenter) {
                messageArgs.put("VideoViewWrapper", shellPresenter.player);
            }
        } else if (MessageDef.UPDATE_VIDEO_VIEW == what) {
            Logger2.assertNotNull(message);
            if (message == null) {
                return;
            }
            Object[] objs = (Object[]) message.obj;
            Logger2.assertTrue(objs.length == 1);
            if (objs.length != 1) {
                return;
            }
            Logger2.assertTrue(objs[0] instanceof VideoPlayer);
            if (!(objs[0] instanceof VideoPlayer)) {
                return;
            }
            VideoPlayer updatePlayView = (VideoPlayer) objs[0];
            if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.player == updatePlayView) {
                destroyShellVideoLayer();
            }
        } else if (MessageDef.RECOVER_VIDEO_SIZE == what) {
            VideoViewPresenter presenterWithVideoView = getCurrentWindowVideoPresenter();
            if (!(presenterWithVideoView == null || presenterWithVideoView.player == null)) {
                VideoPlayerView playerView = presenterWithVideoView.player;
                if (!playerView.isFullScreen()) {
                    playerView.enterFullScreen();
                }
            }
        } else if (MessageDef.GET_VIDEO_PROGRESS == what) {
            WebVideoViewWrapper bizShellVideoViewWrapper = findTheOnFullScreenVideoViewWrapper();
            if (bizShellVideoViewWrapper != null) {
                bizShellVideoViewWrapper.handleMessage(24016, null, null);
            }
        } else if (MessageDef.OPEN_BIZ_VIDEO_VIEW == what) {
            openBizVideoView((Bundle) message.obj);
        } else if (MessageDef.SVP_IS_PIP == what) {
            Object messagePayload = message.obj;
            if (messagePayload instanceof Bundle) {
                Bundle bundle = (Bundle) messagePayload;
                WindowEnvironment windowEnvironment = (WindowEnvironment) getEnv();
                bundle.putInt("windowId", windowEnvironment.getWindowManager().getCurrentWindow().getID());
                bundle.putBoolean("background", mIsBackground);
            }
        } else if (MessageDef.VPK_EXIT_APP == what) {
            VideoBgPlayManager.getInstance().release();
        } else if (MessageDef.CONSTRUCT_CORE_VIDEO_VIEW == what) {
            final int playerId = message.arg1;
            final int windowId = message.arg2;
            final VideoViewPresenter corePresenter = new VideoViewPresenter(getContext(), getWindowManager(),
                    playerId);
            corePresenter.floatingCallback = this;
            processVideoView(playerId, windowId, corePresenter);
            message.obj = corePresenter;
        } else if (MessageDef.DESTROY_CORE_VIDEO_VIEW == what) {
            final int playerId = message.arg1;
            destroyVideoViewByPlayerId(playerId);
            removeCoreVideoViewPresenterByPlayerId(playerId);
        } else if (MessageDef.REQUEST_OPEN_SHELL_VIDEO_PLAYER == what) {
            final MessageData messageData = (MessageData) message.obj;
            requestOpenShellVideoPlayer(messageData);
        } else if (MessageDef.SHELL_VIDEO_ON_ACTIVITY_PAUSE == what) {
            if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFloatingShowing()) {
                mShellVideoViewPresenter.player.pause();
                mShellVideoViewPresenter.setFloatingVisible(false);
            }
        } else if (MessageDef.SHELL_VIDEO_ON_ACTIVITY_RESUME == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof MessageData) {
                final MessageData messageData = (MessageData) messagePayload;
                resumeCoreVideoPlayer(MessageData.getValue(messageData, 23, Integer.class, -1));
            }
        } else if (MessageDef.SHELL_VIDEO_EXIT_BUTTON_CLICK == what) {
            WebVideoViewWrapper shellVideoViewWrapper = findTheOnFullScreenVideoViewWrapper();
            if (shellVideoViewWrapper != null) {
                shellVideoViewWrapper.handleMessage(10023, null, null);
            }
        } else if (MessageDef.SHELL_VIDEO_CLOSE_BY_PLAYERID == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof Integer) {
                final int playerId = (int) messagePayload;
                VideoViewPresenter corePresenter = findCoreVideoViewPresenterByPlayerId(playerId);
                if (corePresenter != null && corePresenter.player != null) {
                    corePresenter.player.handleMessage(22106, null, null);
                }
            }
        } else if (MessageDef.SHELL_VIDEO_CLOSE_BY_BIZDATA == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof MessageData) {
                final MessageData messageData = (MessageData) messagePayload;
                int playerId = MessageData.getValue(messageData, 23, Integer.class, -1);
                VideoViewPresenter corePresenter = findCoreVideoViewPresenterByPlayerId(playerId);
                if (corePresenter != null && corePresenter.player != null) {
                    corePresenter.player.handleMessage(24013, null, null);
                }
            }
        } else if (MessageDef.PAUSE_WEB_CURRENT_WINDOW_VIDEO_PLAY == what) {
            pauseCurrentWebWindowVideoPlay();
        } else if (MessageDef.PAUSE_WEB_ALL_VIDEO_PLAY == what) {
            pauseAllWebVideoPlay();
        } else if (MessageDef.SVP_GET_CURRENT_VIDEO_INFO == what) {
            final VideoViewPresenter presenter = getCurrentWindowVideoPresenter();
            final VideoPlayerView videoView = presenter == null ? null : presenter.player;
            if (videoView != null) {
                final HashMap<String, String> result = new HashMap<>();
                result.put("p_url", videoView.getPageUrl());
                result.put("v_url", videoView.getVideoUrl());
                message.obj = result;
            }
        } else if (MessageDef.SVP_GET_VIDEO_INFO_BY_WINDOW == what) {
            final int windowId = message.getData().getInt("v_win_id", -1);
            final String pUrl = message.getData().getString("p_url", null);
            if (windowId > 0 && StringUtils2.isNotEmpty(pUrl)) {
                final VideoViewPresenter presenter = findWindowVideoPresenter(windowId, pUrl);
                final VideoPlayerView videoView = presenter == null ? null : presenter.player;
                if (videoView != null) {
                    final HashMap<String, String> result = new HashMap<>();
                    result.put("p_url", videoView.getPageUrl());
                    result.put("v_url", videoView.getVideoUrl());
                    result.put("v_title", videoView.getTitle());
                    result.put("title_block", videoView.getPlayerCallBackData().isTitleBlocked() ? "1" : "0");
                    message.obj = result;
                }
            }
        } else if (MessageDef.IVPK_EXIT_FULL_SCREEN == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof MessageData) {
                MessageData messageData = (MessageData) messagePayload;
                String pageUrl = MessageData.getValue(messageData, 20, String.class, null);

                boolean isFullScreen = false;
                if (mShellVideoViewPresenter != null) {
                    EpisodesItemInfo coreItemInfo = mShellVideoViewPresenter.mCoreEpisodesItemInfo;
                    isFullScreen = coreItemInfo != null && StringUtils2.isEqual(pageUrl, coreItemInfo.url);
                }

                messageData.put(26, isFullScreen);

                if (isFullScreen) {
                    messageData.put(56, mShellVideoViewPresenter.player.getVideoWidth());
                    messageData.put(57, mShellVideoViewPresenter.player.getVideoHeight());
                }
            }
        } else if (MessageDef.IVPK_CLOSE_SHELL_VIDEO_PLAYER == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof MessageData) {
                MessageData messageData = (MessageData) messagePayload;
                String pageUrl = MessageData.getValue(messageData, 20, String.class, null);

                if (mShellVideoViewPresenter != null) {
                    EpisodesItemInfo coreItemInfo = mShellVideoViewPresenter.mCoreEpisodesItemInfo;
                    // Closes the shell player only when it is playing an episode from this page.
                    // If episode stats are pending, the play duration is reported once and the
                    // episode fields are cleared so it cannot be reported twice. The layer is then
                    // detached, the presenter released and the field dropped.
                    boolean data_control = coreItemInfo != null && StringUtils2.isEqual(pageUrl, coreItemInfo.url);
                    if (data_control) {
                        ShellVideoViewPresenter shellPresenter = mShellVideoViewPresenter;
                        if (shellPresenter.mCoreEpisodesItemInfo != null && shellPresenter.mCoreEpInfo != null) {
                            long time = SystemClock.uptimeMillis() - shellPresenter.mCoreEpPlayStartTime;
                            PlayerCallBackData callBackData = shellPresenter.player.getPlayerCallBackData();
                            String name = shellPresenter.mCoreEpisodesItemInfo.name;
                            EpisodesInfo epInfo = shellPresenter.mCoreEpInfo;
                            VideoStatReporter.statEpisodePlayDuration(callBackData, true, name,
                                    epInfo.source, epInfo.videoId, time);
                            shellPresenter.mCoreEpInfo = null;
                            shellPresenter.mCoreEpisodesItemInfo = null;
                        }

                        ShellVideoViewPresenter.ShellVideoLayerHost host = shellPresenter.mShellLayerHost;
                        if (host != null) {
                            host.detachShellVideoLayerFromWindow(shellPresenter.getLayerView());
                        }
                        shellPresenter.release();
                        mShellVideoViewPresenter = null;
                    }
                }
            }
        } else if (MessageDef.VIDEO_SELECT_DATA_TO_PLAY == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof MessageData) {
                MessageData messageData = (MessageData) messagePayload;
                String pageUrl = MessageData.getValue(messageData, 20, String.class, null);
                String videoUrl = MessageData.getValue(messageData, 18, String.class, null);

                String transType = MessageData.getValue(messageData, 45, String.class, "");
                Boolean needUpdateEpisodeData = MessageData.getValue(messageData, 26, Boolean.class, Boolean.FALSE);
                // Key 60 is read only when present, so a missing episode list reaches
                // EpisodeManager as null rather than failing a cast.
                List infoList = messageData.contains(60) ? (List) messageData.get(60) : null;
                int originWinId = MessageData.getValue(messageData, 39, Integer.class, -1);
                int webViewId = MessageData.getValue(messageData, 123, Integer.class, -1);
                String vTitle = null;
                VideoViewPresenter presenter = findCoreVideoViewPresenter(originWinId, pageUrl);
                if (presenter != null) {
                    VideoPlayerView videoView = presenter.player;
                    if (videoView != null) {
                        vTitle = videoView.getTitle();

                        presenter.player.getPlayerCallBackData().putPageParam("trans_video_type", transType);

                        boolean data_clear = mShellVideoViewPresenter != null
                                && mShellVideoViewPresenter.mCoreEpisodesItemInfo != null
                                && StringUtils2.isEqual(pageUrl, mShellVideoViewPresenter.mCoreEpisodesItemInfo.url);
                        if (data_clear) {
                            // The -1 defaults for keys 39 and 123 fail the > 0 checks, so missing
                            // values leave the shell presenter's window and webview id unchanged.
                            if (originWinId > 0) {
                                mShellVideoViewPresenter.setWindowId(originWinId);
                            }

                            if (webViewId > 0) {
                                if (mShellVideoViewPresenter.player != null) {
                                    mShellVideoViewPresenter.player.getPlayerCallBackData().setWebViewId(webViewId);
                                }
                            }
                            if (mShellVideoViewPresenter.player != null) {
                                mShellVideoViewPresenter.player.getPlayerCallBackData()
                                        .putPageParam("trans_video_type", transType);
                            }
                        }
                    }
                }
                // Runs even when no core presenter matched, in which case vTitle is passed as
                // null.
                EpisodeManager.getInstance().updateEpisodes(pageUrl, videoUrl, vTitle, transType, infoList,
                        needUpdateEpisodeData);
            }
        } else if (MessageDef.IVPK_SWITCH_PLAYER_DATA_SOURCE == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof MessageData && mShellVideoViewPresenter != null) {
                MessageData messageData = (MessageData) messagePayload;
                switchShellVideoPlayerDataSource(messageData);
            }
        } else if (MessageDef.IVPK_CORE_REPLACE_CURRENT_PLAYER_DATA_SOURCE == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof MessageData && mShellVideoViewPresenter != null) {
                MessageData messageData = (MessageData) messagePayload;
                switchShellVideoPlayerDataSource(messageData);
            }
        } else if (MessageDef.IVPK_CORE_APPEND_PLAYER_DATA_SOURCE == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof MessageData && mShellVideoViewPresenter != null) {
                MessageData messageData = (MessageData) messagePayload;
                switchShellVideoPlayerDataSource(messageData);
            }
        } else if (MessageDef.IVPK_PLAYER_CATEGORY == what) {
            if (mShellVideoViewPresenter == null || !mShellVideoViewPresenter.isFullScreenShowing()) {
                EventDispatcher.getInstance().sendMessageWithArg(MessageDef.PLAYER_CATEGORY_CHANGED, 1);
            }
        } else if (MessageDef.IVPK_UPDATE_FULL_PLAYER_BOTTOM_BAR_TIPS == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof MessageData) {
                handleUpdateFullPlayerBottomBarTips((MessageData) messagePayload);
            }
        } else if (MessageDef.IVPK_SVP_IS_FULL_SCREEN == what) {
            message.obj = isFullScreen();
        } else if (MessageDef.IVPK_PLAYER_PAUSE == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof Integer) {
                onVideoPause((Integer) messagePayload);
            }
        } else if (MessageDef.IVPK_FULL_SCREEN_BACK_EVENT == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof Integer) {
                onFullScreenBackEvent((Integer) messagePayload);
            }
        } else if (MessageDef.IVPK_FULL_SCREEN_PAY_EVENT == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof Integer) {
                onFullScreenPlayEvent((Integer) messagePayload);
            }
        } else if (MessageDef.IVPK_FULL_SCREEN_LOCK_VIEW_EVENT == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof Integer) {
                onFullScreenLockViewEvent((Integer) messagePayload);
            }
        } else if (MessageDef.IVPK_FULL_SCREEN_PAY_SEED_EVENT == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof Integer) {
                onFullScreenPlaySeedEvent((Integer) messagePayload);
            }
        } else if (MessageDef.IVPK_SWITCH_LITTLE_WINDOW_EVENT == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof MessageData) {
                onSwitchLittleWindowEvent((MessageData) messagePayload);
            }
        } else if (MessageDef.IVPK_REQUEST_PLAYER_FULLSCREEN_PORTRAIT == what) {
            requestPlayerFullScreenPortrait();
        } else if (MessageDef.IVPK_CLOUD_DRIVE_ZENVADEX_INFO_CHANGED == what) {
            final Object messagePayload = message.obj;
            boolean isSaved = false;
            // A non-Boolean messagePayload is read as "not saved".
            if (messagePayload instanceof Boolean) {
                isSaved = (boolean) messagePayload;
            }
            handleVideoZenvaDexToInfoChanged(message.arg1, isSaved);
        } else if (MessageDef.IVPK_CLOUD_DRIVE_ZENVADEX_UPDATE_PROGRESS == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof MessageData) {
                handleVideoZenvaDexToProgressChanged(message.arg1, (MessageData) messagePayload, 10087);
            }
        } else if (MessageDef.IVPK_CLOUD_DRIVE_ZENVADEX_SAVE_PROCESS_CHANGE == what) {
            final Object messagePayload = message.obj;
            if (messagePayload instanceof MessageData) {
                handleVideoZenvaDexToProgressChanged(message.arg1, (MessageData) messagePayload, 10088);
            }
        } else if (MessageDef.IVPK_SHOW_INLINE_CAST == what) {
            handleShowFlutterCastPage(message);
        } else if (MessageDef.IVPK_CLOSE_INLINE_CAST == what) {
            handleCloseFlutterCastPage(message);
        } else if (MessageDef.IVPK_CAST_COMPACT == what) {
            handleShowMinimalCastPage(message);
        } else if (MessageDef.IVPK_CAST_SWITCH_TO_CASTING_MODE == what) {
            handleCastSwitchToCastingPage(message);
        } else if (MessageDef.IVPK_CAST_PLAYER_ON_COMPLETE == what) {
            handleOnFlutterPlayComplete(message);
        } else if (MessageDef.IVPK_CAST_PLAYER_ON_POSITION_UPDATE == what) {
            handleOnFlutterPlayPositionUpdate(message);
        } else if (MessageDef.IVPK_BEGIN_CAST == what) {
            handleFlutterBeginCast(message);
        } else if (MessageDef.IVPK_PLAYER_CLOSED == what) {
            if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFloatingShowing()) {
                mShellVideoViewPresenter.release();
            }
            EventDispatcher2.getInstance().sendNotification(NotificationIds.SHELL_PLAYER_STATE_CHANGED);
        } else if (MessageDef.IVPK_CORE_VIDEO_REQ_FULL_SCREEN == what) {
            handleCoreVideoRequestFullScreen(message);
        } else if (MessageDef.IVPK_GET_CORE_VIDEO_INFO == what) {
            handleGetCoreVideoInstanceInfo(message);
        } else if (MessageDef.IVPK_NOTIFY_WEB_VIDEO_REWARD_AD_SUCCESS == what) {
            handleWebVideoRewardAdStatusChanged();
        } else if (MessageDef.IVDK_NOTIFY_WEB_VIDEO_REWARD_ACHIEVED == what) {
            handleWebVideoRewardAchieved();
        } else if (MessageDef.IVPK_REQUEST_PLAYER_IS_FULLSCREEN_PORTRAIT == what) {
            boolean isFullScreenPortrait = false;
            if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFullScreenShowing()) {
                isFullScreenPortrait = true;
            }
            message.obj = isFullScreenPortrait;
        } else if (MessageDef.IVPK_CORE_VIDEO_CHANGE_DISPLAY_STATUS == what) {
            handleCoreVideoChangeDisplayStatus(message);
        } else if (MessageDef.IVPK_START_WEB_VIDEO_ACCELERATE == what) {
            // arg1 == 1 marks the current window as active. message.obj must be a String page URL
            // or null.
            handleStartWebVideoAccel();
        } else if (MessageDef.IVPK_CLOUD_DRIVE_CLOSE_SAVEING_VIP_DIALOG == what) {
            handleCloseCloudDriveDialog(message.arg1 == 1, (String) message.obj);
        }
    }

    /**
     * Creates the business manager once, on first use, and then hands every bundle to the same
     * instance.
     */
    private void openBizVideoView(Bundle bundle) {
        if (mBizVideoViewManager == null) {
            mBizVideoViewManager = new VideoPlaybackManager(getEnv(), this);
        }
        mBizVideoViewManager.openVideo(bundle);
    }

    /**
     * Adds the view as a window layer first and then broadcasts SHELL_VIDEO_LAYER_ATTACHED, so
     * listeners see the layer already in place.
     */
    @Override
    public void attachShellVideoLayerToWindow(View view) {
        ((WindowEnvironment) getEnv()).getWindowManager().addLayer(view);
        EventDispatcher.getInstance().sendMessage(MessageDef.SHELL_VIDEO_LAYER_ATTACHED);
    }

    /**
     * Mirrors attachShellVideoLayerToWindow: the layer is removed before
     * SHELL_VIDEO_LAYER_DETACHED is broadcast.
     */
    @Override
    public void detachShellVideoLayerFromWindow(View view) {
        ((WindowEnvironment) getEnv()).getWindowManager().removeLayer(view);
        EventDispatcher.getInstance().sendMessage(MessageDef.SHELL_VIDEO_LAYER_DETACHED);
    }

    /**
     * Handles a JS API request to change a core player's display state. Success calls
     * onRequest(null). Failures call onResponse with key 12 set to 1 (no player found), 2 (several
     * paused candidates) or 3 (unknown status). For example, two paused matching players in the
     * current window give code 2.
     */
    private void handleCoreVideoChangeDisplayStatus(Message message) {
        Object msgObj = message.obj;
        if (msgObj instanceof VideoJsApiCallbackData) {
            VideoJsApiCallbackData data = (VideoJsApiCallbackData) msgObj;
            MessageData params = data.getParams();
            // Key 20 is compared with each presenter's page URL. Key 18, when non-empty, must also
            // equal the presenter's media URL.
            String coreVideoSrcUrl = MessageData.getValue(params, 20, String.class, null);
            String id = MessageData.getValue(params, 18, String.class, null);
            // A missing key 121 defaults to 0, which matches neither constant and produces
            // response code 3.
            Integer displayStatus = MessageData.getValue(params, 121, Integer.class, 0);
            final int msg;
            if (displayStatus == DISPLAY_STATUS_FULL_SCREEN) {
                msg = 10002;
            } else if (displayStatus == DISPLAY_STATUS_EXIT_FULL_SCREEN) {
                msg = 10032;
            } else {
                MessageData messageData = MessageData.obtain();
                messageData.put(12, 3);
                data.getCallback().onResponse(messageData);
                return;
            }
            // With no page URL or no current window, the method returns without calling the
            // callback at all.
            if (!StringUtils2.isNotEmpty(coreVideoSrcUrl) || getWindowManager().getCurrentWindow() == null) {
                return;
            }
            Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();

            int windowId = getWindowManager().getCurrentWindow().getID();
            List<VideoViewPresenter> needPlayPresents = new ArrayList<>();
            for (VideoViewPresenter presenter : presenters) {
                // Candidates must be in the current window, match the page (and media URL if
                // given) and pass isCorePresenterDestroyed, which drops detached views and views 2
                // px or smaller.
                if (presenter == null
                        || !coreVideoSrcUrl.equals(presenter.getPageUrl())
                        || presenter.windowId != windowId
                        || (!StringUtils2.isEmpty(id) && !id.equals(presenter.getMediaUrl()))
                        || isCorePresenterDestroyed(presenter)) {
                    continue;
                }
                // The first playing candidate in snapshot order is acted on at once. Candidates
                // later in the order are not checked.
                if (presenter.player != null && presenter.player.isPlaying()) {
                    presenter.player.handleMessage(msg, null, null);
                    data.getCallback().onRequest(null);
                    return;
                }
                needPlayPresents.add(presenter);
            }
            // With exactly one paused candidate, its player is started first if it has not been
            // prepared, then given the display message.
            if (needPlayPresents.size() == 1) {
                VideoViewPresenter currentWindowVideoPresenter = needPlayPresents.get(0);
                if (currentWindowVideoPresenter != null
                        && currentWindowVideoPresenter.player != null) {
                    PlayerCallBackData playerCallBackData = currentWindowVideoPresenter.player.getPlayerCallBackData();
                    if (playerCallBackData != null
                            && !playerCallBackData.isPrepared()) {
                        currentWindowVideoPresenter.player.start();
                    }
                    currentWindowVideoPresenter.player.handleMessage(msg, null, null);
                    data.getCallback().onRequest(null);
                }
            } else if (needPlayPresents.size() > 1) {
                //查找到多个播放对象
                MessageData messageData = MessageData.obtain();
                messageData.put(12, 2);
                data.getCallback().onResponse(messageData);
                // The response data is recycled as soon as onResponse returns, so the callback has
                // to copy anything it wants to keep.
                messageData.recycle();
            } else {
                //未查找到播放器对象
                MessageData messageData = MessageData.obtain();
                messageData.put(12, 1);
                data.getCallback().onResponse(messageData);
                messageData.recycle();
            }
        }
    }

    /**
     * Same matching and response codes as handleCoreVideoChangeDisplayStatus, but it always sends
     * message 10002 and reads no display status.
     */
    private void handleCoreVideoRequestFullScreen(Message message) {
        Object msgObj = message.obj;
        if (msgObj instanceof VideoJsApiCallbackData) {
            VideoJsApiCallbackData data = (VideoJsApiCallbackData) msgObj;
            MessageData params = data.getParams();
            String coreVideoSrcUrl = MessageData.getValue(params, 20, String.class, null);
            String id = MessageData.getValue(params, 18, String.class, null);
            if (!StringUtils2.isNotEmpty(coreVideoSrcUrl) || getWindowManager().getCurrentWindow() == null) {
                return;
            }
            Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();

            int windowId = getWindowManager().getCurrentWindow().getID();
            List<VideoViewPresenter> needPlayPresents = new ArrayList<>();
            for (VideoViewPresenter presenter : presenters) {
                if (presenter == null
                        || !coreVideoSrcUrl.equals(presenter.getPageUrl())
                        || presenter.windowId != windowId
                        || (!StringUtils2.isEmpty(id) && !id.equals(presenter.getMediaUrl()))
                        || isCorePresenterDestroyed(presenter)) {
                    continue;
                }
                if (presenter.player != null && presenter.player.isPlaying()) {
                    presenter.player.handleMessage(10002, null, null);
                    data.getCallback().onRequest(null);
                    return;
                }
                needPlayPresents.add(presenter);
            }
            if (needPlayPresents.size() == 1) {
                VideoViewPresenter currentWindowVideoPresenter = needPlayPresents.get(0);
                if (currentWindowVideoPresenter != null
                        && currentWindowVideoPresenter.player != null) {
                    PlayerCallBackData playerCallBackData = currentWindowVideoPresenter.player.getPlayerCallBackData();
                    if (playerCallBackData != null
                            && !playerCallBackData.isPrepared()) {
                        currentWindowVideoPresenter.player.start();
                    }
                    currentWindowVideoPresenter.player.handleMessage(10002, null, null);
                    data.getCallback().onRequest(null);
                }
            } else if (needPlayPresents.size() > 1) {
                //查找到多个播放对象
                MessageData messageData = MessageData.obtain();
                messageData.put(12, 2);
                data.getCallback().onResponse(messageData);
                messageData.recycle();
            } else {
                //未查找到播放器对象
                MessageData messageData = MessageData.obtain();
                messageData.put(12, 1);
                data.getCallback().onResponse(messageData);
                messageData.recycle();
            }
        }
    }

    /**
     * Replies through onRequest with a JSONArray under key 16. The array has one object per live
     * presenter in the current window on the given page, and is empty if there are none.
     */
    private void handleGetCoreVideoInstanceInfo(Message message) {
        Object msgObj = message.obj;
        if (msgObj instanceof VideoJsApiCallbackData) {
            VideoJsApiCallbackData data = (VideoJsApiCallbackData) msgObj;
            String pageUrl = MessageData.getValue(data.getParams(), 20, String.class, null);
            if (!StringUtils2.isNotEmpty(pageUrl) || getWindowManager().getCurrentWindow() == null) {
                return;
            }
            Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
            JSONArray objects = new JSONArray();
            int windowId = getWindowManager().getCurrentWindow().getID();
            for (VideoViewPresenter presenter : presenters) {
                if (presenter == null || !pageUrl.equals(presenter.getPageUrl()) || presenter.windowId != windowId
                        || isCorePresenterDestroyed(presenter)) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // If a JSONException occurs, the object is still added with whatever fields
                    // were set before it.
                    jsonObject.put("playerId", presenter.mPlayerId);
                    jsonObject.put("videoUrl", presenter.getMediaUrl());
                    jsonObject.put("pageUrl", presenter.getPageUrl());
                    jsonObject.put("windowId", presenter.windowId);
                } catch (JSONException e) {
                    //ignore
                }
                objects.put(jsonObject);
            }
            MessageData ret = MessageData.obtain();
            ret.put(16, objects);
            data.getCallback().onRequest(ret);
            // The reply is recycled right after onRequest returns.
            ret.recycle();
        }
    }

    /**
     * Sends message 10321 only to the first current-window presenter that has a player, in
     * snapshot order, and then stops.
     */
    private void handleWebVideoRewardAchieved() {
        int windowId = getWindowManager().getCurrentWindow().getID();
        Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : presenters) {
            if (presenter == null || presenter.windowId != windowId) {
                continue;
            }
            MessageHandler videoPlayer = presenter.player;
            if (videoPlayer != null) {
                videoPlayer.handleMessage(10321, null, null);
                break;
            }
        }
    }

    /**
     * Unlike the reward-achieved path, message 10320 goes to every core player in every window.
     */
    private void handleWebVideoRewardAdStatusChanged() {
        Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : presenters) {
            if (presenter == null) {
                continue;
            }
            MessageHandler videoPlayer = presenter.player;
            if (videoPlayer == null) {
                continue;
            }
            videoPlayer.handleMessage(10320, null, null);
        }
    }

    /**
     * Starts online acceleration for the current window's web video. When the same source is
     * playing in the shell player, the shell presenter is the one told, so the player that is
     * actually on screen reacts. Failure codes are -3 (video not supported) and -2 (no usable
     * wrapper in the current window).
     */
    private void handleStartWebVideoAccel() {
        WebVideoViewWrapper wrapper = findCurrentWindowVideoViewWrapper();
        if (wrapper != null) {
            final PlayerCallBackData mediaIntent = wrapper.getPlayerCallBackData();
            final VideoMultiThreadPlayMgr mgr = VideoMultiThreadPlayMgr.INSTANCE;
            if (!mgr.isAccelerateSupported(mediaIntent)) {
                handleStartWebVideoAccelFailed("当前视频不支持在线加速", -3);
                return;
            }
            MessageHandler handler = wrapper;
            if (mediaIntent.isPlayingInShell() && mShellVideoViewPresenter != null
                    && StringUtils2.isEqual(mShellVideoViewPresenter.getMediaUrl(), mediaIntent.getSourceUrl())) {
                handler = mShellVideoViewPresenter;
            }
            handleMultiThreadPlayClicked("kkvideo_tool_accelerate", handler);
            // The layout stat is reported after the click has been handled, with the trial state
            // read at that moment.
            VideoStatReporter.reportSpeedLayout(wrapper.getPlayerCallBackData(), mgr.hasRemainingTrial(), "2");
        } else {
            handleStartWebVideoAccelFailed("当前页面不支持在线视频加速", -2);
        }
    }

    /**
     * Shows the toast and reports both stats with null player data and the given failure reason.
     */
    private static void handleStartWebVideoAccelFailed(String toastInfo, int reason) {
        ToastManager.getInstance().showToast(toastInfo, Toast.LENGTH_SHORT);
        VideoMultiThreadPlayMgr mgr = VideoMultiThreadPlayMgr.INSTANCE;
        VideoStatReporter.reportSpeedLayout(null, mgr.hasRemainingTrial(), "2");
        VideoStatReporter.reportSvipSpeedResult(null, mgr.hasRemainingTrial(), "kkvideo_tool_accelerate", false, reason);
    }

    /**
     * Builds the cast controller on first use. Args come from a Map under "cast_page",
     * "cast_source", "cast_info" and "cast_observer"; a missing or wrongly typed value becomes ""
     * or null. A non-Map payload does nothing after the controller is created.
     */
    private void handleShowFlutterCastPage(@NonNull Message message) {
        VideoProjManager.getInstance().initIfNeeded();
        if (null == mCastViewController) {
            mCastViewController = new CastViewController(new QuavoVexController(getContext(), getWindowManager(), getWindowStackManager()));
        }
        Object object = message.obj;
        if (object instanceof Map) {
            Map castArgs = (Map) object;
            Object objPage = castArgs.get("cast_page");
            String pageFrom = objPage instanceof String ? (String) objPage : "";

            Object objSource = castArgs.get("cast_source");
            String castSource = objSource instanceof String ? (String) objSource : "";

            Object objPlaybackInfo = castArgs.get("cast_info");
            PlaybackInfo playbackInfo = objPlaybackInfo instanceof PlaybackInfo ? (PlaybackInfo) objPlaybackInfo : null;

            Object objCastViewListener = castArgs.get("cast_observer");
            CastViewController.CastViewListener castViewListener = objCastViewListener instanceof CastViewController.CastViewListener
                    ? (CastViewController.CastViewListener) objCastViewListener : null;

            // The playing core presenter is recorded before casting starts, so closing or
            // minimizing the cast page can restart it.
            pauseCoreVideoByCast();
            mCastViewController.startCast(getActivity(), playbackInfo, pageFrom, castSource, castViewListener);
        }
    }

    /**
     * Restarts the recorded core player, then dismisses the cast with the source taken from a
     * String payload ("" otherwise).
     */
    private void handleCloseFlutterCastPage(@NonNull Message message) {
        if (mCastViewController != null) {
            String castSource = "";
            Object object = message.obj;
            if (object instanceof String) {
                castSource = (String) object;
            }
            resumeCoreVideoByCast();
            mCastViewController.dismissCast(castSource, false, true);
        }
    }

    /**
     * Switching to the minimal cast view restarts the recorded core player and pauses the cast.
     */
    private void handleShowMinimalCastPage(@NonNull Message message) {
        if (mCastViewController != null) {
            resumeCoreVideoByCast();
            mCastViewController.pauseCast();
        }
    }

    private void handleCastSwitchToCastingPage(@NonNull Message message) {
        if (mCastViewController != null) {
            mCastViewController.updateScreenState();
        }
    }

    /**
     * arg1 == 1 marks a multi-item end, which is ignored here. Any other value shows the end toast
     * and dismisses the cast with source "complete".
     */
    private void handleOnFlutterPlayComplete(@NonNull Message message) {
        if (mCastViewController != null) {
            boolean isMultiEnd = message.arg1 == 1;
            if (!isMultiEnd) {
                ToastManager.getInstance().showToast("投屏结束，已自动退出", Toast.LENGTH_SHORT);
                mCastViewController.dismissCast("complete", true, true);
            }
        }
    }

    /**
     * Syncs a cast position back to the app, but only when arg1 == 1. Otherwise the data is
     * recycled at once. An empty fid (key 30) means a web video: the matching core player is moved
     * to the position and a history item is saved. A non-empty fid means a cloud file: its
     * position, reported seconds and last speed are stored.
     */
    void handleOnFlutterPlayPositionUpdate(Message message) {
        if (message == null) {
            return;
        }
        Object messagePayload = message.obj;
        if (!(messagePayload instanceof MessageData)) {
            return;
        }
        MessageData messageData = (MessageData) messagePayload;
        boolean isMultiEnd = message.arg1 == 1;
        if (!isMultiEnd) {
            messageData.recycle();
            return;
        }
        try {
            String pbFid = MessageData.getValue(messageData, 30, String.class, "");
            String pbVideoUrl = MessageData.getValue(messageData, 18, String.class, "");
            String pbPageUrl = MessageData.getValue(messageData, 20, String.class, "");
            String pbVideoTitle = MessageData.getValue(messageData, 19, String.class, "");
            int pbVideoType = MessageData.getValue(messageData, 97, Integer.class, 0);
            int pbCurrentPosition = MessageData.getValue(messageData, 10, Integer.class, 0);
            int pbDuration = MessageData.getValue(messageData, 9, Integer.class, 0);
            float pbPlaySpeed = MessageData.getValue(messageData, 50, Float.class, 1f);

            if (TextUtils.isEmpty(pbFid)) {
                // When key 26 says the page is closed, neither the seek nor the history save
                // happens.
                boolean isPageClosed = MessageData.getValue(messageData, 26, Boolean.class, Boolean.FALSE);
                if (isPageClosed) {
                    return;
                }
                // 同步播放位置
                BaseVideoViewPresenter webVideoViewPresenter = getCoreVideoPresenter(pbVideoUrl, pbPageUrl);
                if (webVideoViewPresenter != null && webVideoViewPresenter.player != null
                        && webVideoViewPresenter.player.getPlayerCallBackData() != null) {
                    if (webVideoViewPresenter.player.getVideoView() != null) {
                        webVideoViewPresenter.player.getVideoView().seekTo(pbCurrentPosition);
                    }
                    webVideoViewPresenter.player.getPlayerCallBackData().setPlayPosition(pbCurrentPosition);
                }

                // 保存历史
                VideoItem videoItem = new VideoItem();
                // Reuses VideoItem fields: sequence holds the video type, name the page URL,
                // subtitle the video URL, and size the current wall-clock time.
                videoItem.setSequence(pbVideoType);
                videoItem.setName(pbPageUrl);
                videoItem.setSubtitle(pbVideoUrl);
                videoItem.setTitle(pbVideoTitle);
                videoItem.setPosition(pbCurrentPosition);
                videoItem.setDuration(pbDuration);
                videoItem.setSize(System.currentTimeMillis());
                VideoHistoryManager.getInstance().saveItem(videoItem);
            } else {
                // 保存云盘播放位置
                PlayHistoryManager.getInstance().savePosition(pbFid, "", pbCurrentPosition, pbDuration);
                // Multiplies milliseconds by 0.001 and truncates, so 125400 is reported as 125.
                ThreadManager.submit(new PlayPositionReporter(pbFid, (int) (pbCurrentPosition * 0.001)));
                // Stored as "fid:speed", for example a speed of 1.5 is written as the fid followed
                // by ":1.5".
                SettingsManager.getInstance().setString("user_last_cloud_play_speed", pbFid + ":" + pbPlaySpeed);
            }
        } catch (Throwable ignore) {
        }
        messageData.recycle();
    }

    /**
     * Passes a PlaybackInfo payload to the cast controller. Anything else, or a missing
     * controller, is ignored.
     */
    void handleFlutterBeginCast(Message message) {
        if (mCastViewController != null) {
            Object object = message.obj;
            if (object instanceof PlaybackInfo) {
                mCastViewController.onBeginCast((PlaybackInfo) object);
            }
        }
    }

    /**
     * Builds a new shell presenter and player view from the MessageData keys, configures
     * resolutions, episodes and callback data, and then starts, recommends or positions playback
     * according to from. It overwrites mShellVideoViewPresenter without releasing the old one, so
     * callers dismiss or destroy the previous shell first. A null data returns before anything
     * changes.
     */
    @Override
    public void initShellVideoLayer(final MessageData data, final int from) {
        if (null == data) {
            return;
        }
        String url = (String) data.get(18);
        String url2 = (String) data.get(54);
        String title = (String) data.get(19);
        String pageUrl = (String) data.get(20);
        Resolution initResolution = (Resolution) data.get(22);
        String fid = (String) data.get(30);
        String entry = (String) data.get(55);
        String originalEntryForOS = MessageData.getValue(data, 59, String.class, "");
        AudioEffect audioEffect = MessageData.getValue(data, 58, AudioEffect.class, AudioEffect.NONE);
        int videoWidth = MessageData.getValue(data, 56, Integer.class, -1);
        int videoHeight = MessageData.getValue(data, 57, Integer.class, -1);
        VideoConstant.ShellMode shellMode = MessageData.getValue(data, 33, VideoConstant.ShellMode.class, VideoConstant.ShellMode.FullScreen);
        int originFrom = MessageData.getValue(data, 25, Integer.class, 0);
        String fromSource = MessageData.getValue(data, 77, String.class, "");
        int cloudRiskCheckDelay = MessageData.getValue(data, 105, Integer.class, 0);
        int namespace = MessageData.getValue(data, 102, Integer.class, -1);
        int guest = MessageData.getValue(data, 103, Integer.class, 0);
        float playSpeed = MessageData.getValue(data, 50, Float.class, 1f);
        String bizTag = MessageData.getValue(data, 29, String.class, "");
        int audioTrackIndex = MessageData.getValue(data, 114, Integer.class, -1);
        boolean bgPlay = MessageData.getValue(data, 49, Boolean.class, Boolean.FALSE);
        int subtitleTimeDiffMs = MessageData.getValue(data, 94, Integer.class, 0);
        String p_cksm = MessageData.getValue(data, 121, String.class, "");
        String videoUiMode = MessageData.getValue(data, 127, String.class, "");
        String cloudSceneData = (String) data.get(81);

        // Key 24 holds the start position. A missing or non-Integer value gives -1, which also
        // counts as "from the start" in the trial check below.
        int p_position = -1;
        if (data.get(24) != null && data.get(24) instanceof Integer) {
            p_position = (int) data.get(24);
        }
        ArrayList<Resolution> videoResList = null;
        Object videoResListObj = data.get(21);
        if (videoResListObj instanceof ArrayList) {
            videoResList = (ArrayList<Resolution>) videoResListObj;
        }
        //是否杜比视频
        VideoAnthologyVideoInfo.Audio dolbyAudio = getDolbyAudioFromParam(data);
        String unescapedPageTitle = null;
        Object unescapedPageTitleObj = data.get(76);
        if (unescapedPageTitleObj instanceof String) {
            unescapedPageTitle = (String) unescapedPageTitleObj;
        }
        HashMap<String, String> header = null;
        Object headerObj = data.get(28);
        if (headerObj instanceof HashMap) {
            header = (HashMap<String, String>) headerObj;
        }

        CloudSeekPreviewInfo seekPreviewInfo = null;
        if (data.get(31) instanceof CloudSeekPreviewInfo) {
            seekPreviewInfo = (CloudSeekPreviewInfo) data.get(31);
        }

        Bundle statsDict = new Bundle();
        Object statsOb = data.get(99);
        if (statsOb instanceof Bundle) {
            statsDict = (Bundle) statsOb;
        }

        Bundle extraInfo = new Bundle();
        Object extraInfoOb = data.get(101);
        if (extraInfoOb instanceof Bundle) {
            extraInfo = (Bundle) extraInfoOb;
        }

        // The business type comes from key 97 if it is a BType2. Otherwise the stats bundle's
        // "b_stype" string is parsed, where an unparsable value maps through BType2.of(-1).
        BType2 bType = BType2.DEFAULT;
        Object bTypeOb = data.get(97);
        if (bTypeOb instanceof BType2) {
            bType = (BType2) bTypeOb;
        } else if (statsDict.containsKey("b_stype")) {
            bType = BType2.of(NumberParser.parseIntOr(statsDict.getString("b_stype"), -1));
        }
        BTypeCode bCode = BTypeCode.DEFAULT;
        Object bCodeOb = data.get(98);
        if (bCodeOb instanceof BTypeCode) {
            bCode = (BTypeCode) bCodeOb;
        }

        // An empty URL falls back to the initial resolution's URL. The width and height are taken
        // from it only when neither dimension was supplied.
        if (TextUtils.isEmpty(url) && initResolution != null) {
            url = initResolution.getVideoUrl();
        }

        if (videoWidth <= 0 && videoHeight <= 0 && initResolution != null) {
            videoWidth = initResolution.getWidth();
            videoHeight = initResolution.getHeight();
        }
        int windowId = MessageData.getValue(data, 122, Integer.class, -1);
        int webviewId = MessageData.getValue(data, 123, Integer.class, -1);
        String webEntry = MessageData.getValue(data, 124, String.class, null);
        String webSubEntry = MessageData.getValue(data, 125, String.class, null);
        Bundle bundleData = new Bundle();
        bundleData.putString("title", title);
        bundleData.putString("pageUrl", pageUrl);
        bundleData.putString("referer", (String) data.get(120));
        bundleData.putString("videoUrl", url);
        bundleData.putString("fid", fid);
        bundleData.putString("entry", entry);
        bundleData.putString("original_entry", originalEntryForOS);
        bundleData.putInt("audio_effect", audioEffect.ordinal());
        bundleData.putString("cloud_resource_from", fromSource);
        bundleData.putString("cloud_scene_data", cloudSceneData);
        bundleData.putInt("file_risk_check_delay", cloudRiskCheckDelay);
        bundleData.putFloat("play_speed", playSpeed);
        bundleData.putInt("audio_track_index", audioTrackIndex);
        bundleData.putBundle("extend_stats_dict", statsDict);
        bundleData.putBundle("extra_info", extraInfo);
        bundleData.putInt("name_space", namespace);
        bundleData.putInt("cloud_guest", guest);
        bundleData.putInt("webview_id", webviewId);
        bundleData.putInt("window_id", windowId);
        // The web sub-entry is stored only together with a non-empty web entry.
        if (!TextUtils.isEmpty(webEntry)) {
            bundleData.putString("web_entry", webEntry);
            bundleData.putString("web_sub_entry", webSubEntry);
        }
        // Dimensions are written only when both are positive, so partial sizes are left out of the
        // bundle.
        if (videoWidth > 0 && videoHeight > 0) {
            bundleData.putInt("width", videoWidth);
            bundleData.putInt("heigt", videoHeight);
        }
        if (null != initResolution) {
            bundleData.putInt("rotate", initResolution.getRotate());
        }
        //无痕模式
        boolean isTraceLess = IncognitoHelper.getInstance().isIncognito();
        bundleData.putBoolean("is_traceless", isTraceLess);

        // Key 23 must be a numeric String. Anything else leaves -1, and a fresh id is allocated
        // from PlayerConfigUtil.
        Integer playerId = -1;
        try {
            playerId = Integer.valueOf((String) data.get(23));
        } catch (Exception e) {
        }
        if (playerId == -1) {
            playerId = PlayerConfigUtil.nextPlayerId();
        }

        // The preload checksum and start position go into the presenter's header map only when a
        // checksum is present.
        final HashMap<String, Object> headerMap = new HashMap<>();
        if (StringUtils2.isNotEmpty(p_cksm)) {
            headerMap.put("b_preload_ck", p_cksm);
            headerMap.put("b_preload_pos", p_position);
        }

        // The presenter is created first, and the view is built with the presenter, because
        // setVideoView expects the view. The host is set before any layer is attached.
        mShellVideoViewPresenter = new ShellVideoViewPresenter(getContext(), getWindowManager(), bType, bCode, from, playerId, bizTag, headerMap);
        mShellVideoViewPresenter.setVideoPlayerCallback(new VideoPlayStatListener());
        mShellVideoViewPresenter.mShellLayerHost = this;
        ShellVideoPlayerView shellVideoView = new ShellVideoPlayerView(getContext(), mShellVideoViewPresenter, playerId,
                true, originFrom, 0);
        mShellVideoViewPresenter.setVideoView(shellVideoView);
        mShellVideoViewPresenter.setInitResolution(initResolution);

        if (videoResList != null) {
            // Each Resolution tagged "dolby_vision" sets the surface-view option on the player's
            // video view.
            for (final Resolution resolution : videoResList) {
                if (resolution != null && "dolby_vision".equals(resolution.getSourceTag())) {
                    VideoUtil.trySetOption(shellVideoView.getVideoView(), "rw.instance.use_surface_view", "1");
                }
            }
        }

        // Key 63 is applied only when it is a Boolean and the player and callback data exist.
        Object object = data.get(63);
        if (object instanceof Boolean) {
            VideoPlayerView playerView = mShellVideoViewPresenter.player;
            if (playerView != null) {
                PlayerCallBackData callBackData = playerView.getPlayerCallBackData();
                if (callBackData != null) {
                    callBackData.setAutoPreloadCore((boolean) object);
                }
            }
        }
        VideoPlayerView shellPlayerView = mShellVideoViewPresenter.player;
        if (shellPlayerView != null) {
            PlayerCallBackData callBackData = shellPlayerView.getPlayerCallBackData();
            if (callBackData != null) {
                callBackData.setShellMode(shellMode);
            }
        }
        shellVideoView.setMediaBundle(bundleData);
        if (data.contains(60)) {
            EpisodesInfo epInfo = MessageData.getValue(data, 61, EpisodesInfo.class, null);
            EpisodesItemInfo epItemInfo = MessageData.getValue(data, 62, EpisodesItemInfo.class, null);
            List epDetailsList = (List) data.get(60);
            mShellVideoViewPresenter.setEpisodes(epDetailsList, epInfo, epItemInfo);
        }
        Object stringTransformObj = data.get(32);
        if (stringTransformObj instanceof VideoUtil.StringTransformer) {
            VideoUtil.StringTransformer transformer = (VideoUtil.StringTransformer) stringTransformObj;
            mShellVideoViewPresenter.setStringTransformer(transformer);
        }
        if (null != unescapedPageTitle) {
            mShellVideoViewPresenter.player.getPlayerCallBackData().setUnescapedPageTitle(unescapedPageTitle);
        }
        if (header != null) {
            mShellVideoViewPresenter.mHeaders = header;
        }
        VideoPlayerView previewPlayerView = mShellVideoViewPresenter.player;
        if (previewPlayerView != null && previewPlayerView.getPlayerCallBackData() != null) {
            mShellVideoViewPresenter.player.getPlayerCallBackData().setSeekPreviewInfo(seekPreviewInfo);
        }
        Object videoPortrait = data.get(64);
        if (videoPortrait instanceof Boolean) {
            VideoPlayerView playerView = mShellVideoViewPresenter.player;
            if (playerView != null) {
                PlayerCallBackData callBackData = playerView.getPlayerCallBackData();
                if (callBackData != null) {
                    callBackData.setPortraitVideo((boolean) videoPortrait);
                }
            }
        }

        Object speedUpStatusObj = data.get(73);
        Object speedUpSpeedObj = data.get(74);
        // Cloud speed-up is marked only when key 73 is Boolean true and key 74 is an Integer
        // speed.
        if (speedUpStatusObj instanceof Boolean && speedUpSpeedObj instanceof Integer) {
            boolean isSpeedUpStatus = (boolean) speedUpStatusObj;
            int speedUpSpeed = (int) speedUpSpeedObj;
            VideoPlayerView playerView = mShellVideoViewPresenter.player;
            if (playerView != null) {
                PlayerCallBackData callBackData = playerView.getPlayerCallBackData();
                if (callBackData != null && isSpeedUpStatus) {
                    callBackData.setSpeedUpStatus(PlayerCallBackData.SpeedUpStatus.SPEED_UP_BY_CLOUD);
                    callBackData.setSpeedUpSpeed(speedUpSpeed);
                }
            }
        }

        // This condition matches the attach condition further down: only full-screen shells not
        // opened with from 100013 enter full screen and get a window layer.
        if (from != 100013 && shellMode == VideoConstant.ShellMode.FullScreen) {
            shellVideoView.enterFullScreen();
        }

        // The raw list is set here and replaced below by the same list after the trial or AI
        // adjustments.
        if (videoResList != null) {
            mShellVideoViewPresenter.player.setResolutionList(videoResList);
        }
        if (!TextUtils.isEmpty(url2)) {
            VideoPlayerView playerView = mShellVideoViewPresenter.player;
            if (playerView != null) {
                playerView.setAudioUrl(url2);
            }
        }
        if (null != dolbyAudio) {
            mShellVideoViewPresenter.setDolbyAudio(dolbyAudio, true);
        }

        Resolution playResolution = initResolution;
        boolean needHandleAiRecommend = false;
        if (videoResList != null) {
            // The adjustments apply only to from codes 100001 and 100017. A non-SVIP user is
            // offered the free trial when starting from position 0 or earlier with a trial
            // resolution available and trials allowed; otherwise the trial fallback is applied to
            // the list.
            if (from == 100001 || from == 100017) {
                if (!MemberModel.getInstance().isSvip()) {
                    boolean needRecommendNewUserFreeTrial = p_position <= 0
                            && ResolutionUtils.hasTrialResolution(videoResList)
                            && CloudResolutionTrialManager.getInstance().canTrial();
                    needHandleAiRecommend = needRecommendNewUserFreeTrial;
                    if (!needRecommendNewUserFreeTrial) {
                        ResolutionUtils.applyTrialFallback(videoResList);
                    }
                } else {
                    // For SVIP users the AI entry is prepended when the original entry is one of
                    // the two AI entries or background play is requested.
                    boolean isAiUI = "video_ai_resolution".equals(originalEntryForOS)
                            || "video_web_ai_resolution".equals(originalEntryForOS)
                            || bgPlay;

                    if (isAiUI) {
                        // Reads the list's first entry, so the list must not be empty here. For
                        // example [1080p, 720p] becomes [ai (clone of 1080p, origin name 1080p),
                        // 1080p, 720p], and the clone is what plays.
                        Resolution firstResolution = videoResList.get(0);
                        if (StringUtils2.isNotEmpty(firstResolution.getVideoUrl())) {
                            Resolution rs = firstResolution.clone();
                            rs.setOriginName(firstResolution.getName());
                            rs.setName("ai");
                            rs.setRight("svip");
                            rs.setSupportAI(true);
                            videoResList.add(0, rs);
                            // The changed list is written back to key 21, so later readers of the
                            // same MessageData see the AI entry.
                            data.put(21, videoResList);
                            playResolution = rs;

                            if (mShellVideoViewPresenter.player != null) {
                                // The callback data keeps the original initial resolution as
                                // current, while the AI clone is what gets played.
                                mShellVideoViewPresenter.player.getPlayerCallBackData().setCurrentResolution(initResolution);
                            }
                        }
                    }
                }
            }
            mShellVideoViewPresenter.player.setResolutionList(videoResList);
        }

        // Key 111 is applied after the AI step and overrides the current resolution set there.
        Resolution currentResolution = MessageData.getValue(data, 111, Resolution.class, null);
        if (currentResolution != null) {
            if (mShellVideoViewPresenter.player != null) {
                mShellVideoViewPresenter.player.getPlayerCallBackData().setCurrentResolution(currentResolution);
            }
        }

        mShellVideoViewPresenter.setSubtitleTracks(MessageData.getValue(data, 113, List.class, null));

        //字幕时间差
        VideoUtil.setVideoOption(mShellVideoViewPresenter.player,
                "rw.instance.subtitle_time_diff_ms",
                String.valueOf(subtitleTimeDiffMs));

        // The same subtitle offset goes to the player option and to the global subtitle settings.
        SubtitleSettings.getInstance().setDelayTime(subtitleTimeDiffMs);

        String speedUpTag = MessageData.getValue(data, 115, String.class, null);
        mShellVideoViewPresenter.player.getPlayerCallBackData().setSpeedUpTag(speedUpTag);

        String showVia = MessageData.getValue(data, 117, String.class, null);
        mShellVideoViewPresenter.player.getPlayerCallBackData().setShowVia(showVia);

        boolean showTransparentEffect = MessageData.getValue(data, 118, Boolean.class, Boolean.FALSE);
        mShellVideoViewPresenter.player.getPlayerCallBackData().setShowTransparentEffect(showTransparentEffect);
        com.alibaba.fastjson.JSONObject extraData = MessageData.getValue(data, 119, com.alibaba.fastjson.JSONObject.class, null);
        mShellVideoViewPresenter.player.getPlayerCallBackData().setSpeedUpExtraData(extraData);
        // Start paths by from: 100006 plays. 100004 and 100009 play and show full screen. 100013
        // sets the position, hides full screen and plays. 100014 shows full screen, plays and
        // starts the episode from keys 61 and 62 after the key 130 delay. A pending trial
        // recommendation shows the recommendation instead of playing. Anything else sets the
        // position, plays and shows full screen according to the mode.
        if (from == 100006) {
            startShellPlay(url, url2, playResolution, header, p_position);
        } else if (from == 100004 || from == 100009) {
            startShellPlay(url, url2, playResolution, header, p_position);
            mShellVideoViewPresenter.setFullScreenShow(true);
        } else if (from == 100013) {
            mShellVideoViewPresenter.player.setPosition(p_position);
            mShellVideoViewPresenter.setFullScreenShow(false);
            startShellPlay(url, url2, playResolution, header, p_position);
        } else if (from == 100014) {
            long initStartDelay = MessageData.getValue(data, 130, Long.class, 0L);
            mShellVideoViewPresenter.setFullScreenShow(true);
            startShellPlay(url, url2, playResolution, header, p_position);
            EpisodesInfo epInfo = MessageData.getValue(data, 61, EpisodesInfo.class, null);
            EpisodesItemInfo epItemInfo = MessageData.getValue(data, 62, EpisodesItemInfo.class, null);
            mShellVideoViewPresenter.startEpisodePlay(epInfo, epItemInfo, true, initStartDelay);
        } else if (needHandleAiRecommend) {
            mShellVideoViewPresenter.showAiResolutionRecommend(playResolution);
            mShellVideoViewPresenter.setFullScreenShow(true);
        } else {
            mShellVideoViewPresenter.player.setPosition(p_position);
            startShellPlay(url, url2, playResolution, header, p_position);
            mShellVideoViewPresenter.setFullScreenShow(shellMode == VideoConstant.ShellMode.FullScreen);
        }
        // Full-screen shells are added as a window layer and counted in a stat. The others keep
        // key 51's auto-play flag (default true), take the mode and get message 22109.
        if (from != 100013 && shellMode == VideoConstant.ShellMode.FullScreen) {
            attachShellVideoLayerToWindow(mShellVideoViewPresenter.player.getView());
            final HashMap<String, String> param = new HashMap<>();
            param.put("v_is_ind", String.valueOf(from));
            StatAgent.onEvent("video", "vid_get_she_v", param);
        } else {
            boolean autoPlay = MessageData.getValue(data, 51, Boolean.class, Boolean.TRUE);
            mShellVideoViewPresenter.setAutoPlay(autoPlay);
            mShellVideoViewPresenter.setShellMode(shellMode);
            mShellVideoViewPresenter.player.handleMessage(22109, null, null);
        }
        /*
         * 投屏处理
         */
        if (!TextUtils.isEmpty(videoUiMode)) {
            // The "proj" UI mode posts ShellMessageRunnable on the player view 250 ms later.
            ShellVideoViewPresenter castPresenter = mShellVideoViewPresenter;
            if (StringUtils2.isEqual(videoUiMode, "proj")) {
                castPresenter.player.getView().postDelayed(new ShellMessageRunnable(castPresenter), 250L);
            }
        }
    }

    /**
     * Returns key 48 when it holds a Dolby audio object, and null otherwise (including when data
     * is null).
     */
    @Nullable
    private VideoAnthologyVideoInfo.Audio getDolbyAudioFromParam(MessageData data) {
        if (null == data) {
            return null;
        }
        VideoAnthologyVideoInfo.Audio audio = null;
        Object audioObject = data.get(48);
        if (audioObject instanceof VideoAnthologyVideoInfo.Audio) {
            audio = (VideoAnthologyVideoInfo.Audio) audioObject;
        }
        return audio;
    }

    /**
     * Does nothing unless the current window is active. Among the current window's wrappers, the
     * pageUrl argument is matched against each presenter's media URL. If the shell player is
     * playing the same source, its callback data and presenter are used instead. The acceleration
     * dialog is shown only when shouldShowFailDialog agrees.
     */
    private void handleCloseCloudDriveDialog(boolean isCurrentWindowActive, String pageUrl) {
        if (!isCurrentWindowActive) {
            return;
        }
        WebVideoViewWrapper wrapper = findCurrentWindowVideoViewWrapper(pageUrl);
        if (wrapper != null && wrapper.getPlayerCallBackData() != null) {
            MessageHandler multiThreadMessageHandler = wrapper;
            PlayerCallBackData cloudMediaIntent = wrapper.getPlayerCallBackData();
            if (cloudMediaIntent.isPlayingInShell()) {
                if (mShellVideoViewPresenter != null
                        && StringUtils2.isEqual(mShellVideoViewPresenter.getMediaUrl(), cloudMediaIntent.getSourceUrl())) {
                    cloudMediaIntent = mShellVideoViewPresenter.player.getPlayerCallBackData();
                    multiThreadMessageHandler = mShellVideoViewPresenter;
                }
            }
            if (VideoMultiThreadPlayMgr.INSTANCE.shouldShowFailDialog(cloudMediaIntent)) {
                final MessageHandler handler = multiThreadMessageHandler;
                // The handler chosen above is captured in a final local, so a later click targets
                // the same player.
                View.OnClickListener listener = v -> handleMultiThreadPlayClicked("kkvideo_fail_accelerate", handler);
                VideoMultiThreadPlayMgr.INSTANCE.showAccelerateDialog("close", getContext(),
                        listener, cloudMediaIntent);
            }
        } else {
            // With no matching wrapper, the shell presenter is used when its media URL equals
            // pageUrl.
            if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.player != null
                    && StringUtils2.isEqual(mShellVideoViewPresenter.getMediaUrl(), pageUrl)) {
                PlayerCallBackData cloudMediaIntent = mShellVideoViewPresenter.player.getPlayerCallBackData();
                if (VideoMultiThreadPlayMgr.INSTANCE.shouldShowFailDialog(cloudMediaIntent)) {
                    View.OnClickListener listener = v -> handleMultiThreadPlayClicked("kkvideo_fail_accelerate", mShellVideoViewPresenter);
                    VideoMultiThreadPlayMgr.INSTANCE.showAccelerateDialog("close", getContext(),
                            listener, mShellVideoViewPresenter.player.getPlayerCallBackData());
                }
            }
        }
    }

    /**
     * Sends the tag under key 46 with message 310028. The values are recycled as soon as the call
     * returns, so the handler has to copy anything it keeps.
     */
    private void handleMultiThreadPlayClicked(String xml, MessageHandler messageHandler) {
        MessageData values = MessageData.obtain();
        values.put(46, xml);
        messageHandler.handleMessage(310028, values, null);
        values.recycle();
    }

    /**
     * The shell player is preferred when its full-screen view is showing; otherwise any
     * full-screen wrapper is used. The receiver gets a copy of the data, so the caller's
     * MessageData stays unchanged.
     */
    private void handleUpdateFullPlayerBottomBarTips(MessageData data) {
        MessageHandler handler;
        if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFullScreenShowing()) {
            handler = mShellVideoViewPresenter.player;
        } else {
            handler = findTheOnFullScreenVideoViewWrapper();
        }
        if (handler != null) {
            handler.handleMessage(23020, MessageData.obtainCopy(data), null);
        }
    }

    /**
     * Copies the live presenters into a new list while holding the map's lock, removing entries
     * whose referent has been collected. Callers loop over the copy without the lock, and the map
     * can change in the meantime. The list holds no nulls.
     */
    private Collection<VideoViewPresenter> copyCoreVideoViewPresentersSafe() {
        List<VideoViewPresenter> copy = new ArrayList<>();
        synchronized (mCoreVideoViewPresenters) {
            Iterator<Map.Entry<Integer, WeakReference<VideoViewPresenter>>> iterator =
                    mCoreVideoViewPresenters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, WeakReference<VideoViewPresenter>> entry = iterator.next();
                WeakReference<VideoViewPresenter> value = entry.getValue();
                VideoViewPresenter presenter = (null == value ? null : value.get());
                if (presenter == null) {
                    iterator.remove();
                } else {
                    copy.add(presenter);
                }
            }
        }
        return copy;
    }

    /**
     * Treats a presenter as destroyed when it has no player or callback data, no media controller,
     * a surface 2 px or smaller in either dimension (for example 1 x 300), or a view not attached
     * to a window. The player and the controller are cast to the web wrapper and surface types, so
     * other types would throw.
     */
    private boolean isCorePresenterDestroyed(@NonNull VideoViewPresenter presenter) {
        if (presenter.player != null && presenter.player.getPlayerCallBackData() != null) {
            WebVideoViewWrapper playerView = (WebVideoViewWrapper) presenter.player;
            MediaController mediaController = playerView.getMediaPlayerHolder().getMediaController();
            if (mediaController == null) {
                return true;
            }
            View view = ((WebPlayerSurface) mediaController).asView();
            return view.getHeight() <= 2
                    || view.getWidth() <= 2
                    || !view.isAttachedToWindow();
        }
        return true;
    }

    /**
     * True if any core player in the current window is full screen, or else if the shell
     * presenter's full-screen view is showing.
     */
    private boolean isFullScreen() {
        AbsWindow window = getWindowManager().getCurrentWindow();
        if (window != null) {
            int windowId = getWindowManager().getCurrentWindow().getID();
            for (VideoViewPresenter presenter : copyCoreVideoViewPresentersSafe()) {
                if (presenter != null && presenter.windowId == windowId) {
                    VideoPlayer player = presenter.player;
                    if (player != null && player.isFullScreen()) {
                        return true;
                    }
                }
            }
        }
        return mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFullScreenShowing();
    }

    /**
     * The navigation bar is hidden and restored around full screen only on API level 29 and above.
     */
    private boolean needAdapterSysNaviBarInFullScreen() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * The two message ids that need the root window's WebView before they can be handled.
     */
    private boolean needConfigWebViewCreate(int what) {
        return what == MessageDef.OPEN_FULL_SCREEN_VIDEO_WIDGET || what == MessageDef.CONSTRUCT_VIDEO_VIEW;
    }

    /**
     * containerId is matched against each presenter's windowId. Only full-screen players get
     * 10023. The three methods below follow the same pattern with 10019, 10021 and 10022.
     */
    private void onFullScreenBackEvent(int containerId) {
        for (VideoPlayerView playerView : getContainerVideoViews(containerId)) {
            if (playerView.isFullScreen()) {
                playerView.handleMessage(10023, null, null);
            }
        }
    }

    private void onFullScreenLockViewEvent(int containerId) {
        for (VideoPlayerView playerView : getContainerVideoViews(containerId)) {
            if (playerView.isFullScreen()) {
                playerView.handleMessage(10019, null, null);
            }
        }
    }

    private void onFullScreenPlayEvent(int containerId) {
        for (VideoPlayerView playerView : getContainerVideoViews(containerId)) {
            if (playerView.isFullScreen()) {
                playerView.handleMessage(10021, null, null);
            }
        }
    }

    private void onFullScreenPlaySeedEvent(int containerId) {
        for (VideoPlayerView playerView : getContainerVideoViews(containerId)) {
            if (playerView.isFullScreen()) {
                playerView.handleMessage(10022, null, null);
            }
        }
    }

    /**
     * Key 23 (default -1) is looked up among core presenters first. The shell presenter is used
     * only if no core presenter is registered and its id matches. The chosen player gets message
     * 10090.
     */
    private void onSwitchLittleWindowEvent(MessageData data) {
        int playerId = MessageData.getValue(data, 23, Integer.class, -1);
        BaseVideoViewPresenter presenter = null;
        if (playerId != -1) {
            presenter = findCoreVideoViewPresenterByPlayerId(playerId);
        }
        if (presenter == null) {
            if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.mPlayerId == playerId) {
                presenter = mShellVideoViewPresenter;
            }
        }
        if (presenter != null) {
            MessageHandler handler = presenter.player;
            if (handler != null) {
                handler.handleMessage(10090, null, null);
            }
        }
    }

    /**
     * Only players that report isPlaying are paused, in the window given by containerId.
     */
    private void onVideoPause(int containerId) {
        for (VideoPlayer player : getContainerVideoViews(containerId)) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    /**
     * Records the playing core presenter of the current window so resumeCoreVideoByCast can
     * restart it. If several are playing, the last in snapshot order is kept. It does not call
     * pause itself.
     */
    private void pauseCoreVideoByCast() {
        int windowId = getWindowManager().getCurrentWindow().getID();
        Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : presenters) {
            if (presenter != null) {
                VideoPlayer player = presenter.player;
                if (player != null && presenter.windowId == windowId && player.isPlaying()) {
                    mNeedResumeCoreVideoViewPresenterForCast = new WeakReference<>(presenter);
                }
            }
        }
    }

    /**
     * Pops without animation until the current window is a WebWindow. The loop only stops on a
     * WebWindow, so one must lie below in the stack.
     */
    private void popCurrentStackToWebWindow() {
        for (AbsWindow window = getWindowManager().getCurrentWindow(); !(window instanceof WebWindow);
             window = getWindowManager().getCurrentWindow()) {
            getWindowManager().popWindow(false);
        }
    }

    /**
     * Restarts the recorded presenter only if it is in the current window, and clears the record
     * after that. Every presenter in the current window has its service re-activated after 300 ms,
     * whether or not it was the recorded one.
     */
    private void resumeCoreVideoByCast() {
        VideoViewPresenter needResumeCoreVideoViewPresenter = mNeedResumeCoreVideoViewPresenterForCast == null ? null : mNeedResumeCoreVideoViewPresenterForCast.get();
        if (needResumeCoreVideoViewPresenter == null) {
            return;
        }
        int windowId = getWindowManager().getCurrentWindow().getID();
        Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : presenters) {
            if (presenter == null || presenter.windowId != windowId) {
                continue;
            }
            VideoPlayer player = presenter.player;
            if (player != null && presenter == needResumeCoreVideoViewPresenter) {
                player.start();
                ApolloConditionHandler handler = presenter.conditionHandler;
                if (handler != null) {
                    handler.resume();
                }
                mNeedResumeCoreVideoViewPresenterForCast = null;
            }
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    presenter.activeService(true);
                }
            }, 300L);
        }
    }

    /**
     * The argument is matched against each player's getWindowId(), and matching players get
     * message 22107.
     */
    private void resumeCoreVideoPlayer(int playerId) {
        for (VideoViewPresenter presenter : copyCoreVideoViewPresentersSafe()) {
            if (presenter != null) {
                VideoPlayerView playerView = presenter.player;
                if (playerView != null && playerView.getWindowId() == playerId) {
                    playerView.handleMessage(22107, null, null);
                }
            }
        }
    }

    /**
     * Sends 10055 to the shell presenter if its full-screen view is showing, otherwise to the
     * first full-screen core presenter. At most one receives it.
     */
    private void requestPlayerFullScreenPortrait() {
        if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFullScreenShowing()) {
            mShellVideoViewPresenter.handleMessage(10055, null, null);
            return;
        }
        for (VideoViewPresenter presenter : copyCoreVideoViewPresentersSafe()) {
            if (presenter != null && presenter.isFullScreenShowing()) {
                presenter.handleMessage(10055, null, null);
                return;
            }
        }
    }

    /**
     * Pauses every core player in every window. The shell player is not touched.
     */
    public void pauseAllWebVideoPlay() {
        Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : presenters) {
            if (presenter != null) {
                VideoPlayer player = presenter.player;
                if (player != null) {
                    player.pause();
                }
            }
        }
    }

    /**
     * Pauses only the core players of the current window.
     */
    public void pauseCurrentWebWindowVideoPlay() {
        int windowId = getWindowManager().getCurrentWindow().getID();
        Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : presenters) {
            if (presenter != null && presenter.windowId == windowId) {
                VideoPlayer player = presenter.player;
                if (player != null) {
                    player.pause();
                }
            }
        }
    }

    /**
     * No shell presenter means a new one is built with from 100013. A different business type (key
     * 97) tears the shell down and rebuilds it. A different player id stops the shell, switches
     * its data source and resumes the core player matched by the old id. The same id only updates
     * the shell mode and auto-play.
     */
    protected void requestOpenShellVideoPlayer(MessageData data) {
        if (mShellVideoViewPresenter != null) {
            if (MessageData.getValue(data, 97, BType2.class, null)
                    != mShellVideoViewPresenter.player.getPlayerCallBackData().getBusinessType()) {
                destroyShellVideoLayer();
                initShellVideoLayer(data, 100013);
                return;
            }
            Integer playerId = -1;
            try {
                playerId = Integer.valueOf((String) data.get(23));
            } catch (Exception e) {
            }
            // When key 23 is missing, a new id is allocated, which never equals the current one,
            // so the switch path runs. For example, current id 7 and requested "9" also switch.
            Integer requestPlayerId = playerId == -1 ? Integer.valueOf(PlayerConfigUtil.nextPlayerId()) : playerId;
            int currentPlayerId = mShellVideoViewPresenter.mPlayerId;
            if (requestPlayerId != currentPlayerId) {
                mShellVideoViewPresenter.player.stop();
                switchShellVideoPlayerDataSource(data);
                resumeCoreVideoPlayer(currentPlayerId);
            } else {
                VideoConstant.ShellMode shellMode = MessageData.getValue(data, 33, VideoConstant.ShellMode.class,
                        VideoConstant.ShellMode.FullScreen);
                boolean autoPlay = MessageData.getValue(data, 51, Boolean.class, Boolean.TRUE);
                mShellVideoViewPresenter.setShellMode(shellMode);
                mShellVideoViewPresenter.setAutoPlay(autoPlay);
            }
        } else {
            initShellVideoLayer(data, 100013);
        }
    }

    public void setEnableSwipeGesture(boolean enable) {
        getWindowManager().getCurrentWindow().setEnableSwipeGesture(enable);
    }

    /**
     * Only the map entry is removed; the player is not destroyed here.
     */
    public void onDestroyCoreVideoViewPresenter(int playerId) {
        removeCoreVideoViewPresenterByPlayerId(playerId);
    }

    /**
     * Undoes onPreEnterFullScreen: the business player's view becomes visible again (unless from
     * is 100005) and the navigation bar is restored only if it was hidden. Then any full-screen
     * web wrapper gets message 10023.
     */
    @Override
    public void onExitFullScreen(int from) {
        if (from != 100005) {
            if (mBizVideoViewManager != null
                    && mBizVideoViewManager.getVideoPresenter() != null
                    && mBizVideoViewManager.getVideoPresenter().player != null
                    && mBizVideoViewManager.getVideoPresenter().player.getView() != null) {
                mBizVideoViewManager.getVideoPresenter().player.getView().setVisibility(View.VISIBLE);
            }
        }
        // The flag makes sure restoreNavigationBar runs at most once per hide.
        if (needAdapterSysNaviBarInFullScreen() && mHasAdapterSysNaviBarInFullScreen) {
            mHasAdapterSysNaviBarInFullScreen = false;
            NavigationBarManager.getInstance().restoreNavigationBar(getActivity());
        }

        WebVideoViewWrapper webVideoViewWrapper = findTheOnFullScreenVideoViewWrapper();
        if (webVideoViewWrapper != null) {
            webVideoViewWrapper.handleMessage(10023, null, null);
        }
    }

    /**
     * Hides the business player's view (unless from is 100005) and, on API 29 and above, hides the
     * navigation bar and sets the flag that onExitFullScreen checks.
     */
    @Override
    public void onPreEnterFullScreen(int from) {
        if (from != 100005) {
            if (mBizVideoViewManager != null
                    && mBizVideoViewManager.getVideoPresenter() != null
                    && mBizVideoViewManager.getVideoPresenter().player != null
                    && mBizVideoViewManager.getVideoPresenter().player.getView() != null) {
                mBizVideoViewManager.getVideoPresenter().player.getView().setVisibility(View.INVISIBLE);
            }
        }
        if (needAdapterSysNaviBarInFullScreen()) {
            mHasAdapterSysNaviBarInFullScreen = true;
            NavigationBarManager.getInstance().hideNavigationBar(getActivity());
        }
    }

    /**
     * Handles shell, theme, window and play-stat notifications. After the type-specific work,
     * every notification of any type is also passed on to the business manager if it exists.
     */
    @Override
    public void onNotification(int type, Message message) {
        if (type == NotificationIds.SHELL_PLAYER_ACTIVATE) {
            if (mShellVideoViewPresenter != null) {
                mShellVideoViewPresenter.activate();
            }
        } else if (type == NotificationIds.SHELL_PLAYER_DEACTIVATE) {
            if (mShellVideoViewPresenter != null) {
                mShellVideoViewPresenter.deactivate();
            }
        } else if (type == NotificationIds.THEME_CHANGED) {
            if (mShellVideoViewPresenter != null) {
                mShellVideoViewPresenter.onThemeChanged();
            }
            if (null != mCastViewController) {
                mCastViewController.releaseCast();
            }
            Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
            for (VideoViewPresenter presenter : presenters) {
                if (presenter != null) {
                    VideoPlayerView playerView = presenter.player;
                    if (playerView != null) {
                        playerView.onThemeChanged();
                    }
                }
            }
        } else if (type == NotificationIds.WEB_WINDOW_OPENED) {
            if (message.obj instanceof WebWindow) {
                if (mShellVideoViewPresenter != null) {
                    mShellVideoViewPresenter.onWebWindowOpened((AbsWindow) message.obj);
                }
            }
        } else if (type == NotificationIds.PAGE_URL_LOADED) {
            if (message.obj instanceof String && mShellVideoViewPresenter != null
                    && TextUtils.equals((String) message.obj, mShellVideoViewPresenter.getPageUrl())) {
                if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFloatingShowing()) {
                    mShellVideoViewPresenter.hideFloating();
                }
            }
        } else if (type == NotificationIds.CURRENT_WINDOW_CHANGED) {
            if (mShellVideoViewPresenter != null) {
                AbsWindow currentWindow = getWindowManager().getCurrentWindow();
                mShellVideoViewPresenter.onCurrentWindowChanged(currentWindow);
            }
        } else if (type == NotificationIds.WINDOW_URL_CHANGED) {
            if (mShellVideoViewPresenter != null) {
                int preWindowId = message.arg1;
                int currentWindowID = getWindowManager().getCurrentWindow().getID();
                String currentWindowUrl = "";
                if (message.obj instanceof String) {
                    currentWindowUrl = (String) message.obj;
                }
                if (preWindowId == currentWindowID) {
                    mShellVideoViewPresenter.onWindowUrlChanged(currentWindowUrl);
                }
            }
        } else if (type == NotificationIds.DISMISS_SHELL_PLAYER) {
            if (mShellVideoViewPresenter != null) {
                mShellVideoViewPresenter.dismissPlayer();
            }
        } else if (type == NotificationIds.PLAY_STAT_CONFIG_UPDATED) {
            if (message.obj instanceof JSONObject) {
                PlayStatManager.getInstance().updateConfig((JSONObject) message.obj);
            }
        } else if (type == NotificationIds.RESET_MULTI_THREAD_PLAY) {
            PlayStatManager.getInstance().reset();
            if (null != mShellVideoViewPresenter) {
                MessageHandler shellPlayer = mShellVideoViewPresenter.player;
                if (null != shellPlayer) {
                    shellPlayer.handleMessage(30011, null, null);
                }
            }
            Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
            for (VideoViewPresenter presenter : presenters) {
                if (null != presenter) {
                    MessageHandler videoPlayer = presenter.player;
                    if (videoPlayer != null) {
                        videoPlayer.handleMessage(30011, null, null);
                    }
                }
            }
            VideoMultiThreadPlayMgr.INSTANCE.reset();
            AiResolutionTipManager.INSTANCE.resetState();
        } else if (type == NotificationIds.WEB_VIDEO_REWARD_AD_STATUS_CHANGED) {
            handleWebVideoRewardAdStatusChanged();
        }
        if (mBizVideoViewManager != null) {
            mBizVideoViewManager.handleMessage(type, message);
        }
    }

    /**
     * Forwards every window switch to the shell presenter, with both the previous and the current
     * window.
     */
    @Override
    public void onWindowSwitch(SwitchType switchType, AbsWindow preWindow, AbsWindow currentWindow, boolean isFirst) {
        if (currentWindow instanceof WebWindow) {
            currentWindow.getID();
            for (VideoViewPresenter presenter : copyCoreVideoViewPresentersSafe()) {
            }
        }
        if (null != mShellVideoViewPresenter) {
            mShellVideoViewPresenter.handleWindowSwitch(preWindow, currentWindow);
        }
    }

    /**
     * Adding a stack needs no work.
     */
    @Override
    public void onAddWindowStack(int index, AbsWindow window) {

    }

    /**
     * Passes the window of the newly selected stack to the shell presenter.
     */
    @Override
    public void onSwitchWindowStack(int index, AbsWindow window) {
        for (VideoViewPresenter presenter : copyCoreVideoViewPresentersSafe()) {
        }
        if (null != mShellVideoViewPresenter) {
            mShellVideoViewPresenter.onCurrentWindowChanged(window);
        }
    }

    /**
     * Removes and releases every core presenter of the removed window, then frees the web video
     * preloads held for it if it was a WebWindow. A null window is ignored.
     */
    @Override
    public void onRemoveWindowStack(int index, AbsWindow window) {
        if (window == null) {
            return;
        }
        int windowId = window.getID();
        Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : presenters) {
            if (presenter == null || presenter.windowId != windowId) {
                continue;
            }
            removeCoreVideoViewPresenterByPlayerId(presenter.mPlayerId);
            presenter.release();
        }
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            WebVideoPreloadHelper.getInstance().releaseForWindow(webWindow);
        }
    }

    /**
     * When a player first plays, other presenters in the same window whose video URL is the same
     * are dropped from the map (their players are not destroyed). The ids are collected first and
     * removed after the scan.
     */
    @Override
    public void onWebVideoFirstPlay(int playerId, int windowId, String videoUrl) {
        List<Integer> duplicatePlayerIds = new ArrayList<>();
        for (VideoViewPresenter presenter : copyCoreVideoViewPresentersSafe()) {
            if (presenter != null) {
                VideoPlayerView playerView = presenter.player;
                if (playerView != null && presenter.mPlayerId != playerId && presenter.windowId == windowId
                        && URLUtil.isSameUrl(videoUrl, playerView.getVideoUrl())) {
                    duplicatePlayerIds.add(presenter.mPlayerId);
                }
            }
        }
        if (!CollectionUtils.isEmpty(duplicatePlayerIds)) {
            for (Integer duplicatePlayerId : duplicatePlayerIds) {
                removeCoreVideoViewPresenterByPlayerId(duplicatePlayerId);
            }
        }
    }

    /**
     * Same as the overload with no URL filter.
     */
    @Nullable
    private WebVideoViewWrapper findCurrentWindowVideoViewWrapper() {
        return findCurrentWindowVideoViewWrapper(null);
    }

    /**
     * Returns the first current-window web wrapper whose host player is not released and whose
     * presenter passes the destroyed check. A non-empty matchUrl must also equal the presenter's
     * media URL.
     */
    @Nullable
    private WebVideoViewWrapper findCurrentWindowVideoViewWrapper(String matchUrl) {
        int windowIdToMatch = getWindowManager().getCurrentWindow().getID();
        Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : presenters) {
            if (presenter == null || presenter.windowId != windowIdToMatch
                    || (!TextUtils.isEmpty(matchUrl) && !matchUrl.equals(presenter.getMediaUrl())))
                continue;
            if (!(presenter.player instanceof WebVideoViewWrapper)) continue;
            WebVideoViewWrapper wrapper = (WebVideoViewWrapper) presenter.player;
            if (wrapper != null && !wrapper.mHostPlayer.isReleased()
                    && !isCorePresenterDestroyed(presenter)) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Like findCurrentWindowVideoViewWrapper but requires full screen and skips the destroyed
     * check.
     */
    @Nullable
    private WebVideoViewWrapper findCurrentWindowFullScreenVideoViewWrapper() {
        int windowIdToMatch = getWindowManager().getCurrentWindow().getID();
        Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : presenters) {
            if (presenter == null || presenter.windowId != windowIdToMatch)
                continue;
            if (!(presenter.player instanceof WebVideoViewWrapper)) continue;
            WebVideoViewWrapper wrapper = (WebVideoViewWrapper) presenter.player;
            if (wrapper != null && !wrapper.mHostPlayer.isReleased()
                    && wrapper.isFullScreen()) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Looks across the wrapper list held by WebMediaPlayerManager, not only the current window,
     * and returns the first live full-screen wrapper.
     */
    @Nullable
    private WebVideoViewWrapper findTheOnFullScreenVideoViewWrapper() {
        for (final WeakReference<WebVideoViewWrapper> bizShellVideoViewWrapperWeakReference : getWebVideoViewWrapperList()) {
            WebVideoViewWrapper bizShellVideoViewWrapper
                    = bizShellVideoViewWrapperWeakReference.get();
            if (bizShellVideoViewWrapper != null
                    && !bizShellVideoViewWrapper.mHostPlayer.isReleased()
                    && bizShellVideoViewWrapper.isFullScreen()) {
                return bizShellVideoViewWrapper;
            }
        }
        return null;
    }

    private List<WeakReference<WebVideoViewWrapper>> getWebVideoViewWrapperList() {
        return WebMediaPlayerManager.getInstance().getWrapperList();
    }

    /**
     * containerId is compared with each presenter's windowId, and every non-null player found is
     * returned.
     */
    private List<VideoPlayerView> getContainerVideoViews(int containerId) {
        List<VideoPlayerView> videoViews = new ArrayList<>();
        Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : presenters) {
            if (presenter != null && presenter.windowId == containerId) {
                VideoPlayerView playerView = presenter.player;
                if (playerView != null) {
                    videoViews.add(playerView);
                }
            }
        }
        return videoViews;
    }

    /**
     * Matches the media URL ignoring case. An empty pageUrl matches any page; a non-empty one must
     * match the page URL ignoring case. An empty videoUrl returns null at once. The first match in
     * snapshot order is returned.
     */
    public VideoViewPresenter getCoreVideoPresenter(String videoUrl, String pageUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter corePresenter : presenters) {
            if (corePresenter == null) {
                continue;
            }
            if (videoUrl.equalsIgnoreCase(corePresenter.getMediaUrl())
                    && (TextUtils.isEmpty(pageUrl) || pageUrl.equalsIgnoreCase(corePresenter.getPageUrl()))) {
                return corePresenter;
            }
        }
        return null;
    }

    /**
     * Needs an exact page URL match through StringUtils2.isEqual, unlike
     * findCoreVideoViewPresenter, which uses URLUtil.isSameUrl.
     */
    private VideoViewPresenter findWindowVideoPresenter(int windowId, String pContent) {
        Collection<VideoViewPresenter> presenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : presenters) {
            if (presenter == null) {
                continue;
            }
            if (presenter.windowId != windowId) {
                continue;
            }
            if (StringUtils2.isEqual(pContent, presenter.getPageUrl())) {
                return presenter;
            }
        }
        return null;
    }

    /**
     * Direct lookup under the lock. A collected referent gives null, but the entry is not pruned
     * here.
     */
    private VideoViewPresenter findCoreVideoViewPresenterByPlayerId(int playerId) {
        synchronized (mCoreVideoViewPresenters) {
            WeakReference<VideoViewPresenter> reference = mCoreVideoViewPresenters.get(playerId);
            return null == reference ? null : reference.get();
        }
    }

    private VideoViewPresenter findCoreVideoViewPresenter(int windowId, String pageUrl) {
        final Collection<VideoViewPresenter> copyPresenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : copyPresenters) {
            if (presenter == null || presenter.windowId != windowId) {
                continue;
            }

            if (URLUtil.isSameUrl(pageUrl, presenter.getPageUrl())) {
                return presenter;
            }
        }

        return null;
    }

    /**
     * Returns null both when the current window has no core presenter and when it has two or more.
     * For example, two players on one page give null.
     */
    public VideoViewPresenter getCurrentWindowVideoPresenter() {
        VideoViewPresenter currentCoreVideoViewPresenter = null;
        final int currentWindowId = getWindowManager().getCurrentWindow().getID();
        final Collection<VideoViewPresenter> currentPresenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter presenter : currentPresenters) {
            if (presenter == null || presenter.windowId != currentWindowId) {
                continue;
            }

            if (null != currentCoreVideoViewPresenter) {
                return null;
            }

            currentCoreVideoViewPresenter = presenter;
        }

        return currentCoreVideoViewPresenter;
    }

    /**
     * True when a shell presenter exists and either has this player id or is playing a video URL
     * that URLUtil considers the same as pageUrl.
     */
    @Override
    public boolean isPlayerFloating(int playerId, String pageUrl) {
        return (mShellVideoViewPresenter != null
                && (
                mShellVideoViewPresenter.mPlayerId == playerId
                        || URLUtil.isSameUrl(pageUrl, mShellVideoViewPresenter.player.getVideoUrl())));
    }

    /**
     * Compares playerId with each core player's getWindowId().
     */
    @Override
    public boolean isPlayerFromWebView(int playerId) {
        boolean isWebVideo = false;
        Collection<VideoViewPresenter> webViewCorePresenters = copyCoreVideoViewPresentersSafe();
        for (VideoViewPresenter webViewPresenter : webViewCorePresenters) {
            if (webViewPresenter == null) {
                continue;
            }
            VideoPlayerView player = webViewPresenter.player;
            if (player != null && player.getWindowId() == playerId) {
                isWebVideo = true;
                break;
            }
        }
        return isWebVideo;
    }

    /**
     * Any presenter whose layer has a parent gets detached, but only the current shell presenter
     * is released and cleared.
     */
    @Override
    public void destroyShellVideoLayer(ShellVideoViewPresenter presenter) {
        if (presenter != null && presenter.getLayerView() != null
                && presenter.getLayerView().getParent() != null) {
            detachShellVideoLayerFromWindow(presenter.getLayerView());
        }
        if (presenter != null && presenter == mShellVideoViewPresenter) {
            mShellVideoViewPresenter.release();
            mShellVideoViewPresenter = null;
        }
    }

    /**
     * Detaches the current shell layer if it is attached, then releases the presenter and clears
     * the field.
     */
    public void destroyShellVideoLayer() {
        if (mShellVideoViewPresenter != null) {
            if (mShellVideoViewPresenter.getLayerView() != null
                    && mShellVideoViewPresenter.getLayerView().getParent() != null) {
                detachShellVideoLayerFromWindow(mShellVideoViewPresenter.getLayerView());
            }
            mShellVideoViewPresenter.release();
            mShellVideoViewPresenter = null;
        }
    }

    /**
     * The order matters: any old player under the same id is destroyed before the new presenter
     * takes its map slot, and the window id is set last.
     */
    private void processVideoView(final int playerId, final int windowId, final VideoViewPresenter currentPresenter) {
        destroyVideoViewByPlayerId(playerId);
        putCoreVideoViewPresenterSafe(playerId, currentPresenter);
        currentPresenter.setWindowId(windowId);
    }

    /**
     * put replaces any existing entry for the id.
     */
    private void putCoreVideoViewPresenterSafe(int playerId, VideoViewPresenter presenter) {
        synchronized (mCoreVideoViewPresenters) {
            mCoreVideoViewPresenters.put(playerId, new WeakReference<>(presenter));
        }
    }

    /**
     * Returns the removed presenter, or null when there was no entry or its referent had been
     * collected.
     */
    private VideoViewPresenter removeCoreVideoViewPresenterByPlayerId(int playerId) {
        VideoViewPresenter presenter = null;
        synchronized (mCoreVideoViewPresenters) {
            WeakReference<VideoViewPresenter> reference = mCoreVideoViewPresenters.remove(playerId);
            presenter = null == reference ? null : reference.get();
        }
        return presenter;
    }

    /**
     * Removes the entry and destroys its player, so the replaced presenter stops playing.
     */
    private void destroyVideoViewByPlayerId(int playerId) {
        BaseVideoViewPresenter anotherCorePresenter = removeCoreVideoViewPresenterByPlayerId(playerId);
        if (anotherCorePresenter != null) {
            VideoPlayer player = anotherCorePresenter.player;
            if (player != null) {
                player.destroy();
            }
        }
    }

    /**
     * Releases any current shell presenter first, then builds a new one in the given container
     * with the caller code. For 100003 and 100005 it sets the data source and starts at once. It
     * is stored as the current shell unless the caller is 100005, in which case only the caller
     * holds it.
     */
    public ShellVideoViewPresenter createShellVideoViewPresenter(@Nullable MessageData data, int caller, ViewGroup container, VideoPlayerCallback listener) {
        ShellVideoViewPresenter shellPresenter = null;
        if (data == null) {
            return null;
        }
        String url = (String) data.get(18);
        String title = (String) data.get(19);
        String pageUrl = (String) data.get(20);
        // Key 27, when present, must be an Integer start position; null gives 0.
        int initPosition = data.get(27) != null ? (Integer) data.get(27) : 0;
        int originFrom = MessageData.getValue(data, 25, Integer.class, 0);
        ShellVideoViewPresenter corePresenter = mShellVideoViewPresenter;
        if (corePresenter != null) {
            corePresenter.release();
            mShellVideoViewPresenter = null;
        }
        if (mShellVideoViewPresenter == null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("pageUrl", pageUrl);
            bundle.putString("videoUrl", url);
            //无痕模式
            boolean isTraceLess = IncognitoHelper.getInstance().isIncognito();
            bundle.putBoolean("is_traceless", isTraceLess);

            Integer playerId = -1;
            try {
                playerId = Integer.valueOf((String) data.get(23));
            } catch (Exception e) {
            }
            if (playerId == -1) {
                playerId = PlayerConfigUtil.nextPlayerId();
            }

            BType2 bType = BType2.DEFAULT;
            Object bTypeOb = data.get(97);
            if (bTypeOb instanceof BType2) {
                bType = (BType2) bTypeOb;
            }
            BTypeCode bCode = BTypeCode.DEFAULT;
            Object bCodeOb = data.get(98);
            if (bCodeOb instanceof BTypeCode) {
                bCode = (BTypeCode) bCodeOb;
            }

            // Unlike initShellVideoLayer, no business tag or header map is passed.
            shellPresenter = new ShellVideoViewPresenter(getContext(), getWindowManager(), bType, bCode, caller, playerId,
                    null, null);

            ShellVideoPlayerView shellVideoView = new ShellVideoPlayerView(getContext(), shellPresenter, playerId,
                    true, originFrom, initPosition);
            shellPresenter.mContainer = container;
            shellPresenter.setVideoView(shellVideoView);
            shellPresenter.mShellLayerHost = this;

            shellPresenter.setVideoPlayerCallback(listener);
            shellVideoView.setMediaBundle(bundle);
            if (caller == 100003 || caller == 100005) {
                shellPresenter.player.setDataSource(url, null);
                shellPresenter.player.start();
            }
        }
        if (caller != 100005) {
            mShellVideoViewPresenter = shellPresenter;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("v_is_ind", String.valueOf(caller));
        StatAgent.onEvent("video", "vid_get_she_v", map);
        return shellPresenter;
    }

    /**
     * A resolution with its own URL takes precedence. Otherwise the plain URL and optional audio
     * URL are played. Does nothing when no shell presenter exists.
     */
    private void startShellPlay(@NonNull String url, @Nullable String audioUrl, Resolution initResolution,
                                Map<String, String> header, int p_position) {
        if (mShellVideoViewPresenter == null) return;

        if (initResolution != null && !TextUtils.isEmpty(initResolution.getVideoUrl())) {
            mShellVideoViewPresenter.playWithResolution(initResolution, header, p_position);
        } else {
            mShellVideoViewPresenter.playWithUrl(url, audioUrl, header, p_position, true);
        }
    }

    /**
     * With playerId -1, the player is found through key 18 (video URL) and key 20 (page URL). The
     * message then goes to the matching core presenter and also to the shell presenter if it has
     * the same id, so both can receive it.
     */
    private void handleVideoZenvaDexToProgressChanged(int playerId, MessageData data, int msgType) {
        // playerId 不存在时，根据页面地址和视频地址查找对应的播放器
        if (playerId == (-1) && null != data.get(20) && null != data.get(18)) {
            VideoViewPresenter playerPresenter = getCoreVideoPresenter((String) data.get(18), (String) data.get(20));
            if (null != playerPresenter) {
                playerId = playerPresenter.mPlayerId;
            }
        }
        if (playerId != (-1)) {
            VideoViewPresenter corePlayerPresenter = findCoreVideoViewPresenterByPlayerId(playerId);
            if (null != corePlayerPresenter) {
                corePlayerPresenter.handleMessage(msgType, data, null);
            }

            if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.mPlayerId == playerId) {
                mShellVideoViewPresenter.handleMessage(msgType, data, null);
            }
        }
    }

    /**
     * Wraps the saved flag under key 26 and sends message 10084 to the core presenter and the
     * shell presenter that share this player id. -1 does nothing.
     */
    private void handleVideoZenvaDexToInfoChanged(int playerId, boolean info) {
        if (playerId != (-1)) {
            VideoViewPresenter playerPresenter = findCoreVideoViewPresenterByPlayerId(playerId);
            MessageData data = MessageData.obtain();
            data.put(26, info);
            if (null != playerPresenter) {
                playerPresenter.handleMessage(10084, data, null);
            }
            if (null != mShellVideoViewPresenter) {
                int curPlayId = mShellVideoViewPresenter.mPlayerId;
                if (curPlayId == playerId) {
                    mShellVideoViewPresenter.handleMessage(10084, data, null);
                }
            }
        }
    }

    /**
     * Reuses the existing shell presenter for a new source: it is marked as switching, gets a new
     * player id, media bundle, resolution, audio, episodes and trial handling, and then plays or
     * shows the AI recommendation. The presenter is dereferenced without a null check, so it must
     * exist.
     */
    public void switchShellVideoPlayerDataSource(final MessageData data) {
        if (null == data) {
            return;
        }
        String url = (String) data.get(18);
        String url2 = (String) data.get(54);
        String title = (String) data.get(19);
        String pageUrl = (String) data.get(20);

        String fid = (String) data.get(30);
        String entry = (String) data.get(55);

        Resolution initResolution = MessageData.getValue(data, 22, Resolution.class, null);
        String originalEntryForOS = MessageData.getValue(data, 59, String.class, "");
        AudioEffect audioEffect = MessageData.getValue(data, 58, AudioEffect.class, AudioEffect.NONE);
        boolean switchAnthology = MessageData.getValue(data, 80, Boolean.class, Boolean.FALSE);

        // Missing keys fall back to defaults: resolution source DEFAULT, speed-up 0, size -1,
        // full-screen mode, auto-play true.
        ResolutionApplyFrom initResolutionFrom = MessageData.getValue(data, 83, ResolutionApplyFrom.class, ResolutionApplyFrom.DEFAULT);
        int speedUpStatus = MessageData.getValue(data, 108, Integer.class, 0);
        int videoWidth = MessageData.getValue(data, 56, Integer.class, -1);
        int videoHeight = MessageData.getValue(data, 57, Integer.class, -1);
        VideoConstant.ShellMode shellMode = MessageData.getValue(data, 33, VideoConstant.ShellMode.class, VideoConstant.ShellMode.FullScreen);
        boolean autoPlay = MessageData.getValue(data, 51, Boolean.class, Boolean.TRUE);

        String fromSource = MessageData.getValue(data, 77, String.class, "");
        String cloudSceneData = (String) data.get(81);
        int cloudRiskCheckDelay = MessageData.getValue(data, 105, Integer.class, 0);
        int namespace = MessageData.getValue(data, 102, Integer.class, -1);
        int guest = MessageData.getValue(data, 103, Integer.class, 0);
        float playSpeed = MessageData.getValue(data, 50, Float.class, 1f);
        String bizTag = MessageData.getValue(data, 29, String.class, "");
        MessageData.getValue(data, 114, Integer.class, -1);
        String videoUiMode = MessageData.getValue(data, 127, String.class, "");

        int p_position = -1;
        if (data.get(24) != null && data.get(24) instanceof Integer) {
            p_position = (int) data.get(24);
        }
        ArrayList<Resolution> videoResList = null;
        Object videoResListObj = data.get(21);
        if (videoResListObj != null && videoResListObj instanceof ArrayList) {
            videoResList = (ArrayList<Resolution>) videoResListObj;
        }
        HashMap<String, String> header = null;
        Object headerObj = data.get(28);
        if (headerObj != null && headerObj instanceof HashMap) {
            header = (HashMap<String, String>) headerObj;
        }

        CloudSeekPreviewInfo seekPreviewInfo = null;
        if (data.get(31) instanceof CloudSeekPreviewInfo) {
            seekPreviewInfo = (CloudSeekPreviewInfo) data.get(31);
        }

        BType2 bType = MessageData.getValue(data, 97, BType2.class, BType2.DEFAULT);
        BTypeCode bCode = MessageData.getValue(data, 98, BTypeCode.class, BTypeCode.DEFAULT);

        if (TextUtils.isEmpty(url) && initResolution != null) {
            url = initResolution.getVideoUrl();
        }
        Bundle statsDict = new Bundle();
        Object statsOb = data.get(99);
        if (statsOb instanceof Bundle) {
            statsDict = (Bundle) statsOb;
        }

        int windowId = MessageData.getValue(data, 122, Integer.class, -1);
        int webviewId = MessageData.getValue(data, 123, Integer.class, -1);
        String webEntry = MessageData.getValue(data, 124, String.class, null);
        String webSubEntry = MessageData.getValue(data, 125, String.class, null);
        Bundle bundleData = new Bundle();
        bundleData.putString("title", title);
        bundleData.putString("pageUrl", pageUrl);
        bundleData.putString("videoUrl", url);
        bundleData.putString("fid", fid);
        bundleData.putString("entry", entry);
        bundleData.putString("original_entry", originalEntryForOS);
        bundleData.putInt("audio_effect", audioEffect.ordinal());
        bundleData.putBoolean("switch_anthology", switchAnthology);
        bundleData.putInt("resolution_apply_from", initResolutionFrom.ordinal());
        bundleData.putString("cloud_resource_from", fromSource);
        bundleData.putInt("file_risk_check_delay", cloudRiskCheckDelay);
        bundleData.putString("cloud_scene_data", cloudSceneData);
        bundleData.putFloat("play_speed", playSpeed);
        bundleData.putInt("name_space", namespace);
        bundleData.putInt("cloud_guest", guest);
        bundleData.putBundle("extend_stats_dict", statsDict);
        bundleData.putInt("window_id", windowId);
        bundleData.putInt("webview_id", webviewId);
        if (!TextUtils.isEmpty(webEntry)) {
            bundleData.putString("web_entry", webEntry);
            bundleData.putString("web_sub_entry", webSubEntry);
        }
        if (videoWidth > 0 && videoHeight > 0) {
            bundleData.putInt("width", videoWidth);
            bundleData.putInt("heigt", videoHeight);
        }
        //无痕模式
        boolean isTraceLess = IncognitoHelper.getInstance().isIncognito();
        bundleData.putBoolean("is_traceless", isTraceLess);

        Integer playerId = -1;
        try {
            playerId = Integer.valueOf((String) data.get(23));
        } catch (Exception e) {
        }
        if (playerId == -1) {
            playerId = PlayerConfigUtil.nextPlayerId();
        }
        bundleData.putInt("player_id", playerId);

        // Marked as switching before any field changes, so the presenter can tell this update
        // apart from a first load.
        mShellVideoViewPresenter.setSwitchingDataSource(true);
        mShellVideoViewPresenter.mPlayerId = playerId;
        // The new id is also recorded as the global active player id.
        PlayerConfigUtil.setActivePlayerId(playerId);

        mShellVideoViewPresenter.setAutoPlay(autoPlay);

        Object stringTransformObj = data.get(32);
        if (stringTransformObj instanceof VideoUtil.StringTransformer) {
            VideoUtil.StringTransformer transformer = (VideoUtil.StringTransformer) stringTransformObj;
            mShellVideoViewPresenter.setStringTransformer(transformer);
        }
        VideoAnthologyVideoInfo.Audio dolbyAudio = getDolbyAudioFromParam(data);

        mShellVideoViewPresenter.updateMediaBundle(bundleData);
        mShellVideoViewPresenter.setInitResolution(initResolution);
        if (null != dolbyAudio) {
            mShellVideoViewPresenter.setDolbyAudio(dolbyAudio, false);
            VideoPlayerView playerView = mShellVideoViewPresenter.player;
            if (playerView != null) {
                playerView.setSpeedUpState(speedUpStatus);
            }
        }

        mShellVideoViewPresenter.updateBizType(bType, bCode, null);

        if (mShellVideoViewPresenter.player != null) {
            String audioUrl;
            // A missing audio URL becomes "", which is passed both to the player and to the engine
            // option so an earlier audio track is cleared.
            if (TextUtils.isEmpty(url2)) {
                audioUrl = "";
            } else {
                audioUrl = url2;
            }
            VideoPlayerView playerView = mShellVideoViewPresenter.player;
            if (playerView != null) {
                playerView.setAudioPlayUrl(VideoUtil.buildAudioPlayUrl(playerView.getPlayerCallBackData(), audioUrl));
            }
            VideoUtil.setVideoOption(mShellVideoViewPresenter.player, "rw.instance.set_audio_play_url", audioUrl);
        }
        if (data.contains(60)) {
            EpisodesInfo epInfo = MessageData.getValue(data, 61, EpisodesInfo.class, null);
            EpisodesItemInfo epItemInfo = MessageData.getValue(data, 62, EpisodesItemInfo.class, null);
            List epDetailsList = (List) data.get(60);
            mShellVideoViewPresenter.setEpisodes(epDetailsList, epInfo, epItemInfo);
        }
        if (data.contains(78)) {
            VideoAnthologyInfo epInfo = MessageData.getValue(data, 79, VideoAnthologyInfo.class, null);
            List epDetailsList = (List) data.get(78);
            mShellVideoViewPresenter.setAnthology(epDetailsList, epInfo);
        }

        // Unlike initShellVideoLayer, this applies to every caller whenever the list has a trial
        // entry. Non-SVIP users starting at position 0 or earlier who may still trial get the
        // recommendation; everyone else gets the trial fallback.
        boolean needRecommendAiResolution = false;
        if (videoResList != null) {
            if (ResolutionUtils.hasTrialResolution(videoResList)) {
                boolean needRecommendNewUserFreeTrial = p_position <= 0
                        && !MemberModel.getInstance().isSvip()
                        && CloudResolutionTrialManager.getInstance().canTrial();
                needRecommendAiResolution = needRecommendNewUserFreeTrial;
                if (!needRecommendNewUserFreeTrial) {
                    ResolutionUtils.applyTrialFallback(videoResList);
                }
            }
            mShellVideoViewPresenter.player.setResolutionList(videoResList);
        }
        if (null != header) {
            mShellVideoViewPresenter.mHeaders = header;
        }
        VideoPlayerView previewPlayerView = mShellVideoViewPresenter.player;
        if (previewPlayerView != null && previewPlayerView.getPlayerCallBackData() != null) {
            mShellVideoViewPresenter.player.getPlayerCallBackData().setSeekPreviewInfo(seekPreviewInfo);
        }
        Object videoPortrait = data.get(64);
        if (videoPortrait instanceof Boolean) {
            VideoPlayerView playerView = mShellVideoViewPresenter.player;
            if (playerView != null) {
                PlayerCallBackData callBackData = playerView.getPlayerCallBackData();
                if (callBackData != null) {
                    callBackData.setPortraitVideo((boolean) videoPortrait);
                }
            }
        }

        // Position and full-screen state are set before playback starts. A recommendation forces
        // full screen whatever the requested mode.
        mShellVideoViewPresenter.player.setPosition(p_position);
        mShellVideoViewPresenter.setFullScreenShow(shellMode == VideoConstant.ShellMode.FullScreen);
        mShellVideoViewPresenter.setSubtitleTracks(MessageData.getValue(data, 113, List.class, null));

        if (needRecommendAiResolution) {
            mShellVideoViewPresenter.showAiResolutionRecommend(initResolution);
            mShellVideoViewPresenter.setFullScreenShow(true);
        } else {
            startShellPlay(url, url2, initResolution, header, p_position);
        }

        // A presenter in mini mode is put back into Mini mode, whatever shell mode the data asked
        // for.
        if (mShellVideoViewPresenter.isMiniMode()) {
            mShellVideoViewPresenter.setShellMode(VideoConstant.ShellMode.Mini);
        }

        /*
         * 投屏处理
         */
        if (!TextUtils.isEmpty(videoUiMode)) {
            // As in initShellVideoLayer, "proj" posts ShellMessageRunnable on the player view 250
            // ms later.
            ShellVideoViewPresenter castPresenter = mShellVideoViewPresenter;
            if (StringUtils2.isEqual(videoUiMode, "proj")) {
                castPresenter.player.getView().postDelayed(new ShellMessageRunnable(castPresenter), 250L);
            }
        }
    }
}
