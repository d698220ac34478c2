/*
 * Base class that turns each loaded ADN ad of type T into an AdProduct and then serves the views
 * and video controls the rendering layer asks for through AdnCallback. buildProduct fills the
 * product with values from the server config, such as template, shake, slide, extra click area and
 * price parameters. Per-adapter state lives in maps keyed by AdnAdapter: the ADN ad, dynamic image
 * layouts, custom video players and their controls. One shake view, one parent container and one
 * mute flag are shared by the whole instance. Custom player events reach the adapter's video
 * listener on a posted task and also go out as ad event codes, and the constructor registers an
 * activity lifecycle listener that destroy() removes.
 */
package com.elravo.sdk.business.adn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.base.utils.DisplayUtils;
import com.elravo.adn.extend.ShakeParams;
import com.elravo.api.AdError;
import com.elravo.api.AdRenderParam;
import com.elravo.api.BitmapOption;
import com.elravo.api.IDynamicRenderService;
import com.elravo.api.INativeAdImageLayout;
import com.elravo.api.ISdkExTouchAreaService;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.api.MediaViewInfo;
import com.elravo.api.SdkDebugEnvoy;
import com.elravo.api.SdkRenderRequestInfo;
import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.api.delegate.SimpleImageDecodeListener;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.baseutil.LogUtils2;
import com.elravo.common.Image;
import com.elravo.sdk.business.ad.AdInfoWrapper;
import com.elravo.sdk.business.ad.AdManager2;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.ad.MediaViewHelper;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.adn.adapter.VideoAdAdapter;
import com.elravo.sdk.business.cache.AdCache;
import com.elravo.sdk.business.cache.AdCacheHelper;
import com.elravo.sdk.business.cache.AdRecycler;
import com.elravo.sdk.business.cache.CacheFilter;
import com.elravo.sdk.business.cache.CacheHelper;
import com.elravo.sdk.business.cache.CacheKeyBuilder;
import com.elravo.sdk.business.cache.CacheManager2;
import com.elravo.sdk.business.cache.CachedAd;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.downgrade.DowngradeManager;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.monitor.MonitorManager;
import com.elravo.sdk.business.render.view.ImageLayoutView;
import com.elravo.sdk.constant.ClickType;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.player.VideoPlayer;
import com.elravo.sdk.player.PlayerControls.VideoControl;
import com.elravo.sdk.player.MediaPlayerEngine.VideoPlayerListener;
import com.elravo.sdk.service.ClickPointHelper;
import com.elravo.sdk.service.DynamicRenderServiceHolder;
import com.elravo.sdk.service.ExTouchAreaService;
import com.elravo.sdk.service.GlobalAdContext;
import com.elravo.sdk.service.PriceServiceParam;
import com.elravo.sdk.service.ShakeRuleInfo;
import com.elravo.sdk.service.ShakeView;
import com.elravo.sdk.service.ShowDurationConfig;
import com.elravo.sdk.service.SlideTouchService;
import com.elravo.sdk.service.StructContentListener;
import com.elravo.sdk.service.VideoStatHelper;
import com.elravo.sdk.ui.NativeShakeView;
import com.elravo.sdk.util.AdConfigManager;
import com.elravo.sdk.util.AdIdUtil;
import com.elravo.sdk.util.ImagePreloader;
import com.elravo.sdk.util.ImageSizeUtil;
import com.elravo.sdk.util.SdkIdUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class NativeAdnAdapter<T> extends BaseAdn<T> implements AdnCallback {
    private static final String TAG = "NativeAdn";
    /**
     * Dynamic-render image layouts, one per adapter. createImageLayout destroys the old one before
     * replacing it, and destroyMediaView removes and destroys it.
     */
    protected Map<AdnAdapter, INativeAdImageLayout> mImageLayouts = new HashMap();
    /**
     * ADN ad object per adapter. tryRerankRecyleService only builds cache entries for adapters
     * that have an entry here, and recycleRerankAd reads it before falling back to mNativeAd.
     */
    protected final Map<AdnAdapter, T> mNativeAdMap = new HashMap();
    /**
     * One shake view for the whole instance, not one per adapter. createNoahShakeView recycles the
     * previous view, and registerViewForInteractionPost and onAdShowCallBack act on whichever view
     * is current at that moment.
     */
    private ShakeView mNoahShakeView;
    /**
     * Container passed to the latest registerViewForInteractionPost call. The shake click handler
     * and the post-click slide hiding both use it, and onNoahShakeCallBack does nothing while it
     * is null.
     */
    protected ViewGroup mParent;
    /**
     * Stored under product key 1076 by buildProduct. retryLoadAd sets it to 1 before handing
     * cached ads to onAdResponse.
     */
    protected int mResponseFrom;
    @Nullable
    protected IVideoLifeCallback mVideoLifeCallback;
    /**
     * Single ad object that destroy passes to destroyTarget. recycleRerankAd uses it when the
     * adapter has no entry in mNativeAdMap.
     */
    @Nullable
    protected T mNativeAd = null;
    /**
     * Mute state shared by all players of this instance. The constructor and setMute set it, and
     * it is forced back to true whenever force_video_mute is 1. getCustomMediaViewParams copies it
     * into each new player's params.
     */
    protected boolean mVideoMute = true;
    /**
     * Custom players per adapter. play, pause, replay, setMute and hideCustomPlayerCover do
     * nothing for an adapter without an entry here, and play then returns false.
     */
    protected final Map<AdnAdapter, VideoPlayer> mCustomVideoViewMap = new HashMap();
    /**
     * Controls hidden when playback starts or completes. Entries are removed only in destroy, not
     * in destroyMediaView.
     */
    protected final Map<AdnAdapter, VideoControl> mVideoControlMap = new HashMap();
    /**
     * Set to null in destroy after unregistering, so a second destroy does not unregister again.
     */
    @Nullable
    private ActivityLifecycleListener mActivityLifeCycle = null;

    /**
     * This and the other empty AdnCallback methods in this class are no-op defaults; a subclass
     * that needs the behavior overrides them.
     */
    @Override
    public void customClick(AdnAdapter adnAdapter) {
    }

    @Override
    public void customImpression(AdnAdapter adnAdapter) {
    }

    @Override
    public void deleteLocal(AdnAdapter adnAdapter) {
    }

    @Override
    public void destroyAdIconView(AdnAdapter adnAdapter, View view) {
    }

    @Override
    protected void fetchAd(AdFetchParams.AdnEntityBase<T> adnEntityBase) {
    }

    /**
     * In template render mode the load fails unless at least one ad's create type finds a
     * template, so an empty list also fails. Outside template mode nothing is checked and null is
     * returned.
     */
    @Override
    protected AdError findAdErrorOnLoaded(List<T> list) {
        if (isTemplateRenderType()) {
            for (T t : list) {
                // findMatchTemplate falls back to the debug hook template, so a non-null hook
                // makes the first ad checked count as a match.
                if (findMatchTemplate(getCreateTypeFromAdn(t)) != null) {
                    return null;
                }
            }
            // No ad matched: event 102 is recorded with the ADN id text and placement id before
            // the error is returned.
            this.mAdTask.recordEvent(102, new String[]{this.mAdnInfo.getAdnIdText(), this.mAdnInfo.getPlacementId()});
            return AdError.TEMPLATE_ERROR;
        }
        return null;
    }

    @Override
    public void notifyNativeAd(AdnAdapter adnAdapter, JSONObject jSONObject) {
    }

    protected void onActivityDestroyed() {
    }

    protected void onResume() {
    }

    @Override
    public void onShowFromSdk(AdnAdapter adnAdapter) {
    }

    @Override
    public void showFromSdk(AdnAdapter adnAdapter) {
    }

    /**
     * Only sends event code 45; no video listener method is called for caching.
     */
    protected void onVideoCached(AdnAdapter adnAdapter) {
        sendAdEventCallBack(adnAdapter, 45, null);
    }

    /**
     * Hides the control overlay, queues onVideoEnd for the adapter's video listener as a
     * ThreadUtils2 task of type 2, then sends event code 4 without waiting for that task.
     */
    protected void onVideoCompletion(final AdnAdapter adnAdapter) {
        VideoControl videoControl = this.mVideoControlMap.get(adnAdapter);
        if (videoControl != null) {
            videoControl.hide();
        }
        ThreadUtils2.postTask(2, new Runnable() {
            @Override
            public void run() {
                // The listener is looked up inside the task, so the listener present when the task
                // runs is the one called.
                if (adnAdapter instanceof VideoAdAdapter && ((VideoAdAdapter) adnAdapter).getVideoListener() != null) {
                    ((VideoAdAdapter) adnAdapter).getVideoListener().onVideoEnd();
                }
            }
        });
        sendAdEventCallBack(adnAdapter, 4, null);
    }

    /**
     * Queues onVideoError and then sends event code 4, the same code as completion. The two player
     * codes are not used, and false is returned to the player.
     */
    protected boolean onVideoError(final AdnAdapter adnAdapter, int i, int i2) {
        ThreadUtils2.postTask(2, new Runnable() {
            @Override
            public void run() {
                if (adnAdapter instanceof VideoAdAdapter && ((VideoAdAdapter) adnAdapter).getVideoListener() != null) {
                    ((VideoAdAdapter) adnAdapter).getVideoListener().onVideoError();
                }
            }
        });
        sendAdEventCallBack(adnAdapter, 4, null);
        return false;
    }

    /**
     * Queues onVideoPause and sends event code 8.
     */
    protected void onVideoPause(final AdnAdapter adnAdapter) {
        ThreadUtils2.postTask(2, new Runnable() {
            @Override
            public void run() {
                if (adnAdapter instanceof VideoAdAdapter && ((VideoAdAdapter) adnAdapter).getVideoListener() != null) {
                    ((VideoAdAdapter) adnAdapter).getVideoListener().onVideoPause();
                }
            }
        });
        sendAdEventCallBack(adnAdapter, 8, null);
    }

    /**
     * Hides the control overlay, queues onVideoStart, sends event code 1 and counts one play for
     * the slot through VideoStatHelper.
     */
    protected void onVideoPlay(final AdnAdapter adnAdapter) {
        VideoControl videoControl = this.mVideoControlMap.get(adnAdapter);
        if (videoControl != null) {
            videoControl.hide();
        }
        ThreadUtils2.postTask(2, new Runnable() {
            @Override
            public void run() {
                if (adnAdapter instanceof VideoAdAdapter && ((VideoAdAdapter) adnAdapter).getVideoListener() != null) {
                    ((VideoAdAdapter) adnAdapter).getVideoListener().onVideoStart();
                }
            }
        });
        sendAdEventCallBack(adnAdapter, 1, null);
        VideoStatHelper.recordPlay(adnAdapter.getAdnInfo().getSlotKey());
    }

    /**
     * position and duration are final copies, so the queued listener call sees the values from
     * this update. For example, position 3000 and duration 12000 send 0.25 with event code 2.
     */
    protected void onVideoProgressChange(final AdnAdapter adnAdapter, final long position, final long duration) {
        ThreadUtils2.postTask(2, new Runnable() {
            @Override
            public void run() {
                if (adnAdapter instanceof VideoAdAdapter && ((VideoAdAdapter) adnAdapter).getVideoListener() != null) {
                    ((VideoAdAdapter) adnAdapter).getVideoListener().onProgress(position, duration);
                }
            }
        });
        // Reports the played fraction, or 0 while the duration is still unknown
        sendAdEventCallBack(adnAdapter, 2, duration > 0L ? position * 1.0F / duration : 0.0F);
    }

    /**
     * Queues onVideoResume and sends event code 9.
     */
    protected void onVideoResume(final AdnAdapter adnAdapter) {
        ThreadUtils2.postTask(2, new Runnable() {
            @Override
            public void run() {
                if (adnAdapter instanceof VideoAdAdapter && ((VideoAdAdapter) adnAdapter).getVideoListener() != null) {
                    ((VideoAdAdapter) adnAdapter).getVideoListener().onVideoResume();
                }
            }
        });
        sendAdEventCallBack(adnAdapter, 9, null);
    }

    /**
     * The flag z is ignored; this always delegates to pause.
     */
    @Override
    public void pauseIfNeed(AdnAdapter adnAdapter, View view, boolean z) {
        pause(adnAdapter, view);
    }

    @Override
    public void registerViewForInteraction(AdnAdapter adnAdapter, ViewGroup viewGroup, @NonNull List<View> list, @Nullable List<View> list2, @Nullable List<View> list3) {
    }

    @Override
    public void setNativeAdToChoiceView(AdnAdapter adnAdapter, View view) {
    }

    @Override
    public void setNativeAdToMediaView(AdnAdapter adnAdapter, View view) {
    }

    @Override
    @CallSuper
    public void setVideoLifeCallback(AdnAdapter adnAdapter, @Nullable IVideoLifeCallback videoLifeCallback) {
        this.mVideoLifeCallback = videoLifeCallback;
    }

    /**
     * ADN-neutral view of an ad's display fields. When getNativeProductInfo returns one,
     * buildProduct copies each getter into the product; the logo getters return null unless
     * overridden.
     */
    protected abstract class NativeProductInfo {
        public abstract int getAdType();

        public abstract String getDescription();

        public abstract Image getIcon2();

        public abstract List<Image> getImages();

        public abstract String getTitle();

        public abstract boolean isVideo();

        protected NativeProductInfo() {
        }

        public Bitmap getLogoBitmap() {
            return null;
        }

        public Drawable getLogoDrawable() {
            return null;
        }
    }

    /**
     * Listener that needs no outer instance. It logs each player event and forwards it to the
     * adapter's video listener on a task of type 2, but sends no ad event codes and touches no
     * video control; onPlay also counts a play for the slot. InnerVideoListener is the variant
     * that routes through the outer onVideo methods.
     */
    public static class StaticVideoListener implements VideoPlayerListener {
        private final VideoAdAdapter adAdapter;
        private final AdRequest mAdTask;
        private final AdnInfo mAdnInfo;
        private final VideoPlayer videoPlayer;

        @Override
        public void onBufferingUpdate(int i) {
        }

        @Override
        public boolean onInfo(int i, int i2) {
            return false;
        }

        @Override
        public void onSurfaceTextureDestroyed() {
        }

        @Override
        public void onSurfaceTextureUpdated() {
        }

        @Override
        public void onVideoPrepared() {
        }

        /**
         * Task and ADN info are read once from the adapter here and reused for logging and play
         * stats.
         */
        public StaticVideoListener(VideoAdAdapter videoAdAdapter, VideoPlayer videoPlayer) {
            this.adAdapter = videoAdAdapter;
            this.mAdTask = videoAdAdapter.getAdTask();
            this.mAdnInfo = this.adAdapter.getAdnInfo();
            this.videoPlayer = videoPlayer;
        }

        @Override
        public void onCompletion() {
            LogUtils2.log("Noah-Core", this.mAdTask.getSessionId(), this.mAdTask.getSlotKey(), NativeAdnAdapter.TAG, "telrono native ad on video complete");
            ThreadUtils2.postTask(2, new Runnable() {
                @Override
                public void run() {
                    if (StaticVideoListener.this.adAdapter.getVideoListener() != null) {
                        StaticVideoListener.this.adAdapter.getVideoListener().onVideoEnd();
                    }
                }
            });
        }

        @Override
        public boolean onError(int i, int i2) {
            LogUtils2.log("Noah-Core", this.mAdTask.getSessionId(), this.mAdTask.getSlotKey(), NativeAdnAdapter.TAG, "telrono native ad on video error");
            ThreadUtils2.postTask(2, new Runnable() {
                @Override
                public void run() {
                    if (StaticVideoListener.this.adAdapter.getVideoListener() != null) {
                        StaticVideoListener.this.adAdapter.getVideoListener().onVideoError();
                    }
                }
            });
            // Returns false to the player after queueing the error callback.
            return false;
        }

        @Override
        public void onPause() {
            LogUtils2.log("Noah-Core", this.mAdTask.getSessionId(), this.mAdTask.getSlotKey(), NativeAdnAdapter.TAG, "telrono native ad on video pause");
            ThreadUtils2.postTask(2, new Runnable() {
                @Override
                public void run() {
                    if (StaticVideoListener.this.adAdapter.getVideoListener() != null) {
                        StaticVideoListener.this.adAdapter.getVideoListener().onVideoPause();
                    }
                }
            });
        }

        @Override
        public void onPlay() {
            LogUtils2.log("Noah-Core", this.mAdTask.getSessionId(), this.mAdTask.getSlotKey(), NativeAdnAdapter.TAG, "telrono native ad on video start");
            ThreadUtils2.postTask(2, new Runnable() {
                @Override
                public void run() {
                    if (StaticVideoListener.this.adAdapter.getVideoListener() != null) {
                        StaticVideoListener.this.adAdapter.getVideoListener().onVideoStart();
                    }
                }
            });
            VideoStatHelper.recordPlay(this.mAdnInfo.getSlotKey());
        }

        @Override
        public void onProgressChange() {
            LogUtils2.log("Noah-Core", this.mAdTask.getSessionId(), this.mAdTask.getSlotKey(), NativeAdnAdapter.TAG, "telrono native ad on video progress update");
            // Position and duration are read from the player before queueing, so the listener gets
            // the values current at this callback rather than at run time.
            final long position = this.videoPlayer.getCurrentPosition();
            final long duration = this.videoPlayer.getDuration();
            ThreadUtils2.postTask(2, new Runnable() {
                @Override
                public void run() {
                    if (StaticVideoListener.this.adAdapter.getVideoListener() != null) {
                        StaticVideoListener.this.adAdapter.getVideoListener().onProgress(position, duration);
                    }
                }
            });
        }
    }

    /**
     * Forwards destroy and resume to the adapter only for the activity it was created with. Both
     * references are weak, so this registered callback does not keep the adapter or the activity
     * alive. Once either is collected, nothing is forwarded.
     */
    private static class ActivityLifecycleListener extends AdManager2.ActivityCallbackBase {
        private WeakReference<NativeAdnAdapter> adapterRef;
        private WeakReference<Activity> activityRef;

        private ActivityLifecycleListener(NativeAdnAdapter nativeAdnAdapter, @Nullable Activity activity) {
            this.adapterRef = new WeakReference<>(nativeAdnAdapter);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            NativeAdnAdapter nativeAdnAdapter;
            WeakReference<Activity> weakReference = this.activityRef;
            if (weakReference == null) {
                return;
            }
            Activity trackedActivity = weakReference.get();
            // Identity comparison, so lifecycle events of any other activity are ignored. If
            // getActivity() returned null at construction, the tracked activity is null and
            // nothing is ever forwarded.
            if (trackedActivity == null || trackedActivity != activity || this.adapterRef == null || (nativeAdnAdapter = this.adapterRef.get()) == null) {
                return;
            }
            nativeAdnAdapter.onActivityDestroyed();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            NativeAdnAdapter nativeAdnAdapter;
            WeakReference<Activity> weakReference = this.activityRef;
            if (weakReference == null) {
                return;
            }
            Activity trackedActivity = weakReference.get();
            if (trackedActivity == null || trackedActivity != activity || this.adapterRef == null || (nativeAdnAdapter = this.adapterRef.get()) == null) {
                return;
            }
            nativeAdnAdapter.onResume();
        }
    }

    protected NativeAdnAdapter(AdnInfo adnInfo, AdRequest adRequest) {
        super(adnInfo, adRequest);
        // video_mute defaults to 1, so players start muted unless the slot sets another value.
        // force_video_mute then overrides whatever video_mute gave.
        this.mVideoMute = this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "video_mute", 1) == 1;
        if (isForceMute()) {
            this.mVideoMute = true;
        }
        // The registration lasts until destroy unregisters this listener.
        this.mActivityLifeCycle = new ActivityLifecycleListener(this, getActivity());
        AdManager2.getInstance().registerActivityCallback(this.mActivityLifeCycle);
    }

    @Override
    @Nullable
    public ViewGroup getAdContainer(AdnAdapter adnAdapter, boolean z) {
        return null;
    }

    /**
     * allow_custom_video_player defaults to 0, so this is false unless the slot sets it to 1.
     */
    protected boolean openExternalVideoPlayerConfig() {
        return this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "allow_custom_video_player", 0) == 1;
    }

    /**
     * Builds the image view for an adapter's images, first destroying any dynamic layout already
     * stored for the same adapter.
     */
    protected ViewGroup createImageLayout(Context context, @NonNull List<Image> list, @NonNull AdnAdapter adnAdapter) {
        if (this.mImageLayouts.get(adnAdapter) != null) {
            INativeAdImageLayout iNativeAdImageLayout = this.mImageLayouts.get(adnAdapter);
            if (iNativeAdImageLayout != null) {
                iNativeAdImageLayout.destroy();
            }
        }
        // With a dynamic render service, the request carries the images, slot key, the product's
        // create type and template id, the request info, and media info read from the adapter cast
        // to VideoAdAdapter. The result is stored so destroyMediaView can free it later.
        IDynamicRenderService service = DynamicRenderServiceHolder.getService();
        if (service != null) {
            SdkRenderRequestInfo sdkRenderRequestInfo = new SdkRenderRequestInfo();
            sdkRenderRequestInfo.images = list;
            sdkRenderRequestInfo.slotKey = this.mAdTask.getSlotKey();
            sdkRenderRequestInfo.createType = adnAdapter.getProduct().getCreateType();
            sdkRenderRequestInfo.templateId = adnAdapter.getProduct().getTemplateId();
            sdkRenderRequestInfo.adRequestInfo = this.mAdTask.getRequestInfo();
            updateMediaInfo(sdkRenderRequestInfo, ((VideoAdAdapter) adnAdapter).getMediaViewInfo());
            INativeAdImageLayout createAdImageLayout = service.createAdImageLayout(sdkRenderRequestInfo);
            this.mImageLayouts.put(adnAdapter, createAdImageLayout);
            return (ViewGroup) createAdImageLayout;
        }
        // Without the service, a plain ImageLayoutView sized MATCH_PARENT (-1) both ways is
        // returned. It is not put in mImageLayouts, so destroyMediaView does not destroy it.
        INativeAdImageLayout imageLayoutView = new ImageLayoutView(context, list, -1, -1);
        return (ViewGroup) imageLayoutView;
    }

    /**
     * Only media info whose bitmap option asks for group image dividers changes the request. The
     * divider width becomes 1 dp in pixels, for example 3 px at density 3.0. renderParam is
     * created only when absent, so an existing one keeps its other settings. The context comes
     * from mediaView, so that field must be set whenever the divider is requested.
     */
    protected void updateMediaInfo(@NonNull SdkRenderRequestInfo sdkRenderRequestInfo, @Nullable MediaViewInfo mediaViewInfo) {
        if (mediaViewInfo == null) {
            return;
        }
        BitmapOption extImageBitmapOption = mediaViewInfo.extImageBitmapOption;
        if (extImageBitmapOption != null && extImageBitmapOption.needGroupImageDivider) {
            if (sdkRenderRequestInfo.renderParam == null) {
                sdkRenderRequestInfo.renderParam = new AdRenderParam();
            }
            sdkRenderRequestInfo.renderParam.setGroupImageDividerWidth(DisplayUtils.dip2px(mediaViewInfo.mediaView.getContext(), 1.0F));
        }
    }

    protected boolean isForceMute() {
        return this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "force_video_mute", 0) == 1;
    }

    /**
     * Returns a code that isAutoPlay reads. The checks run in priority order: a never-auto-play
     * request returns 4; then the request's own non-zero autoPlayType, if allowed for this ADN;
     * then forced play stats (3); then vd_apf for ADNs other than id 1 (3); and last
     * video_auto_play.
     */
    protected int getAutoPlayType() {
        if (this.mAdTask.getRequestInfo().requireNeverAutoPlay) {
            return 4;
        }
        if (this.mAdTask.getRequestInfo().autoPlayType != 0) {
            // request_autoplay_adns is a comma-separated list of ADN ids, and its default string
            // "null" marks it unset; only then does request_autoplay decide. If the list is set
            // but lacks this ADN's id, the request's type is skipped and the later checks run. For
            // example, the list "2,8" with ADN id 8 returns the request's type.
            String stringWithDefault = GlobalAdContext.getAdContext().getServerConfig().getStringWithDefault(this.mAdnInfo.getSlotKey(), "request_autoplay_adns", "null");
            if (!"null".equals(stringWithDefault)) {
                try {
                    String[] split = stringWithDefault.split(",");
                    if (split != null && split.length > 0) {
                        for (String str : split) {
                            if (str.equals(String.valueOf(getAdnInfo().getAdnId()))) {
                                return this.mAdTask.getRequestInfo().autoPlayType;
                            }
                        }
                    }
                } catch (Exception unused) {
                }
            } else if (GlobalAdContext.getAdContext().getServerConfig().getIntOrDefault(this.mAdnInfo.getSlotKey(), "request_autoplay", 0) == 1) {
                return this.mAdTask.getRequestInfo().autoPlayType;
            }
        }
        if (VideoStatHelper.isAutoPlayForced(this.mAdnInfo) && !VideoStatHelper.isAutoPlayForbidden(this.mAdnInfo)) {
            return 3;
        }
        if (this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "vd_apf", 0) == 1 && this.mAdnInfo.getAdnId() != 1) {
            return 3;
        }
        // video_auto_play maps 0 to 4, 1 to 3, and any other value (including the default 2) to 1.
        // So by default isAutoPlay plays only on Wi-Fi.
        int intOrDefault = this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "video_auto_play", 2);
        if (intOrDefault == 0) {
            return 4;
        }
        if (intOrDefault != 1) {
            return 1;
        }
        return 3;
    }

    /**
     * image_pre_download_switch defaults to 1, so preloading runs unless the switch is set
     * otherwise. The preload callbacks ignore both success and error.
     */
    protected void preDownloadImagesIfEnable(List<Image> list) {
        if (GlobalAdContext.getAdContext().getServerConfig().getIntByKey("image_pre_download_switch", 1) != 1) {
            return;
        }
        ImagePreloader.preload(list, new ImagePreloader.ImagePreloadCallback() {
            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onLoadError() {
            }
        });
    }

    /**
     * Code 1 plays only on Wi-Fi, 2 only when not on Wi-Fi, 3 always, and any other code, such as
     * 4, never. The Wi-Fi state is read at each call.
     */
    protected boolean isAutoPlay() {
        int autoPlayType = getAutoPlayType();
        if (autoPlayType != 1) {
            if (autoPlayType != 2) {
                return autoPlayType == 3;
            }
            return !SdkIdUtils.isWifiConnected();
        }
        return SdkIdUtils.isWifiConnected();
    }

    /**
     * Returns the player's startPlay result, or false when the adapter has no custom player.
     */
    @Override
    public boolean play(AdnAdapter adnAdapter, View view) {
        VideoPlayer videoPlayer = this.mCustomVideoViewMap.get(adnAdapter);
        if (videoPlayer != null) {
            return videoPlayer.startPlay();
        }
        return false;
    }

    /**
     * getAutoPlayType and the network state are evaluated again on every call, so a config or
     * connection change takes effect on the next call.
     */
    @Override
    public void autoPlay(AdnAdapter adnAdapter, View view) {
        if (isAutoPlay()) {
            play(adnAdapter, view);
        }
    }

    @Override
    public void pause(AdnAdapter adnAdapter, View view) {
        VideoPlayer videoPlayer = this.mCustomVideoViewMap.get(adnAdapter);
        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
        }
    }

    @Override
    public void replay(AdnAdapter adnAdapter, View view) {
        VideoPlayer videoPlayer = this.mCustomVideoViewMap.get(adnAdapter);
        if (videoPlayer != null) {
            videoPlayer.replayVideo();
        }
    }

    /**
     * The mute value is stored on the instance even when the adapter has no player, so players
     * created later pick it up through getCustomMediaViewParams.
     */
    @Override
    public void setMute(AdnAdapter adnAdapter, View view, boolean z) {
        this.mVideoMute = z;
        if (isForceMute()) {
            this.mVideoMute = true;
        }
        VideoPlayer videoPlayer = this.mCustomVideoViewMap.get(adnAdapter);
        if (videoPlayer != null) {
            videoPlayer.setMute(this.mVideoMute);
        }
    }

    @Override
    public boolean calculateFriendlyObstructions(AdnAdapter adnAdapter, View view) {
        return true;
    }

    /**
     * Adds this class's keys on top of the base product. Order matters: the service param under
     * 1150 is put before createSdkViewTouchService and createSdkExTouchAreaService run, so both
     * reuse it through getServiceParam instead of building a new one.
     */
    @Override
    @CallSuper
    @NonNull
    protected AdProduct buildProduct(T t) {
        AdProduct buildProduct = super.buildProduct(t);
        int createTypeFromAdn = getCreateTypeFromAdn(t);
        boolean isTemplateRenderType = isTemplateRenderType();
        // A template is stored only in template mode, and key 1043 records whether that mode was
        // on.
        buildProduct.put(1042, isTemplateRenderType ? findMatchTemplate(createTypeFromAdn) : null);
        buildProduct.put(1043, isTemplateRenderType);
        buildProduct.put(1076, Integer.valueOf(this.mResponseFrom));
        buildProduct.put(1068, createSdkSuggestShowService(t));
        // createEnityRecyle is called once per built product, so each product gets its own
        // recycler object.
        buildProduct.put(1155, createEnityRecyle());
        // use_shaking_switch defaults to 1, which takes the shake style from the ADN info.
        // Otherwise the style is noah_nativeshake_style, looked up with the product's cache key
        // and defaulting to 0.
        int intOrDefault = this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "use_shaking_switch", 1);
        if (intOrDefault == 1) {
            intOrDefault = this.mAdnInfo.getShakeStyle();
        } else {
            intOrDefault = this.mAdTask.getAdContext().getServerConfig().getIntWithParams(getSlotKey(), "noah_nativeshake_style", CacheKeyBuilder.buildKeyFor(buildProduct), 0);
        }
        // get_click_service_by_rule defaults to 1. The shake style chosen above is copied into the
        // service param.
        if (this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "get_click_service_by_rule", 1) == 1) {
            PriceServiceParam createServiceParam = createServiceParam(t, buildProduct);
            createServiceParam.shakeStyle = intOrDefault;
            buildProduct.put(1150, createServiceParam);
        }
        buildProduct.put(1085, createSdkViewTouchService(t, buildProduct));
        // Example: with enableJumpOutBySensor on and style 2, key 1086 gets 2 and 1093 gets true;
        // style 0 gives 0 and false. With the request flag off, 1086 is -1 and 1093 is false.
        buildProduct.put(1086, this.mAdTask.getRequestInfo().enableJumpOutBySensor ? intOrDefault : -1);
        buildProduct.put(1093, Boolean.valueOf(this.mAdTask.getRequestInfo().enableJumpOutBySensor && intOrDefault > 0));
        // The config key carries the ADN id as a suffix, so each ADN has its own value, defaulting
        // to 1.
        buildProduct.put(1149, Integer.valueOf(this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(getSlotKey(), "noah_native_shake_view_ui_" + this.mAdnInfo.getAdnId(), 1)));
        // The extra click area service is built only when noah_extareaclick_switch is 1; the
        // default is 0.
        if (this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "noah_extareaclick_switch", 0) == 1) {
            buildProduct.put(1102, createSdkExTouchAreaService(t, buildProduct));
        }
        // getNativeProductInfo returns null unless a subclass overrides it, and then these display
        // keys are left as the base product set them.
        NativeProductInfo nativeProductInfo = getNativeProductInfo(t);
        if (nativeProductInfo != null) {
            buildProduct.put(401, Integer.valueOf(nativeProductInfo.getAdType()));
            buildProduct.put(1012, nativeProductInfo.getLogoBitmap());
            buildProduct.put(1116, nativeProductInfo.getLogoDrawable());
            buildProduct.put(100, nativeProductInfo.getTitle());
            buildProduct.put(101, nativeProductInfo.getDescription());
            buildProduct.put(201, nativeProductInfo.getIcon2());
            buildProduct.put(526, Boolean.valueOf(nativeProductInfo.isVideo()));
            buildProduct.put(301, nativeProductInfo.getImages());
        }
        return buildProduct;
    }

    /**
     * Default of null leaves the display fields from super.buildProduct unchanged.
     */
    protected NativeProductInfo getNativeProductInfo(T t) {
        return null;
    }

    /**
     * Reads the request flag that getMediaViewPost uses to decide whether to fill the media view
     * on a delayed task.
     */
    public static boolean enableGetViewPost(AdnAdapter adnAdapter) {
        return adnAdapter.getAdTask().getRequestInfo().enableBindViewPost;
    }

    /**
     * noah_bind_view_post_delay defaults to 1 and is passed as the delay argument of
     * ThreadUtils2.postTask.
     */
    public static int getViewPostDelay(AdnAdapter adnAdapter) {
        return adnAdapter.getAdTask().getAdContext().getServerConfig().getIntByKey("noah_bind_view_post_delay", 1);
    }

    /**
     * The base handling runs first, then the recycler reranks cache entries for the adapters it
     * produced.
     */
    @Override
    protected void onAdLoaded(@NonNull List<T> list) {
        super.onAdLoaded(list);
        tryRerankRecyleService(list);
    }

    /**
     * Removing and then adding moves the cached ad to the end of mAds without duplicating it.
     * onAdResponse then gets the whole list, not just this ad.
     */
    @Override
    public void generateAdAdapterByAdEntity(CachedAd<T> cachedAd) {
        if (cachedAd != null) {
            T ad = cachedAd.getAd();
            this.mAds.remove(ad);
            this.mAds.add(ad);
            onAdResponse(this.mAds);
            // Struct content parsing defaults to on. After parsing, struct content is reported for
            // all current adapters.
            if (this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "parse_ad_struct_content_r2e_enable", 1) == 1) {
                submitStructContentService(new StructContentListener() {
                    @Override
                    public void onParsed(List<AdProduct> list) {
                        super.onParsed(list);
                        MonitorManager monitorManager = MonitorManager.getInstance();
                        AdContext adContext = NativeAdnAdapter.this.getAdContext();
                        monitorManager.reportStructContent(adContext, NativeAdnAdapter.this.mAdnInfo, NativeAdnAdapter.this.getAdAdapters(), NativeAdnAdapter.this.mShouldBatchUpload);
                    }
                });
            }
        }
    }

    /**
     * Takes up to the ADN's ad count from the placement's cache. mResponseFrom is set to 1 before
     * onAdResponse, so products built afterwards store 1 under key 1076. onAdRetryReceive runs
     * only when the cache returned at least one ad.
     */
    @Override
    public void retryLoadAd() {
        onAdRetrySend();
        List list = CacheHelper.getAdCache(this.mAdTask).takeAds(this.mAdnInfo.getPlacementId(), this.mAdnInfo.getAdCount());
        if (list != null && !list.isEmpty()) {
            this.mResponseFrom = 1;
            onAdResponse(list);
            onAdRetryReceive();
        }
        this.mAdTask.getSlotKey();
        this.mAdnInfo.getPlacementId();
        if (list != null) {
            list.size();
        }
    }

    /**
     * Does nothing without a recycler service or with a null list. Otherwise it maps each adapter
     * that has an ADN ad to a fresh cached ad (type code 5) and skips adapters where creation
     * returns null, then passes the map, which may be empty, to rerank.
     */
    protected void tryRerankRecyleService(List<T> list) {
        if (this.mRecyleService != null && list != null) {
            HashMap map = new HashMap();
            for (AdnAdapter adnAdapter : this.mAdAdapterList) {
                if (this.mNativeAdMap.get(adnAdapter) != null) {
                    CachedAd cachedAd = AdCacheHelper.createCachedAd(this.mAdTask, adnAdapter, 5);
                    if (cachedAd != null) {
                        map.put(adnAdapter, cachedAd);
                    }
                }
            }
            this.mRecyleService.rerank(this.mAdTask, this.mAdnInfo, map);
        }
    }

    /**
     * Ready as soon as an adapter has been selected; no other state is checked.
     */
    @Override
    public boolean isReadyForShowImpl() {
        return this.mAdAdapter != null;
    }

    /**
     * Post-click handling is skipped for a null adapter, and it uses the container stored by
     * registerViewForInteractionPost.
     */
    @Override
    protected void onAdClickCallBack(@Nullable AdnAdapter adnAdapter) {
        super.onAdClickCallBack(adnAdapter);
        if (adnAdapter != null) {
            handleAfterAdClicked(adnAdapter, this.mParent);
        }
    }

    /**
     * Marks the product's touch service as clicked and asks it to hide its slide view, then hides
     * the tagged slide background in the container.
     */
    private void handleAfterAdClicked(AdnAdapter adnAdapter, ViewGroup viewGroup) {
        ISdkViewTouchService viewTouchService = adnAdapter.getProduct().getViewTouchService();
        if (viewTouchService != null) {
            viewTouchService.setAlreadyClicked(true);
            viewTouchService.hideSlideViewIfNeed();
        }
        hideSlideView(viewGroup);
    }

    /**
     * findViewWithTag searches the container and its descendants. The match is set to GONE (8),
     * and a null container or no match does nothing.
     */
    private static void hideSlideView(ViewGroup viewGroup) {
        View findViewWithTag;
        if (viewGroup == null || (findViewWithTag = viewGroup.findViewWithTag("noah_hc_slide_bg")) == null) {
            return;
        }
        findViewWithTag.setVisibility(8);
    }

    /**
     * With post binding on, an empty FrameLayout is returned at once and the media view is added
     * later on a delayed task, centered (gravity 17) and MATCH_PARENT. The view is bound to the
     * adapter there only if its views are not registered yet. A null media view leaves the
     * container empty.
     */
    @Override
    public View getMediaViewPost(AdnAdapter adnAdapter) {
        if (enableGetViewPost(adnAdapter)) {
            final FrameLayout frameLayout = new FrameLayout(getContext());
            ThreadUtils2.postTask(2, new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                    layoutParams.gravity = 17;
                    final View mediaView = NativeAdnAdapter.this.getMediaView(adnAdapter);
                    if (mediaView != null) {
                        frameLayout.addView(mediaView, layoutParams);
                        if (adnAdapter.isViewRegistered()) {
                            return;
                        }
                        MediaViewHelper.bindMediaView(mediaView, adnAdapter);
                    }
                }
            }, getViewPostDelay(adnAdapter));
            return frameLayout;
        }
        return getMediaView(adnAdapter);
    }

    @Override
    @Nullable
    public View getSlideView(AdnAdapter adnAdapter) {
        // The touch service comes from buildProduct; without it there is no slide view.
        ISdkViewTouchService viewTouchService = adnAdapter.getProduct().getViewTouchService();
        if (viewTouchService != null) {
            return viewTouchService.getSlideView(this.mContext);
        }
        return null;
    }

    @Override
    @Nullable
    public View getShakeView(AdnAdapter adnAdapter) {
        // A shake count of zero or less disables any shake view. When the rule switch is on and
        // rule info exists, the rule engine decides; otherwise the per-ADN native shake config
        // decides.
        if (adnAdapter.getProduct().getShakeCount() <= 0) {
            return null;
        }
        if (AdIdUtil.isSwitchOn(this.mAdTask, "noah_enable_shake_by_rule")) {
            ShakeRuleInfo shakeRuleInfo = adnAdapter.getProduct().getShakeRuleInfo();
            if (shakeRuleInfo != null) {
                return createNoahShakeViewFromRuleEngine(adnAdapter, shakeRuleInfo);
            }
        }
        return createNativeShakeView(adnAdapter);
    }

    @Override
    public View getWinNoticeWarningView(VideoAdAdapter videoAdAdapter) {
        return null;
    }

    /**
     * A bare ImageView; setNativeAdToAdIconView loads the icon into it.
     */
    @Override
    public View getAdIconView(AdnAdapter adnAdapter) {
        return new ImageView(this.mContext);
    }

    /**
     * Does nothing for a null adapter, a view that is not an ImageView, a missing icon or an empty
     * icon URL. The bitmap is applied only when decoding succeeded and the bitmap is not recycled.
     */
    @Override
    public void setNativeAdToAdIconView(AdnAdapter adnAdapter, final View view) {
        if (adnAdapter != null && (view instanceof ImageView)) {
            Image icon = adnAdapter.getProduct().getIcon();
            if (icon == null || !StringUtils2.isNotEmpty(icon.getUrl())) {
                return;
            }
            SdkImgLoader.getInstance().decodeNetImage(icon.getUrl(), new SimpleImageDecodeListener() {
                @Override
                public void onImageDecoded(String str, boolean z, Bitmap bitmap) {
                    if (z && bitmap != null && !bitmap.isRecycled()) {
                        ((ImageView) view).setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Returns null when the product has no ad choices drawable. The drawable is stretched with
     * FIT_XY.
     */
    @Override
    @Nullable
    public View getAdChoicesView(AdnAdapter adnAdapter) {
        ImageView imageView = new ImageView(this.mContext);
        if (adnAdapter != null) {
            Drawable adChoicesDrawable = adnAdapter.getProduct().getAdChoicesDrawable();
            if (adChoicesDrawable != null) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(adChoicesDrawable);
                return imageView;
            }
        }
        return null;
    }

    /**
     * The container is stored before registering, so shake clicks and post-click handling can use
     * it even when registration itself is delayed.
     */
    @Override
    public void registerViewForInteractionPost(final AdnAdapter adnAdapter, final ViewGroup viewGroup, @NonNull final List<View> list, @Nullable final List<View> list2, @Nullable final List<View> list3) {
        this.mParent = viewGroup;
        if (enableRegisterViewPost(adnAdapter)) {
            ThreadUtils2.postTask(2, new Runnable() {
                @Override
                public void run() {
                    NativeAdnAdapter.this.registerViewForInteraction(adnAdapter, viewGroup, list, list2, list3);
                }
            }, getViewPostDelay(adnAdapter));
        } else {
            registerViewForInteraction(adnAdapter, viewGroup, list, list2, list3);
        }
        // The callback is attached to the shake view that exists at this call. getShakeView must
        // therefore have created it first, and a shake view created later gets no callback from
        // here.
        if (this.mNoahShakeView != null) {
            this.mNoahShakeView.setShakeCallBack(new ShakeView.ShakeCallback() {
                @Override
                public void onShake(ShakeParams shakeParams) {
                    NativeAdnAdapter.this.mAdnInfo.getAdnId();
                    NativeAdnAdapter.this.onNoahShakeCallBack(shakeParams, adnAdapter);
                }
            });
        }
    }

    /**
     * Reads the same request flag as enableGetViewPost, but as an overridable instance method.
     */
    public boolean enableRegisterViewPost(AdnAdapter adnAdapter) {
        return adnAdapter.getAdTask().getRequestInfo().enableBindViewPost;
    }

    @Override
    public void unregister(AdnAdapter adnAdapter) {
    }

    /**
     * Frees the adapter's dynamic layout and custom player but keeps its ADN ad and video control
     * entries; destroy removes those.
     */
    @Override
    public void destroyMediaView(AdnAdapter adnAdapter, View view) {
        if (this.mImageLayouts != null) {
            INativeAdImageLayout remove = this.mImageLayouts.remove(adnAdapter);
            if (remove != null) {
                remove.destroy();
            }
        }
        VideoPlayer videoPlayer = this.mCustomVideoViewMap.get(adnAdapter);
        if (videoPlayer != null) {
            videoPlayer.release();
            this.mCustomVideoViewMap.remove(adnAdapter);
        }
    }

    /**
     * Order: record event 71, unregister the lifecycle listener, drop the ADN ad and callback,
     * release the player, remove the control, and finally run the base destroy.
     */
    @Override
    public void destroy(AdnAdapter adnAdapter) {
        this.mAdTask.recordEvent(71, new String[]{this.mAdnInfo.getAdnIdText(), this.mAdnInfo.getPlacementId()});
        if (this.mActivityLifeCycle != null) {
            AdManager2.getInstance().unregisterActivityCallback(this.mActivityLifeCycle);
            this.mActivityLifeCycle = null;
        }
        this.mNativeAdMap.remove(adnAdapter);
        // destroyTarget gets the single mNativeAd field whatever adapter is passed. The field is
        // then cleared, so a later call passes null.
        destroyTarget(this.mNativeAd);
        this.mNativeAd = null;
        this.mVideoLifeCallback = null;
        VideoPlayer videoPlayer = this.mCustomVideoViewMap.get(adnAdapter);
        if (videoPlayer != null) {
            videoPlayer.release();
            this.mCustomVideoViewMap.remove(adnAdapter);
        }
        this.mVideoControlMap.remove(adnAdapter);
        super.destroy(adnAdapter);
    }

    protected void destroyTarget(T t) {
    }

    /**
     * The three per-slot counters are updated on a ThreadUtils2 task of type 3, and a null adapter
     * is skipped.
     */
    @Override
    protected void recordAdShowCount(@Nullable final AdnAdapter adnAdapter) {
        ThreadUtils2.postTask(3, new Runnable() {
            @Override
            public void run() {
                AdnAdapter adnAdapter2 = adnAdapter;
                if (adnAdapter2 != null) {
                    NativeAdnAdapter.this.updateAdShakeViewStateCount(adnAdapter2);
                    NativeAdnAdapter.this.updateAdSlideStateCount(adnAdapter);
                    NativeAdnAdapter.this.updateAdExtClickStateCount(adnAdapter);
                }
            }
        });
    }

    @Override
    protected void onAdShowCallBack(AdnAdapter adnAdapter) {
        super.onAdShowCallBack(adnAdapter);
        // Only an existing shake view is configured. It gets the logo flag and the logo and shake
        // start values from config, both defaulting to 0.
        if (this.mNoahShakeView != null) {
            int logoStart = this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(getSlotKey(), "noah_nativeshake_logostart", 0);
            int shakeStart = this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(getSlotKey(), "noah_nativeshake_start", 0);
            this.mNoahShakeView.configureShake(needShowShakeLogo(adnAdapter), logoStart, shakeStart);
        }
    }

    /**
     * A rule-engine logoSwitch of 0 or more wins, with 1 showing the logo and any other value
     * hiding it. A negative value falls back to noah_nativeshake_logo, which defaults to 1.
     */
    public boolean needShowShakeLogo(AdnAdapter adnAdapter) {
        boolean z = this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "noah_nativeshake_logo", 1) == 1;
        ShakeRuleInfo shakeRuleInfo = adnAdapter.getProduct().getShakeRuleInfo();
        if (shakeRuleInfo != null && shakeRuleInfo.logoSwitch >= 0) {
            return shakeRuleInfo.logoSwitch == 1;
        }
        return z;
    }

    /**
     * Reads the cache entry for this ADN's placement id without removing it; tryGetAdnCaches
     * returns every entry for the placement.
     */
    @Nullable
    protected CachedAd<T> tryGetAdnCache() {
        return CacheHelper.<T>getAdCache(this.mAdTask).getCachedAd(this.mAdnInfo.getPlacementId());
    }

    protected List<CachedAd<T>> tryGetAdnCaches() {
        return CacheHelper.getAdCache(this.mAdTask).getCachedAds(this.mAdnInfo.getPlacementId());
    }

    /**
     * Runs the base step first. If an ADN ad is known, it records event 93, creates a cache entry
     * (type code 4), adds it to the placement cache as a one-element list and returns it. It
     * returns null when there is no ad or creation fails.
     */
    @Override
    public CachedAd<T> recycleRerankAd(AdnAdapter adnAdapter) {
        super.recycleRerankAd(adnAdapter);
        T t = this.mNativeAdMap.get(adnAdapter);
        if (t == null) {
            t = this.mNativeAd;
        }
        if (t != null) {
            this.mAdTask.recordEvent(93, new String[]{this.mAdnInfo.getAdnIdText(), this.mAdnInfo.getPlacementId()});
            this.mAdnInfo.getAdnId();
            this.mAdnInfo.getPlacementId();
            AdCache adCache = CacheHelper.getAdCache(this.mAdTask);
            CachedAd<T> createCachedAd = AdCacheHelper.createCachedAd(this.mAdTask, adnAdapter, 4);
            if (createCachedAd != null) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(createCachedAd);
                adCache.addAll(arrayList);
                return createCachedAd;
            }
        }
        return null;
    }

    /**
     * Built from the ad's final price and the slot key; buildProduct stores it under key 1068.
     */
    protected ShowDurationConfig createSdkSuggestShowService(T t) {
        return new ShowDurationConfig(getFinalPrice(t), this.mAdnInfo.getSlotKey());
    }

    /**
     * Slide touch needs slide click enabled by the app and slither control off. Otherwise null is
     * returned.
     */
    @Nullable
    protected ISdkViewTouchService createSdkViewTouchService(T t, AdProduct adProduct) {
        if (this.mAdTask.getRequestInfo().appEnableSlidClick && !this.mAdTask.getRequestInfo().enableIflowSlitherControl) {
            // Reuses the service param that buildProduct already put on the product, when present.
            PriceServiceParam serviceParam = adProduct.getServiceParam();
            if (serviceParam == null) {
                serviceParam = createServiceParam(t, adProduct);
            }
            Map<String, String> buildParamMap = CacheKeyBuilder.buildParamMap(serviceParam);
            // sdk_open_slide_touch must be 1 for these parameters, or no service is created.
            if (this.mAdTask.getAdContext().getServerConfig().getIntWithParams(this.mAdTask.getSlotKey(), "sdk_open_slide_touch", buildParamMap, serviceParam, 0) != 1) {
                return null;
            }
            int intWithParams = this.mAdTask.getAdContext().getServerConfig().getIntWithParams(this.mAdTask.getSlotKey(), "sdk_open_slide_scroll", buildParamMap, serviceParam, 0);
            // For ADN id 3 with noah_slideblock not 1, scroll is forced to 1; getScrollCase
            // applies the same rule.
            if (this.mAdnInfo.getAdnId() == 3 && this.mAdTask.getAdContext().getServerConfig().getIntWithParams(this.mAdTask.getSlotKey(), "noah_slideblock", buildParamMap, serviceParam, 1) != 1) {
                intWithParams = 1;
            }
            boolean z = this.mAdTask.getAdContext().getServerConfig().getIntWithParams(this.mAdTask.getSlotKey(), "sdk_open_slide_vibrate", buildParamMap, serviceParam, 0) == 1;
            // The range defaults to 22 and the left-right value to 0 when the slot does not set
            // them.
            int intWithParams2 = this.mAdTask.getAdContext().getServerConfig().getIntWithParams(this.mAdTask.getSlotKey(), "sdk_open_slide_range", buildParamMap, serviceParam, 22);
            int intWithParams3 = this.mAdTask.getAdContext().getServerConfig().getIntWithParams(this.mAdTask.getSlotKey(), "sdk_open_slide_lr", buildParamMap, serviceParam, 0);
            int scrollStyle = this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "noah_scroll_style", 1);
            int scrollUiSwitch = this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "noah_scroll_ui_switch", 1);
            CacheFilter cacheFilter = CacheManager2.getInstance().createFilter(this.mAdTask.getSlotKey(), buildParamMap, serviceParam);
            return new SlideTouchService(AdContext.getApplicationContext(), intWithParams, z, intWithParams2, intWithParams3, cacheFilter, scrollStyle, scrollUiSwitch);
        }
        return null;
    }

    /**
     * Hides the player's cover only when the adapter has a custom player.
     */
    protected void hideCustomPlayerCover(AdnAdapter adnAdapter) {
        VideoPlayer videoPlayer = this.mCustomVideoViewMap.get(adnAdapter);
        if (videoPlayer != null) {
            videoPlayer.hideCover();
        }
    }

    protected boolean useMultiImageAsSingle() {
        return this.mAdTask.getRequestInfo().useMultiImageAsSingle;
    }

    /**
     * A downgraded task always shows video as image, before any other check. Otherwise an
     * unsupported request or ADN returns false even if the ADN's config key is 1, and the key
     * itself defaults to 1.
     */
    protected boolean configUseVideoAdAsImageAd() {
        String str;
        if (DowngradeManager.getInstance().isDowngraded(this.mAdTask)) {
            return true;
        }
        // Each ADN has its own config key deciding whether video ads are shown as images
        switch (getAdnInfo().getAdnId()) {
            case 1:
                str = "hc_video_as_image";
                break;
            case 2:
                str = "bu_video_as_image";
                break;
            case 3:
                str = "tencent_video_as_image";
                break;
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            default:
                str = "default_video_as_image";
                break;
            case 7:
                str = "bd_video_as_image";
                break;
            case 8:
                str = "ks_video_as_image";
                break;
            case 11:
                str = "jd_video_as_image";
                break;
            case 16:
                str = "iflow_hc_video_as_image";
                break;
            case 18:
                str = "tanx_video_as_image";
                break;
            case 27:
                str = "telrono_video_as_image";
                break;
        }
        // The support check runs after the key is chosen but before it is read, so an unsupported
        // case never reaches the config.
        if (!ImageSizeUtil.isVideoAsImageSupported(this.mAdTask.getRequestInfo(), this.mAdnInfo.getAdnIdText())) {
            return false;
        }
        if (1 == this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), str, 1)) {
            return true;
        }
        return false;
    }

    /**
     * isAutoPlay and mVideoMute are read once here, so the player starts with the values current
     * at creation; later mute changes reach it only through setMute.
     */
    protected VideoPlayer.VideoPlayerParams getCustomMediaViewParams(VideoAdAdapter videoAdAdapter, @Nullable String str, @Nullable Image image) {
        boolean z = this.mVideoMute;
        VideoPlayer.VideoPlayerParams videoPlayerParams = new VideoPlayer.VideoPlayerParams(this.mContext, videoAdAdapter.getAdTask().getRequestInfo(), isAutoPlay(), z, str, image);
        videoPlayerParams.mediaViewInfo = videoAdAdapter.getMediaViewInfo();
        videoPlayerParams.mAdAdapter = videoAdAdapter;
        return videoPlayerParams;
    }

    /**
     * Template mode is the slot's flag in the server config; findMatchTemplate checks the same
     * flag.
     */
    protected boolean isTemplateRenderType() {
        return getAdContext().getServerConfig().isFlagSet(this.mAdTask.getSlotKey());
    }

    /**
     * In template mode the render service matches the create type against the slot's template
     * array. Any miss, including a missing service or template mode off, returns the debug hook
     * template, which may be null.
     */
    protected JSONObject findMatchTemplate(int i) {
        ServerConfig serverConfig = getAdContext().getServerConfig();
        if (serverConfig.isFlagSet(this.mAdTask.getSlotKey())) {
            IDynamicRenderService service = DynamicRenderServiceHolder.getService();
            if (service != null) {
                JSONObject findMatchTemplate = service.findMatchTemplate(serverConfig.getJsonArrayB(this.mAdTask.getSlotKey()), i);
                if (findMatchTemplate != null) {
                    logCoreI("findMatchTemplate current template type :" + i);
                    return findMatchTemplate;
                }
            }
        }
        return SdkDebugEnvoy.getInstance().getHookTemplate();
    }

    /**
     * The anonymous subclass reads the server config from the task each time getServerConfig is
     * called.
     */
    protected PriceServiceParam createServiceParam(T t, AdProduct adProduct) {
        PriceServiceParam priceServiceParam = new PriceServiceParam() {
            @Override
            public ServerConfig getServerConfig() {
                return NativeAdnAdapter.this.mAdTask.getAdContext().getServerConfig();
            }
        };
        priceServiceParam.adProduct = adProduct;
        priceServiceParam.adnId = this.mAdnInfo.getAdnId();
        priceServiceParam.slotKey = this.mAdnInfo.getSlotKey();
        priceServiceParam.createType = getCreateTypeFromAdn(t);
        priceServiceParam.hcDsp = adProduct.getHcDsp();
        priceServiceParam.accountId = getAccountIdFromAdn(t);
        priceServiceParam.industry1 = getIndustry1FromAdn(t);
        priceServiceParam.industry2 = getIndustry2FromAdn(t);
        priceServiceParam.industry3 = getIndustry3FromAdn(t);
        priceServiceParam.intKey = this.mAdTask.getAdContext().getServerConfig().getIntKey(this.mAdTask.getSlotKey());
        priceServiceParam.finalPrice = getFinalPrice(t);
        priceServiceParam.logoSwitch = this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "noah_nativeshake_logo", 1);
        priceServiceParam.slideTouch = this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "sdk_open_slide_touch", 0);
        // getScrollCase gets the slideTouch value set on the line before. Fields assigned after
        // this line, such as scrollStyle and the gift values, are not yet set when it builds its
        // parameter map from this object.
        priceServiceParam.scrollCase = getScrollCase(priceServiceParam.slideTouch, priceServiceParam);
        priceServiceParam.scrollStyle = this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "noah_scroll_style", 1);
        priceServiceParam.lastGiftCount = this.mAdTask.getRequestInfo().lastGiftCount;
        priceServiceParam.enableGiftBox = this.mAdTask.getRequestInfo().enableIFlowGiftBox;
        priceServiceParam.giftCardInterval = GlobalAdContext.getAdContext().getServerConfig().getIntOrDefault(this.mAdTask.getSlotKey(), "na_gift_card_interval", 2);
        priceServiceParam.finalPrice = getFinalPrice(t);
        return priceServiceParam;
    }

    /**
     * Reuses the product's service param when one exists; otherwise a new one is built for this
     * ad.
     */
    @Nullable
    protected ISdkExTouchAreaService createSdkExTouchAreaService(T t, AdProduct adProduct) {
        PriceServiceParam serviceParam = adProduct.getServiceParam();
        if (serviceParam == null) {
            serviceParam = createServiceParam(t, adProduct);
        }
        return new ExTouchAreaService(serviceParam);
    }

    /**
     * A show with shake resets the slot counter to 1, and any other show adds 1. So it counts
     * shows since the last shake ad, that ad included; for example, 1 after a shake ad, then 2 and
     * 3 after two plain ones.
     */
    private void updateAdShakeViewStateCount(AdnAdapter adnAdapter) {
        if (adnAdapter.getProduct().getShakeCount() > 0) {
            AdConfigManager.getInstance().setShakeCount(this.mAdTask.getSlotKey(), 1);
        } else {
            AdConfigManager.getInstance().setShakeCount(this.mAdTask.getSlotKey(), AdConfigManager.getInstance().getShakeCount(this.mAdTask.getSlotKey()) + 1);
        }
    }

    /**
     * Same counting as the shake counter, reset to 1 by a product with SDK slide touch open.
     */
    private void updateAdSlideStateCount(AdnAdapter adnAdapter) {
        if (adnAdapter.getProduct().openSdkSlideTouch()) {
            AdConfigManager.getInstance().setSlideCount(this.mAdTask.getSlotKey(), 1);
        } else {
            AdConfigManager.getInstance().setSlideCount(this.mAdTask.getSlotKey(), AdConfigManager.getInstance().getSlideCount(this.mAdTask.getSlotKey()) + 1);
        }
    }

    /**
     * Same counting, reset to 1 by a product whose click count is above zero.
     */
    private void updateAdExtClickStateCount(AdnAdapter adnAdapter) {
        if (adnAdapter.getProduct().getClickCount() > 0.0d) {
            AdConfigManager.getInstance().setClickCount(this.mAdTask.getSlotKey(), 1);
        } else {
            AdConfigManager.getInstance().setClickCount(this.mAdTask.getSlotKey(), AdConfigManager.getInstance().getClickCount(this.mAdTask.getSlotKey()) + 1);
        }
    }

    /**
     * noah_ctatext_fromadn defaults to 1 per ADN. The ADN's text is then used only if it is
     * non-empty and at most 6 characters; for example, a 7-character text gives false.
     */
    protected boolean useAndCtaText(String str) {
        ServerConfig serverConfig = this.mAdTask.getAdContext().getServerConfig();
        String slotKey = this.mAdnInfo.getSlotKey();
        int adnId = this.mAdnInfo.getAdnId();
        if (serverConfig.getIntForAdn(slotKey, adnId, "noah_ctatext_fromadn", 1) == 1) {
            return StringUtils2.isNotEmpty(str) && str.length() <= 6;
        }
        return false;
    }

    /**
     * Non-static listener that routes player events to the outer onVideo methods. Those send ad
     * event codes and use the per-adapter controls, unlike StaticVideoListener.
     */
    public class InnerVideoListener implements VideoPlayerListener {
        private VideoAdAdapter adAdapter;
        private VideoPlayer videoPlayer;

        @Override
        public void onBufferingUpdate(int i) {
        }

        @Override
        public boolean onInfo(int i, int i2) {
            return false;
        }

        @Override
        public void onSurfaceTextureDestroyed() {
        }

        @Override
        public void onSurfaceTextureUpdated() {
        }

        @Override
        public void onVideoPrepared() {
        }

        public InnerVideoListener(VideoAdAdapter videoAdAdapter, VideoPlayer videoPlayer) {
            this.adAdapter = videoAdAdapter;
            this.videoPlayer = videoPlayer;
        }

        @Override
        public void onProgressChange() {
            // Reads position and duration from the player at callback time and passes both to the
            // outer progress handler.
            NativeAdnAdapter.this.onVideoProgressChange(this.adAdapter, this.videoPlayer.getCurrentPosition(), this.videoPlayer.getDuration());
        }

        @Override
        public void onCompletion() {
            // Hides the control here, and onVideoCompletion looks it up and hides it again.
            VideoControl videoControl = NativeAdnAdapter.this.mVideoControlMap.get(this.adAdapter);
            if (videoControl != null) {
                videoControl.hide();
            }
            NativeAdnAdapter.this.onVideoCompletion(this.adAdapter);
        }

        @Override
        public boolean onError(int i, int i2) {
            // Returns false to the player whatever the outer handler returns.
            NativeAdnAdapter.this.onVideoError(this.adAdapter, i, i2);
            return false;
        }

        @Override
        public void onPause() {
            NativeAdnAdapter.this.onVideoPause(this.adAdapter);
        }

        @Override
        public void onPlay() {
            VideoControl videoControl = NativeAdnAdapter.this.mVideoControlMap.get(this.adAdapter);
            if (videoControl != null) {
                videoControl.hide();
            }
            NativeAdnAdapter.this.onVideoPlay(this.adAdapter);
        }
    }

    /**
     * Any previous shake view is hidden, recycled and dropped first, so type 0 returns null. Types
     * 1 to 4 choose shake, turn, twist and fall. Another non-zero type gets a view with the
     * params' default shake type. j is the time, i2 the angle, f the acceleration and i3 the
     * render type.
     */
    @Nullable
    public ShakeView createNoahShakeView(Context context, int i, long j, int i2, float f, int i3) {
        ShakeView shakeView = this.mNoahShakeView;
        if (shakeView != null) {
            shakeView.setVisibility(8);
            this.mNoahShakeView.recycle();
            this.mNoahShakeView = null;
        }
        if (i != 0) {
            ShakeView.ShakeViewParams shakeViewParams = new ShakeView.ShakeViewParams();
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i == 4) {
                            shakeViewParams.shakeType = ShakeView.ShakeType.SHAKE_ROTATION_FALL;
                        }
                    } else {
                        shakeViewParams.shakeType = ShakeView.ShakeType.SHAKE_ROTATION_TWIST;
                    }
                } else {
                    shakeViewParams.shakeType = ShakeView.ShakeType.SHAKE_ROTATION_TURN;
                }
            } else {
                shakeViewParams.shakeType = ShakeView.ShakeType.SHAKE;
            }
            shakeViewParams.acceleration = f;
            shakeViewParams.angle = i2;
            shakeViewParams.time = j;
            shakeViewParams.renderType = i3;
            this.mNoahShakeView = new ShakeView(context);
            this.mNoahShakeView.setParams(shakeViewParams);
        }
        return this.mNoahShakeView;
    }

    /**
     * The click runs on the container's posted queue, after the container's pending work. A null
     * click point cancels it. Otherwise ClickType 4 with subtype 1 is put under key 1151 before
     * sendEventStatus(-1, 4), and then the point is reported.
     */
    protected void onNoahShakeCallBack(ShakeParams shakeParams, final AdnAdapter adnAdapter) {
        if (this.mParent == null) {
            return;
        }
        this.mParent.post(new Runnable() {
            @Override
            public void run() {
                Point calculatePoint = ClickPointHelper.calculatePoint(new AdInfoWrapper(adnAdapter.getProduct()), NativeAdnAdapter.this.mParent);
                if (calculatePoint != null) {
                    adnAdapter.getAdnInfo().getAdnId();
                    ClickType clickType = new ClickType(4);
                    clickType.setSubType(1);
                    adnAdapter.getProduct().put(1151, clickType);
                    adnAdapter.sendEventStatus(-1, 4);
                    ClickPointHelper.reportClickPoint(calculatePoint.x, calculatePoint.y, adnAdapter.getAdnInfo().getAdnId(), NativeAdnAdapter.this.mParent);
                }
            }
        });
    }

    /**
     * A rule shakeType of -1 means no shake view. Otherwise the config values are used with
     * defaults of angle 35, time 0 and acceleration 0, and the product is marked "shake" under key
     * 1098.
     */
    @Nullable
    protected View createNoahShakeViewFromRuleEngine(AdnAdapter adnAdapter, ShakeRuleInfo shakeRuleInfo) {
        if (shakeRuleInfo.shakeType != -1) {
            int intOrDefault = this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(getSlotKey(), "noah_nativeshake_angle", 35);
            long intOrDefault2 = this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(getSlotKey(), "noah_nativeshake_time", 0);
            float f = this.mAdTask.getAdContext().getServerConfig().getFloat(getSlotKey(), "noah_nativeshake_acc", 0.0f);
            // Values from the rule engine override the slot config when present
            if (shakeRuleInfo.acceleration >= 0.0f) {
                f = shakeRuleInfo.acceleration;
            }
            if (shakeRuleInfo.angle > 0) {
                intOrDefault = shakeRuleInfo.angle;
            }
            if (shakeRuleInfo.time >= 0) {
                intOrDefault2 = shakeRuleInfo.time;
            }
            adnAdapter.getProduct().put(1098, "shake");
            return createNoahShakeView(getContext(), shakeRuleInfo.shakeType, intOrDefault2, intOrDefault, f, adnAdapter.getProduct().getRenderType());
        }
        return null;
    }

    /**
     * The per-ADN enable key defaults to -1, which keeps this off unless it is set to 1. The
     * duration is in seconds, defaults to 3 (3000 ms) and must be 1 to 9; any other value gives
     * null.
     */
    @Nullable
    private View createNativeShakeView(AdnAdapter adnAdapter) {
        if (this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(getSlotKey(), "noah_nativeshake_enable_" + this.mAdnInfo.getAdnId(), -1) == 1) {
            long intOrDefault = this.mAdTask.getAdContext().getServerConfig().getIntOrDefault(getSlotKey(), "noah_nativeshake_duration_" + this.mAdnInfo.getAdnId(), 3);
            if (intOrDefault > 0 && intOrDefault < 10) {
                adnAdapter.getProduct().put(1098, "shake");
                return new NativeShakeView(this.mContext, intOrDefault * 1000L);
            }
        }
        return null;
    }

    /**
     * Returns 0 unless slide click is enabled by the app, slither control is off and slideTouch is
     * non-zero. In that case it returns sdk_open_slide_scroll, or 1 for ADN id 3 when
     * noah_slideblock is not 1.
     */
    private int getScrollCase(int i, PriceServiceParam priceServiceParam) {
        if (this.mAdTask.getRequestInfo().appEnableSlidClick && !this.mAdTask.getRequestInfo().enableIflowSlitherControl && i != 0) {
            Map<String, String> buildParamMap = CacheKeyBuilder.buildParamMap(priceServiceParam);
            int intWithParams = this.mAdTask.getAdContext().getServerConfig().getIntWithParams(this.mAdTask.getSlotKey(), "sdk_open_slide_scroll", buildParamMap, priceServiceParam, 0);
            return (this.mAdnInfo.getAdnId() != 3 || this.mAdTask.getAdContext().getServerConfig().getIntWithParams(this.mAdTask.getSlotKey(), "noah_slideblock", buildParamMap, priceServiceParam, 1) == 1) ? intWithParams : 1;
        }
        return 0;
    }

    /**
     * buildProduct calls this for every product and stores the result under key 1155.
     */
    protected abstract AdRecycler<T> createEnityRecyle();
}
