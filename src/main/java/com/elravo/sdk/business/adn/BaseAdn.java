/*
 * Connects one ad-network placement, described by an AdnInfo, to a single AdRequest and carries it
 * through loading, pricing, showing, clicking and closing. loadAd tries, in order, adapters that
 * already exist, ads already held in mAds, the rerank cache, and finally a timed remote fetch
 * through the subclass's fetchAd. Every outcome then passes through onAdLoaded or onAdError, which
 * end in sendLoadAdResultCallBack; that method hands out the stored FetchAdCallback with
 * getAndSet(null), so the callback fires at most once. Pricing follows its own path: fetchPrice,
 * then onPriceSend, which posts a timeout, then onPriceReceive or onPriceTimeOut, and finally
 * sendPriceCallBack on thread 2. Demand loads take a separate path that caches the built products
 * and reports a boolean through DemandAdCallback, while subclasses supply fetchAd and the price
 * and tag hooks.
 */
package com.elravo.sdk.business.adn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.api.DownloadApkInfo;
import com.elravo.api.IDownloadConfirmListener;
import com.elravo.api.IFetchDownloadApkInfoCallback;
import com.elravo.api.IRewardsQueryCallback;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.api.SdkTestPlug;
import com.elravo.baseutil.ExecutorUtils;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.LogUtils2;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.bidding.BiddingResult;
import com.elravo.sdk.business.bidding.PriceCallBack;
import com.elravo.sdk.business.cache.AdCache;
import com.elravo.sdk.business.cache.AdCacheHelper;
import com.elravo.sdk.business.cache.CacheHelper;
import com.elravo.sdk.business.cache.CacheKeyBuilder;
import com.elravo.sdk.business.cache.CachedAd;
import com.elravo.sdk.business.cache.RecycleService;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.detective.DetectiveEvent;
import com.elravo.sdk.business.detective.DetectiveManager;
import com.elravo.sdk.business.download.DownloadApkInfoFetcher;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.fetchad.FetchAdCallback;
import com.elravo.sdk.business.frequently.FrequencyController;
import com.elravo.sdk.business.monitor.MonitorManager;
import com.elravo.sdk.business.repeat.RepeatShowGuard;
import com.elravo.sdk.business.tsl.TrackingParams;
import com.elravo.sdk.business.tsl.TslManager;
import com.elravo.sdk.constant.ClickType;
import com.elravo.sdk.dao.DaoManager;
import com.elravo.sdk.db.AdEventRecord;
import com.elravo.sdk.service.AdStructCache;
import com.elravo.sdk.service.ClickService;
import com.elravo.sdk.service.OverlayViewProvider;
import com.elravo.sdk.service.OverlayWebService;
import com.elravo.sdk.service.PriceServiceParam;
import com.elravo.sdk.service.SimpleFilterCallback;
import com.elravo.sdk.stats.AdnWatcher;
import com.elravo.sdk.stats.StatsUtils;
import com.elravo.sdk.stats.session.SessionStats;
import com.elravo.sdk.stats.wa.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 对接广告平台的抽象类
 * 所有的广告平台 adn, 都需要实现此类
 */
public abstract class BaseAdn<T> implements AdnHandler {

    // log tag
    private static final String TAG = "BaseAdn";

    /**
     * 广告平台上报给 sdk 的广告对象列表
     */
    protected Queue<AdnAdapter> mAdAdapterList = new ConcurrentLinkedQueue<>();

    /**
     * 广告平台上报给 sdk 的广告对象
     */
    @Nullable
    protected AdnAdapter mAdAdapter;

    /**
     * 单次请求广告和价格的唯一 id
     */
    @NonNull
    protected String mFetchAdId = "";
    /**
     * Both fetch ids are random UUIDs made once in the constructor and never renewed, so they stay
     * fixed for the whole life of this instance, even across later loadAd calls.
     */
    @NonNull
    protected String mFetchPriceId = "";

    /**
     * 单独的 AdTask 对象
     */
    @NonNull
    protected AdRequest mAdTask;

    /**
     * Stays null until attachRecyleService is called, so any code that reads it must allow for
     * null.
     */
    @Nullable
    protected RecycleService mRecyleService;

    /**
     * 单独的 AdnInfo 对象
     */
    @NonNull
    protected AdnInfo mAdnInfo;

    /**
     * 单个 sdk task 的唯一id，即 AdTask 的唯一id
     */
    @NonNull
    protected String mTaskId;

    /**
     * Server config taken from the request's AdContext at construction time; it supplies the
     * per-slot and per-adn price timeout and several of the values written into products.
     */
    @NonNull
    protected ServerConfig mConfig;

    /**
     * Always the application context; getContext is the method that prefers the request's
     * Activity. This field is used for click vibration.
     */
    @NonNull
    protected Context mContext;

    /**
     * 保存请求广告回调对象
     */
    protected final AtomicReference<FetchAdCallback> mAdCallBack = new AtomicReference<>(null);

    /**
     * 保存请求 demand 广告回调对象
     */
    protected final AtomicReference<AdFetchParams.DemandAdCallback> mDemandAdCallback = new AtomicReference<>(null);

    /**
     * Cache for this request, taken from CacheHelper at construction; loadAd reads rerank-cached
     * ads from it by placement id, limited by the AdnInfo cache limit.
     */
    @NonNull
    protected final AdCache<T> mCacheService;

    /**
     * The Application from AdContext, fixed at construction time.
     */
    @NonNull
    protected Application mApplication;

    /**
     * 保存向广告平台请求返回的 ad 对象列表
     */
    @NonNull
    protected List<T> mAds = new ArrayList<>();

    /**
     * Lifecycle tracker keyed by the slot key; it receives send, receive, error, timeout, price
     * and abort events, getStatus reports its status, and its sequence is attached to the demand
     * cache entries.
     */
    @NonNull
    protected AdnWatcher mAdnWatcher;

    /**
     * 广告平台返回数据之后再次返回错误信息，给出此标签
     * <p>
     * 遇到此标签后，错误信息不再接受
     */
    protected boolean mHandleError = true;

    /**
     * Handed to MonitorManager.report once struct preparation finishes in onAdReceive; it stays
     * false unless a subclass sets it.
     */
    protected boolean mShouldBatchUpload = false;

    /**
     * The constructor runs checkoutAdnSdkBuildIn before any field in its body is assigned, so an
     * override of that hook sees mAdTask, mAdnInfo, mConfig and the context fields still unset.
     */
    protected BaseAdn(@NonNull final AdnInfo adnInfo, @NonNull final AdRequest adTask) {
        checkoutAdnSdkBuildIn();
        mAdTask = adTask;
        mAdnInfo = adnInfo;
        mTaskId = adTask.getTaskId();
        mConfig = adTask.getAdContext().getServerConfig();
        mContext = AdContext.getApplicationContext();
        mApplication = AdContext.getApplication();
        mAdnWatcher = new AdnWatcher(adnInfo.getSlotKey());
        // mFetchAdId is the key under which statsAdError records session phase stats for this
        // instance.
        mFetchAdId = UUID.randomUUID().toString();
        mFetchPriceId = UUID.randomUUID().toString();
        // onDemandAdLoaded calls CacheHelper.getInstance(mAdTask) again when it adds entries,
        // instead of using this field.
        mCacheService = CacheHelper.getInstance(mAdTask);
    }

    /**
     * Hook called as the very first step of the constructor; the base version does nothing.
     */
    protected void checkoutAdnSdkBuildIn() {
        //nothing,need override!
    }

    /**
     * Hook that takes an entry from the cache; the base version ignores it.
     */
    public void generateAdAdapterByAdEntity(CachedAd<T> cachedAd) {
        //do nothing
    }


    @Override
    public void attachRecyleService(RecycleService recyleService) {
        mRecyleService = recyleService;
    }

    /**
     * Retry hook; the base version does nothing, and the shown flow never calls it.
     */
    @Override
    public void retryLoadAd() {
        //using it when you override BaseAdn class
        //most situations don't need override method
    }

    /**
     * Supplies the account id for createPriceServiceParam; the ad may be null, and the default is
     * an empty string.
     */
    protected String getAccountIdFromAdn(@Nullable T ad) {
        return "";
    }

    /**
     * Each of the three industry hooks returns -1 when the network gives no value, and that -1 is
     * passed into the price service parameters unchanged.
     */
    protected int getIndustry1FromAdn(@Nullable T ad) {
        return -1;
    }

    protected int getIndustry2FromAdn(@Nullable T ad) {
        return -1;
    }

    protected int getIndustry3FromAdn(@Nullable T ad) {
        return -1;
    }

    /**
     * The create type feeds the price service parameters and is also written into every product by
     * buildProduct; the default is -1.
     */
    protected int getCreateTypeFromAdn(@Nullable T ad) {
        return -1;
    }

    /**
     * Default action string for ads when the network offers none.
     */
    protected String getAdActionFromAdn(@Nullable T ad) {
        return "";
    }


    protected void logCoreI(String content) {
        String slotKey = mAdTask.getSlotKey();
        String sessionId = mAdTask.getSessionId();
        String adnName = mAdnInfo.getAdnName();
        String adnPlacementId = mAdnInfo.getPlacementId();
    }

    protected void logCoreE(String content) {
        String slotKey = mAdTask.getSlotKey();
        String sessionId = mAdTask.getSessionId();
        String adnName = mAdnInfo.getAdnName();
        String adnPlacementId = mAdnInfo.getPlacementId();
        // Each line starts with four bracketed fields in fixed order: slot key, session id, adn
        // name and placement id, followed by the message.
        RunLog.e("Noah-Core", "[%s]-[%s]-[%s]-[%s] %s", slotKey, sessionId, adnName, adnPlacementId, content);
    }

    /**
     * 构建价格服务的请求参数
     */
    protected PriceServiceParam createPriceServiceParam(T ad) {
        // Combines the configured identity (slot key and adn id) with the per-ad hook values;
        // price is not filled here, and getRealTimePriceDiscount sets it after this method
        // returns.
        PriceServiceParam param = new PriceServiceParam();
        param.slotKey = mAdnInfo.getSlotKey();
        param.adnId = mAdnInfo.getAdnId();
        param.industry1 = getIndustry1FromAdn(ad);
        param.industry2 = getIndustry2FromAdn(ad);
        param.industry3 = getIndustry3FromAdn(ad);
        param.accountId = getAccountIdFromAdn(ad);
        param.createType = getCreateTypeFromAdn(ad);
        return param;
    }

    /**
     * 计算实时价格折扣
     *
     * @param ecpmParam 计算ecpm参数
     * @return 返回折扣
     */
    protected double getRealTimePriceDiscount(@Nullable T ecpmParam) {
        // A slot config flag that equals 1 forces the discount lookup even when
        // enableRealTimePriceDiscount returns false; when the flag is missing, the default 0
        // leaves the choice to that hook.
        boolean forceUseDiscount = mAdTask.getAdContext().getServerConfig().getIntOrDefault(mAdTask.getSlotKey(), "noah_force_ad_use_discount", 0) == 1;
        // 本来就不用折扣
        if (!forceUseDiscount && !enableRealTimePriceDiscount(ecpmParam)) {
            // A discount of 1 leaves the price unchanged in getRealTimePrice, because it
            // multiplies by 1.
            return 1;
        }
        PriceServiceParam postUrlParam = createPriceServiceParam(ecpmParam);
        // A configured adn price wins when it is positive; otherwise the SDK real-time price is
        // used. For example, an adn price of 0 and an SDK price of 12.5 put 12.5 into the lookup
        // parameters.
        double price = mAdnInfo.getAdnPrice() > 0 ? mAdnInfo.getAdnPrice() : getRealTimePriceFromSDK(ecpmParam);
        postUrlParam.price = price;
        Map<String, String> params = CacheKeyBuilder.buildParams(postUrlParam);
        // The parameters are flattened into a string map, and AdnInfo chooses the discount from
        // it; createBaseAdnProduct asks for getDiscount(null) instead.
        double discount = mAdnInfo.getDiscount(params);
        logCoreI("enableRealTimePriceDiscount = true, discount = " + discount);
        return discount;
    }

    /**
     * 计算实时价格
     *
     * @param ecpmParam 计算ecpm参数
     * @return 返回实时价格
     */
    protected double getRealTimePrice(@Nullable T ecpmParam) {
        // For example, an origin price of 10.0 with a discount of 0.8 gives 8.0, rounded to 6
        // decimals. An origin price of 0 or less, such as the default -1, is returned
        // undiscounted, so a missing price never becomes positive; the discount is still looked up
        // in that case.
        double originPrice = getRealTimePriceFromSDK(ecpmParam);
        double discount = getRealTimePriceDiscount(ecpmParam);
        double finalPrice = originPrice;
        if (originPrice > 0) {
            finalPrice = StringUtils2.multiplyRounded(originPrice, discount, 6);
        }
        logCoreI("getRealTimePrice, origin price: " + originPrice + ", discount price: " + finalPrice);
        return finalPrice;
    }

    /**
     * 实时价格是多少
     *
     * @param ad adn对象
     * @return 返回实时价格
     */
    protected double getRealTimePriceFromSDK(@Nullable Object ad) {
        // The default -1 fails every "> 0" check in this class, so it counts as having no SDK
        // price; networks that report a price override this.
        return -1;
    }

    /**
     * 是否开启对实时价格打折
     * 开启后，final_price = getRealTimePrice() * getRealTimePriceDiscount()
     *
     * @param ecpmParam adn返回的ad对象
     * @return true 开启，false 不开启，默认开启
     */
    protected boolean enableRealTimePriceDiscount(@Nullable Object ecpmParam) {
        // Defaults to true, so the discount lookup runs unless a subclass opts out and the slot
        // flag in getRealTimePriceDiscount is not set.
        return true;
    }

    /**
     * 返回给后台的ecpm
     *
     * @param ad adn廣告平台返回的ad對象
     * @return 固定价格优先返回广告价格，否则实时价格优先
     */
    protected double getPostBackPrice(@Nullable Object ad) {
        // A fixed-price adn reports its configured price. Any other adn reports the raw SDK price
        // without a discount, unlike getRealTimePrice.
        if (mAdnInfo.isFixedPrice()) {
            return mAdnInfo.getAdnPrice();
        } else {
            return getRealTimePriceFromSDK(ad);
        }
    }

    /**
     * 该adapter 最终的ecpm是多少
     */
    protected double getFinalPrice(T adapter) {
        // Takes getPrice first, which is the fixed price, the fetched PriceInfo, or the adapter
        // product price. Only when that is 0 or less does it fall back to the discounted real-time
        // price, for example fixed price 0, SDK price 5 and discount 0.9 give 4.5.
        double price = getPrice();
        if (price <= 0) {
            //if price is less than 0, use real time price
            price = getRealTimePrice(adapter);
        }
        return price;
    }

    /**
     * 获取广告的标签信息，默认没有
     */
    protected AdnResponseInfo getAdnResponseInfo(T adapter) {
        // Returning null means the ad has no tags, and buildProduct then skips both tag entries.
        return null;
    }

    /**
     * 返回给后台的一级标签和二级标签
     */
    public interface AdnResponseInfo {

        /**
         * 获取返回广告一级标签
         */
        String getPrimaryTag();

        /**
         * 获取返回广告二级标签
         */
        String getSecondaryTag();

    }


    /**
     * 下载信息获取器
     */
    @Nullable
    protected DownloadApkInfoFetcher mDownloadApkInfoFetcher;

    /**
     * 有的广告平台需要在每一个广告一个 DownloadApkInfoFetcher, 如果是这样的情况, 就在这里保存
     */
    protected final Map<AdnAdapter, DownloadApkInfoFetcher> mDownloadFetcherMap = new HashMap<>();

    /**
     * 价格回调对象
     */
    @Nullable
    protected PriceCallBack mPriceCallBack;

    /**
     * 广告平台的价格对象
     */
    protected PriceInfo mPriceInfo;

    /**
     * fetch price 是否超时
     */
    private volatile boolean mPriceTimeout;

    /**
     * price timeout runnable
     */
    private final Runnable mPriceTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on thread 2, where postPriceTimeOutRunnable posts it, once the configured price
            // timeout has passed.
            onPriceTimeOut();
        }
    };

    /**
     * ad timeout runnable
     */
    private final Runnable mAdTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // The timer fires on thread 2, and in both branches onLoadAdTimeOut is handed on as a
            // new task rather than called directly: to the executor when responses are async,
            // otherwise back to thread 2.
            Runnable onTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    onLoadAdTimeOut();
                }
            };
            if (mAdTask.getRequestInfo().enableRespAsync) {
                ExecutorUtils.execute(onTimeoutTask);
            } else {
                ThreadUtils2.runOnThread(2, onTimeoutTask);
            }
        }
    };

    /**
     * @return true 代表价格由 SDK 接口获取，false 使用固定价格
     */
    private boolean isBidFromSdk() {
        return mAdnInfo.getBiddingType() == 1;
    }

    /**
     * true 代表该 Adn 价格和广告一起返回
     *
     * @return true 价格和广告一起返回
     */
    private boolean isTogetherAdPrice() {
        // When price and ad come back together, statsAdError skips recording the ad-receive asset
        // phase.
        return mAdnInfo.isTogetherPrice();
    }

    @Override
    @CallSuper
    public void fetchPrice(@Nullable PriceCallBack callBack) {
        // The callback is stored before the fetch starts because sendPriceCallBack reads the field
        // later on thread 2. The base fetchPriceFromConfig always returns true, so onPriceError
        // runs only when an override returns false.
        mPriceCallBack = callBack;
        if (!fetchPriceFromConfig()) {
            onPriceError();
        }
    }

    /**
     * 通过 Config 获取价格
     *
     * @return 真，代表通过 Config 获取价格，假代表不是
     */
    @CallSuper
    protected boolean fetchPriceFromConfig() {
        String slotKey = mAdTask.getSlotKey();
        String sessionId = mAdTask.getSessionId();
        String adnName = mAdnInfo.getAdnName();
        String appKey = mAdnInfo.getAdnAppKey();
        String adnPlacementId = mAdnInfo.getPlacementId();
        LogUtils2.logWithSession("Noah-Core", sessionId, slotKey, TAG, "fetch price from config"
                , "adn name:" + adnName + " appKey: " + appKey + " placementId: " + adnPlacementId);
        // Order matters: onPriceSend posts the timeout runnable, and onPriceReceive removes it at
        // once. Calling them the other way round would leave the timeout posted, and it would fire
        // after the default 5000 delay.
        onPriceSend();
        // The configured adn price becomes the PriceInfo, whether or not the adn is fixed-price.
        onPriceReceive(new PriceInfo(mAdnInfo.getAdnPrice()));
        return true;
    }

    /**
     * 远端过来的广告可能会携带错误信息
     * 重写此方法来展示此错误
     *
     * @param adList 远端返回的广告
     * @return 可能的错误信息
     */
    @Nullable
    protected AdError findAdErrorOnLoaded(List<T> adList) {
        // A non-null result makes onAdLoaded stop with that error before any receive stats or the
        // response hook run.
        return null;
    }

    /**
     * 广告加载完成
     *
     * @param adList 远端拉取的广告
     */
    @CallSuper
    protected void onAdLoaded(@NonNull List<T> adList) {
        // An empty list is treated as no fill, with the same path as any other error.
        if (adList.size() <= 0) {
            onAdError(AdError.NO_FILL);
            return;
        }
        // If adapters already exist, this result is rejected with INTERNAL_ERROR, so adapters are
        // never replaced or added to here.
        if ((mAdAdapter != null) || (!mAdAdapterList.isEmpty())) {
            mAdTask.logStep(99, new String[]{mAdnInfo.getAdnIdText(), mAdnInfo.getPlacementId()});
            onAdError(AdError.INTERNAL_ERROR);
            return;
        }

        AdError adError = findAdErrorOnLoaded(adList);
        if (adError != null) {
            onAdError(adError);
            return;
        }

        mAdTask.logStep(73, new String[]{mAdnInfo.getAdnIdText(), mAdnInfo.getPlacementId()});

        // onAdResponse is the only hook between validation and onAdReceive. Whatever adapters sit
        // in mAdAdapter or mAdAdapterList at that point are what onAdReceive reports and what the
        // load callback receives.
        onAdResponse(adList);
        onAdReceive();
    }

    protected void onAdResponse(List<T> adList) {
        //子类必要时候可实现
    }

    @Override
    public final boolean isReadyForShow(AdnAdapter dspAdapter) {
        // The argument is ignored; readiness depends only on this adn's own state.
        return this.isReadyForShowImpl();
    }

    /**
     * Ready only when an adapter exists and at least one ad is held in mAds.
     */
    public boolean isReadyForShowImpl() {
        // 子类可重写
        if ((mAdAdapter != null)
                && (getAd() != null)) {
            return true;
        }
        return false;
    }

    protected void onAdError(@NonNull AdError adError) {
        // Fixed order: watcher, error report, optional debug log, timeout removal, stats,
        // callback, then task notification.
        mAdnWatcher.onError();

        adnError(adError);

        String msgPrefix = "ad error: ";
        if (mAdnInfo.isInsurance()) {
            msgPrefix = "ad error: [insurance] ";
        }

        if (mAdTask.getAdContext().getServerConfig().isDebugEnabled()) {
            String layerNumber = String.valueOf(mAdnInfo.getPositionIndex());
            String domain = "并行域";
            // A domain type or layer type equal to 1 gets the serial label; any other value gets
            // the parallel label. The same rule is used by every debug message in this class.
            if (mAdnInfo.getDomainType() == 1) {
                domain = "串行域";
            }

            String layer = "[并行层]";
            if (mAdnInfo.getLayerType() == 1) {
                layer = "[串行层]";
            }
            String priority = "[优先级:" + mAdnInfo.getPriority() + "]";

            String adnName = "[" + mAdnInfo.getAdnName() + "]";
            String error = "[" + (adError != null ? adError.getErrorMessage() : "null") + "]";
            String placementId = "[" + mAdnInfo.getPlacementId() + "]";
            String pd = mAdnInfo.isPdMode() ? "[PD]" : "[RTB]";

            String msg = domain + " " + "[" + layerNumber + " " + layer + "] " + priority + " " + pd + " " +
                    adnName + " " + placementId + " " + error;

            String slotKey = mAdnInfo.getSlotKey();
            LogUtils2.logAdMessage("Noah-Ad", slotKey, new String[]{msgPrefix + msg});
        }
        // The ad timeout is removed here and again inside sendLoadAdResultCallBack; removing it
        // twice does no harm.
        removeAdTimeOutRunnable();

        statsAdError(adError);

        // With no adapters yet, the callback receives this adn itself through onAdnLoaded.
        sendLoadAdResultCallBack();

        // Passes 0 and -1 here, where onAdSend passes -1 and -1, and onAdReceive passes 1 with the
        // product price.
        mAdTask.notifyAdnResult(getAdnInfo(), 0, -1);
    }

    private void statsAdError(@Nullable AdError adError) {
        if (!isTogetherAdPrice()) {
            // Records the asset phase with a count of 0 and the current adapter snapshot, but only
            // when price does not come with the ad.
            SessionStats.recordPhase(mAdTask, mFetchAdId, "phase_ad_receive_get_asset", mAdnInfo, 0, getAdAdapters());
        }
        if (adError != null) {
            StatsReporter.reportError(mAdTask, mAdnInfo, adError, mAdnWatcher);
        }
    }

    protected void onDemandAdError(@Nullable AdError adError) {
        // A demand failure reports stats and sends false through the demand callback; it does not
        // touch the regular load callback or the ad timeout.
        mAdTask.logStep(92, new String[]{mAdnInfo.getAdnIdText(), mAdnInfo.getPlacementId()});

        StatsReporter.reportDemandError(mAdTask, mAdnInfo, adError, mAdnWatcher);

        sendDemandAdResultCallBack(false);
    }

    /**
     * Null entries are skipped, but the count written into each product and the realCount passed
     * on both use adList.size() including nulls. For example, [a, null, b] gives two products,
     * each with count 3, and realCount 3.
     */
    protected void onDemandAdLoaded(int adCount, List<T> adList) {
        List<Pair<Object, AdProduct>> entities = new ArrayList<>();
        List<AdProduct> productList = new ArrayList<>();
        for (T adapter : adList) {
            if (adapter == null) {
                continue;
            }
            AdProduct product = buildProduct(adapter);
            product.put(1023, adList.size());
            productList.add(product);
            entities.add(new Pair<Object, AdProduct>(adapter, product));
        }

        mAdTask.logStep(91, new String[]{mAdnInfo.getAdnIdText(), mAdnInfo.getPlacementId()});

        // Entries are cached, tagged with the watcher sequence, before onDemandAdReceive sends
        // true, so the cache is already filled when the demand callback fires.
        CacheHelper.getInstance(mAdTask).addToCache(AdCacheHelper.createCacheEntries(mAdTask, entities, mAdnWatcher.getSequence()));
        onDemandAdReceive(adCount, adList.size(), productList);
    }

    /**
     * Always dispatched, to the executor when responses are async and otherwise to thread 2; it
     * never runs inline on the caller.
     */
    protected void onDemandAdLoadedThreadOpt(int adCount, List<T> adList) {
        Runnable onLoadTask = new Runnable() {
            @Override
            public void run() {
                onDemandAdLoaded(adCount, adList);
            }
        };

        if (mAdTask.getRequestInfo().enableRespAsync) {
            ExecutorUtils.execute(onLoadTask);
        } else {
            // 等待执行
            ThreadUtils2.runOnThread(2, onLoadTask);
        }
    }

    /**
     * Dispatched the same way as onDemandAdLoadedThreadOpt, to the executor or to thread 2.
     */
    protected void onDemandAdErrorThreadOpt(@Nullable final AdError adError) {
        Runnable onErrorTask = new Runnable() {
            @Override
            public void run() {
                onDemandAdError(adError);
            }
        };

        if (mAdTask.getRequestInfo().enableRespAsync) {
            ExecutorUtils.execute(onErrorTask);
        } else {
            // 等待执行
            ThreadUtils2.runOnThread(2, onErrorTask);
        }
    }

    /**
     * Runs inline on the calling thread unless responses are async and ThreadUtils2 asks for
     * dispatch; only then does it go to the executor.
     */
    protected void onAdErrorThreadOpt(@NonNull final AdError adError) {
        Runnable onErrorTask = new Runnable() {
            @Override
            public void run() {
                onAdError(adError);
            }
        };

        if (mAdTask.getRequestInfo().enableRespAsync) {
            if (ThreadUtils2.shouldDispatchAsync()) {
                ExecutorUtils.execute(onErrorTask);
            } else {
                onErrorTask.run();
            }
        } else {
            onErrorTask.run();
        }
    }

    protected void onAdLoadedThreadOpt(final List<T> adList) {
        // A subclass can force inline handling on the reporting thread by returning true from
        // onOriThreadAdLoaded.
        if (onOriThreadAdLoaded()) {
            onAdLoaded(adList);
        } else {
            Runnable onLoadTask = new Runnable() {
                @Override
                public void run() {
                    // Inside the anonymous class, this is the Runnable instance, so the monitor
                    // taken is that Runnable's, not the BaseAdn's.
                    synchronized (this) {
                        onAdLoaded(adList);
                    }
                }
            };
            if (mAdTask.getRequestInfo().enableRespAsync) {
                if (ThreadUtils2.shouldDispatchAsync()) {
                    ExecutorUtils.execute(onLoadTask);
                } else {
                    onLoadTask.run();
                }
            } else {
                // For sync responses the load result is handed to thread 2, the same thread that
                // runs the timeout and callback tasks.
                ThreadUtils2.runOnThread(2, onLoadTask);
            }
        }
    }

    /**
     * 请求 demand 广告成功
     */
    protected void onDemandAdReceive(final int adCount, int realCount, List<AdProduct> products) {
        // Stats are reported first, then the callback gets true, and the debug log comes last.
        StatsReporter.reportDemandReceive(mAdTask, mAdnInfo, adCount, realCount, products, mAdnWatcher);

        sendDemandAdResultCallBack(true);

        if (mAdTask.getAdContext().getServerConfig().isDebugEnabled()) {
            String layerNumber = String.valueOf(mAdnInfo.getPositionIndex());
            String domain = "并行域";
            if (mAdnInfo.getDomainType() == 1) {
                domain = "串行域";
            }

            String layer = "[并行层]";
            if (mAdnInfo.getLayerType() == 1) {
                layer = "[串行层]";
            }

            String priority = "[优先级:" + mAdnInfo.getPriority() + "]";

            String adnName = "[" + mAdnInfo.getAdnName() + "]";
            String adnGroup = "[" + mAdnInfo.getAdnGroupName() + "]";
            String placementId = "[" + mAdnInfo.getPlacementId() + "]";
            String pd = mAdnInfo.isPdMode() ? "[PD]" : "[RTB]";

            String msg = domain + " " + "[" + layerNumber + " " + layer + "] " + priority + " " + pd + " " +
                    adnName + " " + placementId + " " + adnGroup;

            String msgPrfix = "ad receive: [demand] ";
            String slotKey = mAdnInfo.getSlotKey();
            LogUtils2.logAdMessage("Noah-Ad", slotKey, new String[]{msgPrfix + msg});
        }
    }

    @CallSuper
    protected void onLoadAdTimeOut() {
        String slotKey = mAdTask.getSlotKey();
        String sessionId = mAdTask.getSessionId();
        String adnName = getAdnInfo().getAdnName();
        LogUtils2.logWithSession("Noah-Core", sessionId, slotKey, TAG, "load ad timeout", "adn name:" + adnName);
        mAdnWatcher.onTimeout();

        adnError(AdError.TIMEOUT);
        Map<String, Object> map = StatsUtils.buildStats(mAdnInfo, null);
        mAdTask.trackEvent("adTimeout", map);
        sendLoadAdResultCallBack();
    }

    /**
     * {@link #fetchPrice(PriceCallBack)}调用后在回调中调用
     *
     * @param priceInfo 价格对象
     */
    protected final void onPriceReceive(@NonNull PriceInfo priceInfo) {
        // Once the timeout has fired, a late price is dropped and mPriceInfo stays unset, so
        // getPrice falls back to the adapter product price or -1.
        if (mPriceTimeout) {
            return;
        }
        this.mPriceInfo = priceInfo;
        mAdnWatcher.onPriceReceive();
        Map<String, Object> map = StatsUtils.buildStats(mAdnInfo, null);
        mAdTask.trackEvent("adPriceReceive", map);
        removePriceTimeOutRunnable();
        // The timeout runnable is removed before the callback is queued, so it cannot fire after a
        // price arrived in time.
        sendPriceCallBack();
    }

    protected final void onPriceSend() {
        // Posting the timeout first means the timer is already running when onPriceReceive may be
        // called synchronously right after this method.
        postPriceTimeOutRunnable();
        mAdnWatcher.onPriceSend();
        Map<String, Object> map = StatsUtils.buildStats(mAdnInfo, null);
        mAdTask.trackEvent("adPriceSend", map);
    }

    /**
     * Does not set mPriceTimeout; the callback fires with whatever mPriceInfo holds, which is null
     * if no price was received.
     */
    protected final void onPriceError() {
        Map<String, Object> map = StatsUtils.buildStats(mAdnInfo, null);
        mAdTask.trackEvent("adPriceError", map);
        removePriceTimeOutRunnable();
        sendPriceCallBack();
    }

    private void onPriceTimeOut() {
        String slotKey = mAdTask.getSlotKey();
        String sessionId = mAdTask.getSessionId();
        String adnName = getAdnInfo().getAdnName();
        LogUtils2.logWithSession("Noah-Core", sessionId, slotKey, TAG, "fetch price timeout", "adn name:" + adnName);
        // The volatile flag is set before the callback is queued. It is never cleared in this
        // class, so every later onPriceReceive on this instance is ignored.
        mPriceTimeout = true;
        sendPriceCallBack();
        Map<String, Object> map = StatsUtils.buildStats(mAdnInfo, null);
        mAdTask.trackEvent("adPriceTimeout", map);
    }

    private void postAdTimeOutRunnable() {
        // The delay comes from AdnInfo's ad timeout and runs on thread 2; the final runnable field
        // lets removeAdTimeOutRunnable cancel the same instance.
        long timeOut = mAdnInfo.getAdTimeout();
        String content = "post time out runnable, timeout: " + timeOut;
        logCoreI(content);

        ThreadUtils2.runDelayedOnThread(2, mAdTimeOutRunnable, timeOut);
    }

    private void postPriceTimeOutRunnable() {
        // Read per slot and per adn id, falling back to 5000 when it is not configured.
        int timeOut = mConfig.getIntForAdn(getSlotKey(), getAdnInfo().getAdnId(), "price_time_out", 5000);
        ThreadUtils2.runDelayedOnThread(2, mPriceTimeOutRunnable, timeOut);
    }

    private void removePriceTimeOutRunnable() {
        // Removal works because the same final Runnable instance is used for both posting and
        // removing.
        ThreadUtils2.removeRunnable(mPriceTimeOutRunnable);
    }

    private void removeAdTimeOutRunnable() {
        ThreadUtils2.removeRunnable(mAdTimeOutRunnable);
    }

    /**
     * 加载广告源
     *
     * @param callback 加载广告回调
     */
    @Override
    @CallSuper
    public void loadAd(FetchAdCallback callback) {
        // Every branch below ends by delivering or queuing the stored callback: through the
        // adapter short-circuit, the ready ads, a cache hit or miss, or the remote fetch listener.
        mAdTask.logStep(72, new String[]{mAdnInfo.getAdnIdText(), mAdnInfo.getPlacementId()});
        logCoreI("load ad start!!!");
        mAdnWatcher.onLoadStart();
        // The callback is stored before branching, so every exit that reaches
        // sendLoadAdResultCallBack or onAdError can deliver it.
        mAdCallBack.set(callback);

        // Only an instance with no adapters loads. Otherwise the else branch at the end returns
        // the existing state right away.
        if (mAdAdapterList.isEmpty() && (mAdAdapter == null)) {
            // Ads held from an earlier fetch or cache hit are reused without send stats or an ad
            // timeout.
            if (isAdReady()) {
                logCoreI("ads ready!!!");
                onAdLoadedThreadOpt(mAds);
            } else {
                // Silent loads skip onAdSend, which also skips its send record and the -1 task
                // notification.
                if (!mAdnInfo.isSilentLoad()) {
                    onAdSend();
                }

                //先判断是否在缓存中
                if (useRerankCacheMediation()) {
                    String placementId = mAdnInfo.getPlacementId();
                    // A cache hit replaces mAds with the cached list and goes through the normal
                    // loaded path; no ad timeout is posted for it.
                    List<T> cacheAdList = mCacheService.getCachedAds(placementId, mAdnInfo.getCacheLimit());
                    boolean hitCache = cacheAdList != null && !cacheAdList.isEmpty();
                    if (hitCache) {
                        logCoreI("cache hit!!!");
                        mAdTask.logStep(76, new String[]{mAdnInfo.getAdnIdText(), mAdnInfo.getPlacementId()});
                        mAds = cacheAdList;
                        onAdLoadedThreadOpt(mAds);
                        return;
                    } else if (onlyRequestCache()) {
                        //只在缓存中取，取不到就失败
                        logCoreE("only use cache but cache not hit!!!");
                        onAdErrorThreadOpt(new AdError(-1, "only cache no ads"));
                        return;
                    }
                }

                //缓存中没有，向远端拉取
                AdFetchParams.AdnEntityBase<T> params = new AdFetchParams.AdnEntityBase<>();
                // getContext falls back to the application context, so this fails only when
                // AdContext returns a null application context as well.
                if (getContext() == null) {
                    onAdErrorThreadOpt(new AdError("loadAd context is null"));
                    return;
                }

                // The timeout is posted just before fetchAd. onAdError, onAdReceive or
                // sendLoadAdResultCallBack clears it, and if it fires first, onLoadAdTimeOut
                // delivers the callback instead.
                postAdTimeOutRunnable();
                params.cacheCount = mAdnInfo.getCacheLimit();
                params.useRerankCache = useRerankCacheMediation();
                params.onlyCache = onlyRequestCache();
                // 实现回调
                params.listener = new AdFetchParams.FetchListener<T>() {
                    @Override
                    public void onAdLoaded(@Nullable List<T> response) {
                        int size = response == null ? 0 : response.size();
                        logCoreI("fetch ad suc!!!, size = " + size);
                        // Any success callback, even an empty one, clears mHandleError, so a later
                        // onError from the network is ignored.
                        mHandleError = false;
                        if (response != null && response.size() > 0) {
                            mAds = response;
                            onAdLoadedThreadOpt(mAds);
                            // Frequency is recorded with the response on success and with null on
                            // an empty response or an error.
                            FrequencyController.getInstance().record(mAdnInfo, response);
                        } else {
                            mAdTask.logStep(100, new String[]{mAdnInfo.getAdnIdText(), mAdnInfo.getPlacementId()});

                            onAdErrorThreadOpt(new AdError("loadAd response is null"));
                            FrequencyController.getInstance().record(mAdnInfo, null);
                            mAdTask.getSessionId();
                            mAdTask.getSlotKey();
                            mAdnInfo.getAdnId();
                        }

                    }

                    @Override
                    public void onError(AdError error) {
                        logCoreE("fetch ad error!!!, code = " + error.getErrorCode() + ", msg = " + error.getErrorMessage());
                        // Only the first error is acted on, and none are acted on after
                        // onAdLoaded, so a network that reports twice cannot fail the load twice.
                        if (!mHandleError) {
                            return;
                        }
                        mHandleError = false;

                        Map<String, Object> parms = StatsUtils.buildStats(mAdnInfo, null, error.getErrorCode(), error.getErrorMessage());
                        mAdTask.trackEvent("adError", parms);
                        onAdErrorThreadOpt(error);
                        FrequencyController.getInstance().record(mAdnInfo, null);
                    }

                    @Override
                    public void onCompleted() {

                    }
                };
                logCoreI("fetch ad start!!!");
                fetchAd(params);
            }
        } else {
            // Existing adapters are returned through the callback without a new fetch; this is the
            // path a second loadAd on the same instance takes.
            mAdTask.logStep(75, new String[]{mAdnInfo.getAdnIdText(), mAdnInfo.getPlacementId()});
            sendLoadAdResultCallBack();
            logCoreE("adapter is not empty, load ad abort!!!");
        }
    }

    /**
     * The default false sends onAdLoadedThreadOpt through the async or thread-2 dispatch.
     */
    protected boolean onOriThreadAdLoaded() {
        //子类需要在原始线程执行 onAdLoaded 时返回 true
        return false;
    }

    /**
     * 发送加载广告回调
     */
    protected final void sendLoadAdResultCallBack() {
        removeAdTimeOutRunnable();
        // getAndSet(null) makes delivery happen at most once, even when timeout, error and success
        // race, and every later call finds null.
        FetchAdCallback listener = mAdCallBack.getAndSet(null);
        if (listener != null) {
            // 有 adapter 时返回 adapter，否则返回 adn 本身
            if (mAdAdapterList != null && !mAdAdapterList.isEmpty()) {
                // Adapters go out as a copied list; when there are none, the adn itself is passed
                // so the caller can still inspect its state.
                listener.onAdaptersLoaded(mAdTask, getAdAdapters());
            } else {
                listener.onAdnLoaded(mAdTask, this, null);
            }
        }
    }

    /**
     * 发送价格回调，回调后清空价格回调对象
     */
    protected final void sendPriceCallBack() {
        // mPriceCallBack is read and cleared on thread 2. When two sends are queued, such as a
        // timeout followed by a late error, only the first to run finds a callback, unless
        // setPriceCallBack supplies a new one in between.
        ThreadUtils2.runOnThread(2, new Runnable() {
            @Override
            public void run() {
                PriceCallBack callBack = mPriceCallBack;
                if (callBack != null) {
                    callBack.onPriceFetched(BaseAdn.this);
                }
                setPriceCallBack(null);
            }
        });
    }

    public void setPriceCallBack(@Nullable PriceCallBack callBack) {
        mPriceCallBack = callBack;
    }

    /**
     * 向业务方回调广告展示点击出错等事件
     *
     * @param adapter   广告
     * @param eventType 事件类型
     * @param extInfo   扩展信息
     */
    protected void sendAdEventCallBack(@Nullable final AdnAdapter adapter, final int eventType, @Nullable final Object extInfo) {
        // A null adapter drops the event silently, before any logging.
        if (adapter == null) {
            return;
        }

        String slotKey = mAdTask.getSlotKey();
        String sessionId = mAdTask.getSessionId();
        String adnName = getAdnInfo().getAdnName();
        LogUtils2.logWithSession("Noah-Core", sessionId, slotKey, TAG, "on event:" + StatsUtils.getEventName(eventType), "adn name:" + adnName);

        // The event is delivered inline when ThreadUtils2 reports that dispatch should be async;
        // otherwise it is posted to thread 2.
        if (ThreadUtils2.shouldDispatchAsync()) {
            adapter.onAdEvent(eventType, extInfo);
        } else {
            ThreadUtils2.runOnThread(2, new Runnable() {
                @Override
                public void run() {
                    adapter.onAdEvent(eventType, extInfo);
                }
            });
        }
    }

    /**
     * 向app下载管理器回调下载状态
     *
     * @param adapter 广告
     * @param status  状态码
     */
    protected final void sendDownloadStatusChangedCallback(@Nullable final AdnAdapter adapter, final int status) {
        if (adapter == null) {
            return;
        }

        // Always posted to thread 2, with logging done inside the task, so status changes reach
        // the adapter in posting order on that thread.
        ThreadUtils2.runOnThread(2, new Runnable() {
            @Override
            public void run() {
                String slotKey = mAdTask.getSlotKey();
                String sessionId = mAdTask.getSessionId();
                String adnName = getAdnInfo().getAdnName();
                LogUtils2.logWithSession("Noah-Core", sessionId, slotKey, TAG, "app download status changed, status: " + status, "adn name:" + adnName);

                adapter.onDownloadStatusChanged(status);
            }
        });
    }

    /**
     * 向业务方回调展示广告
     *
     * @param adapter 广告
     */
    protected final void sendShowCallBack(@Nullable final AdnAdapter adapter) {
        AdProduct adProduct = null;
        if (adapter != null) {
            // onAdShown is posted to thread 2, while the records and reports below run at once on
            // the caller's thread, so they may happen before the adapter hears about the show.
            ThreadUtils2.runOnThread(2, new Runnable() {
                @Override
                public void run() {
                    String slotKey = mAdTask.getSlotKey();
                    String sessionId = mAdTask.getSessionId();
                    String adnName = getAdnInfo().getAdnName();
                    LogUtils2.logWithSession("Noah-Core", sessionId, slotKey, TAG, "on ad shown", "adn name:" + adnName);
                    adapter.onAdShown();
                }
            });
            adProduct = adapter.getAdProduct();
        }

        Map<String, String> params = new HashMap<>();
        params.put("session_id", mAdTask.getSessionId());
        String showTitle = null;
        String showDesc = null;
        // Without an adapter or product, the show is still recorded, with null title and
        // description and only the session id in the report.
        if (adProduct != null) {
            showTitle = adProduct.getTitle();
            showDesc = adProduct.getDescription();
            params.put("interact_type", adProduct.getInteractType());
            params.put("ad_id", adProduct.getAdId());
        }

        // The show record takes the placement id from AdnInfo, while the click record takes it
        // from the product and leaves it null when there is no product.
        AdEventRecord record = new AdEventRecord(getSlotKey(),
                "ad_show", getAdnInfo().getPlacementId(), showTitle, showDesc);
        DaoManager.getInstance().insert(record);
        // The adapter is passed even when null, to both RepeatShowGuard and TslManager below.
        RepeatShowGuard.getInstance().recordShow(adapter);

        DetectiveEvent event = new DetectiveEvent(1, mAdnInfo, params);
        DetectiveManager.getInstance().report(event);

        SdkTestPlug.getInstance().addAdEvent(mAdTask, 3);

        TslManager.getInstance().recordShow(adapter);
        // Subclass hooks run after all recording, so an override sees the show already stored.
        onAdShowCallBack(adapter);

        recordAdShowCount(adapter);
    }

    protected void onAdShowCallBack(@Nullable AdnAdapter adapter) {
    }

    protected void recordAdShowCount(@Nullable AdnAdapter adapter) {
    }

    /**
     * 广告触发点击后调用
     *
     * @param adapter 触发点击的广告
     */
    protected final void sendClickCallBack(@Nullable AdnAdapter adapter) {
        // Delegates with a null click type, which reaches adapter.onAdClicked unchanged.
        sendClickCallBack(adapter, null);
    }

    /**
     * 广告触发点击后调用
     *
     * @param adapter 触发点击的广告
     */
    protected final void sendClickCallBack(@Nullable final AdnAdapter adapter, final ClickType clickType) {
        AdProduct adProduct = null;
        if (adapter != null) {
            // onClickPrepare runs synchronously, before onAdClicked is posted to thread 2.
            adapter.onClickPrepare();
            ThreadUtils2.runOnThread(2, new Runnable() {
                @Override
                public void run() {
                    String slotKey = mAdTask.getSlotKey();
                    String sessionId = mAdTask.getSessionId();
                    String adnName = getAdnInfo().getAdnName();
                    LogUtils2.logWithSession("Noah-Core", sessionId, slotKey, TAG, "on ad clicked", "adn name:" + adnName);
                    adapter.onAdClicked(clickType);
                }
            });
            adProduct = adapter.getAdProduct();
        }
        Map<String, String> params = new HashMap<>();
        params.put("session_id", mAdTask.getSessionId());
        String placementId = null;
        String clickTitle = null;
        String clickDesc = null;
        if (adProduct != null) {
            clickTitle = adProduct.getTitle();
            clickDesc = adProduct.getDescription();
            placementId = adProduct.getPlacementId();
            params.put("interact_type", adProduct.getInteractType());
            params.put("ad_id", adProduct.getAdId());
        }

        AdEventRecord record = new AdEventRecord(getSlotKey(),
                "user_click", placementId, clickTitle, clickDesc);
        DaoManager.getInstance().insert(record);
        DetectiveEvent event = new DetectiveEvent(4, mAdnInfo, params);
        DetectiveManager.getInstance().report(event);
        SdkTestPlug.getInstance().addAdEvent(mAdTask, 4);

        //add vibrate show function
        ISdkViewTouchService viewTouchService = null;
        if (adProduct != null) {
            viewTouchService = adProduct.getViewTouchService();
        }
        // Vibration happens only when the product provides a touch service and the adapter is
        // present, using the adapter's own duration.
        if (viewTouchService != null && adapter != null) {
            viewTouchService.vibrate(mContext, adapter.getVibrateDuration());
        }

        // ClickService receives the adapter even when it is null; the subclass hook runs last.
        ClickService.handleAdClick(adapter);
        onAdClickCallBack(adapter);
    }

    protected void onAdClickCallBack(@Nullable AdnAdapter adapter) {

    }

    /**
     * 关闭 view 后在合适的时机调用
     */
    protected final void sendCloseCallBack(@Nullable final AdnAdapter adapter) {
        // Closing only notifies the adapter on thread 2; unlike show and click, nothing is
        // recorded.
        if (adapter != null) {
            final String content = "on ad closed";
            ThreadUtils2.runOnThread(2, new Runnable() {
                @Override
                public void run() {
                    String slotKey = mAdTask.getSlotKey();
                    String sessionId = mAdTask.getSessionId();
                    String adnName = getAdnInfo().getAdnName();
                    LogUtils2.logWithSession("Noah-Core", sessionId, slotKey, TAG, content, "adn name:" + adnName);
                    adapter.onAdClosed();
                }
            });
        }
    }

    @CallSuper
    public void destroy(AdnAdapter adapter) {
        // Drops the per-adapter download fetcher so the map stops referencing the destroyed
        // adapter; subclasses must call super.
        mDownloadFetcherMap.remove(adapter);
    }

    @Override
    public int getStatus() {
        // Status comes entirely from the watcher, which is updated by the send, receive, error and
        // timeout events above.
        return mAdnWatcher.getStatus();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public boolean isAdReady() {
        // True when mAds holds at least one ad; loadAd uses this to reuse ads without fetching.
        return !CollectionUtils.isEmpty(mAds);
    }

    @Nullable
    public T getAd() {
        // Only the first ad is exposed, even when a fetch or cache hit returned several.
        if (mAds.size() > 0) {
            return mAds.get(0);
        }
        return null;
    }

    @Nullable
    public FetchAdCallback getAdCallBack() {
        return mAdCallBack.get();
    }

    @Nullable
    protected Activity getActivity() {
        // A missing reference and a cleared reference both give null.
        if (mAdTask.getActivityRef() != null) {
            return mAdTask.getActivityRef().get();
        }
        return null;
    }

    @NonNull
    protected final Context getContext() {
        // The request's Activity is preferred, with the application context as the fallback.
        Context context = getActivity();
        if (context == null) {
            return AdContext.getApplicationContext();
        }
        return context;
    }

    /**
     * 广告平台错误上报
     */
    protected void adnError(AdError error) {
        if (error != null) {
            String errorMsg = "adn:" + mAdnInfo.getAdnName() + "/" + mAdnInfo.getPlacementId();
            // The adn name and placement are appended before reporting, for example name demo and
            // placement 42 append "adn:demo/42"; a null error is ignored.
            error = error.appendMessage(errorMsg);
            mAdTask.reportError(error);
        }
    }

    @NonNull
    public String getSlotKey() {
        return mAdTask.getSlotKey();
    }

    @Override
    @NonNull
    public AdnInfo getAdnInfo() {
        return mAdnInfo;
    }

    @Override
    public double getPrice() {
        // Order: fixed config price, then the fetched PriceInfo, then the adapter product price,
        // else -1. For example, a non-fixed adn with no price received and no adapter returns -1,
        // which makes getFinalPrice use the real-time price.
        double adnPrice = mAdnInfo.getAdnPrice();
        if (mAdnInfo.isFixedPrice()) {
            return adnPrice;
        } else {
            if (mPriceInfo != null) {
                return mPriceInfo.getPrice();
            }
            if (mAdAdapter != null) {
                AdProduct adProduct = mAdAdapter.getAdProduct();
                return adProduct.getPrice();
            }
        }
        return -1;
    }

    /**
     * @return 价格对象
     */
    @Override
    @Nullable
    public PriceInfo getPriceInfo() {
        return mPriceInfo;
    }

    @Override
    @Nullable
    public AdnAdapter getAdAdapter() {
        return mAdAdapter;
    }

    @Override
    public List<AdnAdapter> getAdAdapters() {
        // Returns a copy, so callers iterate a snapshot while the concurrent queue may change.
        return new ArrayList<>(mAdAdapterList);
    }

    @Override
    public void setDownloadConfirmListener(AdnAdapter adapter, @NonNull IDownloadConfirmListener listener) {
        // 让需要的 adapter 子类去调用
    }

    @Override
    public DownloadApkInfo getDownloadApkInfo(AdnAdapter data) {
        if (data == null) {
            return null;
        }

        // A per-adapter fetcher takes precedence over the shared one; with neither, there is no
        // download info.
        DownloadApkInfoFetcher fetcher = mDownloadFetcherMap.get(data);
        if (fetcher != null) {
            return fetcher.getDownloadApkInfo();
        }

        if (mDownloadApkInfoFetcher != null) {
            return mDownloadApkInfoFetcher.getDownloadApkInfo();
        }

        return null;
    }

    @Override
    public int getApkDownloadStatus(AdnAdapter data) {
        return -1;
    }

    @Override
    public void fetchDownloadApkInfo(AdnAdapter data, @NonNull IFetchDownloadApkInfoCallback callback) {
        // Uses the same precedence as getDownloadApkInfo; when no fetcher applies, the callback
        // gets null right away, so callers are not left waiting.
        if (data == null) {
            // 回调没有下载信息
            callback.onFinish(null);
            return;
        }
        //先去是否有对应的adapter的fetcher
        DownloadApkInfoFetcher fetcher = mDownloadFetcherMap.get(data);
        if (fetcher != null) {
            fetcher.fetchDownloadApkInfo(callback);
            return;
        }

        if (mDownloadApkInfoFetcher != null) {
            mDownloadApkInfoFetcher.fetchDownloadApkInfo(callback);
            return;
        }
        // 回调没有下载信息
        callback.onFinish(null);
    }

    /**
     * Win and loss notices are no-ops here; networks that report auction results override them.
     */
    @Override
    public void sendWinNotification(AdnAdapter winner, int price) {
    }

    @Override
    public void sendLossNotification(AdnAdapter loser, int price, int reason) {
    }

    @Override
    public void notifyBid(BiddingResult biddingResult) {
        // Adapters found in neither list get no notice. Prices are cast to int, so 12.9 is sent as
        // 12.
        if (mAdAdapterList.isEmpty()) {
            return;
        }
        for (AdnAdapter adapter : mAdAdapterList) {
            if (biddingResult.winners.contains(adapter)) {
                LogUtils2.logMessage("Noah-Core", TAG, getAdnInfo().getAdnId() + " "
                        + getAdnInfo().getPlacementId() + " bidding win");
                sendWinNotification(adapter, (int) adapter.getPrice());
            } else if (biddingResult.losers.contains(adapter)) {
                LogUtils2.logMessage("Noah-Core", TAG, getAdnInfo().getAdnId() + " "
                        + getAdnInfo().getPlacementId() + " bidding loss");
                sendLossNotification(adapter, (int) adapter.getPrice(), -1);
            }
        }
    }

    /**
     * Builds the shared part of every product from AdnInfo, the request and the config, stores
     * this adn itself, and computes creation time and expiry.
     */
    public AdProduct createBaseAdnProduct() {
        AdProduct product = new AdProduct(mAdnInfo);
        // The price here comes from getPrice at creation time; buildProduct writes the same key
        // again with getFinalPrice.
        product.put(105, getPrice());
        product.put(111, mAdnInfo.getAdnName());
        product.put(1044, mAdnInfo.getAdnFlag());
        product.put(113, mAdnInfo.getLayerType());
        product.put(1007, mAdnInfo.getBiddingType());
        product.put(114, mAdnInfo.getRequestType());
        product.put(115, mAdnInfo.getPlacementId());
        product.put(120, mAdnInfo.getAdnAppKey());
        product.put(116, mAdTask.getSessionId());
        product.put(117, mAdnInfo.getAdnId());
        product.put(118, mAdnInfo.getAdnStyle());
        product.put(1019, mAdnInfo.getExpIds());
        product.put(1040, mAdnInfo.getSourceTag());
        product.put(1037, mAdnInfo.getAdnCategory());
        product.put(1035, mAdnInfo.getFlowId());
        product.put(1047, mAdnInfo.getPriority());
        product.put(1031, mAdnInfo.isTogetherPrice() ? 1 : 0);
        product.put(1032, mAdTask.getSdkVersion());
        product.put(1069, mAdTask.getRequestInfo().scene);
        product.put(1051, mAdnInfo.getAdCount());
        product.put(1052, mAdnInfo.isSupportedFlag() ? 1 : 0);
        product.put(1034, mAdnInfo.getFloorPrice2());
        product.put(1092, new TrackingParams());
        product.put(1059, mAdnInfo.getPriceBucket());
        // The discount is asked for with null parameters, unlike the per-ad lookup in
        // getRealTimePriceDiscount.
        product.put(1083, mAdnInfo.getDiscount(null));
        product.put(508, mConfig.getInt(getSlotKey(), mAdnInfo.getAdnName()));
        product.put(1089, createSdkWebOverlayService());
        product.put(529, mConfig.getIntForAdn(getSlotKey(), getAdnInfo().getAdnId(), "admob_cce_poi", 2));
        product.put(1045, mAdTask.isPreloadEnabled() ? 1 : 0);
        product.put(528, getSlotKey());
        product.put(1153, mAdTask.getAppKey());
        product.put(1006, Boolean.FALSE);
        product.put(1008, isReplaceAdShowFromSdk());
        product.put(1009, this);

        // Expiry is creation time plus the cache duration from AdnAdapter, for example a creation
        // time t and a duration of 1800000 give t + 1800000.
        long createTime = System.currentTimeMillis();
        long cacheTime = AdnAdapter.getCacheDuration(mConfig, mAdnInfo);
        product.put(1005, createTime);
        product.put(119, cacheTime);
        product.put(1077, createTime + cacheTime);

        return product;
    }

    @Nullable
    protected OverlayViewProvider createSdkWebOverlayService() {
        // An overlay is built only when the slot switch equals 1 and the configured URL is not
        // empty; otherwise the product gets null.
        boolean wslightOn = mAdTask.getAdContext().getServerConfig().getIntOrDefault(mAdTask.getSlotKey(), "noah_atmosphere_swtich", 0) == 1;
        if (wslightOn) {
            String url = mAdTask.getAdContext().getServerConfig().getStringWithDefault(mAdTask.getSlotKey(), "noah_atmosphere_url", "");
            if (StringUtils2.isNotEmpty(url)) {
                OverlayWebService wslight = new OverlayWebService(url);
                wslight.setCoverArea(1);
                wslight.setAdnId(mAdnInfo.getAdnId());
                wslight.setAppKey(mAdTask.getAppKey());
                wslight.setSlotKey(mAdTask.getSlotKey());
                wslight.setExpIds(mAdnInfo.getExpIds());
                wslight.setPlacementId(mAdnInfo.getPlacementId());
                wslight.setSessionId(mAdTask.getSessionId());
                wslight.setFlowId(mAdnInfo.getFlowId());
                return wslight;
            }
        }
        return null;
    }

    /**
     * The flag defaults to on, a negative maxPrice disables it, a comma-separated blacklist drops
     * exact adn-name matches, and a whitelist other than "*" keeps only exact matches of the
     * integer part. For example, whitelist "10,20" accepts 20.7 but not 15; entries are compared
     * untrimmed.
     */
    protected void buildDynamicPriority(double maxPrice, AdProduct adProduct, @Nullable String adnName) {
        boolean usePrime = mAdTask.getAdContext().getServerConfig().getIntOrDefault(mAdTask.getSlotKey(), "use_huichuan_prime", 1) == 1;
        boolean allowUsePrime = true;
        //检查下黑名单
        if (usePrime && maxPrice >= 0) {
            String blacklist = mAdTask.getAdContext().getServerConfig().getStringWithDefault(mAdTask.getSlotKey(), "use_huichuan_prime_blacklist", "");
            if (adnName != null && !TextUtils.isEmpty(blacklist)) {
                String[] nameArr = blacklist.split(",");
                for (String name : nameArr) {
                    if (name.equals(adnName)) {
                        //在黑名单里，就不用prime
                        allowUsePrime = false;
                        break;
                    }
                }
            }
        }

        if (usePrime && maxPrice >= 0 && allowUsePrime) {
            String whitelist = mAdTask.getAdContext().getServerConfig().getStringWithDefault(mAdTask.getSlotKey(), "use_huichuan_prime_whitelist", "*");
            if (!"*".equals(whitelist)) {
                String[] numArr = whitelist.split(",");
                allowUsePrime = false;
                // The cast drops the fraction before comparison, so 20.7 becomes "20".
                String priceStr = String.valueOf((int) maxPrice);
                for (String num : numArr) {
                    if (priceStr.equals(num)) {
                        allowUsePrime = true;
                        break;
                    }
                }
            }
        }

        if (usePrime && maxPrice >= 0 && allowUsePrime) {
            adProduct.put(1047, maxPrice);
            adProduct.put(1063, 1);
        }

        // This value is written whether or not the priority was overridden above.
        adProduct.put(1062, maxPrice);
    }

    @Override
    @CallSuper
    public void loadDemandAd(AdFetchParams.DemandAdRequest params) {
        mAdTask.logStep(90, new String[]{getAdnInfo().getAdnIdText(), getAdnInfo().getPlacementId()});
        // The callback is stored before the style check. For adn style 7 the method returns here,
        // without fetching and without calling the callback.
        mDemandAdCallback.set(params.callback);
        logCoreI("load demand ad start!!!");
        if (getAdnInfo().getAdnStyle() == 7) {
            return;
        }
        mAdnWatcher.onDemandStart(params.getScene());

        int cacheCount = 1;
        // Without cache counting, one ad is requested; otherwise CacheHelper derives the count
        // from the placement and the configured ad count.
        if (getAdnInfo().isCacheCountEnabled()) {
            cacheCount = CacheHelper.getInstance(mAdTask).getCacheCount(getAdnInfo().getPlacementId(), getAdnInfo().getAdCount());
        }

        AdFetchParams.AdnEntityBase<T> adFetchParams = new AdFetchParams.AdnEntityBase<>();
        if (getContext() == null) {
            onDemandAdErrorThreadOpt(new AdError("loadDemandAd context is null"));
            return;
        }

        // A final copy of the count is captured by the listener and also passed to onDemandAdSend.
        final int adCount = cacheCount;
        adFetchParams.cacheCount = cacheCount;
        adFetchParams.useRerankCache = false;
        adFetchParams.onlyCache = false;
        adFetchParams.listener = new AdFetchParams.FetchListener<T>() {
            @Override
            public void onAdLoaded(@Nullable List<T> response) {
                int size = response == null ? 0 : response.size();
                logCoreI("fetch demand ad suc!!!, size = " + size);
                // A null response becomes an empty list, so nothing is cached and the demand
                // callback still receives true, with zero products.
                onDemandAdLoadedThreadOpt(adCount, response == null ? new ArrayList<T>() : response);
            }

            @Override
            public void onError(AdError error) {
                logCoreE("fetch ad error!!!, code = " + error.getErrorCode() + ", msg = " + error.getErrorMessage());

                // The original code and message are folded into the text of a new AdError; the
                // original error code itself is not carried over.
                AdError nativeUnifiedError = new AdError("native ad error : code = " + error.getErrorCode() + " msg = " + error.getErrorMessage());
                onDemandAdErrorThreadOpt(nativeUnifiedError);
            }

            @Override
            public void onCompleted() {

            }
        };

        // Send stats are recorded before fetchAd, so a network that answers synchronously still
        // reports send before receive.
        onDemandAdSend(adCount);
        logCoreI("fetch demand ad start!!!");
        fetchAd(adFetchParams);
    }

    /**
     * 从远端获取广告
     */
    protected abstract void fetchAd(AdFetchParams.AdnEntityBase<T> adFetchParams);

    /**
     * create product from ad object
     */
    @CallSuper
    @NonNull
    protected AdProduct buildProduct(T adapter) {

        // Starts from the shared product and then overwrites or adds the per-ad values below.
        AdProduct adnProduct = createBaseAdnProduct();

        // 通用的填充项
        adnProduct.put(1010, getCreateTypeFromAdn(adapter));
        // Overwrites the getPrice value that createBaseAdnProduct wrote under the same key.
        adnProduct.put(105, getFinalPrice(adapter));
        adnProduct.put(1060, getRealTimePriceFromSDK(adapter));
        adnProduct.put(102, "查看详情");

        // The ad's hashCode and cache id link the product back to the ad object it was built from.
        adnProduct.put(1090, adapter.hashCode());
        adnProduct.put(1053, AdCacheHelper.getCacheId(adapter));

        // 广告的一级和二级标签
        AdnResponseInfo responseInfo = getAdnResponseInfo(adapter);
        if (responseInfo != null) {
            adnProduct.put(1021, responseInfo.getPrimaryTag());
            adnProduct.put(1049, responseInfo.getSecondaryTag());
        }

        return adnProduct;
    }

    @NonNull
    public AdContext getAdContext() {
        return mAdTask.getAdContext();
    }

    // adn render adn 广告时是否都不需要 sdk 展示任何 view，默认不是。如某些 adn SDK 自动展示广告渲染控件的，需要返回 true
    protected boolean isReplaceAdShowFromSdk() {
        // Stored in every product by createBaseAdnProduct; the default false is kept unless a
        // network renders its own view.
        return false;
    }

    @Override
    public void queryRewards(IRewardsQueryCallback callback) {

    }

    protected final void sendDemandAdResultCallBack(boolean result) {
        // getAndSet(null) limits each demand request to one result.
        AdFetchParams.DemandAdCallback listener = mDemandAdCallback.getAndSet(null);
        if (listener != null) {
            listener.onDemandResult(mAdTask, result);
        }
    }

    protected void onAdRetrySend() {
        String slotKey = mAdnInfo.getSlotKey();
        String adnPlacementId = mAdnInfo.getPlacementId();
        // Retry send and retry receive only report stats; neither touches the watcher or any
        // callback.
        StatsReporter.reportRetrySend(mAdTask, mAdnInfo);
    }

    protected void onAdRetryReceive() {
        String slotKey = mAdnInfo.getSlotKey();
        String adnPlacementId = mAdnInfo.getPlacementId();
        StatsReporter.reportRetryReceive(mAdTask, mAdnInfo);
    }

    protected void onAdSend() {
        onAdSend(null);
    }

    /**
     * 广告请求发送时的数据上报
     *
     * @param overrideSpecificParams 额外的上报参数
     */
    protected void onAdSend(@Nullable Map<String, String> overrideSpecificParams) {
        // The watcher is updated before stats, so reportSend sees the send already counted.
        mAdnWatcher.onSend();
        StatsReporter.reportSend(mAdTask, mAdnInfo, mAdnWatcher, overrideSpecificParams);

        Map<String, Object> parms = StatsUtils.buildStats(mAdnInfo, null);
        mAdTask.trackEvent("adSend", parms);

        String msgPrefix = "ad send: ";
        if (mAdnInfo.isInsurance()) {
            msgPrefix = "ad send: [insurance] ";
        }

        if (mAdTask.getAdContext().getServerConfig().isDebugEnabled()) {
            String layerNumber = String.valueOf(mAdnInfo.getPositionIndex());
            String domain = "并行域";
            if (mAdnInfo.getDomainType() == 1) {
                domain = "串行域";
            }

            String layer = "[并行层]";
            if (mAdnInfo.getLayerType() == 1) {
                layer = "[串行层]";
            }

            String priority = "[优先级:" + mAdnInfo.getPriority() + "]";

            String adnName = "[" + mAdnInfo.getAdnName() + "]";
            String adnGroup = "[" + mAdnInfo.getAdnGroupName() + "]";
            String placementId = "[" + mAdnInfo.getPlacementId() + "]";
            String pd = mAdnInfo.isPdMode() ? "[PD]" : "[RTB]";

            String msg = domain + " " + "[" + layerNumber + " " + layer + "] " + priority + " " + pd + " " +
                    adnName + " " + placementId + " " + mAdnInfo.getAdnStyle() + " " + adnGroup;

            String slotKey = mAdnInfo.getSlotKey();

            LogUtils2.logAdMessage("Noah-Ad", slotKey, new String[]{msgPrefix + msg});
        }

        // Every non-silent load leaves an "ad_send" record with no title or description.
        AdEventRecord record = new AdEventRecord(getSlotKey(), "ad_send", mAdnInfo.getPlacementId(), null, null);
        DaoManager.getInstance().insert(record);

        SdkTestPlug.getInstance().addAdEvent(mAdTask, 1);

        mAdTask.notifyAdnResult(getAdnInfo(), -1, -1);
    }

    /**
     * Unlike onAdSend, demand sends do not track an event, store a record or notify the task.
     */
    protected void onDemandAdSend(int adCount) {
        StatsReporter.reportDemandSend(mAdTask, mAdnInfo, adCount, mAdnWatcher);

        String msgPrefix = "ad send: [demand] ";

        if (mAdTask.getAdContext().getServerConfig().isDebugEnabled()) {
            String layerNumber = String.valueOf(mAdnInfo.getPositionIndex());
            String domain = "并行域";
            if (mAdnInfo.getDomainType() == 1) {
                domain = "串行域";
            }

            String layer = "[并行层]";
            if (mAdnInfo.getLayerType() == 1) {
                layer = "[串行层]";
            }

            String priority = "[优先级:" + mAdnInfo.getPriority() + "]";

            String adnName = "[" + mAdnInfo.getAdnName() + "]";
            String adnGroup = "[" + mAdnInfo.getAdnGroupName() + "]";
            String placementId = "[" + mAdnInfo.getPlacementId() + "]";
            String pd = mAdnInfo.isPdMode() ? "[PD]" : "[RTB]";

            String msg = domain + " " + "[" + layerNumber + " " + layer + "] " + priority + " " + pd + " " +
                    adnName + " " + placementId + " " + adnGroup;

            String slotKey = mAdnInfo.getSlotKey();
            LogUtils2.logAdMessage("Noah-Ad", slotKey, new String[]{msgPrefix + msg});
        }
    }

    protected void onAdReceive() {
        mAdnWatcher.onReceive();

        // Cleared before stats and callback, so the timeout cannot fire while the receive is being
        // handled.
        removeAdTimeOutRunnable();

        statsAdReceive(getAdAdapters());
        Map<String, Object> parms = StatsUtils.buildStats(mAdnInfo, mAdAdapter);

        AdnAdapter adapter = mAdAdapter;
        // mAdAdapter 为空时取第一个 adapter
        if (adapter == null) {
            if (!getAdAdapters().isEmpty()) {
                adapter = getAdAdapters().get(0);
            }
        }

        if (adapter != null) {
            AdProduct adProduct = adapter.getAdProduct();
            parms.put("adSdkDetail", adProduct.getSdkDetail());
            if (adProduct.getExtraStats() != null) {
                parms.put("adSdkExtraStats", adProduct.getExtraStats());
            }
            parms.put("adSdkAssetsId", adProduct.getAssetId());
            parms.put("adTopViewType", adProduct.getTopViewType());
            // The task is notified with 1 and the product price only when an adapter exists.
            mAdTask.notifyAdnResult(getAdnInfo(), 1, adProduct.getPrice());

            String msgPrefix = "ad receive: ";
            if (adapter.getAdnInfo().isInsurance()) {
                msgPrefix = "ad receive: [insurance] ";
            }
            if (mAdTask.getAdContext().getServerConfig().isDebugEnabled()) {
                String layerNumber = String.valueOf(mAdnInfo.getPositionIndex());
                String domain = "并行域";
                if (mAdnInfo.getDomainType() == 1) {
                    domain = "串行域";
                }

                String layer = "[并行层]";
                if (mAdnInfo.getLayerType() == 1) {
                    layer = "[串行层]";
                }

                String priority = "[优先级:" + mAdnInfo.getPriority() + "]";

                String adnName = "[" + mAdnInfo.getAdnName() + "]";
                String placementId = "[" + mAdnInfo.getPlacementId() + "]";
                String price = "[" + adProduct.getPrice() + "]";
                String pd = mAdnInfo.isPdMode() ? "[PD]" : "[RTB]";
                // A session type above 0 is labelled as coming from the cache, anything else as
                // coming from the network.
                String cache = adProduct.getSessionType() > 0 ? "[cache]" : "[net]";
                String assetId = "[" + adProduct.getAssetId() + "]";

                String msg = domain + " " + "[" + layerNumber + " " + layer + "] " + priority + " " + pd + " " +
                        adnName + " " + placementId + " " + mAdnInfo.getAdnStyle() + " " + cache + " " + price + " " + assetId;
                String slotKey = mAdnInfo.getSlotKey();

                LogUtils2.logAdMessage("Noah-Ad", slotKey, new String[]{msgPrefix + msg});
            }
        }
        // 素材解析完成后刷新对应 adapter 的 product
        submitStructContentService(new SimpleFilterCallback() {
            @Override
            public void onFiltered(List<AdProduct> filter) {
                // Adapters are read again when filtering finishes, and only those whose product
                // appears in the filter are refreshed, on thread 1.
                final List<AdnAdapter> adapters = getAdAdapters();
                if (!CollectionUtils.isEmpty(filter) && !CollectionUtils.isEmpty(adapters)) {
                    ThreadUtils2.runOnThread(1, new Runnable() {
                        @Override
                        public void run() {
                            for (AdnAdapter adapter : adapters) {
                                if (filter.contains(adapter.getAdProduct())) {
                                    adapter.refreshProduct();
                                }
                            }
                        }
                    });
                }
                // The monitor report runs whether or not anything was filtered.
                MonitorManager.getInstance().report(getAdContext(), mAdnInfo, getAdAdapters(), mShouldBatchUpload);
            }
        });

        // 广告接收事件上报
        mAdTask.trackEvent("adReceive", parms);
        // The callback comes after the receive event is tracked; struct preparation may still be
        // running.
        sendLoadAdResultCallBack();
        SdkTestPlug.getInstance().addAdEvent(mAdTask, 2);
    }

    private void statsAdReceive(@NonNull List<AdnAdapter> adapter) {
        if (!adapter.isEmpty()) {
            // The first adapter alone decides whether the whole batch is reported under the
            // insurance phase.
            AdnAdapter firstAdnAdapter = adapter.get(0);
            if (firstAdnAdapter != null) {
                // 区分普通广告和保底广告
                boolean isInsurance = firstAdnAdapter.getAdnInfo().isInsurance();
                String phaseName = isInsurance ? "ad_insurance_receive" : "ad_receive";

                String labels = StatsReporter.buildReceiveLabel(adapter, phaseName);
                StatsReporter.reportReceive(mAdTask, mAdnWatcher, firstAdnAdapter, labels);
            }
        }
    }

    protected void submitStructContentService(AdStructCache.FilterCallback callback) {
        List<AdnAdapter> adapters = getAdAdapters();
        // With no adapters the callback is never invoked, so onAdReceive then skips both the
        // product refresh and the monitor report.
        if (CollectionUtils.isEmpty(adapters)) {
            return;
        }
        List<AdProduct> structAdapters = new ArrayList<>();
        for (AdnAdapter adapter : adapters) {
            if (adapter != null) {
                structAdapters.add(adapter.getAdProduct());
            }
        }
        AdStructCache.getInstance().prepareStructs(mAdTask, structAdapters, callback);
    }

    /**
     * 是否使用重排缓存
     *
     * @return 使用缓存机制此值为true  否则false
     */
    protected boolean useRerankCacheMediation() {
        // A rerank block wins over every other flag; otherwise the request flag or the only-cache
        // mode turns rerank caching on.
        if (mAdnInfo.isBlockRerank()) {
            return false;
        }
        return mAdTask.getRequestInfo().useRerankCacheMediation || onlyRequestCache();
    }

    protected boolean onlyRequestCache() {
        // Only-cache is on when the request asks for it or the slot config value equals 1; when
        // the value is missing, the default -1 leaves it off.
        return mAdTask.getRequestInfo().onlyRequestCache || mAdTask.getAdContext().getServerConfig().getIntOrDefault(getSlotKey(), "sdk_load_only_cahce", -1) == 1;
    }

    @Override
    public void onAbort(int errorCode) {
        // Aborts are recorded only on the watcher; callbacks and timeouts are left as they are.
        mAdnWatcher.onAbort(errorCode);
    }

    /**
     * 回收某个广告产品
     *
     * @return 回收的adapter对应的广告对象
     */
    @Override
    public CachedAd<T> recycleRerankAd(AdnAdapter adnAdapter) {
        // The base version returns null, meaning there is no cached ad to recycle.
        return null;
    }

}
