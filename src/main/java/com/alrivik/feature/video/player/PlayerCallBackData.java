/*
 * Holds the state of one video player and pushes changes of that state to registered listener
 * lists. Player code writes playback facts through setters such as setLoading, setPlayPosition,
 * setSeeking, setCurrentResolution, onSessionStart and setPrepared. Each of these updates derived
 * flags and then calls the matching listeners. Showing the loading state is delayed through a
 * main-looper Handler. setTitle starts an asynchronous block check through ZenvaDexEntryManager,
 * and the package-level static helpers let code in this package write the block result back.
 * Several getters parse extraJson on every call or cache their answer lazily, and reset() returns
 * most per-video fields to start values before notifying listeners of the cleared state.
 */
package com.alrivik.feature.video.player;

import com.alrivik.feature.player.subtitle.VideoSubtitleRequestData;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.uc.mirror.ProjectionDevice;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.resolution.ResolutionApplyFrom;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.view.AnchorPoint;
import com.alrivik.feature.video.setanchor.VideoAnchorPlayData;
import com.alrivik.feature.video.subtitle.VideoSubtitleAICheckData;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.ucweb.common.util.network.URLUtil;

import app.cyvenia.VideoAnchorManager;
import math.random.Assertions2;
import audiotrack.AudioTrackInfo2;
import btype.BType2;
import btype.BTypeCode;
import app.zenvadex.SaveTaskTarget;
import cms.PelreTo;
import app.clouddrive.coupon.CloudDriveCouponFetcher.CouponInfo;
import app.entryblock.ZenvaDexEntryManager;
import preview.PreviewCallback;
import app.projection4.VideoInfo2;
import app.util5.StringUtils2;
import app.brilavio.WebVideoInfo;
import app.video.VideoUtil;
import webvideo.cache.WebVideoInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PlayerCallBackData {
    private String customTitle;
    private boolean autoPlayNext;
    private CouponInfo couponInfo;
    private boolean subtitleAiEnabled;
    private String fallbackUrl;
    private String shareTitle;
    private ProjectionDevice castDevice;
    private String episodeTitle;
    /**
     * Set by markCompleted and cleared by both onSessionStart and reset, so it only describes the
     * session that is currently running.
     */
    private boolean completed;
    private boolean danmakuEnabled;
    /**
     * Null until setCurrentResolution runs, and reset sets it back to null; getCurrentResolution
     * substitutes defaultResolution while it is null.
     */
    private Resolution currentResolution;
    /**
     * Wall-clock time of the first markStarted call. While it is 0 or less, the next markStarted
     * fills it in. reset does not clear it, so it keeps the first start across resets.
     */
    private long startTimeMillis;
    private String sourceTitle;
    private String pageReferrer;
    private Resolution pendingResolution;
    /**
     * Only setUserResolution writes this field, and reset leaves it untouched, so a choice made
     * for one video is still there after reset.
     */
    @Nullable
    private Resolution userResolution;
    private String sceneFrom;
    private Resolution lastResolution;
    private EpisodesInfo episodeInfo;
    private String sceneId;
    private List<EpisodesInfo> episodesList;
    private int sourceType;
    private long trialTimeMs;
    private boolean multiEpisode;
    private boolean trialEnabled;
    private List<VideoAnthologyInfo> lorlaLor;
    private boolean saveToTried;
    private VideoAnthologyInfo anthologyInfo;
    private String extraJson;
    private boolean saveToShown;
    private boolean anthologyShown;
    private boolean trialShown;
    private PreviewCallback previewCallback;
    private int playerId;
    private VideoSubtitleInfo subtitleInfo;
    private VideoInfo2 streamInfo;
    private int videoHeight;
    private boolean hdrEnabled;
    private boolean nativeFullscreen;
    private int videoWidth;
    private AudioTrackInfo2 audioTrack;
    private boolean hdrSupported;
    private VideoSubtitleAICheckData subtitleAiCheck;
    /**
     * Time of the last progress notification, used by updateLoadingProgress to throttle listener
     * calls; reset sets it to 0 so the next update notifies at once.
     */
    private long lastProgressNotifyMillis;
    private int retryTimes;
    private boolean firstFrameShown;
    private VideoSubtitleInfo selectedSubtitle;
    /**
     * Becomes true only in onSessionStart and false only in reset. Control state, progress
     * callbacks, isPlaybackBlocked and hasAiEffectEntry all branch on it.
     */
    private boolean sessionStarted;
    private int subtitleIndex;
    /**
     * Becomes true only when the delayed handler message fires, not when setLoading(true) is
     * called, so a short buffering phase that ends before the delay never shows.
     */
    private boolean loadingShown;
    private long subtitleTimeMs;
    private long anchorTimeMs;
    private int loadingProgress;
    private int loadingSpeed;
    private MediaPlayerStateData.DisplayStatus displayStatus;
    /**
     * Starts false, becomes true in reset and false again in onSessionStart. isLoadingShown and
     * progress listeners treat it like a shown loading state, so a reset player reports loading
     * until its session starts.
     */
    private boolean awaitingStart;
    private MediaPlayerStateData.PlayStatus playStatus;
    private int subtitleType;
    private boolean started;
    /**
     * Tri-state cache for hasDolbyVisionResolution: null means not computed yet. Once it is set,
     * nothing in this class sets it back to null.
     */
    private Boolean dolbyVisionCache;
    private String playFromSource;
    /**
     * Playing length. reset sets it to -1, and while it is 0 or below, setPlayPosition,
     * setSeekRatio and setExternalSeekPosition ignore their input.
     */
    private int durationSec;
    private String playSource;
    /**
     * Kept in the same unit as durationSec, because setSeekRatio derives it as durationSec times a
     * ratio.
     */
    private int playPosition;
    @Nullable
    private DisplayInfo displayInfo;
    private List<TitleBlockListener> titleBlockListeners;
    private List<AnchorPoint> views;
    private VideoConstant.ShellMode shellMode;
    private boolean seeking;
    private VideoConstant.ShellMode overrideShellMode;
    private String cloudPath;
    private boolean seekable;
    private String defaultPlayUrl;
    /**
     * Match result of the title block check. Only setTitleBlockResult writes it, and both
     * titleBlockResultOf and getSaveCallback return it.
     */
    private ZenvaDexEntryManager.MatchResult titleBlockResult;
    private boolean prepared;
    private String videoTitleCache;
    /**
     * Created lazily by setTitle and reused for later checks; reset drops it, so the next check
     * after reset gets a new callback bound to this object.
     */
    private ZenvaDexEntryManager.MatchResultCallback titleBlockCallback;
    private boolean controlsReady;
    private String sceneLabel;
    private List<Bundle> bundleList;
    /**
     * Volatile so that a value written on one thread is seen by readers on others.
     * setAnchorPlayData also tells the anchor listeners.
     */
    private volatile VideoAnchorPlayData anchorPlayData;
    private int seriesIndex;
    private List<AnchorPlayListener> anchorPlayListeners;
    private int videoIndex;
    private int videoType;
    // Multi-thread (speed-up) play was started for this player (VideoMultiThreadPlayMgr.startMultiThreadPlay).
    private boolean speedUpFallback;
    // The cloud coupon request for this video got an answer (CloudDriveCouponFetcher).
    private boolean couponFetched;
    // Time in ms text (non-graphic) subtitles were shown (SubtitleUtils.updateUseTime).
    private long textSubtitleUseTime;
    private String saveTaskKey;
    private String pageUrl;
    private SaveTaskTarget saveTaskTarget;
    private String videoUrl;
    @Nullable
    private StringBuilder speedHistory;
    private String extraInfo;
    private String title;
    private boolean adsPlaying;
    private String originalUrl;
    private int bitrateLevel;
    private JSONObject extraPayload;
    /**
     * Follows every setLoading call at once. The delayed flag that listeners see is loadingShown.
     */
    private boolean loading = false;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private int seekCount = 0;
    private boolean externalSeeking = false;
    /**
     * Fallback that getCurrentResolution returns while no resolution has been set, so that method
     * never returns null.
     */
    private Resolution defaultResolution = new Resolution("unknown");
    private List<Resolution> resolutionList = new ArrayList<>();
    private VideoAnthologyVideoInfo.Audio audioInfo = new VideoAnthologyVideoInfo.Audio();
    @NonNull
    private List<VideoSubtitleInfo> subtitleList = new ArrayList<>();
    @NonNull
    private List<AudioTrackInfo2> audioTrackList = new ArrayList<>();
    private ResolutionApplyFrom resolutionApplyFrom = ResolutionApplyFrom.DEFAULT;
    private boolean pipEnabled = false;
    private int pageIndex = 0;
    private boolean showControls = true;
    /**
     * Numeric player kind. isLiveSource, isNativeControlShown, isSdcardUrl, isAiEffectAvailable
     * and isRefreshBeforePrepare all compare it with fixed codes; reset does not change it.
     */
    private int playerType = 100000;
    private BType2 businessType = BType2.DEFAULT;
    private BTypeCode decodeType = BTypeCode.CODE_100000;
    private VideoConstant.PlayerModule playerModule = VideoConstant.PlayerModule.PLAYER_MODULE_COMMON_VIDEO;
    private boolean preloaded = false;
    private boolean sdkMode = false;
    private boolean aiEffectChecked = false;
    private PlaySpeedConfig playSpeedConfig = PlaySpeedConfig.DEFAULT;
    private PlaySpeedConfig pendingPlaySpeedConfig = PlaySpeedConfig.DEFAULT;
    private boolean pipMode = false;
    private VideoConstant.VideoScaleMode scaleMode = VideoConstant.VideoScaleMode.FIT;
    private VideoConstant.VideoScaleMode defaultScaleMode = VideoConstant.VideoScaleMode.FIT;
    private VideoConstant.ResizeMode resizeMode = VideoConstant.ResizeMode.R_100;
    private float resizeRatio = 1.0F;
    private VideoConstant.ResizeMode defaultResizeMode = VideoConstant.ResizeMode.R_100;
    private float volume = 0.0F;
    private float brightness = 0.0F;
    private float shellHeightCorrection = 0.0F;
    private boolean hideControls = false;
    private boolean controlsLocked = false;
    private boolean loopPlay = false;
    private boolean autoRotate = true;
    private boolean fullscreenMode = false;
    private boolean inlineMode = false;
    private boolean reportEnabled = false;
    private boolean cacheEnabled = false;
    /**
     * -1 means not read yet. shouldUseSceneNameSpace fills it from extraJson on demand, and
     * setSceneNameSpace can preset it so that no parse happens.
     */
    private int sceneNameSpace = -1;
    /**
     * isFromSearch treats the value 1 as a start from search; reset leaves this field as it is.
     */
    private int startMode = 0;
    private StateFlags stateFlags = new StateFlags();
    private AudioEffect audioEffect = AudioEffect.NONE;
    /**
     * -1 until setAudioEffect stores the time of the latest change.
     */
    private long audioEffectTimeMs = -1L;
    private boolean aiEffectEnabled = true;
    private boolean pipPaused = false;
    private boolean sdkAutoPlay = false;

    private int playIndex = -1;
    private boolean lowLatency = false;
    private float playbackRate = 1.0F;
    /**
     * Copied out by getExtraParams, so callers cannot change it through the returned map.
     * putExtraParam is the only writer shown here.
     */
    private Map<String, String> extraParams = new HashMap<>();
    private boolean pauseOnLeave = false;
    /**
     * The next four fields are running sums and sample counts that recordSpeed fills. reset does
     * not clear them, so the averages span resets.
     */
    private long normalSpeedTotal = 0L;
    private long normalSpeedCount = 0L;
    private long speedUpSpeedTotal = 0L;
    private long speedUpSpeedCount = 0L;
    /**
     * An explicit average from setAverageSpeed; while it is 0 or less, getAverageSpeed computes
     * one from the normal-speed sums instead.
     */
    private int averageSpeed = -1;
    private SupportSpeedUpFlag supportSpeedUp = SupportSpeedUpFlag.UNKNOWN;
    private SpeedUpStatus speedUpStatus = SpeedUpStatus.INIT;
    /**
     * The latest speed reading; -1 means none. getDisplaySpeed falls back to it, and
     * updateSpeedUpInfo feeds it into the sums.
     */
    private int lastSpeed = -1;
    private boolean speedUpRequested = false;
    private boolean speedUpTipShown = false;
    private int stallCount = 0;
    private int speedUpLevel = -1;
    private boolean speedUpExpEnabled = false;
    private boolean vipChecked = false;
    private boolean trialCard = false;
    private ArrayList<Integer> loadingDurations = new ArrayList<>();
    /**
     * -1 means no loading phase is being timed; trackLoadingTime sets it when loading starts and
     * clears it when loading ends.
     */
    private long loadingStartMillis = -1L;
    private boolean loadingTrackDisabled = false;
    private boolean sceneSwitching = false;
    private SaveToStatus saveStatus = SaveToStatus.IDLE;
    private TrialStatus trialStatus = TrialStatus.IDLE;
    /**
     * Final map that putPageParam fills and reset clears; getPageParams hands out this map itself,
     * not a copy.
     */
    private final Map<String, String> pageParams = new HashMap<>();
    /**
     * Final bundle shared through getExtraBundle; putExtras merges into it and reset clears it.
     */
    private final Bundle extraBundle = new Bundle();
    // Shows the loading state only once the delay posted by setLoading has passed
    Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Message 0 is the delayed "show loading" signal that setLoading posts.
            // removeMessages(0) in setLoading(false) cancels every pending copy, so a late message
            // cannot mark loading as shown after it has ended.
            if (message.what == 0) {
                PlayerCallBackData data = PlayerCallBackData.this;
                PlayerCallBackData.setLoadingShown(data, true);
                PlayerCallBackData.notifyProgress(data);
            }
        }
    };
    private int showInstruction = -1;
    private boolean useH5Controls = false;
    private boolean titleBlockChecked = false;
    private boolean titleBlockCheckError = false;
    /**
     * Null means no block answer yet. isTitleBlocked reads null as false, and reset sets it back
     * to null.
     */
    private Boolean titleBlocked = null;
    /**
     * The last title sent to the block check. setTitle skips a new query while the title is
     * unchanged, and reset clears it so the same title is checked again.
     */
    private String lastCheckedTitle = null;
    private boolean resumeEnabled = true;
    private boolean speedUpActive = false;
    private boolean subtitleVisible = false;
    /**
     * The add methods for these lists skip a listener that is already present, so each listener is
     * called once per change.
     */
    private List<ProgressListener> progressListeners = new ArrayList<>();
    private List<PlayStateListener> playStateListeners = new ArrayList<>();
    private List<ViewListener> viewListeners = new ArrayList<>();
    private List<ControlListener> controlListeners = new ArrayList<>();
    private List<ResolutionListener> resolutionListeners = new ArrayList<>();
    private List<ScaleListener> scaleListeners = new ArrayList<>();

    public PlayerCallBackData() {
    }

    /**
     * These package-level static helpers read and write private block-check and loading state for
     * other code in this package, such as the callback setTitle creates and the loading handler.
     */
    static String lastCheckedTitleOf(PlayerCallBackData data) {
        return data.lastCheckedTitle;
    }

    static Boolean titleBlockedOf(PlayerCallBackData data) {
        return data.titleBlocked;
    }

    static ZenvaDexEntryManager.MatchResult titleBlockResultOf(PlayerCallBackData data) {
        return data.titleBlockResult;
    }

    static void setTitleBlockChecked(PlayerCallBackData data, boolean checked) {
        data.titleBlockChecked = checked;
    }

    static void setTitleBlockCheckError(PlayerCallBackData data, boolean error) {
        data.titleBlockCheckError = error;
    }

    static void setLoadingShown(PlayerCallBackData data, boolean shown) {
        data.loadingShown = shown;
    }

    static void setTitleBlocked(PlayerCallBackData data, Boolean blocked) {
        data.titleBlocked = blocked;
    }

    static void setTitleBlockResult(PlayerCallBackData data, ZenvaDexEntryManager.MatchResult result) {
        data.titleBlockResult = result;
    }

    static void notifyProgress(PlayerCallBackData data) {
        data.notifyProgressListeners();
    }

    /**
     * Does nothing until addTitleBlockListener has created the list. A listener added twice is
     * called twice, because that add method does not check for duplicates.
     */
    static void notifyTitleBlockListeners(PlayerCallBackData data, boolean blocked) {
        List<TitleBlockListener> listeners = data.titleBlockListeners;
        if (listeners != null) {
            for (TitleBlockListener listener : listeners) {
                listener.onTitleBlockChanged(blocked);
            }
        }
    }

    /**
     * The second argument merges user seeking and external seeking into one flag, and fromSeek
     * tells listeners whether the change came from a seek setter or from normal playback progress.
     */
    private void notifyPlayStateListeners(boolean fromSeek) {
        for (int i = 0; i < this.playStateListeners.size(); i++) {
            this.playStateListeners.get(i).onPlayStateChanged(this.sessionStarted, this.seeking || this.externalSeeking,
                    this.seekable, this.durationSec, this.playPosition, fromSeek);
        }
    }

    private void notifyScaleListeners() {
        for (ScaleListener listener : this.scaleListeners) {
            listener.onScaleChanged(this.scaleX, this.scaleY);
        }
    }

    private void notifyControlListeners() {
        for (ControlListener listener : this.controlListeners) {
            notifyControlListener(listener);
        }
    }

    /**
     * First argument, controls shown: true when native controls are off, or the session has
     * started, or the player is neither loading nor pausing on leave. For example, native controls
     * on, not started and loading gives false. Second argument, usable: started, controls ready,
     * prepared and not locked.
     */
    private void notifyControlListener(ControlListener listener) {
        listener.onControlStateChanged(!isNativeControlShown() || this.sessionStarted || !this.loading && !this.pauseOnLeave,
                this.sessionStarted && this.controlsReady && this.prepared && !this.controlsLocked);
    }

    /**
     * The loading flag passed on includes awaitingStart, so after reset listeners see loading
     * until onSessionStart clears it.
     */
    private void notifyProgressListeners() {
        for (int i = 0; i < this.progressListeners.size(); i++) {
            this.progressListeners.get(i).onProgressChanged(this.sessionStarted, this.loadingShown || this.awaitingStart,
                    this.loadingProgress, this.loadingSpeed);
        }
    }

    public void setSubtitleAiEnabled(boolean enabled) {
        this.subtitleAiEnabled = enabled;
    }

    public int getLoadingSpeed() {
        return this.loadingSpeed;
    }

    /**
     * Returns the title block match result, the same value titleBlockResultOf reads.
     */
    public ZenvaDexEntryManager.MatchResult getSaveCallback() {
        return this.titleBlockResult;
    }

    public boolean isExternalSeeking() {
        return this.externalSeeking;
    }

    public void setBusinessType(BType2 businessType) {
        this.businessType = businessType;
    }

    /**
     * Turning loading on only posts a delayed message, and loadingShown flips later in the
     * handler. Each true call posts another message. Turning it off cancels every pending message
     * and hides at once. The field, loading-time tracking, control listeners and loading listeners
     * are updated on every call, even when the value is unchanged.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            // The delay comes from FunctionSwitch and is keyed by the business type's numeric
            // type, so each business can buffer for a different time before loading shows.
            long delay = FunctionSwitch.getBufferDelayMs(this.businessType.getType());
            this.mainHandler.sendEmptyMessageDelayed(0, delay);
        } else {
            this.mainHandler.removeMessages(0);
            this.loadingShown = loading;
            notifyProgressListeners();
        }
        this.loading = loading;
        trackLoadingTime(loading);
        notifyControlListeners();
        notifyLoadingListeners(loading);
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    @Nullable
    public DisplayInfo getDisplayInfo() {
        return this.displayInfo;
    }

    public String getCustomTitle() {
        return this.customTitle;
    }

    public String getSceneLabel() {
        return this.sceneLabel;
    }

    public boolean isHideControls() {
        return this.hideControls;
    }

    public void setLoopPlay(boolean loopPlay) {
        this.loopPlay = loopPlay;
    }

    public void setResumeEnabled(boolean enabled) {
        this.resumeEnabled = enabled;
    }

    /**
     * Takes effect only while an external seek is running and the duration is known; the listeners
     * get fromSeek = true.
     */
    public void setExternalSeekPosition(int position) {
        if (this.externalSeeking && this.durationSec > 0) {
            this.playPosition = position;
            notifyPlayStateListeners(true);
        }
    }

    public float getPlaybackRate() {
        return this.playbackRate;
    }

    public int getShowInstruction() {
        return this.showInstruction;
    }

    public TrialStatus getTrialStatus() {
        return this.trialStatus;
    }

    public boolean isPipEnabled() {
        return this.pipEnabled;
    }

    public void setLoadingTrackDisabled(boolean disabled) {
        this.loadingTrackDisabled = disabled;
    }

    public void setSdkMode(boolean sdkMode) {
        this.sdkMode = sdkMode;
    }

    public void setStreamInfo(VideoInfo2 streamInfo) {
        this.streamInfo = streamInfo;
    }

    public long getAnchorTimeMs() {
        return this.anchorTimeMs;
    }

    public String getShareTitle() {
        return this.shareTitle;
    }

    public int getVideoIndex() {
        return this.videoIndex;
    }

    public int getVideoType() {
        return this.videoType;
    }

    public boolean isSdkMode() {
        return this.sdkMode;
    }

    public void setSpeedUpRequested(boolean requested) {
        this.speedUpRequested = requested;
    }

    public void setUserResolution(Resolution resolution) {
        this.userResolution = resolution;
    }

    /**
     * Maps a seek bar ratio onto the duration. For example, durationSec 120 and ratio 0.25 give
     * (int) 30.0 = 30. It is ignored unless a user seek is running and the duration is positive.
     */
    void setSeekRatio(float ratio) {
        if (this.seeking) {
            int duration = this.durationSec;
            if (duration > 0) {
                this.playPosition = (int) (duration * ratio);
                notifyPlayStateListeners(true);
            }
        }
    }

    public VideoAnchorPlayData getAnchorPlayData() {
        return this.anchorPlayData;
    }

    public float getVolume() {
        return this.volume;
    }

    public String getSaveTaskKey() {
        return this.saveTaskKey;
    }

    /**
     * With native controls shown, playback counts as blocked only after the session has started
     * with no positive duration. Otherwise any duration of 0 or below blocks, including the -1
     * that reset stores.
     */
    public boolean isPlaybackBlocked() {
        if (isNativeControlShown()) {
            return this.sessionStarted && this.durationSec <= 0;
        }
        return this.durationSec <= 0;
    }

    public void setSpeedUpTipShown(boolean shown) {
        this.speedUpTipShown = shown;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * Notifies on every call, even when the value is the same, and always marks the change as
     * fromSeek.
     */
    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
        notifyPlayStateListeners(true);
    }

    public List<VideoAnthologyInfo> getLorlaLor() {
        return this.lorlaLor;
    }

    public float getBrightness() {
        return this.brightness;
    }

    public SaveTaskTarget getSaveTaskTarget() {
        return this.saveTaskTarget;
    }

    /**
     * True both after the buffering delay and between reset and session start.
     */
    public boolean isLoadingShown() {
        return this.loadingShown || this.awaitingStart;
    }

    /**
     * The listeners get the stored list reference itself; reset later sends them null.
     */
    public void setViews(List<AnchorPoint> views) {
        this.views = views;
        for (ViewListener listener : this.viewListeners) {
            listener.onViewsChanged(this.views);
        }
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public int getSeekCount() {
        return this.seekCount;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public int getSubtitleType() {
        return this.subtitleType;
    }

    public boolean isHdrEnabled() {
        return this.hdrEnabled;
    }

    void setControlsReady(boolean controlsReady) {
        this.controlsReady = controlsReady;
    }

    public void setTrialTimeMs(long timeMs) {
        this.trialTimeMs = timeMs;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public AudioEffect getAudioEffect() {
        return this.audioEffect;
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public boolean isHdrSupported() {
        return this.hdrSupported;
    }

    /**
     * Ready listeners fire on each call with true, even when the player was already prepared;
     * setting it to false tells nobody.
     */
    void setPrepared(boolean prepared) {
        this.prepared = prepared;
        if (prepared) {
            notifyReadyListeners();
        }
    }

    public boolean isPrepared() {
        return this.prepared;
    }

    public void setLastResolution(Resolution resolution) {
        this.lastResolution = resolution;
    }

    public void setSpeedUpStatus(SpeedUpStatus status) {
        this.speedUpStatus = status;
    }

    @NonNull
    public List<AudioTrackInfo2> getAudioTrackList() {
        return this.audioTrackList;
    }

    /**
     * When extraJson is not empty, its "scene_pdir_fid" is used (org.json optString gives "" when
     * the key is absent), and a parse error falls through to "" without consulting the anthology
     * info. Only an empty extraJson uses anthologyInfo's parentDirFid.
     */
    public String getParentDirFid() {
        String json = this.extraJson;
        if (!TextUtils.isEmpty(json)) {
            try {
                return new org.json.JSONObject(json).optString("scene_pdir_fid");
            } catch (JSONException ignored) {
            }
        } else {
            VideoAnthologyInfo info = this.anthologyInfo;
            if (info != null) {
                return info.parentDirFid;
            }
        }
        return "";
    }

    public int getSeriesIndex() {
        return this.seriesIndex;
    }

    public boolean matchesVideoUrl() {
        return VideoUtil.isLocalPath(this.videoUrl);
    }

    public void setSaveToShown(boolean shown) {
        this.saveToShown = shown;
    }

    /**
     * Listeners are told only when the speed actually changes.
     */
    void updateLoadingSpeed(int speed) {
        if (this.loadingSpeed != speed) {
            this.loadingSpeed = speed;
            notifyProgressListeners();
        }
    }

    /**
     * Only the first call sets startTimeMillis; later calls, even after reset, keep the original
     * time because reset clears started but not the timestamp.
     */
    public void markStarted() {
        this.started = true;
        long now = System.currentTimeMillis();
        if (this.startTimeMillis <= 0L) {
            this.startTimeMillis = now;
        }
    }

    /**
     * Prefers an explicit positive average. Otherwise it computes normal total divided by count:
     * total 3000 over 4 samples gives 750. With no samples it returns -1.
     */
    public int getAverageSpeed() {
        int average = this.averageSpeed;
        if (average > 0) {
            return average;
        }
        long count = this.normalSpeedCount;
        if (count > 0L) {
            return (int) (this.normalSpeedTotal / count);
        }
        return -1;
    }

    public VideoSubtitleInfo getSelectedSubtitle() {
        return this.selectedSubtitle;
    }

    public float[] getScaleFactors() {
        return new float[]{this.scaleX, this.scaleY};
    }

    public boolean isSubtitleVisible() {
        return this.subtitleVisible;
    }

    public void setSaveToTried(boolean tried) {
        this.saveToTried = tried;
    }

    public void setHdrEnabled(boolean hdrEnabled) {
        this.hdrEnabled = hdrEnabled;
    }

    public void setTrialCard(boolean trialCard) {
        this.trialCard = trialCard;
    }

    /**
     * Integer mean of the speed-up samples: total 9000 over 3 samples gives 3000. It returns -1
     * while the total is 0.
     */
    public int getSpeedUpAverageSpeed() {
        long total = this.speedUpSpeedTotal;
        if (total > 0L) {
            return (int) (total / this.speedUpSpeedCount);
        }
        return -1;
    }

    public int getLoadingProgress() {
        return this.loadingProgress;
    }

    /**
     * Returns a new HashMap each time, so writes to the result never reach this object.
     */
    public Map<String, String> getExtraParams() {
        return new HashMap<>(this.extraParams);
    }

    public boolean isSpeedUpActive() {
        return this.speedUpActive;
    }

    public void setPreviewCallback(PreviewCallback callback) {
        this.previewCallback = callback;
    }

    public void setHdrSupported(boolean hdrSupported) {
        this.hdrSupported = hdrSupported;
    }

    public void setSubtitleAiCheck(VideoSubtitleAICheckData subtitleAiCheck) {
        this.subtitleAiCheck = subtitleAiCheck;
    }

    public BType2 getBusinessType() {
        return this.businessType;
    }

    /**
     * Reads the call-type entry that putExtraParam stored; a blank or missing value becomes "".
     */
    public String getPlayCallType() {
        Map<String, String> params = this.extraParams;
        if (params != null) {
            String type = params.get("rw.instance.set_play_call_type");
            if (StringUtils2.isNotBlank(type)) {
                return type;
            }
        }
        return "";
    }

    public String getPlayFromSource() {
        return this.playFromSource;
    }

    public boolean isLowLatency() {
        return this.lowLatency;
    }

    public void setPageReferrer(String pageReferrer) {
        this.pageReferrer = pageReferrer;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public void setSubtitleList(@NonNull List<VideoSubtitleInfo> list) {
        this.subtitleList = list;
    }

    public long getLoadingStartMillis() {
        return this.loadingStartMillis;
    }

    public BTypeCode getDecodeType() {
        return this.decodeType;
    }

    public String getPlaySource() {
        return this.playSource;
    }

    public boolean isPlayStatusPlaying() {
        return this.playStatus == MediaPlayerStateData.PlayStatus.Playing;
    }

    /** Same as {@link #isPlayStatusPlaying()}. */
    public boolean isPlaying() {
        return isPlayStatusPlaying();
    }

    /**
     * The pre-cloud loading style decided for this video: -1 not decided yet, 1 shown, 0 not shown
     * (FunctionSwitch.shouldShowPreCloudLoading decides it once and stores it here).
     */
    public int getPlayIndex() {
        return this.playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setShowInstruction(int showInstruction) {
        this.showInstruction = showInstruction;
    }

    public void setSubtitleIndex(int subtitleIndex) {
        this.subtitleIndex = subtitleIndex;
    }

    public ArrayList<Integer> getLoadingDurations() {
        return this.loadingDurations;
    }

    public PlaySpeedConfig getPlaySpeedConfig() {
        return this.playSpeedConfig;
    }

    /** Same as {@link #getPlaySpeedConfig()}. */
    public PlaySpeedConfig getResolutionListener() {
        return getPlaySpeedConfig();
    }

    public List<Bundle> getBundleList() {
        return this.bundleList;
    }

    public boolean isSessionStarted() {
        return this.sessionStarted;
    }

    public void setStartMode(int startMode) {
        this.startMode = startMode;
    }

    public void setSubtitleVisible(boolean visible) {
        this.subtitleVisible = visible;
    }

    public void setSubtitleTimeMs(long timeMs) {
        this.subtitleTimeMs = timeMs;
    }

    public PreviewCallback getPreviewCallback() {
        return this.previewCallback;
    }

    /**
     * Both this getter and setSeekPreviewInfo work on the same previewCallback field as
     * getPreviewCallback and setPreviewCallback.
     */
    public PreviewCallback getSpeedUpInfo() {
        return getPreviewCallback();
    }

    public void setSeekPreviewInfo(PreviewCallback callback) {
        setPreviewCallback(callback);
    }

    public int getPlayerId() {
        return this.playerId;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    /**
     * True only for player type 100000 with native controls shown and the CMS switch
     * "show_refresh_before_prepare" set to "1"; its default "0" keeps it off.
     */
    public boolean isRefreshBeforePrepare() {
        return this.playerType == 100000 && isNativeControlShown()
                && "1".equals(CMSService.getInstance().getParamConfig("show_refresh_before_prepare", "0"));
    }

    public void setSceneFrom(String sceneFrom) {
        this.sceneFrom = sceneFrom;
    }

    public void setSpeedUpActive(boolean active) {
        this.speedUpActive = active;
    }

    public void setSupportSpeedUp(SupportSpeedUpFlag flag) {
        this.supportSpeedUp = flag;
    }

    public String getPageReferrer() {
        return this.pageReferrer;
    }

    public VideoConstant.PlayerModule getPlayerModule() {
        return this.playerModule;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public boolean isSceneSwitching() {
        return this.sceneSwitching;
    }

    public void setFirstFrameShown(boolean shown) {
        this.firstFrameShown = shown;
    }

    /**
     * Returns this so that calls can be chained; a preset value stops shouldUseSceneNameSpace from
     * parsing extraJson.
     */
    public PlayerCallBackData setSceneNameSpace(int sceneNameSpace) {
        this.sceneNameSpace = sceneNameSpace;
        return this;
    }

    public void setSpeedUpExpEnabled(boolean enabled) {
        this.speedUpExpEnabled = enabled;
    }

    public StateFlags getFlags() {
        return this.stateFlags;
    }

    public int getPlayPosition() {
        return this.playPosition;
    }

    /**
     * Scans the resolution list once for a resolution named "dolby_vision" and caches the answer.
     * Neither setResolutionList nor reset touches the cache, so later list changes do not change
     * the answer. An empty or null list returns false without caching.
     */
    public boolean hasDolbyVisionResolution() {
        List<Resolution> list = this.resolutionList;
        if (list != null && !list.isEmpty()) {
            if (this.dolbyVisionCache == null) {
                for (Resolution resolution : this.resolutionList) {
                    if (resolution != null && "dolby_vision".equals(resolution.getName())) {
                        this.dolbyVisionCache = Boolean.TRUE;
                        break;
                    }
                }
                if (this.dolbyVisionCache == null) {
                    this.dolbyVisionCache = Boolean.FALSE;
                }
            }
            return this.dolbyVisionCache;
        }
        return false;
    }

    public boolean isTrialEnabled() {
        return this.trialEnabled;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setLowLatency(boolean lowLatency) {
        this.lowLatency = lowLatency;
    }

    /**
     * The title is stored first, whatever happens next. A block query runs only for a non-live
     * source without H5 controls, with a non-blank title that is not a URL, and a video URL or
     * cloud path present. A title equal to the file name URLUtil.getFileName takes from the play
     * URL is queried only when the video URL equals the play URL.
     */
    public void setTitle(String title) {
        this.title = title;
        if (!isLiveSource() && !this.useH5Controls && !StringUtils2.isBlank(this.title) && !StringUtils2.isBlank(getVideoUrlOrDefault())
                && !URLUtil.isUrl(this.title)
                && (!StringUtils2.equalsNullSafe(this.title, URLUtil.getFileName(getPlayUrl()))
                || StringUtils2.equalsNullSafe(getVideoUrlOrDefault(), getPlayUrl()))) {
            // Skips a query when the title is already blocked or was already sent, so setting the
            // same title again costs nothing. lastCheckedTitle is written before the asynchronous
            // call, so a repeat during the query is skipped too.
            if (!isTitleBlocked() && !StringUtils2.equalsNullSafe(this.title, this.lastCheckedTitle)) {
                this.lastCheckedTitle = this.title;
                boolean sameUrl = StringUtils2.isNotBlank(getVideoUrlOrDefault())
                        && StringUtils2.equalsNullSafe(getVideoUrlOrDefault(), getPlayUrl());
                if (this.titleBlockCallback == null) {
                    this.titleBlockCallback = new MatchResultCallback(this);
                }
                ZenvaDexEntryManager.getInstance().checkBlock(this.lastCheckedTitle, getPlayUrl(), getVideoUrlOrDefault(), sameUrl,
                        this.playFromSource, "player", this.titleBlockCallback);
            }
        } else {
            // The log line includes toString, which shows the id, business type, URLs and the
            // current block flag.
            ULog.i("ZenvaDexEntryManager", "checkUpdateTitleBlockedIfNeed skip, " + this);
        }
    }

    public String getSceneFrom() {
        return this.sceneFrom;
    }

    public String getDefaultPlayUrl() {
        return this.defaultPlayUrl;
    }

    public boolean isPipMode() {
        return this.pipMode;
    }

    public boolean isVipChecked() {
        return this.vipChecked;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setTrialShown(boolean shown) {
        this.trialShown = shown;
    }

    public String getSceneId() {
        return this.sceneId;
    }

    public String getCloudPath() {
        return this.cloudPath;
    }

    public void incrementSeekCount() {
        this.seekCount++;
    }

    boolean isSeeking() {
        return this.seeking;
    }

    public void setFullscreenMode(boolean fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setTrialStatus(TrialStatus status) {
        this.trialStatus = status;
    }

    public String getExtraJson() {
        return this.extraJson;
    }

    public String getVideoTitleCache() {
        return this.videoTitleCache;
    }

    public void incrementStallCount() {
        this.stallCount++;
    }

    /**
     * Needs a logged-in account, the "cms_video_player_ai_entry" switch (default true), a start
     * that is not from search, and a business type other than TYPE_107.
     */
    public boolean shouldShowAiEntry() {
        return AccountManager.getInstance().isLoggedIn() && PelreTo.getBoolean("cms_video_player_ai_entry", true)
                && !isFromSearch() && this.businessType != BType2.TYPE_107;
    }

    /**
     * The field is set before prefetchAnchor runs, because the anchor manager receives this object
     * and reads from it.
     */
    public void setAnthologyInfo(VideoAnthologyInfo info) {
        this.anthologyInfo = info;
        VideoAnchorManager.INSTANCE.prefetchAnchor(this);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setUseH5Controls(boolean useH5Controls) {
        this.useH5Controls = useH5Controls;
    }

    /**
     * org.json optLong gives 0 when "file_l_shot_at" is missing, while an empty string or a parse
     * error gives -1, so callers can tell "no data" apart from "no key".
     */
    public long getFileLastShotAt() {
        String json = this.extraJson;
        if (!TextUtils.isEmpty(json)) {
            try {
                return new org.json.JSONObject(json).optLong("file_l_shot_at");
            } catch (JSONException ignored) {
            }
        }
        return -1L;
    }

    public ProjectionDevice getCastDevice() {
        return this.castDevice;
    }

    public boolean isSdkAutoPlay() {
        return this.sdkAutoPlay;
    }

    /** Same as {@link #isSdkAutoPlay()}. */
    public boolean isAutoPlayEnabled() {
        return isSdkAutoPlay();
    }

    /**
     * Native controls apply to player types 100000, 100012 and 100014, or to any preloaded player.
     * The CMS switch keeps them only when its value is not "0"; the default "0" leaves them off.
     */
    public boolean isNativeControlShown() {
        int type = this.playerType;
        // A preloaded player qualifies whatever its type. For example, a preloaded type 100002
        // with the switch not at "0" returns true.
        if (type == 100000 || type == 100012 || type == 100014 || this.preloaded) {
            boolean hideWhenLoading = "0"
                    .equals(CMSService.getInstance().getParamConfig("show_native_ctrl_when_loading_type", "0"));
            if (!hideWhenLoading) {
                return true;
            }
        }
        return false;
    }

    public void setAudioTrack(AudioTrackInfo2 audioTrack) {
        this.audioTrack = audioTrack;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    public int getStallCount() {
        return this.stallCount;
    }

    public CouponInfo getCouponInfo() {
        return this.couponInfo;
    }

    public boolean isAnthologyShown() {
        return this.anthologyShown;
    }

    /**
     * Needs a shell mode other than Little, native controls shown, and the CMS switch
     * "fake_progress_before_prepare" set to "1".
     */
    public boolean shouldShowFakeProgress() {
        return this.shellMode != VideoConstant.ShellMode.Little && isNativeControlShown()
                && "1".equals(CMSService.getInstance().getParamConfig("fake_progress_before_prepare", "0"));
    }

    public void setEpisodeInfo(EpisodesInfo info) {
        this.episodeInfo = info;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public VideoAnthologyInfo getAnthologyInfo() {
        return this.anthologyInfo;
    }

    public PlaySpeedConfig getPendingPlaySpeedConfig() {
        return this.pendingPlaySpeedConfig;
    }

    public boolean isLoopPlay() {
        return this.loopPlay;
    }

    public boolean isStarted() {
        return this.started;
    }

    public void setOverrideShellMode(VideoConstant.ShellMode shellMode) {
        this.overrideShellMode = shellMode;
    }

    public void setSelectedSubtitle(VideoSubtitleInfo subtitle) {
        this.selectedSubtitle = subtitle;
    }

    public void setSaveTaskKey(String key) {
        this.saveTaskKey = key;
    }

    public AudioTrackInfo2 getAudioTrack() {
        return this.audioTrack;
    }

    @Nullable
    public String getSpeedHistoryString() {
        StringBuilder history = this.speedHistory;
        return history == null ? null : history.toString();
    }

    public boolean isTitleBlockChecked() {
        return this.titleBlockChecked;
    }

    public boolean isTrialCard() {
        return this.trialCard;
    }

    public void setSubtitleInfo(VideoSubtitleInfo subtitleInfo) {
        this.subtitleInfo = subtitleInfo;
    }

    // Listeners are notified at most every 200 ms, except near the end of loading
    void updateLoadingProgress(int progress) {
        // An unchanged value returns before the timestamp, so it does not restart the 200 ms
        // window.
        if (this.loadingProgress == progress) {
            return;
        }
        this.loadingProgress = progress;
        long now = System.currentTimeMillis();
        // For example, with the last notify at 1000 ms, progress 40 at 1150 ms is only stored, 45
        // at 1250 ms is sent, and 95 at 1260 ms is sent because it is over 90. A value that is
        // stored but not sent waits for the next change.
        if (now - this.lastProgressNotifyMillis > 200L || progress > 90) {
            notifyProgressListeners();
            this.lastProgressNotifyMillis = now;
        }
    }

    public void setSaveTaskTarget(SaveTaskTarget target) {
        this.saveTaskTarget = target;
    }

    public EpisodesInfo getEpisodeInfo() {
        return this.episodeInfo;
    }

    public int getSpeedUpLevel() {
        return this.speedUpLevel;
    }

    public boolean isTitleBlockCheckError() {
        return this.titleBlockCheckError;
    }

    public boolean shouldShowAiEffect() {
        // Parsed as live || (available && switch), so a live source shows the effect even when
        // "web_video_ai_effect_switch" is off.
        return isLiveSource() || isAiEffectAvailable() && PelreTo.getBoolean("web_video_ai_effect_switch", true);
    }

    /**
     * The resolution must not be null, because its URL is read at once. A non-blank resolution URL
     * that differs from the current one replaces videoUrl, and then every resolution listener gets
     * the new current resolution.
     */
    public void setCurrentResolution(Resolution resolution) {
        this.currentResolution = resolution;
        if (StringUtils2.isNotBlank(resolution.getVideoUrl()) && !StringUtils2.equalsNullSafe(this.videoUrl, this.currentResolution.getVideoUrl())) {
            this.videoUrl = this.currentResolution.getVideoUrl();
        }
        for (int i = 0; i < this.resolutionListeners.size(); i++) {
            this.resolutionListeners.get(i).onResolutionChanged(getCurrentResolution());
        }
    }

    public void setDecodeType(BTypeCode decodeType) {
        this.decodeType = decodeType;
    }

    public void setSubtitleType(int subtitleType) {
        this.subtitleType = subtitleType;
    }

    /**
     * An override replaces the base shell mode until it is set back to null; reset clears neither
     * field.
     */
    public VideoConstant.ShellMode getEffectiveShellMode() {
        VideoConstant.ShellMode override = this.overrideShellMode;
        return override == null ? this.shellMode : override;
    }

    public String getOriginalUrl() {
        return this.originalUrl;
    }

    public boolean isLoadingTrackDisabled() {
        return this.loadingTrackDisabled;
    }

    public boolean isShowControls() {
        return this.showControls;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public void setPlaySpeedConfig(PlaySpeedConfig config) {
        this.playSpeedConfig = config;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public VideoSubtitleInfo getSubtitleInfo() {
        return this.subtitleInfo;
    }

    public VideoConstant.ResizeMode getResizeMode() {
        return this.resizeMode;
    }

    public boolean isSpeedUpRequested() {
        return this.speedUpRequested;
    }

    public boolean isSpeedUpExpEnabled() {
        return this.speedUpExpEnabled;
    }

    public void markCompleted() {
        this.completed = true;
    }

    public void setPlayStatus(MediaPlayerStateData.PlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    public void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public long getAudioEffectTimeMs() {
        return this.audioEffectTimeMs;
    }

    public VideoConstant.ResizeMode getDefaultResizeMode() {
        return this.defaultResizeMode;
    }

    public boolean isSpeedUpTipShown() {
        return this.speedUpTipShown;
    }

    /**
     * A pending or never-run check (null) counts as not blocked.
     */
    public boolean isTitleBlocked() {
        Boolean blocked = this.titleBlocked;
        if (blocked != null) {
            return blocked;
        }
        return false;
    }

    public void setAdsPlaying(boolean adsPlaying) {
        this.adsPlaying = adsPlaying;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setAiEffectEnabled(boolean enabled) {
        this.aiEffectEnabled = enabled;
    }

    /**
     * Never null: before setCurrentResolution, or after reset, this returns the "unknown"
     * placeholder.
     */
    @NonNull
    public Resolution getCurrentResolution() {
        Resolution resolution = this.currentResolution;
        if (resolution != null) {
            return resolution;
        }
        return this.defaultResolution;
    }

    public float getResizeRatio() {
        return this.resizeRatio;
    }

    public boolean isSaveToShown() {
        return this.saveToShown;
    }

    public boolean isTrialShown() {
        return this.trialShown;
    }

    public void setDisplayStatus(MediaPlayerStateData.DisplayStatus displayStatus) {
        this.displayStatus = displayStatus;
    }

    public void setPlayerModule(VideoConstant.PlayerModule playerModule) {
        this.playerModule = playerModule;
    }

    public void setPipPaused(boolean pipPaused) {
        this.pipPaused = pipPaused;
    }

    public String getEpisodeTitle() {
        return this.episodeTitle;
    }

    public ResolutionApplyFrom getResolutionApplyFrom() {
        return this.resolutionApplyFrom;
    }

    public boolean isSaveToTried() {
        return this.saveToTried;
    }

    /**
     * Looks the play URL up in WebVideoInfoDao only while no entry has been found and the session
     * has not started. A hit is cached and copies the entry's trans type into sceneLabel. A miss
     * is not cached, so each call before session start queries again, while calls after it return
     * the last answer.
     */
    public boolean hasAiEffectEntry() {
        if (!this.aiEffectChecked && !this.sessionStarted) {
            WebVideoInfo info = WebVideoInfoDao.getInstance().getVideoInfo(getPlayUrl());
            boolean found = info != null;
            this.aiEffectChecked = found;
            if (found) {
                this.sceneLabel = info.getTransType();
            }
        }
        return this.aiEffectChecked;
    }

    public void setAudioInfo(@NonNull VideoAnthologyVideoInfo.Audio audio) {
        this.audioInfo = audio;
    }

    /**
     * Normal progress updates are dropped while the user or an external source seeks, so the seek
     * position shown is not overwritten; they are also dropped until a positive duration is known.
     */
    public void setPlayPosition(int position) {
        if (!this.seeking && !this.externalSeeking && this.durationSec > 0) {
            this.playPosition = position;
            notifyPlayStateListeners(false);
        }
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        notifyScaleListeners();
    }

    public MediaPlayerStateData.DisplayStatus getDisplayStatus() {
        return this.displayStatus;
    }

    public Resolution getPendingResolution() {
        return this.pendingResolution;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public boolean isUseH5Controls() {
        return this.useH5Controls;
    }

    public void setBitrateLevel(int bitrateLevel) {
        this.bitrateLevel = bitrateLevel;
    }

    public void setDefaultPlayUrl(String url) {
        this.defaultPlayUrl = url;
    }

    /**
     * Empty keys or values are dropped silently, so this cannot be used to clear an entry.
     */
    public void putExtraParam(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.extraParams.put(key, value);
        }
    }

    public VideoAnthologyVideoInfo.Audio getAudioInfo() {
        return this.audioInfo;
    }

    public List<Resolution> getResolutionList() {
        return this.resolutionList;
    }

    /**
     * Only startMode 1 counts; the default 0 and any other value do not.
     */
    public boolean isFromSearch() {
        return this.startMode == 1;
    }

    /**
     * Compares the current resolution's name, which is "unknown" before any resolution is set, so
     * it is false then.
     */
    public boolean isDolbyVisionPlaying() {
        return "dolby_vision".equals(getCurrentResolution().getName());
    }

    public void setLastSpeed(int speed) {
        this.lastSpeed = speed;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public void setPlaySourceInfo(String playFromSource, String playSource) {
        this.playFromSource = playFromSource;
        this.playSource = playSource;
    }

    public int getBitrateLevel() {
        return this.bitrateLevel;
    }

    public float getShellHeightCorrection() {
        return this.shellHeightCorrection;
    }

    public boolean isFirstFrameShown() {
        return this.firstFrameShown;
    }

    public boolean isResumeEnabled() {
        return this.resumeEnabled;
    }

    public void setDurationSec(int durationSec) {
        this.durationSec = durationSec;
    }

    public void setVideoTitleCache(String title) {
        this.videoTitleCache = title;
    }

    public void setBundleList(List<Bundle> bundleList) {
        this.bundleList = bundleList;
    }

    public int getDurationSec() {
        return this.durationSec;
    }

    public String getReferenceUrl() {
        return this.pageUrl;
    }

    public boolean isFullscreenMode() {
        return this.fullscreenMode;
    }

    public boolean isAutoPlayNext() {
        return this.autoPlayNext;
    }

    public void setControlsLocked(boolean locked) {
        this.controlsLocked = locked;
        notifyControlListeners();
    }

    /**
     * awaitingStart is cleared before the notifications, so listeners already see the session as
     * started. Loading is turned off unless FunctionSwitch.shouldShowLoadingUtil asks to keep it,
     * and a new session clears the completed mark.
     */
    void onSessionStart() {
        this.sessionStarted = true;
        this.awaitingStart = false;
        if (!FunctionSwitch.shouldShowLoadingUtil(this)) {
            setLoading(false);
        }
        this.completed = false;
        notifyControlListeners();
        notifyProgressListeners();
    }

    public void setVideoWidth(int width) {
        this.videoWidth = width;
    }

    public String getFallbackUrl() {
        return this.fallbackUrl;
    }

    public SaveToStatus getSaveStatus() {
        return this.saveStatus;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public boolean isAiEffectEnabled() {
        return this.aiEffectEnabled;
    }

    public void setFallbackUrl(String url) {
        this.fallbackUrl = url;
    }

    public void setCastDevice(ProjectionDevice device) {
        this.castDevice = device;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public List<EpisodesInfo> getEpisodesList() {
        return this.episodesList;
    }

    /**
     * A non-empty custom title wins; otherwise the video URL is shown, which may itself be null.
     */
    public String getDisplayTitle() {
        String url = this.videoUrl;
        return !TextUtils.isEmpty(this.customTitle) ? this.customTitle : url;
    }

    public boolean isAdsPlaying() {
        return this.adsPlaying;
    }

    public boolean isPipPaused() {
        return this.pipPaused;
    }

    public void setEpisodesList(List<EpisodesInfo> list) {
        this.episodesList = list;
    }

    public void setCouponInfo(CouponInfo info) {
        this.couponInfo = info;
    }

    public boolean isCouponFetched() {
        return this.couponFetched;
    }

    public void setCouponFetched(boolean fetched) {
        this.couponFetched = fetched;
    }

    public boolean isSpeedUpFallback() {
        return this.speedUpFallback;
    }

    public void setSpeedUpFallback(boolean speedUpFallback) {
        this.speedUpFallback = speedUpFallback;
    }

    public long getTextSubtitleUseTime() {
        return this.textSubtitleUseTime;
    }

    public void setTextSubtitleUseTime(long useTime) {
        this.textSubtitleUseTime = useTime;
    }

    public void setVideoHeight(int height) {
        this.videoHeight = height;
    }

    /**
     * Lazily creates the list, and does not check for duplicates, so a listener added twice hears
     * each change twice.
     */
    public void addAnchorPlayListener(AnchorPlayListener listener) {
        if (this.anchorPlayListeners == null) {
            this.anchorPlayListeners = new ArrayList<>();
        }
        this.anchorPlayListeners.add(listener);
    }

    public Bundle getExtraBundle() {
        return this.extraBundle;
    }

    public VideoConstant.VideoScaleMode getScaleMode() {
        return this.scaleMode;
    }

    public boolean hasFallbackUrl() {
        return StringUtils2.isNotBlank(this.fallbackUrl);
    }

    public boolean isPreloaded() {
        return this.preloaded;
    }

    public void setMultiEpisode(boolean multiEpisode) {
        this.multiEpisode = multiEpisode;
    }

    public void setPendingPlaySpeedConfig(PlaySpeedConfig config) {
        this.pendingPlaySpeedConfig = config;
    }

    public boolean isAutoRotate() {
        return this.autoRotate;
    }

    /**
     * The new listener gets the current control state at once, so it does not have to wait for the
     * next change.
     */
    public void addControlListener(ControlListener listener) {
        if (!this.controlListeners.contains(listener)) {
            this.controlListeners.add(listener);
            notifyControlListener(listener);
        }
    }

    public String getSourceTitle() {
        return this.sourceTitle;
    }

    public VideoConstant.VideoScaleMode getDefaultScaleMode() {
        return this.defaultScaleMode;
    }

    public boolean isSubtitleAiEnabled() {
        return this.subtitleAiEnabled;
    }

    void setPauseOnLeave(boolean pauseOnLeave) {
        this.pauseOnLeave = pauseOnLeave;
        notifyControlListeners();
    }

    public void setSpeedUpLevel(int level) {
        this.speedUpLevel = level;
    }

    /**
     * Samples go to the normal bucket only in INIT with speed-up inactive, and to the speed-up
     * bucket in EXP_ING, in SVIP_SPEED_ING or while speed-up is active. In EXP_FINISHED,
     * CACHE_COMPLETED or SPEED_UP_BY_CLOUD with speed-up inactive, the sample is dropped.
     */
    public void recordSpeed(int speed) {
        SpeedUpStatus status = this.speedUpStatus;
        if (status == SpeedUpStatus.INIT && !this.speedUpActive) {
            this.normalSpeedTotal += (long) speed;
            this.normalSpeedCount += 1L;
        } else if (status == SpeedUpStatus.EXP_ING || status == SpeedUpStatus.SVIP_SPEED_ING || this.speedUpActive) {
            this.speedUpSpeedTotal += (long) speed;
            this.speedUpSpeedCount += 1L;
        }
    }

    public void addProgressListener(ProgressListener listener) {
        if (!this.progressListeners.contains(listener)) {
            this.progressListeners.add(listener);
        }
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public VideoInfo2 getStreamInfo() {
        return this.streamInfo;
    }

    public boolean isMultiEpisode() {
        return this.multiEpisode;
    }

    // Records how long each loading phase lasted, ignoring very short ones
    public void trackLoadingTime(boolean loading) {
        // When tracking is disabled, both start and end are ignored, so a phase started before
        // disabling is left open until tracking resumes.
        if (this.loadingTrackDisabled) {
            return;
        }
        if (loading) {
            // A second start while a phase is open keeps the first start time.
            if (this.loadingStartMillis < 0L) {
                this.loadingStartMillis = System.currentTimeMillis();
            }
        } else if (this.loadingStartMillis > 0L) {
            long duration = System.currentTimeMillis() - this.loadingStartMillis;
            // For example, a start at 1000 ms and an end at 1200 ms lasts 200 ms and is not kept,
            // while an end at 1500 ms keeps 500. The upper bound keeps the int cast from
            // overflowing.
            if (duration > 250L && duration < 2147483647L) {
                this.loadingDurations.add(Integer.valueOf((int) duration));
            }
            this.loadingStartMillis = -1L;
        }
    }

    public void setInlineMode(boolean inlineMode) {
        this.inlineMode = inlineMode;
    }

    public void setOriginalUrl(String url) {
        this.originalUrl = url;
    }

    public void addViewListener(ViewListener listener) {
        if (!this.viewListeners.contains(listener)) {
            this.viewListeners.add(listener);
        }
    }

    public long getStartTimeMillis() {
        return this.startTimeMillis;
    }

    /**
     * A selected subtitle wins over the default subtitle info.
     */
    public VideoSubtitleInfo getActiveSubtitle() {
        VideoSubtitleInfo selected = this.selectedSubtitle;
        return selected == null ? this.subtitleInfo : selected;
    }

    public boolean isPauseOnLeave() {
        return this.pauseOnLeave;
    }

    public void removePlayStateListener(PlayStateListener listener) {
        if (this.playStateListeners.contains(listener)) {
            this.playStateListeners.remove(listener);
        }
    }

    /**
     * Copies the given bundle's entries into extraBundle; keys already there are overwritten.
     */
    public void putExtras(Bundle bundle) {
        this.extraBundle.putAll(bundle);
    }

    public void setSceneSwitching(boolean sceneSwitching) {
        this.sceneSwitching = sceneSwitching;
    }

    public void addPlayStateListener(PlayStateListener listener) {
        if (!this.playStateListeners.contains(listener)) {
            this.playStateListeners.add(listener);
        }
    }

    /**
     * The page URL wins when not blank; otherwise the default play URL is used, which may be null.
     */
    public String getPlayUrl() {
        return StringUtils2.isNotBlank(this.pageUrl) ? this.pageUrl : this.defaultPlayUrl;
    }

    /**
     * Returns "series_id" from extraJson, or "" when extraJson is empty, unparsable or lacks the
     * key.
     */
    public String getSeriesId() {
        String json = this.extraJson;
        if (!TextUtils.isEmpty(json)) {
            try {
                return new org.json.JSONObject(json).optString("series_id");
            } catch (JSONException ignored) {
            }
        }
        return "";
    }

    public boolean isInlineMode() {
        return this.inlineMode;
    }

    /**
     * Returns per-video fields to their start values, except pageIndex, which becomes -1 rather
     * than its initial 0, and durationSec, which becomes -1 so position updates wait for a new
     * duration. The player type, business type, URLs, player id, speed sums, start time and
     * listeners are kept.
     */
    void reset() {
        this.pageIndex = -1;
        this.seekCount = 0;
        this.lastProgressNotifyMillis = 0L;
        this.sessionStarted = false;
        this.loadingProgress = 0;
        this.loadingSpeed = 0;
        this.firstFrameShown = false;
        this.saveStatus = SaveToStatus.IDLE;
        this.pageParams.clear();
        this.extraBundle.clear();
        this.title = null;
        this.lastCheckedTitle = null;
        this.titleBlocked = null;
        this.titleBlockCallback = null;
        this.pendingResolution = null;
        this.lastResolution = null;
        this.trialStatus = TrialStatus.IDLE;
        this.trialEnabled = false;
        this.trialTimeMs = 0L;
        this.subtitleVisible = false;
        this.saveToTried = false;
        this.saveToShown = false;
        this.trialShown = false;
        this.trialCard = false;
        // Runs before the play-state and view notifications below; it also cancels a pending
        // show-loading message and closes any open loading-time phase.
        setLoading(false);
        this.pendingPlaySpeedConfig = this.playSpeedConfig = PlaySpeedConfig.DEFAULT;
        this.pipMode = false;
        this.speedHistory = null;
        this.scaleMode = VideoConstant.VideoScaleMode.FIT;
        this.resizeMode = VideoConstant.ResizeMode.R_100;
        this.resizeRatio = 1.0F;
        this.volume = 0.0F;
        this.brightness = 0.0F;
        this.shellHeightCorrection = 0.0F;
        this.hideControls = false;
        this.loopPlay = false;
        this.autoRotate = true;
        this.cacheEnabled = false;
        this.streamInfo = null;
        this.hdrEnabled = false;
        this.hdrSupported = false;
        this.vipChecked = false;
        this.episodeInfo = null;
        this.episodesList = null;
        this.multiEpisode = false;
        this.anthologyInfo = null;
        this.lorlaLor = null;
        this.anthologyShown = false;
        this.resolutionApplyFrom = ResolutionApplyFrom.DEFAULT;
        this.currentResolution = null;
        this.aiEffectEnabled = true;
        this.couponInfo = null;
        this.couponFetched = false;
        this.castDevice = null;
        this.durationSec = -1;
        this.playPosition = 0;
        this.showInstruction = -1;
        this.views = null;
        this.seeking = false;
        this.seekable = true;
        // Marks the player as waiting for its next session, so isLoadingShown is true until
        // onSessionStart.
        this.awaitingStart = true;
        this.started = false;
        this.completed = false;
        this.seriesIndex = 0;
        this.videoIndex = 0;
        this.videoType = 0;
        this.speedUpRequested = false;
        this.supportSpeedUp = SupportSpeedUpFlag.UNKNOWN;
        this.speedUpStatus = SpeedUpStatus.INIT;
        this.lastSpeed = -1;
        this.speedUpExpEnabled = false;
        this.speedUpLevel = -1;
        this.loadingDurations.clear();
        this.pauseOnLeave = false;
        // Control, progress, play-state, view and scale listeners are told about the cleared
        // state. Resolution, title-block, anchor, loading and ready listeners are not told by
        // these steps.
        notifyControlListeners();
        notifyProgressListeners();
        notifyPlayStateListeners(false);
        for (ViewListener listener : this.viewListeners) {
            listener.onViewsChanged(this.views);
        }
        notifyScaleListeners();
        this.audioInfo = new VideoAnthologyVideoInfo.Audio();
        this.bitrateLevel = 0;
        this.autoPlayNext = false;
        this.subtitleAiEnabled = false;
        this.saveTaskKey = null;
        this.saveTaskTarget = null;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

    /**
     * The ratio is taken from the mode. setResizeRatio can later change the ratio without changing
     * the mode.
     */
    public void setResizeMode(VideoConstant.ResizeMode mode) {
        this.resizeMode = mode;
        this.resizeRatio = mode.getValue();
    }

    /**
     * Builds a "|"-separated text of readings: 1.0 and then 2.5 give "1.0|2.5".
     */
    public void appendSpeedHistory(float speed) {
        if (this.speedHistory == null) {
            this.speedHistory = new StringBuilder();
        }
        if (this.speedHistory.length() > 0) {
            this.speedHistory.append("|");
        }
        this.speedHistory.append(speed);
    }

    /**
     * Uses the original URL when it is not blank, and the page URL otherwise.
     */
    public String getOriginalUrlOrPageUrl() {
        if (StringUtils2.isBlank(this.originalUrl)) {
            return this.pageUrl;
        }
        return this.originalUrl;
    }

    public String getSeriesName() {
        String json = this.extraJson;
        if (!TextUtils.isEmpty(json)) {
            try {
                return new org.json.JSONObject(json).optString("series_name");
            } catch (JSONException ignored) {
            }
        }
        return "";
    }

    public boolean isDanmakuEnabled() {
        return this.danmakuEnabled;
    }

    public void resetStallCount() {
        this.stallCount = 0;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setDefaultResizeMode(VideoConstant.ResizeMode mode) {
        this.defaultResizeMode = mode;
    }

    public void addResolutionListener(ResolutionListener listener) {
        if (!this.resolutionListeners.contains(listener)) {
            this.resolutionListeners.add(listener);
        }
    }

    /**
     * The video URL wins when not blank, and the cloud path is the fallback; setTitle and the
     * block check read this value.
     */
    public String getVideoUrlOrDefault() {
        return StringUtils2.isNotBlank(this.videoUrl) ? this.videoUrl : this.cloudPath;
    }

    public String getSeriesSource() {
        String json = this.extraJson;
        if (!TextUtils.isEmpty(json)) {
            try {
                return new org.json.JSONObject(json).optString("series_source");
            } catch (JSONException ignored) {
            }
        }
        return "";
    }

    /**
     * Types 100002, 100008, 100011 and 100018 count as local whatever their URL. For other types,
     * the video URL must contain the default sdcard path from PathConfig.
     */
    public boolean isSdcardUrl() {
        int type = this.playerType;
        if (type != 100002 && type != 100008 && type != 100011 && type != 100018) {
            String url = this.videoUrl;
            return !TextUtils.isEmpty(url) && url.contains(PathConfig.getDefaultSdcardPath());
        }
        return true;
    }

    public void setDisplayInfo(@Nullable DisplayInfo displayInfo) {
        this.displayInfo = displayInfo;
    }

    public void setDanmakuEnabled(boolean enabled) {
        this.danmakuEnabled = enabled;
    }

    public void setResizeRatio(float ratio) {
        this.resizeRatio = ratio;
    }

    /**
     * Blank keys are dropped, but null or empty values are stored as given.
     */
    @MainThread
    public void putPageParam(String key, String value) {
        if (StringUtils2.isNotBlank(key)) {
            this.pageParams.put(key, value);
        }
    }

    public JSONObject getExtraPayload() {
        return this.extraPayload;
    }

    /**
     * While loading is shown, this reports the loading speed; otherwise it reports the last speed,
     * which is -1 when there is none.
     */
    public int getDisplaySpeed() {
        int speed = this.lastSpeed;
        return isLoadingShown() ? this.loadingSpeed : speed;
    }

    public boolean hasVideoSource() {
        return isLiveSource() || isSdcardUrl();
    }

    public void setSdkAutoPlay(boolean sdkAutoPlay) {
        this.sdkAutoPlay = sdkAutoPlay;
    }

    public void setExtraPayload(JSONObject payload) {
        this.extraPayload = payload;
    }

    public void setResolutionApplyFrom(ResolutionApplyFrom from) {
        this.resolutionApplyFrom = from;
    }

    public void addTitleBlockListener(TitleBlockListener listener) {
        if (this.titleBlockListeners == null) {
            this.titleBlockListeners = new ArrayList<>();
        }
        this.titleBlockListeners.add(listener);
    }

    public int getPlayerType() {
        return this.playerType;
    }

    public SpeedUpStatus getSpeedUpStatus() {
        return this.speedUpStatus;
    }

    /**
     * Types 100001 and 100017 are live. Type -2 is live only with a non-blank source title. For
     * every other path, Assertions2.checkCondition receives !live with its message before the
     * result is returned.
     */
    public boolean isLiveSource() {
        int type = this.playerType;
        boolean live = true;
        if (type != 100001 && type != 100017) {
            if (type != -2 || StringUtils2.isBlank(this.sourceTitle)) {
                live = false;
            }
            Assertions2.checkCondition(!live, "should to clarify from of cloud");
        }
        return live;
    }

    public void setPlaybackRate(float rate) {
        this.playbackRate = rate;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setPendingResolution(Resolution resolution) {
        this.pendingResolution = resolution;
    }

    public void addScaleListener(ScaleListener listener) {
        if (!this.scaleListeners.contains(listener)) {
            this.scaleListeners.add(listener);
        }
    }

    @NonNull
    public boolean isNativeFullscreen() {
        return this.nativeFullscreen;
    }

    @MainThread
    public Map<String, String> getPageParams() {
        return this.pageParams;
    }

    /**
     * Only live sources are considered. The value is parsed at most until a parse succeeds: optInt
     * gives 0 for a missing key, which stops further parsing, while a parse failure leaves -1 and
     * the next call tries again. Only the value 2 returns true.
     */
    public boolean shouldUseSceneNameSpace() {
        if (isLiveSource()) {
            if (this.sceneNameSpace < 0 && this.extraJson != null) {
                try {
                    this.sceneNameSpace = new org.json.JSONObject(this.extraJson).optInt("scene_name_space");
                } catch (Throwable ignored) {
                }
            }
            if (this.sceneNameSpace == 2) {
                return true;
            }
        }
        return false;
    }

    public void setAnchorTimeMs(long timeMs) {
        this.anchorTimeMs = timeMs;
    }

    public void setReportEnabled(boolean enabled) {
        this.reportEnabled = enabled;
    }

    public void setResolutionList(List<Resolution> list) {
        this.resolutionList = list;
    }

    @Override
    public String toString() {
        return "PlayerCallBackData{mPlayerId='" + this.playerId + "'mBTypeNew='" + this.businessType + "'mIsUseH5Controls='"
                + this.useH5Controls + "'mTitle='" + this.title + "'mVideoUrl='" + this.videoUrl + "'mPageUrl='" + this.pageUrl
                + "'mIsTitleBlocked='" + this.titleBlocked + "'}";
    }

    public VideoConstant.ShellMode getShellMode() {
        return this.shellMode;
    }

    public VideoSubtitleAICheckData getSubtitleAiCheck() {
        return this.subtitleAiCheck;
    }

    public boolean isBusinessType305() {
        return this.businessType == BType2.TYPE_305;
    }

    /**
     * Does nothing when no anchor data is set.
     */
    public void updateShowFrom(String showFrom) {
        if (this.anchorPlayData != null) {
            this.anchorPlayData.setShowFrom(showFrom);
        }
    }

    public void setExternalSeeking(boolean externalSeeking) {
        this.externalSeeking = externalSeeking;
        notifyPlayStateListeners(true);
    }

    public void setTrialEnabled(boolean enabled) {
        this.trialEnabled = enabled;
    }

    @Nullable
    public Resolution getUserResolution() {
        return this.userResolution;
    }

    @NonNull
    public List<VideoSubtitleInfo> getSubtitleList() {
        return this.subtitleList;
    }

    public boolean isPlayerType100013() {
        return this.playerType == 100013;
    }

    /**
     * Anchor listeners are told even when the data is null.
     */
    public void setAnchorPlayData(VideoAnchorPlayData data) {
        this.anchorPlayData = data;
        List<AnchorPlayListener> listeners = this.anchorPlayListeners;
        if (listeners != null) {
            for (AnchorPlayListener listener : listeners) {
                listener.onAnchorPlayChanged(data);
            }
        }
    }

    public void setNativeFullscreen(boolean nativeFullscreen) {
        this.nativeFullscreen = nativeFullscreen;
    }

    public void setVipChecked(boolean vipChecked) {
        this.vipChecked = vipChecked;
    }

    public int getRetryTimes() {
        return this.retryTimes;
    }

    public int getSubtitleIndex() {
        return this.subtitleIndex;
    }

    public boolean isBusinessType307() {
        return this.businessType == BType2.TYPE_307;
    }

    public void setLorlaLor(List<VideoAnthologyInfo> list) {
        this.lorlaLor = list;
    }

    public void setPipMode(boolean pipMode) {
        this.pipMode = pipMode;
    }

    public void setShellHeightCorrection(float correction) {
        this.shellHeightCorrection = correction;
    }

    /**
     * Needs a known positive duration, controls ready and the player prepared.
     */
    public boolean isLocalPlayback() {
        return this.durationSec > 0 && this.controlsReady && this.prepared;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public long getSubtitleTimeMs() {
        return this.subtitleTimeMs;
    }

    public boolean isBusinessType307Or312() {
        BType2 type = this.businessType;
        return type == BType2.TYPE_307 || type == BType2.TYPE_312;
    }

    public void setAnthologyShown(boolean shown) {
        this.anthologyShown = shown;
    }

    public void setHideControls(boolean hideControls) {
        this.hideControls = hideControls;
    }

    public void setSaveStatus(SaveToStatus status) {
        this.saveStatus = status;
    }

    /**
     * Clears the progress, play-state, view, control and scale lists only; the resolution,
     * title-block, anchor, loading and ready lists keep their listeners.
     */
    public void clearListeners() {
        this.progressListeners.clear();
        this.playStateListeners.clear();
        this.viewListeners.clear();
        this.controlListeners.clear();
        this.scaleListeners.clear();
    }

    public long getTrialTimeMs() {
        return this.trialTimeMs;
    }

    public SupportSpeedUpFlag getSupportSpeedUp() {
        return this.supportSpeedUp;
    }

    /**
     * Types 100000, 100006, 100012, 100014 and 100009 always qualify. Type 100013 qualifies only
     * without a live or local source and with a page URL. Because && binds tighter than ||, those
     * two extra tests apply only to 100013.
     */
    public boolean isAiEffectAvailable() {
        int type = this.playerType;
        return type == 100000 || type == 100006 || type == 100012 || type == 100014 || type == 100009
                || type == 100013 && !hasVideoSource() && StringUtils2.isNotBlank(this.pageUrl);
    }

    /**
     * Records the time of each change, so getAudioEffectTimeMs tells when the current effect was
     * chosen.
     */
    public void setAudioEffect(AudioEffect audioEffect) {
        this.audioEffect = audioEffect;
        this.audioEffectTimeMs = System.currentTimeMillis();
    }

    public void setShellMode(VideoConstant.ShellMode shellMode) {
        this.shellMode = shellMode;
    }

    public void setScaleMode(VideoConstant.VideoScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void clearSpeedHistory() {
        this.speedHistory = null;
    }

    public Resolution getLastResolution() {
        return this.lastResolution;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isReportEnabled() {
        return this.reportEnabled;
    }

    public void setAudioTrackList(@NonNull List<AudioTrackInfo2> list) {
        this.audioTrackList = list;
    }

    public void setPipEnabled(boolean pipEnabled) {
        this.pipEnabled = pipEnabled;
    }

    public void setDefaultScaleMode(VideoConstant.VideoScaleMode scaleMode) {
        this.defaultScaleMode = scaleMode;
    }

    public interface AnchorPlayListener {
        void onAnchorPlayChanged(VideoAnchorPlayData data);
    }

    public interface TitleBlockListener {
        void onTitleBlockChanged(boolean blocked);
    }

    /** The black-margin detection result (BlackMarginDetector.parseDetectionResult fills it). */
    public static class DisplayInfo {
        public boolean isVisible;
        public float scale;
        public int x;
        public int y;
        public int width;
        public int height;
        /** The video's width and height (video_width / video_height of the detection result). */
        public int offsetX;
        public int offsetY;
    }

    /** Predict result of the played source: playable, and whether the video detection succeeded. */
    public class StateFlags {
        public boolean playable;
        public boolean succeed;
        public boolean previewSupported;
    }

    public interface ScaleListener {
        void onScaleChanged(float scaleX, float scaleY);
    }

    public interface ResolutionListener {
        void onResolutionChanged(Resolution resolution);
    }

    /**
     * The first value is the computed shown state and the second the usable state, as
     * notifyControlListener builds them.
     */
    public interface ControlListener {
        void onControlStateChanged(boolean showControls, boolean controlsUsable);
    }

    public interface ViewListener {
        void onViewsChanged(List<AnchorPoint> views);
    }

    /**
     * The seeking argument is true for user or external seeking, and fromSeek is true only when a
     * seek setter caused the call.
     */
    public interface PlayStateListener {
        void onPlayStateChanged(boolean sessionStarted, boolean seeking, boolean seekable, int durationSec, int playPosition, boolean fromSeek);
    }

    /**
     * The loading argument is true both after the buffering delay and while awaiting session
     * start.
     */
    public interface ProgressListener {
        void onProgressChanged(boolean sessionStarted, boolean loadingShown, int loadingProgress, int loadingSpeed);
    }

    /**
     * isTrialPlay treats ON_TRAIL as running; reset returns the status to IDLE.
     */
    public enum TrialStatus {
        IDLE,
        ON_TRAIL,
        FINISH,
        CANCEL
    }

    public enum SaveToStatus {
        IDLE,
        PROCESSING,
        READY_PLAY
    }

    /**
     * recordSpeed uses INIT, EXP_ING and SVIP_SPEED_ING to pick a sample bucket, and reset returns
     * the status to INIT.
     */
    public enum SpeedUpStatus {
        INIT,
        EXP_ING,
        EXP_FINISHED,
        SVIP_SPEED_ING,
        CACHE_COMPLETED,
        SPEED_UP_BY_CLOUD
    }

    public enum SupportSpeedUpFlag {
        UNKNOWN,
        NOT_SUPPORT,
        SUPPORT
    }

    // Other names callers use for the setters above.

    /** Same as {@link #setScale(float, float)}. */
    public void setScaleFactors(float scaleX, float scaleY) {
        setScale(scaleX, scaleY);
    }

    /** Same as {@link #recordSpeed(int)}. */
    public void recordSpeedUp(int speed) {
        recordSpeed(speed);
    }

    /**
     * Adds the latest speed reading (lastSpeed, -1 = none yet) to the normal or speed-up sample, so
     * getAverageSpeed and getSpeedUpAverageSpeed read after it include the current state.
     */
    public void updateSpeedUpInfo() {
        if (this.lastSpeed >= 0) {
            recordSpeed(this.lastSpeed);
        }
    }

    /** Playing maps to PlayStatus.Playing, not playing to PlayStatus.Paused. */
    public void setPlaying(boolean playing) {
        setPlayStatus(playing ? MediaPlayerStateData.PlayStatus.Playing : MediaPlayerStateData.PlayStatus.Paused);
    }

    /** Counterpart of {@link #isAutoPlayEnabled()}: sets the same flag as setSdkAutoPlay. */
    public void setAutoPlayEnabled(boolean enabled) {
        setSdkAutoPlay(enabled);
    }

    /** The engine's buffer percent is the loading progress. */
    public void setBufferPercent(int percent) {
        updateLoadingProgress(percent);
    }

    /** Same as {@link #setTitle(String)}: stores the title and runs the title-block query for it. */
    public void setTitleAndQuery(String title) {
        setTitle(title);
    }

    /** Same as {@link #setBundleList(List)}: the page's play items. */
    public void setPlayItemList(List<Bundle> items) {
        setBundleList(items);
    }

    /** Same as {@link #setPageReferrer(String)}: the page that referred to the video. */
    public void setSourceUrl(String url) {
        setPageReferrer(url);
    }

    // Values the shell player's start message carries over from the web page (message keys 64, 74,
    // 115, 117, 118, 119 and the page's own web view id / title / preload flag); kept with the rest
    // of the player data.
    private int webViewId;
    private boolean autoPreloadCore;
    private String unescapedPageTitle;
    private boolean portraitVideo;
    private int speedUpSpeed;
    private String speedUpTag;
    private String showVia;
    private boolean showTransparentEffect;
    private JSONObject speedUpExtraData;

    public void setWebViewId(int webViewId) {
        this.webViewId = webViewId;
    }

    public void setAutoPreloadCore(boolean autoPreloadCore) {
        this.autoPreloadCore = autoPreloadCore;
    }

    public void setUnescapedPageTitle(String unescapedPageTitle) {
        this.unescapedPageTitle = unescapedPageTitle;
    }

    public void setPortraitVideo(boolean portraitVideo) {
        this.portraitVideo = portraitVideo;
    }

    /** The cloud speed-up speed the page reports while the status is SPEED_UP_BY_CLOUD. */
    public void setSpeedUpSpeed(int speedUpSpeed) {
        this.speedUpSpeed = speedUpSpeed;
    }

    public void setSpeedUpTag(String speedUpTag) {
        this.speedUpTag = speedUpTag;
    }

    public void setShowVia(String showVia) {
        this.showVia = showVia;
    }

    public void setShowTransparentEffect(boolean showTransparentEffect) {
        this.showTransparentEffect = showTransparentEffect;
    }

    public void setSpeedUpExtraData(JSONObject speedUpExtraData) {
        this.speedUpExtraData = speedUpExtraData;
    }

    // Members callers use under these names.

    /** Told when loading starts (true) or ends (false); see {@link #setLoading(boolean)}. */
    public interface LoadingListener {
        /**
         * Called on every setLoading call, including the false calls from reset and
         * onSessionStart, so it can repeat the same value.
         */
        void onLoadingChanged(boolean loading);
    }

    /** Told each time the player becomes prepared, with this data. */
    public interface ReadyListener {
        /**
         * Called from setPrepared(true) each time, with this object.
         */
        void onReady(PlayerCallBackData data);
    }

    private final List<LoadingListener> loadingListeners = new ArrayList<>();
    private final List<ReadyListener> readyListeners = new ArrayList<>();
    private String projectionUrl;
    private boolean preloadNext;
    private boolean refreshRequested;
    private boolean seekPreviewHit;
    private int expIndex;
    private String setAnchorFrom;
    private Boolean extendPanelShown;

    private void notifyLoadingListeners(boolean loading) {
        for (int i = 0; i < this.loadingListeners.size(); i++) {
            this.loadingListeners.get(i).onLoadingChanged(loading);
        }
    }

    private void notifyReadyListeners() {
        for (int i = 0; i < this.readyListeners.size(); i++) {
            this.readyListeners.get(i).onReady(this);
        }
    }

    /**
     * Null listeners and listeners already present are ignored.
     */
    public void addListener(LoadingListener listener) {
        if (listener != null && !this.loadingListeners.contains(listener)) {
            this.loadingListeners.add(listener);
        }
    }

    /** Same as {@link #addListener(LoadingListener)}. */
    public void setLoadingListener(LoadingListener listener) {
        addListener(listener);
    }

    /**
     * Null listeners and duplicates are ignored, as in addListener.
     */
    public void addReadyListener(ReadyListener listener) {
        if (listener != null && !this.readyListeners.contains(listener)) {
            this.readyListeners.add(listener);
        }
    }

    /** Same as {@link #matchesVideoUrl()}: the video is played from a local path. */
    public boolean isVideoUrlSupported() {
        return matchesVideoUrl();
    }

    /** Same as {@link #getCouponInfo()}. */
    public CouponInfo getAdInfo() {
        return getCouponInfo();
    }

    /** Same as {@link #setCouponInfo(CouponInfo)}. */
    public void setAdInfo(CouponInfo info) {
        setCouponInfo(info);
    }

    /** The url {@link #setSourceUrl(String)} stored. */
    public String getSourceUrl() {
        return getPageReferrer();
    }

    /** Same as {@link #setCastDevice(ProjectionDevice)}. */
    public void setProjectionDevice(ProjectionDevice device) {
        setCastDevice(device);
    }

    /** Same as {@link #setStreamInfo(VideoInfo2)}: the cast stream's info. */
    public void setProjectionInfo(VideoInfo2 info) {
        setStreamInfo(info);
    }

    public void setProjectionUrl(String url) {
        this.projectionUrl = url;
    }

    /** The anchor play data's show-from JSON, or null without anchor data. */
    public String getShowFrom() {
        VideoAnchorPlayData data = this.anchorPlayData;
        return data != null ? data.getShowFrom() : null;
    }

    /** Business type 3 is the cloud drive's (the cloud drive js api plays with TYPE_301). */
    public boolean isCloudVideo() {
        return this.businessType != null && this.businessType.isType3();
    }

    /** Played by the web page's player (standard, hybrid or custom web module). */
    public boolean isWebVideo() {
        VideoConstant.PlayerModule module = this.playerModule;
        return module == VideoConstant.PlayerModule.PLAYER_MODULE_WEB_STANDARD
                || module == VideoConstant.PlayerModule.PLAYER_MODULE_WEB_HYBIRD
                || module == VideoConstant.PlayerModule.PLAYER_MODULE_WEB_CUSTOM;
    }

    /** A trial play is running (trial status ON_TRAIL). */
    public boolean isTrialPlay() {
        return this.trialStatus == TrialStatus.ON_TRAIL;
    }

    public boolean isPreloadNext() {
        return this.preloadNext;
    }

    public void setPreloadNext(boolean preloadNext) {
        this.preloadNext = preloadNext;
    }

    public void setRefreshRequested(boolean requested) {
        this.refreshRequested = requested;
    }

    public void setSeekPreviewHit(boolean hit) {
        this.seekPreviewHit = hit;
    }

    public void setExpIndex(int expIndex) {
        this.expIndex = expIndex;
    }

    public void setSetAnchorFrom(String from) {
        this.setAnchorFrom = from;
    }

    public void setExtendPanelShown(Boolean shown) {
        this.extendPanelShown = shown;
    }

    // Flags and values callers read from the player data; nothing in the tree sets them yet.

    private boolean mute;
    private boolean fromCache;
    private boolean sdkMediaSession;
    private boolean defaultVisible;
    private boolean playingInShell;
    private boolean shareVideo;
    private boolean shareSaved;
    private boolean downloadedFile;
    private boolean littleWinEnabled;
    private boolean aiResolutionSupported;
    private boolean blackMarginCropped;
    private boolean fromShareLink;
    private boolean tempVideo;
    private boolean aiQualityAvailable;
    private boolean pageShowing;
    private boolean kuying;
    private boolean localRisk;
    private boolean disabled;
    private boolean video;
    private boolean dataReady;
    private boolean fullyLoaded;
    private boolean excludedVideo;
    private boolean playFromExcludedSource;
    private boolean algoExcluded;
    private boolean directPlay;
    private boolean entryBtnEnabled2;
    private boolean sdkRetry;
    private boolean bufferStrongTipsFlag;
    private boolean ready;
    private String rawPageUrl;
    private String rawVideoUrl;
    private String rawTitle;
    private String disableReason;
    private String sessionId;
    private String purchaseInfo;

    public boolean isMute() {
        return this.mute;
    }

    public boolean isFromCache() {
        return this.fromCache;
    }

    public boolean isSdkMediaSession() {
        return this.sdkMediaSession;
    }

    public boolean isDefaultVisible() {
        return this.defaultVisible;
    }

    public boolean isPlayingInShell() {
        return this.playingInShell;
    }

    public boolean isShareVideo() {
        return this.shareVideo;
    }

    public boolean isShareSaved() {
        return this.shareSaved;
    }

    public boolean isDownloadedFile() {
        return this.downloadedFile;
    }

    public boolean isLittleWinEnabled() {
        return this.littleWinEnabled;
    }

    public boolean isAiResolutionSupported() {
        return this.aiResolutionSupported;
    }

    public boolean isBlackMarginCropped() {
        return this.blackMarginCropped;
    }

    public boolean isFromShareLink() {
        return this.fromShareLink;
    }

    public boolean isTempVideo() {
        return this.tempVideo;
    }

    public boolean isAiQualityAvailable() {
        return this.aiQualityAvailable;
    }

    public boolean isPageShowing() {
        return this.pageShowing;
    }

    public boolean isKuying() {
        return this.kuying;
    }

    public boolean isLocalRisk() {
        return this.localRisk;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public boolean isVideo() {
        return this.video;
    }

    public boolean isDataReady() {
        return this.dataReady;
    }

    public boolean isFullyLoaded() {
        return this.fullyLoaded;
    }

    public boolean isExcludedVideo() {
        return this.excludedVideo;
    }

    public boolean isPlayFromExcludedSource() {
        return this.playFromExcludedSource;
    }

    public boolean isAlgoExcluded() {
        return this.algoExcluded;
    }

    public boolean isDirectPlay() {
        return this.directPlay;
    }

    public boolean isEntryBtnEnabled2() {
        return this.entryBtnEnabled2;
    }

    public boolean isSdkRetry() {
        return this.sdkRetry;
    }

    public boolean shouldShowBufferStrongTipsFlag() {
        return this.bufferStrongTipsFlag;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getRawPageUrl() {
        return this.rawPageUrl;
    }

    public String getRawVideoUrl() {
        return this.rawVideoUrl;
    }

    public String getRawTitle() {
        return this.rawTitle;
    }

    public String getDisableReason() {
        return this.disableReason;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * The id the web event chain records for this player's prepare (VideoPreparingEvent); the
     * chain looks the player up again by it in WebMediaPlayerManager, which keys players by id.
     */
    public int getPlaySessionId() {
        // Returns the same value as getPlayerId, so setPlayerId changes it too.
        return this.playerId;
    }

    public String getPurchaseInfo() {
        return this.purchaseInfo;
    }

    private boolean videoReady;
    private boolean aiResolutionOn;
    private boolean transformed;
    private boolean forcePlaying;
    private int angle;

    public boolean isVideoReady() {
        return this.videoReady;
    }

    public boolean isAiResolutionOn() {
        return this.aiResolutionOn;
    }

    public boolean isTransformed() {
        return this.transformed;
    }

    public boolean isForcePlaying() {
        return this.forcePlaying;
    }

    public int getAngle() {
        return this.angle;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** The page's "is_kuying" flag (UcMediaPlayerFactory hands it on through WebMediaPlayer.setKeepPlaying). */
    public void setKeepPlaying(boolean keepPlaying) {
        this.kuying = keepPlaying;
    }

    private VideoSubtitleRequestData subtitleRequest;
    private String fileSource;

    public VideoSubtitleRequestData getSubtitleRequest() {
        return this.subtitleRequest;
    }

    public String getFileSource() {
        return this.fileSource;
    }
    /** UI interaction flags the auto-hide check reads (AutoHideCheckTask): while one is set, the controls stay. */
    private boolean userInteracting;
    private boolean panelExpanded;
    private boolean menuShowing;

    public boolean isUserInteracting() {
        return this.userInteracting;
    }

    public void setUserInteracting(boolean userInteracting) {
        this.userInteracting = userInteracting;
    }

    public boolean isPanelExpanded() {
        return this.panelExpanded;
    }

    public void setPanelExpanded(boolean panelExpanded) {
        this.panelExpanded = panelExpanded;
    }

    public boolean isMenuShowing() {
        return this.menuShowing;
    }

    public void setMenuShowing(boolean menuShowing) {
        this.menuShowing = menuShowing;
    }
}
