package com.elravo.sdk.business.adn.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.cache.CacheUtils;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.constant.ClickType;
import com.elravo.sdk.service.AdStructCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every ad adapter: one loaded ad (its AdProduct) bound to the request that asked for it.
 * Ads are not rendered by this build, so the adapter only keeps the product, the request and its
 * own show/destroy state; it never fills and never reports a click or show on its own.
 * The product getters below are names the callers use for the same ad data.
 */
public abstract class AdnAdapter {

    /** Cache duration used when the slot config gives none (30 minutes). */
    private static final long DEFAULT_CACHE_DURATION_MS = 30 * 60 * 1000L;
    /** Cache-expire mode whose per-adn durations come from the slot config. */
    private static final int CACHE_EXPIRE_BY_SLOT_CONFIG = 13;

    @NonNull
    protected final AdProduct mProduct;
    @NonNull
    protected final AdRequest mAdTask;
    @Nullable
    protected ServerConfig mConfig;
    protected int mClickType;
    @Nullable
    protected InteractionListener mInteractionListener;
    @Nullable
    protected IVideoLifeCallback mVideoLifeCallback;
    protected boolean mViewRegistered;

    private final AdHolder mAdHolder;
    private final List<AdStructCache.AdnReadyCallback> mReadyCallbacks = new ArrayList<>();
    private volatile boolean mDestroyed;
    private boolean mShown;
    private boolean mPreloaded;
    private boolean mInteracting;
    private int mLossCode;
    @Nullable
    private String mLossReason;

    public AdnAdapter(@NonNull AdProduct product, @NonNull AdRequest adTask) {
        mProduct = product;
        mAdTask = adTask;
        mConfig = adTask.getAdContext() == null ? null : adTask.getAdContext().getServerConfig();
        mAdHolder = new AdHolder(product);
    }

    public abstract int getAdType();

    /**
     * Cache lifetime in ms for ads of the given adn: the slot's per-adn config when set, else 30 minutes.
     */
    public static long getCacheDuration(@Nullable ServerConfig config, @Nullable AdnInfo adnInfo) {
        if (adnInfo == null) {
            return DEFAULT_CACHE_DURATION_MS;
        }
        long duration = CacheUtils.getExpireTime(adnInfo.getSlotKey(), adnInfo.getAdnId(), CACHE_EXPIRE_BY_SLOT_CONFIG);
        return duration > 0 ? duration : DEFAULT_CACHE_DURATION_MS;
    }

    // ---- ad data ----

    @NonNull
    public AdProduct getAdProduct() {
        return mProduct;
    }

    @NonNull
    public AdProduct getProduct() {
        return getAdProduct();
    }

    @NonNull
    public AdProduct getAdData() {
        return getAdProduct();
    }

    @NonNull
    public AdProduct getAdAssets() {
        return getAdProduct();
    }

    @NonNull
    public AdProduct getAdAsset() {
        return getAdProduct();
    }

    @NonNull
    public AdProduct getBidInfo() {
        return getAdProduct();
    }

    @NonNull
    public AdProduct getPriceInfo() {
        return getAdProduct();
    }

    @NonNull
    public AdProduct getParams() {
        return getAdProduct();
    }

    /** Position of this adapter among the adapters of its request (0 first), as the caller set it. */
    private int mIndex;

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public AdnInfo getAdnInfo() {
        return mProduct.getAdnInfo();
    }

    public double getPrice() {
        return mProduct.getPrice();
    }

    public boolean isBidding() {
        return getAdnInfo() != null && getAdnInfo().isBidding();
    }

    public String getPid() {
        return getAdnInfo() == null ? null : getAdnInfo().getPlacementId();
    }

    public boolean isVideo() {
        return mProduct.isVideo();
    }

    public boolean isVideoAd() {
        return isVideo();
    }

    public int getVibrateDuration() {
        return mProduct.getVibrateDuration();
    }

    /** Key that identifies the same creative from the same adn across requests. */
    public String getRepeatKey() {
        return (getAdnInfo() == null ? "" : String.valueOf(getAdnInfo().getAdnId())) + "_" + mProduct.getAssetId();
    }

    @NonNull
    public AdHolder getAdHolder() {
        return mAdHolder;
    }

    // ---- request ----

    @NonNull
    public AdRequest getAdRequest() {
        return mAdTask;
    }

    @NonNull
    public AdRequest getAdTask() {
        return getAdRequest();
    }

    public AdContext getRequestContext() {
        return mAdTask.getAdContext();
    }

    public String getSessionId() {
        return mAdTask.getSessionId();
    }

    // ---- state ----

    public boolean isValid() {
        return !mDestroyed;
    }

    public boolean isReadyForShow() {
        return isValid();
    }

    public boolean isInvalidated() {
        return mDestroyed;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public boolean isPreloaded() {
        return mPreloaded;
    }

    public boolean isViewRegistered() {
        return mViewRegistered;
    }

    /** Nothing is waited for in this build, so the adapter is ready as soon as it exists. */
    public boolean isReady() {
        return true;
    }

    public void addReadyCallback(@NonNull AdStructCache.AdnReadyCallback callback) {
        if (isReady()) {
            callback.onAllReady();
        } else {
            synchronized (mReadyCallbacks) {
                mReadyCallbacks.add(callback);
            }
        }
    }

    public void onWaitTimeout() {
        synchronized (mReadyCallbacks) {
            mReadyCallbacks.clear();
        }
    }

    public void setLossReason(int code, @Nullable String reason) {
        mLossCode = code;
        mLossReason = reason;
    }

    public void onCached() {
        mPreloaded = true;
    }

    public void onReuse() {
        mShown = false;
    }

    public void refreshProduct() {
    }

    // ---- events from the adn ----

    public void onShow() {
        mShown = true;
    }

    public void onAdShown() {
        onShow();
    }

    public void onResume() {
    }

    public void onVisibilityChanged(int visibility) {
    }

    public void onClickPrepare() {
    }

    public void onAdClicked(@Nullable ClickType clickType) {
        if (clickType != null) {
            mClickType = clickType.getType();
        }
    }

    public void onAdClosed() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdClosed(hashCode());
        }
    }

    public void onAdEvent(int event, @Nullable Object extraInfo) {
    }

    public void sendEventStatus(int status, int event) {
        onAdEvent(event, status);
    }

    public void onDownloadStatusChanged(int status) {
    }

    /** The show countdown pauses while the user interacts and restarts afterwards. */
    public void onInteractionStart() {
        mInteracting = true;
        cancelTimeout();
    }

    public void onInteractionEnd() {
        if (mInteracting) {
            mInteracting = false;
            scheduleTimeout();
        }
    }

    public void scheduleTimeout() {
    }

    public void cancelTimeout() {
    }

    public void setVideoLifeCallback(@Nullable IVideoLifeCallback videoLifeCallback) {
        mVideoLifeCallback = videoLifeCallback;
    }

    @Nullable
    public IVideoLifeCallback getVideoListener() {
        return mVideoLifeCallback;
    }

    public void release() {
        destroy();
    }

    public void destroy() {
        mDestroyed = true;
        mVideoLifeCallback = null;
        mInteractionListener = null;
        synchronized (mReadyCallbacks) {
            mReadyCallbacks.clear();
        }
    }

    @NonNull
    public String describe() {
        AdnInfo adnInfo = getAdnInfo();
        return "adn=" + (adnInfo == null ? "?" : adnInfo.getAdnId())
                + " pid=" + getPid()
                + " price=" + getPrice()
                + " type=" + getAdType()
                + " shown=" + mShown
                + " destroyed=" + mDestroyed
                + (mLossReason == null ? "" : " loss=" + mLossCode + ":" + mLossReason);
    }

    /** Weak hold on the ad object this adapter stands for; cleared once the ad is collected. */
    public static class AdHolder {
        private final Reference<Object> mAdReference;

        AdHolder(@Nullable Object ad) {
            mAdReference = new WeakReference<>(ad);
        }

        @Nullable
        public Reference<?> getAdReference() {
            return mAdReference;
        }
    }

    /** Told when an ad closes, keyed by the adapter's hashCode. */
    public interface InteractionListener {
        void onAdClosed(int adKey);
    }
}
