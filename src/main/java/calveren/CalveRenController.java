/*
 * Decides whether to show the home-page integration card and which data to use, builds its UBox
 * document and mounts it in the home page wrapper, then tracks visibility, reloads and closing.
 * show hands off to showOnUiThread, which takes data either from the FunctionCardManager item
 * (fromBuWang) or from extractData. extractData chooses between fresh CMS JSON and the JSON that
 * the last successful showReal saved to preferences. showInner picks a template and a background
 * style, and showCardAfterLoad builds the document. showReal then mounts it, or marks it pending
 * when there is no wrapper or a higher-priority pop view blocks it; onHomePageShow and
 * onVisibilityChanged retry pending cards. All state lives in the one instance from getInstance,
 * and a full closeInner clears it.
 */
package calveren;

import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.uc.compass.preheat.PrerenderManager;
import com.uc.ubox.samurai.SADocument;
import com.uc.ubox.samurai.SAFrameLayout;
import com.uc.ubox.samurai.SAView;
import com.alrivik.base.ubox.UBoxDocumentFactory;
import com.alrivik.base.ubox.UBoxInitializer;
import com.alrivik.base.ubox.component.QkScroller;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.homepage.HomeContentView;
import com.alrivik.feature.homepage.HomePage;
import com.alrivik.feature.homepage.HomePageProxyManager;
import com.alrivik.feature.homepage.popview.PopEntity;
import com.alrivik.feature.integration.calveren.CalveRenConfig;
import com.alrivik.feature.integration.calveren.CalveRenConfig.CloseType;
import com.alrivik.feature.integration.calveren.CalveRenConfig.DataSourceType;
import com.alrivik.feature.integration.calveren.background.CardBackgroundConfig;
import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;
import com.alrivik.feature.integration.calveren.feedback.CalveRenFeedback;
import com.alrivik.feature.integration.calveren.utils.CalveRenStatHelper;
import com.alrivik.feature.integration.calveren.widget.CalveRenWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import appbase.DebugAssert;

import cacheflush.CacheFlusher;

import app.calveren.style.CardStyle;
import app.calveren.style.CardStyleGradient;
import app.calveren.style.CardStyleNormal;

import app.obmedor.CalveRenCacheDir;

import app.calveren.CardTemplateLoader;
import app.calveren.EnableConfigManager;
import app.calveren.FunctionCardManager;

import cardimage.CardImageLoader;

import cardstat.IntegrateCardLog;
import cardstat.IntegrateCardStat;

import cardtask.CardDataParam;
import cardtask.CardDataRunnable;

import cms.PelreTo;

import calveren.fatigue.CalveRenFatigueManager;

import ubox.bridge.DocImageCache;
import ubox.bridge.DynamicUrlUtil;

import fennelin.PopCallback;
import fennelin.FenneLin;

import app.prefs2.PrefsUtil;

import settings.SettingsManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CalveRenController {

    /**
     * Private constructor, so the fatigue store and image loader are created once and getDataStore
     * and getImageLoader hand every caller the same objects.
     */
    private CalveRenController() {
        cardDataStore = new CalveRenFatigueManager();
        imageLoader = new CardImageLoader();
    }

    /**
     * Set only after showReal mounts the card, and cleared by closeInner; it is volatile so a read
     * on another thread sees the latest write.
     */
    private volatile boolean shown = false;
    /**
     * JSON the document is built from; showReal also saves it to preferences, and extractData
     * reads it back there as the cache JSON.
     */
    private String cardContent;
    /**
     * Template text from CardTemplateLoader; when it is empty, showInner sets styleError and stops
     * before building a document.
     */
    private String cardStyle;
    /**
     * Entry item accepted for the current card. It must be non-null before showCardAfterLoad runs,
     * and a full close clears it only after the close reports have read it.
     */
    private CalveRenCommonCmsData cmsData;
    /**
     * Picks CMS or CACHE as the source in every stat report when fromBuWang is false; extractData
     * sets it.
     */
    private boolean useCms = false;
    /**
     * Written by show and setRefreshFlag, and read only through isRefreshFlag.
     */
    private boolean refreshFlag = false;

    /**
     * 数据是否来自布网
     */
    private boolean fromBuWang;
    /**
     * A built document is waiting in documentRef for a wrapper, or for a higher-priority pop to go
     * away; onHomePageShow and onVisibilityChanged check it before calling showReal again.
     */
    private boolean pendingShow = false;
    /**
     * Set when showInner had no style or no background; the listener's onReady uses it to decide
     * whether to retry the template lookup.
     */
    private boolean styleError = false;
    /**
     * Time of the last onVisibilityChanged call, used to debounce that method.
     */
    private long lastClickTime = 0;
    /**
     * Chosen in showInner from cmsData.cardBackgroundType; it supplies the document width and
     * fills the height placeholder in the style.
     */
    private CardStyle cardBackground;
    /**
     * Weak reference, so a pending document can be garbage collected; once collected, pending
     * retries skip showReal, and onHomePageShow starts a fresh show only when nothing is shown.
     */
    WeakReference<SADocument> documentRef;
    /**
     * Cached weak references; onHomePageShow refreshes them, and showReal fills them from HomePage
     * when the wrapper is gone.
     */
    WeakReference<CalveRenWrapper> wrapperRef;
    private WeakReference<FenneLin> popViewManagerRef;

    CalveRenFatigueManager cardDataStore;
    CardImageLoader imageLoader;

    /**
     * One shared callback, enqueued with the card's pop entity each time showReal mounts the card.
     */
    private final PopCloseListener popListener = new PopCloseListener();
    CalveRenListener cardListener = new CalveRenShowListener(this);

    /**
     * When the pop manager dismisses the card's entry, the card is hidden with
     * closeInner(OTHER_POP_VIEW, false, true). Its data and document stay in place and pendingShow
     * is set, so it can be mounted again later.
     */
    public static class PopCloseListener implements PopCallback {

        @Override
        public void onDismiss2(PopEntity popEntity) {
            getInstance().closeInner(CloseType.OTHER_POP_VIEW, false, true);
        }
    }


    /**
     * Runs one show attempt, then registers the card-change listener. Both the fromBuWang path and
     * the extractData path end in showInner, which returns at once on an empty string.
     */
    private void showOnUiThread(boolean fromBuWang) {
        IntegrateCardLog.log("integrate card:showOnUiThread" + fromBuWang);
        if (fromBuWang) {
            // Starts empty, and every branch that rejects or fails resets it to "", so showInner
            // returns without changing any state.
            String data = "";
            try {
                CalveRenStatHelper.markParseStartTime();
                CalveRenCommonCmsData item = FunctionCardManager.getInstance().getCardItem();
                data = FunctionCardManager.getInstance().getDataJson();
                if (item != null && !TextUtils.isEmpty(data)) {
                    IntegrateCardLog.log("布网返回的首页卡" + ",第n天开始展示：" + item.startActiveDay + "展示天数：" + item.activeDays);
                    // Only an item that passes the entry check becomes cmsData and gets a
                    // CardDataRunnable queued; a rejected item is reported as
                    // RESULT_TASK_CARD_NOT_ALLOW.
                    if (cardDataStore.isEntryAllowed(item, true)) {
                        IntegrateCardLog.log("integrate card:extractBwData entry allow");
                        IntegrateCardStat.reportEntry(item, DataSourceType.BU_WANG);
                        CardDataParam param = new CardDataParam(item);
                        ThreadManager.r(2, new CardDataRunnable(param));
                        cmsData = item;
                        CalveRenStatHelper.markParseEndTime();
                    } else {
                        CalveRenStatHelper.reportShowResult(
                                true,
                                CalveRenStatHelper.ShowResultType.RESULT_TASK_CARD_NOT_ALLOW,
                                item);
                        IntegrateCardLog.log("integrate card:extractBwData entry not allow");
                        data = "";
                    }
                } else {
                    IntegrateCardLog.log("integrate card:extractBwData content empty");
                    data = "";
                }
            } catch (Exception e) {
                IntegrateCardLog.log("integrate card:extractBwData EXCEPTION");
                data = "";
            }
            showInner(data, true);
        } else {
            // Non-fromBuWang path; extractData(false) also queues a CmsCardDataTask with the
            // current CMS data.
            showInner(extractData(false), false);
        }

        // Registered after each show attempt, whether or not that attempt showed anything.
        FunctionCardManager.getInstance().setListener(new FunctionCardManager.CardListener() {
            @Override
            public void onCardChanged(CalveRenCommonCmsData cardData, String dataJson) {
                // Off the main looper the reload is handed to ReloadCardRunnable. On the main
                // looper it re-extracts with refresh true, so CMS JSON equal to the cached JSON
                // yields "" and nothing is redrawn.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    ThreadManager.r(2, new ReloadCardRunnable(this));
                } else {
                    showCardInner(CalveRenController.this, extractDataOf(CalveRenController.this, true), false);
                }
            }

            @Override
            public void onReady() {
                // Retries only a card that failed at the style step: data, content and background
                // must be present and styleError true. The template is requested with false as its
                // third argument, where showInner passes !useCms.
                if (getCmsDataOf(CalveRenController.this) != null
                        && !TextUtils.isEmpty(getCardContent(CalveRenController.this))
                        && getCardBackground(CalveRenController.this) != null
                        && CalveRenController.this.cardDataStore != null) {
                    if (isStyleError(CalveRenController.this)) {
                        setCardStyle(CalveRenController.this, CardTemplateLoader.getInstance().getTemplate(getCmsDataOf(CalveRenController.this), CalveRenController.this.cardDataStore.isBwTask(), false));
                        if (!TextUtils.isEmpty(getCardStyleOf(CalveRenController.this))) {
                            showCardAfterLoadOf(CalveRenController.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Empty data ends the call before any stats or state change, so a rejected card leaves the
     * previous fields untouched.
     */
    private void showInner(String data, boolean fromBuWang) {
        if (TextUtils.isEmpty(data)) {
            IntegrateCardLog.log("integrate card:showInner data null");
            return;
        }
        IntegrateCardStat.reportShowStart(cmsData, fromBuWang ? DataSourceType.BU_WANG : useCms ? DataSourceType.CMS : DataSourceType.CACHE);
        CalveRenStatHelper.markGetStyleStartTime();
        // When cmsData is null, the earlier cardStyle and cardBackground are kept as they are.
        if (cmsData != null) {
            cardStyle = CardTemplateLoader.getInstance().getTemplate(cmsData, cardDataStore.isBwTask(), !useCms);
            String type = cmsData.cardBackgroundType;
            // FUNCTION type gives a gradient background and GAOKAO a normal one; any other value,
            // null included, also gives a gradient.
            if (TextUtils.equals(type, CardBackgroundConfig.FUNCTION_BACKGROUND_STYLE.getCmsDesc())) {
                cardBackground = new CardStyleGradient();
            } else if (TextUtils.equals(type, CardBackgroundConfig.GAOKAO_BACKGROUND_STYLE.getCmsDesc())) {
                cardBackground = new CardStyleNormal();
            } else {
                cardBackground = new CardStyleGradient();
            }
        }
        // Content and source are stored even when the style check below fails, so onReady can
        // retry with them.
        this.cardContent = data;
        this.fromBuWang = fromBuWang;
        if (!TextUtils.isEmpty(cardStyle) && cardBackground != null ) {
            showCardAfterLoad();
        } else {
            CalveRenStatHelper.reportShowResult(fromBuWang, CalveRenStatHelper.ShowResultType.RESULT_GET_UBOX_STYLE_ERROR, cmsData);
            IntegrateCardLog.log("integrate card:showInner style null");
            styleError = true;
        }
    }

    /**
     * Needs cmsData and cardBackground to be non-null, because the document call reads
     * cmsData.fileUrl and cardBackground without a check. Builds the document and passes it to
     * showReal.
     */
    private void showCardAfterLoad() {
        CalveRenStatHelper.markGetStyleEndTime();
        // Cleared first so that onReady does not retry a card that has reached this step.
        styleError = false;
        IntegrateCardStat.reportRenderStart(cmsData, fromBuWang ? DataSourceType.BU_WANG : useCms ? DataSourceType.CMS : DataSourceType.CACHE);
        // A dynamic title image is loaded, and its bitmap goes into DocImageCache through
        // cacheTitleImage. The background image is loaded with no callback.
        if (cmsData != null && DynamicUrlUtil.isDynamicUrl(cmsData.titleHardcodeImage)) {
            imageLoader.loadImage(cmsData, cardDataStore.isBwTask(), cmsData.titleHardcodeImage,
                bitmap -> cacheTitleImage(CalveRenController.this, bitmap));
        }
        if (cmsData != null && DynamicUrlUtil.isDynamicUrl(cmsData.cardBackgroundImage)) {
            imageLoader.loadImage(cmsData, cardDataStore.isBwTask(), cmsData.cardBackgroundImage, null);
        }
        // UBox is initialised before any document is created.
        UBoxInitializer.initUBox(AppContextHolder.getContext());
        CalveRenStatHelper.markCreateUboxStartTime();
        // Width comes from the background and the height argument is 0. The cache path depends on
        // night mode, which is why reloadCard and reloadDocument rebuild the document.
        SADocument document = UBoxDocumentFactory.createDocument(
            cardBackground.replaceHeightPlaceholder(cmsData, cardStyle),
            cardContent,
            cardBackground.getWidth(),
            0,
            CalveRenCacheDir.getDayNightCachePath(
                "new_function_card",
                cardDataStore.isBwTask(),
                cmsData.fileUrl,
                ResourceUtil.isNightMode()
            )
        );
        CalveRenStatHelper.markCreateUboxEndTime();
        CalveRenStatHelper.markChangeThreadStartTime();
        if (document != null) {
            IntegrateCardStat.reportRenderEnd(cmsData, fromBuWang ? DataSourceType.BU_WANG : useCms ? DataSourceType.CMS : DataSourceType.CACHE);
        }
        // A null document is reported and the call ends; shown, pendingShow and documentRef keep
        // their old values.
        if (document == null) {
            CalveRenStatHelper.reportShowResult(fromBuWang, CalveRenStatHelper.ShowResultType.RESULT_TASK_CARD_UBOX_ERROR, cmsData);
            IntegrateCardLog.log("integrate card:showInner document null");
            return;
        }
        CalveRenStatHelper.markChangeThreadEndTime();
        IntegrateCardLog.log("integrate card:showInner show real");
        // onAppear and the prerender task run whenever showReal returns true, and that includes
        // the case where no wrapper existed and the card was only marked pending.
        if (showReal(document)) {
            document.onAppear();
            ThreadManager.g(() -> {
                CacheFlusher.getInstance().flush();
                try {
                    // The prerender runs on the ThreadManager.g task. Here the config flag
                    // defaults to true, and closeInner reads the same flag with the same default
                    // when destroying the prerender.
                    if (cmsData != null && !TextUtils.isEmpty(cmsData.itemLink) && PelreTo.getBoolean(
                        "cms_integrate_card_prerender_enable",
                        true
                    )) {
                        CompassController.getInstance().addPrerender(
                            AppContextHolder.getContext(),
                            cmsData.itemLink,
                            null,
                            5,
                            1,
                            null
                        );
                    }
                } catch (Exception e) {
                    IntegrateCardLog.log("integrate card:showInner EXCEPTION");
                }
            });
        }
    }

    /**
     * 将卡片挂到首页上；若首页容器不存在或有更高优先级的浮层，则标记为待展示
     */
    private boolean showReal(SADocument document) {
        FenneLin popViewManager = null;
        CalveRenWrapper wrapper;
        // Uses the cached wrapper first. If it is gone, it takes the wrapper from a HomePage and
        // refreshes the pop manager reference at the same point.
        if (wrapperRef != null && wrapperRef.get() != null) {
            wrapper = wrapperRef.get();
        } else {
            wrapper = null;
        }
        if (wrapper == null && HomePageProxyManager.getInstance().getHomePage() instanceof HomePage
            && ((HomePage) HomePageProxyManager.getInstance().getHomePage()).getCalveRenWrapper() != null) {
            HomePage homePage = (HomePage) HomePageProxyManager.getInstance().getHomePage();
            wrapperRef = new WeakReference<>(homePage.getCalveRenWrapper());
            popViewManagerRef = new WeakReference<>(homePage.getBottomPopViewManager());
            wrapper = homePage.getCalveRenWrapper();
        }
        if (wrapper != null) {
            IntegrateCardLog.log("integrate card:showReal calveRenWrapper not null");
            // Fresh entity with priority 400, passed to canShow and, when the card is mounted, to
            // enqueue.
            CalveRenPopEntity popEntity = new CalveRenPopEntity(false);
            if (popViewManagerRef != null) {
                popViewManager = popViewManagerRef.get();
            }
            // The assert only checks; with a null manager the card is still mounted, just without
            // a pop queue entry.
            DebugAssert.check(popViewManager != null);
            if (popViewManager == null || popViewManager.canShow(popEntity)) {
                wrapper.showCard(document, false, cardBackground, cmsData);
                if (popViewManager != null) {
                    // Queued with popListener, so a later dismissal hides the card and marks it
                    // pending.
                    popViewManager.enqueue(popListener, popEntity);
                }
                // Show stats are sent only when a listener is set; the shown and document state
                // below are updated either way.
                if (cardListener != null) {
                    CalveRenStatHelper.markShowTime(fromBuWang);
                    IntegrateCardStat.reportShow(cmsData, fromBuWang ? DataSourceType.BU_WANG : useCms ? DataSourceType.CMS : DataSourceType.CACHE);
                    CalveRenStatHelper.reportShowResult(fromBuWang, CalveRenStatHelper.ShowResultType.RESULT_TASK_CARD_SHOW, cmsData);
                    CalveRenStatHelper.markShowFinished();
                }
                IntegrateCardLog.log("integrate card:showReal success");
                shown = true;
                documentRef = new WeakReference<>(document);
                // Saved under the keys extractData reads as cacheJson, so the next extractData
                // compares fresh CMS JSON with what was last shown.
                if (cardContent != null) {
                    PrefsUtil.putString(AppContextHolder.getContext(), "839741E580CC4DA1", "217AF2646900561BB02E5EA9EC7E59B2", cardContent);
                }
                if (cardListener != null) {
                    cardListener.onCardShown(fromBuWang);
                }
                pendingShow = false;
                return true;
            }
            // Blocked by a higher-priority pop: the document is kept for a retry and false is
            // returned, so the caller skips onAppear and the prerender.
            CalveRenStatHelper.reportShowResult(false, CalveRenStatHelper.ShowResultType.EXIST_HIGHER_PRIORITY, cmsData);
            IntegrateCardLog.log("integrate card:showReal fail");
            shown = false;
            pendingShow = true;
            documentRef = new WeakReference<>(document);
            return false;
        }
        // No wrapper yet: the card is marked pending, yet true is returned, so the caller still
        // runs onAppear and the prerender now.
        IntegrateCardLog.log("integrate card:showReal calveRenWrapper null");
        pendingShow = true;
        documentRef = new WeakReference<>(document);
        return true;
    }

    /**
     * A null bitmap is ignored. The cache key is the day/night cache path, a separator and
     * titleHardcodeImage without its first ten characters, and controller.cmsData is read when the
     * callback runs.
     */
    public static void cacheTitleImage(CalveRenController controller, Bitmap bitmap) {
        if (bitmap != null) {
            DocImageCache.getInstance().getBitmapCache().put(
                CalveRenCacheDir.getDayNightCachePath(
                    "new_function_card",
                    controller.cardDataStore.isBwTask(),
                    controller.cmsData.fileUrl,
                    ResourceUtil.isNightMode()
                ) + File.separator + controller.cmsData.titleHardcodeImage.substring(10),
                bitmap
            );
        }
    }

    /**
     * Callback used by reloadCard; it builds the same cache key from titleHardcodeImage as
     * cacheTitleImage does.
     */
    public static void cacheCardImage(CalveRenController controller, Bitmap bitmap) {
        if (bitmap != null) {
            DocImageCache.getInstance().getBitmapCache().put(
                CalveRenCacheDir.getDayNightCachePath(
                    "new_function_card",
                    controller.cardDataStore.isBwTask(),
                    controller.cmsData.fileUrl,
                    ResourceUtil.isNightMode()
                ) + File.separator + controller.cmsData.titleHardcodeImage.substring(10),
                bitmap
            );
        }
    }

    /**
     * Static accessors that the anonymous listener in showOnUiThread uses to read and write this
     * controller's private state.
     */
    static CardStyle getCardBackground(CalveRenController calveRenController) {
        return calveRenController.cardBackground;
    }

    static CalveRenCommonCmsData getCmsDataOf(CalveRenController calveRenController) {
        return calveRenController.cmsData;
    }

    static String getCardContent(CalveRenController calveRenController) {
        return calveRenController.cardContent;
    }

    static boolean isCmsSource(CalveRenController calveRenController) {
        return calveRenController.useCms;
    }

    static boolean isStyleError(CalveRenController calveRenController) {
        return calveRenController.styleError;
    }

    static boolean isRefreshFlag(CalveRenController calveRenController) {
        return calveRenController.refreshFlag;
    }

    static String getCardStyleOf(CalveRenController calveRenController) {
        return calveRenController.cardStyle;
    }

    static void setRefreshFlag(
        CalveRenController calveRenController, boolean z) {
        calveRenController.refreshFlag = z;
    }

    static void setCardStyle(
        CalveRenController calveRenController, String str) {
        calveRenController.cardStyle = str;
    }

    /**
     * The listener uses this to re-extract data with refresh true.
     */
    static String extractDataOf(
        CalveRenController calveRenController, boolean z) {
        return calveRenController.extractData(z);
    }

    static void showCardInner(
        CalveRenController calveRenController, String str, boolean z) {
        calveRenController.showInner(str, z);
    }

    static void showCardAfterLoadOf(CalveRenController calveRenController) {
        calveRenController.showCardAfterLoad();
    }

    /**
     * 读取CMS数据与本地缓存，选出要展示的数据并返回其json，返回空串表示不展示
     */
    private String extractData(boolean refresh) {
        CalveRenStatHelper.markExtractStartTime();
        // Set to true first; only the branch that chooses the cached JSON, or the exception
        // branch, sets it to false.
        useCms = true;
        CalveRenStatHelper.markParseStartTime();
        CalveRenCommonCmsData data = FunctionCardManager.getInstance().getCardData();
        // On a first show, a CmsCardDataTask is queued with the current CMS data; a refresh skips
        // this.
        if (!refresh) {
            ThreadManager.g(new CmsCardDataTask(this, data));
        }
        String dataJson = FunctionCardManager.getInstance().getCardJson();
        // JSON saved by the last successful showReal, or "" when none was saved.
        String cacheJson = PrefsUtil.getString(AppContextHolder.getContext(), "839741E580CC4DA1", "217AF2646900561BB02E5EA9EC7E59B2", "");
        if (TextUtils.isEmpty(dataJson)) {
            // Not a Bu Wang task and no CMS JSON: the card is closed with CMS_DATA_EMPTY, which
            // resets fatigue data if a card was shown. On a refresh the card cache is also reset
            // in the background.
            if (!cardDataStore.isBwTask()) {
                close(CloseType.CMS_DATA_EMPTY);
                if (refresh) {
                    ThreadManager.g(() -> CalveRenCacheDir.resetCardCache(false));
                }
                return "";
            }
            // A Bu Wang task with no CMS JSON returns "" once a card is shown; if none is shown,
            // the cached JSON may still be used below.
            if (cardDataStore.isBwTask() && shown) {
                return "";
            }
        }
        // On a refresh, CMS JSON equal to the cached JSON means nothing has changed, so nothing is
        // redrawn; this also covers the case where both are empty.
        if (TextUtils.equals(cacheJson, dataJson) && refresh) {
            IntegrateCardLog.log("integrate card:extractData refresh save data");
            IntegrateCardStat.reportDataSource(data, "3", false);
            return "";
        }
        if (!TextUtils.isEmpty(cacheJson)) {
            CalveRenCommonCmsData useData = null;
            String useJson = cacheJson;
            try {
                useData = JSON.parseObject(cacheJson, CalveRenCommonCmsData.class);
                // Both priorities are parsed as ints, and the CMS one defaults to "0" when data or
                // its priority is missing; non-numeric text jumps to the catch below.
                int taskPriority = Integer.parseInt(cardDataStore.getCurrentPriority());
                int cmsPriority = Integer.parseInt(data != null && data.getPriority() != null
                    ? data.getPriority() : "0");
                // The cached JSON wins when (task is Bu Wang, or cache equals CMS, or data is
                // null) and (task is not Bu Wang, or data is null, or CMS priority is above task
                // priority). Non-Bu Wang with different JSON and data present means CMS wins. Bu
                // Wang with CMS priority 3 and task priority 5 gives 3 > 5 false, so CMS wins;
                // with 7 and 5 the cache wins.
                if ((cardDataStore.isBwTask() || TextUtils.equals(cacheJson, dataJson) || data == null)
                    && (!cardDataStore.isBwTask() || data == null || cmsPriority > taskPriority)) {
                    useCms = false;
                    IntegrateCardStat.reportDataSource(useData, !TextUtils.isEmpty(cacheJson) ? "1" : "0", true);
                } else {
                    useData = data;
                    useJson = dataJson;
                    IntegrateCardLog.log("integrate card:extractData use cms");
                    useCms = true;
                    IntegrateCardStat.reportDataSource(useData, !TextUtils.isEmpty(useJson) ? "1" : "0", false);
                }
            } catch (Exception e) {
                useCms = false;
                IntegrateCardStat.reportDataSource(useData, TextUtils.isEmpty(useJson) ? "2" : "1", true);
                IntegrateCardLog.log("integrate card:extractData EXCEPTION");
            }
            data = useData;
            dataJson = useJson;
        } else {
            IntegrateCardLog.log("integrate card:extractData use cms data");
            useCms = true;
            IntegrateCardStat.reportDataSource(data, TextUtils.isEmpty(dataJson) ? "0" : "1", false);
        }
        if (data != null) {
            CalveRenStatHelper.markExtractEndTime();
        }
        CalveRenStatHelper.setUseCms(useCms);
        // Only data that passes the entry check becomes cmsData and has its JSON returned;
        // otherwise the rejection is reported and "" is returned.
        if (cardDataStore.isEntryAllowed(data, false)) {
            IntegrateCardLog.log("integrate card:extractData entry allow");
            IntegrateCardStat.reportEntry(data, useCms ? DataSourceType.CMS : DataSourceType.CACHE);
            CardDataParam param = new CardDataParam(data);
            ThreadManager.r(2, new CardDataRunnable(param));
            cmsData = data;
            CalveRenStatHelper.markParseEndTime();
            return dataJson;
        }
        IntegrateCardLog.log("integrate card:extractData entry not allow");
        CalveRenStatHelper.reportShowResult(false, CalveRenStatHelper.ShowResultType.RESULT_TASK_CARD_NOT_ALLOW, data);
        return "";
    }

    /**
     * Holder class: the JVM creates the instance on the first getInstance call, and class
     * initialisation makes that creation happen once, even with calls from several threads.
     */
    private static class InstanceHolder {
        static CalveRenController instance = new CalveRenController();
    }

    public static CalveRenController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 首页展现时绑定卡片容器，并展示待展示的卡片
     *
     * @param harmonyHomeContentView HomeContentView
     */
    public void onHomePageShow(HomeContentView harmonyHomeContentView) {
        // A missing view or wrapper leaves the cached references unchanged and does nothing.
        if (harmonyHomeContentView == null
            || harmonyHomeContentView.getCalveRenWrapper() == null) {
            return;
        }
        wrapperRef = new WeakReference<>(harmonyHomeContentView.getCalveRenWrapper());
        popViewManagerRef = new WeakReference<>(harmonyHomeContentView.getBottomPopViewManager());
        // A pending document that is still reachable is mounted again; otherwise a full
        // show(false, false) runs, but only if no card is shown.
        if (pendingShow
            && documentRef != null
            && documentRef.get() != null
            && cardBackground != null) {
            showReal(documentRef.get());
        } else if (!shown) {
            show(false, false);
        }
    }

    /**
     * 当可见性变化时
     *
     * @param visible 是否可见
     */
    public void onVisibilityChanged(boolean visible) {
        long currentTime = System.currentTimeMillis();
        // Calls less than 500 ms after the previous call are ignored, and each call, ignored or
        // not, moves the timestamp. For calls at 0, 300 and 700 ms, the one at 300 is dropped and
        // so is the one at 700, since 700 - 300 = 400.
        if (currentTime - lastClickTime < 500) {
            lastClickTime = currentTime;
            return;
        }
        lastClickTime = currentTime;

        if (shown) {
            if (visible) {
                if (cardListener != null) {
                    cardListener.onCardShown(false);
                }
            } else {
                // 仅在前台时检查疲劳度和黑名单
                if (RuntimeSettings.sIsForeground
                    && (cardDataStore.isFatigueExceeded(cmsData) || EnableConfigManager.getInstance().isBlacklisted(
                    cardDataStore.getTaskId()))) {
                    this.close(CalveRenConfig.CloseType.FATIGUE_LIMIT);
                } else if (cardListener != null){
                    cardListener.onCardHidden();
                }
            }
        } else {
            // With no card shown, only a visible call that has a pending, reachable document and a
            // background retries showReal.
            if (visible && pendingShow && documentRef != null && documentRef.get() != null && cardBackground != null) {
                showReal(documentRef.get());
            }
        }
    }

    /**
     * Only while a card is shown and its style, content and background are set, and the HomePage
     * wrapper still holds a card, it rebuilds the document with the current night mode and swaps
     * it in. Dynamic images are requested again first. A null document leaves the current card in
     * place.
     */
    public void reloadCard() {
        if (!shown) {
            return;
        }
        if (!TextUtils.isEmpty(cardStyle) && !TextUtils.isEmpty(cardContent) && cardBackground != null
            && HomePageProxyManager.getInstance()
            .getHomePage() instanceof HomePage && (
            (HomePage) HomePageProxyManager.getInstance()
                .getHomePage()).getCalveRenWrapper() != null) {
            CalveRenWrapper wrapper = ((HomePage) HomePageProxyManager.getInstance()
                .getHomePage()).getCalveRenWrapper();
            if (wrapper.getCard() == null) {
                return;
            }
            if (cmsData != null && DynamicUrlUtil.isDynamicUrl(cmsData.titleHardcodeImage)) {
                imageLoader.loadImage(cmsData, cardDataStore.isBwTask(), cmsData.titleHardcodeImage,
                    bitmap -> CalveRenController.cacheCardImage(CalveRenController.this,bitmap));
            }
            if (cmsData != null && DynamicUrlUtil.isDynamicUrl(cmsData.cardBackgroundImage)) {
                imageLoader.loadImage(cmsData, cardDataStore.isBwTask(), cmsData.cardBackgroundImage,null);
            }
            final SADocument document = UBoxDocumentFactory.createDocument(
                cardBackground.replaceHeightPlaceholder(cmsData, cardStyle),
                cardContent,
                cardBackground.getWidth(),
                0,
                CalveRenCacheDir.getDayNightCachePath(
                    "new_function_card",
                    cardDataStore.isBwTask(),
                    cmsData.fileUrl,
                    ResourceUtil.isNightMode()
                )
            );
            if (document == null) {
                return;
            }
            wrapper.showCard(document, false, cardBackground, cmsData);
            this.documentRef = new WeakReference<>(document);
        }
    }

    /**
     * Same rebuild and swap as reloadCard, but without requesting the dynamic images again.
     */
    public void reloadDocument() {
        if (!shown) {
            return;
        }
        if (!TextUtils.isEmpty(cardStyle) && !TextUtils.isEmpty(cardContent) && cardBackground != null
            && HomePageProxyManager.getInstance()
            .getHomePage() instanceof HomePage && (
            (HomePage) HomePageProxyManager.getInstance()
                .getHomePage()).getCalveRenWrapper() != null) {
            CalveRenWrapper wrapper = ((HomePage) HomePageProxyManager.getInstance()
                .getHomePage()).getCalveRenWrapper();
            if (wrapper.getCard() == null) {
                return;
            }
            final SADocument document = UBoxDocumentFactory.createDocument(
                cardBackground.replaceHeightPlaceholder(cmsData, cardStyle),
                cardContent,
                cardBackground.getWidth(),
                0,
                CalveRenCacheDir.getDayNightCachePath(
                    "new_function_card",
                    cardDataStore.isBwTask(),
                    cmsData.fileUrl,
                    ResourceUtil.isNightMode()
                )
            );
            if (document == null) {
                return;
            }
            wrapper.showCard(document, false, cardBackground, cmsData);
            this.documentRef = new WeakReference<>(document);
        }
    }

    /**
     * Applies the percentage to every QkScroller in the document's view map, and only when the
     * root view is an SAFrameLayout.
     */
    public void scrollCardTo(int xPer) {
        if (documentRef != null
            && documentRef.get() != null
            && documentRef.get().getView() instanceof SAFrameLayout) {
            HashMap<String, SAView> viewCache = documentRef.get().mViewMap;
            if (viewCache != null && viewCache.size() > 0) {
                for (Map.Entry<String, SAView> entry : viewCache.entrySet()) {
                    if (entry.getValue() instanceof QkScroller) {
                        QkScroller scroller = (QkScroller) entry.getValue();
                        scroller.scrollTo(xPer);
                    }
                }
            }
        }
    }

    public void show(boolean fromBuWang,  boolean refresh) {
        // Stored before any check, so it changes even when the call returns early.
        this.refreshFlag = refresh;
        // A disabled feature returns silently; a user setting that is off (it defaults to on) is
        // reported as RESULT_SETTING_CLOSE.
        if (!EnableConfigManager.getInstance().isEnabled()) {
            return;
        }
        if (!SettingsManager.getInstance()
            .getBoolean("setting_integrate_card_setting", true)) {
            IntegrateCardLog.log("integrate card:setting close");
            CalveRenStatHelper.reportShowResult(fromBuWang, CalveRenStatHelper.ShowResultType.RESULT_SETTING_CLOSE, cmsData);
            return;
        }
        IntegrateCardLog.log("integrate card:setting open");
        // Off the main looper, showOnUiThread is handed to ThreadManager.r(2, ...) instead of
        // running on the calling thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadManager.r(2, () -> showOnUiThread(fromBuWang));
        } else {
            showOnUiThread(fromBuWang);
        }
    }

    /**
     * Full close: the card is removed with callRemove true and all its state is cleared.
     */
    public void close(@NonNull CloseType closeType) {
        closeInner(closeType, true, false);
    }

    /**
     * 关闭卡片；pendingShow 为 true 时只隐藏卡片，之后可再次展示
     *
     * @param closeType closeType
     */
    public void closeInner(@NonNull CloseType closeType, boolean callRemove, boolean pendingShow) {
        // LOGOUT closes only a card whose dependUserLogin is "true" or "1"; every other card
        // stays.
        if (closeType == CloseType.LOGOUT) {
            if (cmsData != null && (TextUtils.equals(cmsData.dependUserLogin, "true") || TextUtils.equals(
                cmsData.dependUserLogin,
                "1"
            ))) {
                // 依赖登录态的卡片才随登出关闭
            } else {
                return;
            }
        }
        // Nothing happens when no card is shown, so a pending card survives this call.
        if (!shown) {
            return;
        }
        // Needs a HomePage with a wrapper; without one nothing is reset and shown stays true.
        if (HomePageProxyManager.getInstance()
            .getHomePage() instanceof HomePage && (
            (HomePage) HomePageProxyManager.getInstance()
                .getHomePage()).getCalveRenWrapper() != null) {
            if (cardListener != null) {
                cardListener.onCardHidden();
            }
            CalveRenWrapper wrapper = ((HomePage) HomePageProxyManager.getInstance()
                .getHomePage()).getCalveRenWrapper();
            wrapper.removeCard(callRemove, null);
            if (popViewManagerRef == null || popViewManagerRef.get() == null) {
                popViewManagerRef = new WeakReference<>(((HomePage) HomePageProxyManager.getInstance()
                    .getHomePage()).getBottomPopViewManager());
            }
            FenneLin popViewManager = popViewManagerRef.get();
            DebugAssert.check(popViewManager != null);
            if (popViewManager != null) {
                popViewManager.remove(new CalveRenPopEntity(callRemove));
            }
            // Hide-only path: data, style, content and documentRef are kept and pendingShow is
            // set, so showReal can mount the same document again.
            if (pendingShow) {
                this.shown = false;
                this.pendingShow = true;
                return;
            }
            // Close types that consume finish the current task, and LOGOUT and CMS_DATA_EMPTY
            // reset fatigue data; any other type does neither.
            if (closeType.shouldConsume()) {
                cardDataStore.finishCurrentTask();
            } else if (closeType == CloseType.LOGOUT
                || closeType == CloseType.CMS_DATA_EMPTY) {
                cardDataStore.resetFatigueData();
            }
            if (cmsData != null && !TextUtils.isEmpty(cmsData.itemLink) && PelreTo.getBoolean(
                "cms_integrate_card_prerender_enable",
                true
            )) {
                PrerenderManager.getInstance()
                    .destroyPrerender(AppContextHolder.getContext(), cmsData.itemLink);
            }
            // Clears all display state so the next show starts from extractData or the Bu Wang
            // item.
            this.shown = false;
            this.cardContent = null;
            this.cardStyle = null;
            this.cardBackground = null;
            this.documentRef = null;
            this.pendingShow = false;
            this.styleError = false;
            IntegrateCardLog.log("integrate card:close" + closeType.getDesc());
            // Reports read cmsData, so it is cleared only after them; consume feedback is sent
            // only for click, close-click and debug closes, with the current time and 0.
            if (cmsData != null) {
                IntegrateCardStat.reportClose(cmsData, closeType.getDesc(), fromBuWang ? DataSourceType.BU_WANG : useCms ? DataSourceType.CMS : DataSourceType.CACHE);
                switch (closeType) {
                    case DISAPPEAR_BY_CLICK_CARD:
                        CalveRenFeedback.reportConsume(
                            CalveRenConfig.ConsumeType.USER_CLICK_CONSUME.getDesc(),
                            String.valueOf(cmsData.taskId),
                            System.currentTimeMillis(),
                            0
                        );
                        break;
                    case CARD_CLOSE_CLICK:
                        CalveRenFeedback.reportConsume(
                            CalveRenConfig.ConsumeType.USER_CLOSE_CONSUME.getDesc(),
                            String.valueOf(cmsData.taskId),
                            System.currentTimeMillis(),
                            0
                        );
                        break;
                    case DEBUG_CLOSE:
                        CalveRenFeedback.reportConsume(
                            CalveRenConfig.ConsumeType.DEBUG_CONSUME.getDesc(),
                            String.valueOf(cmsData.taskId),
                            System.currentTimeMillis(),
                            0
                        );
                        break;
                    default:
                        break;
                }
            }
            this.cmsData = null;
            // A CardCloseTask is queued through ThreadManager.g after the state is cleared.
            ThreadManager.g(new CardCloseTask());
        }
    }

    public CalveRenCommonCmsData getCmsData() {
        return cmsData;
    }

    public CalveRenFatigueManager getDataStore() {
        return cardDataStore;
    }

    public CardImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Returns the percentage of the first QkScroller found in HashMap iteration order, or 0 when
     * there is no document, the root is not an SAFrameLayout, or no scroller exists.
     */
    public int getScrollX() {
        if (documentRef != null
            && documentRef.get() != null
            && documentRef.get().getView() instanceof SAFrameLayout) {
            HashMap<String, SAView> viewCache = documentRef.get().mViewMap;
            if (viewCache != null && viewCache.size() > 0) {
                for (Map.Entry<String, SAView> entry : viewCache.entrySet()) {
                    if (entry.getValue() instanceof QkScroller) {
                        QkScroller scroller = (QkScroller) entry.getValue();
                        return scroller.getScrollXPercent();
                    }
                }
            }
        }
        return 0;
    }

    public boolean isUseCms() {
        return useCms;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Pop entity of type CalveRen with a fixed priority of 400, which the pop manager receives
     * through canShow, enqueue and remove.
     */
    public static class CalveRenPopEntity extends PopEntity {

        CalveRenPopEntity(boolean showAnimation) {
            super(PopEntity.Type.CalveRen, null);
            setPriority(400);
        }
    }
}
