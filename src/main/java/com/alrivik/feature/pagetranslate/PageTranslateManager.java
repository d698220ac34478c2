/*
 * Drives web page translation for a window. showBanner builds the banner and presenter once.
 * translate loads the translate.js asset on first use and runs a TranslateCheckTask, which injects
 * and sets up the script and then calls startTranslate to launch __AliTranslate.pageTranslate.
 * translateScript has three states: null before loading, the asset text after a successful module
 * install, and empty after a failed install, which makes translate do nothing. currentUrl and
 * startTime record the last translated page and when translation began. refreshBanner,
 * retranslateSameDomain and the loading statistic read them later.
 */
package com.alrivik.feature.pagetranslate;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.bundle.DynamicAssetsLoader;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.pagetranslate.banner.PageTranslateBanner;
import com.alrivik.feature.pagetranslate.banner.PageTranslateBannerPresenter;
import com.alrivik.feature.webwindow.Contract;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.asset.AssetCopier;
import cms.PelreTo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import urlutil.UrlUtils;

public class PageTranslateManager {

    /**
     * Banner and presenter are created together in showBanner and then kept for later calls.
     */
    private PageTranslateBanner banner;
    private PageTranslateBannerPresenter bannerPresenter;

    private final Context context;
    private String translateScript;
    /**
     * Set by translate and startTranslate. While it is null, refreshBanner and
     * retranslateSameDomain return early.
     */
    private String currentUrl;
    /**
     * Wall-clock millis of the last startTranslate call.
     */
    private long startTime;

    /** Whether the page can be translated (TRANSLATE_STATE notification). */
    private boolean canTranslate;
    /** Whether translation is switched on (TRANSLATE_ENABLE notification). */
    private boolean translateEnabled;

    public PageTranslateManager(Context context) {
        this.context = context;
    }

    public void setCanTranslate(boolean canTranslate) {
        this.canTranslate = canTranslate;
    }

    public void setTranslateEnabled(boolean translateEnabled) {
        this.translateEnabled = translateEnabled;
    }

    /**
     * Static helper called from TranslateCheckTask. It evaluates the cached translate.js text in
     * the window and ignores the result.
     */
    static void runTranslateScript(PageTranslateManager manager, Contract.View webWindow) {
        webWindow.evaluateJavascript(manager.translateScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    /**
     * Returns at once while the banner is attached. Otherwise it may start an auto-to-zh
     * translation, then builds or reuses the banner, resets its labels, and initialises it.
     */
    public void showBanner(final Contract.View webWindow) {
        if (bannerPresenter != null && bannerPresenter.isBannerAttached()) {
            return;
        }
        // With the flag missing or false, showing the banner also starts translation
        // automatically.
        if (!PelreTo.getBoolean("cms_translate_by_hand", false)) {
            translate(webWindow, "auto", "zh");
        }
        // Built only once, so the presenter keeps the webWindow from the first call; later calls
        // only reset labels and re-init.
        if (bannerPresenter == null) {
            banner = new PageTranslateBanner(context);
            bannerPresenter = new PageTranslateBannerPresenter(banner, webWindow, this);
            banner.setPresenter(bannerPresenter);
        }
        // Labels reset to auto and zh, the same pair the automatic translate above uses.
        bannerPresenter.setSrcLanguage(LanguageCodes.toDisplayName("auto"));
        bannerPresenter.setTgtLanguage(LanguageCodes.toDisplayName("zh"));
        bannerPresenter.initBanner();
    }

    /**
     * The first call posts loadScriptTask to ThreadManager queue 0 with the check task as its
     * callback. Once the script is set, a non-empty script runs the check task directly, and an
     * empty one skips it. currentUrl is updated in every case.
     */
    public void translate(final Contract.View webWindow, final String srcLanguageCode, final String tgtLanguageCode) {
        currentUrl = webWindow.getUrl();
        TranslateCheckTask mTranslateCheckTask = new TranslateCheckTask(this, webWindow, srcLanguageCode, tgtLanguageCode);
        if (translateScript == null) {
            ThreadManager.postWithCallback(0, loadScriptTask, mTranslateCheckTask);
        } else if (!TextUtils.isEmpty(translateScript)) {
            mTranslateCheckTask.run();
        }
    }

    /**
     * Needs an attached banner and a prior translate. After 1200 ms on queue 2, the presenter
     * translates the page in view.
     */
    public void refreshBanner(final Contract.View webWindow) {
        if (bannerPresenter == null || !bannerPresenter.isBannerAttached() || currentUrl == null) {
            return;
        }
        ThreadManager.postDelayed(2, new Runnable() {
            public void run() {
                bannerPresenter.translatePageInView(webWindow);
            }
        }, 1200);
    }

    /**
     * Reports only when a banner exists. translate_time is now minus the last start; for example,
     * a start at 10000 and a finish at 12500 give 2500.
     */
    public void onLoadingFinished(boolean success) {
        if (bannerPresenter != null) {
            bannerPresenter.showRestoreState();
            // startTime comes from startTranslate; before any translation it is 0, so no
            // translate_time is reported then.
            long translateTime = System.currentTimeMillis() - startTime;
            StatEvent statEvent = TranslateStats.srcClick;
            HashMap<String, String> args = new HashMap<>();
            args.put("ev_ct", "translate");
            args.put("ev_sub", "webtranslate");
            args.put("result", success ? "1" : "0");
            if (startTime != 0) {
                args.put("translate_time", String.valueOf(translateTime));
            }
            args.put("arg1", "loading");
            StatAgent.trackEvent("Page_external_web", 19999, "loading", null, null,
                    SpmUtils.buildSpm("9132271", "translate", "loading"), args);
        }
    }

    /**
     * Follows navigation to another page on the same host. With the banner attached and
     * auto-translate off, it first shows the translate state. It then stops for a null URL, the
     * same URL, or a different host. Otherwise it schedules a retranslate after 1200 ms.
     */
    public void retranslateSameDomain(final Contract.View webWindow, final String url) {
        if (bannerPresenter == null || !bannerPresenter.isBannerAttached()) {
            return;
        }
        if (!bannerPresenter.isAutoTranslateEnabled()) {
            bannerPresenter.showTranslateState();
        }
        if (url == null || currentUrl == null) {
            return;
        }
        if (url.equals(currentUrl)) {
            return;
        }
        String newHost = UrlUtils.getHost3(url);
        String currentHost = UrlUtils.getHost3(currentUrl);
        // A null host for the new URL, or any host that differs from the current one, including a
        // null current host, stops here.
        if (newHost == null || !newHost.equals(currentHost)) {
            return;
        }
        ThreadManager.postDelayed(2, new Runnable() {
            public void run() {
                // Checked again because a translate during the delay may already have recorded
                // this URL, and that avoids a second translation.
                if (!url.equals(currentUrl)) {
                    bannerPresenter.translatePage(webWindow, url);
                }
            }
        }, 1200);
    }

    /**
     * Records the URL and start time, then launches pageTranslate. The codes go into single-quoted
     * JS strings via String.format, so plain codes such as auto and zh are expected. The result
     * callbacks pass result.success to the QkPageTranslateCallback object.
     */
    public void startTranslate(Contract.View webWindow, String srcLanguageCode, String tgtLanguageCode) {
        currentUrl = webWindow.getUrl();
        startTime = System.currentTimeMillis();
        String js = String.format("__AliTranslate.pageTranslate({" +
                "pure: true, " +
                "lazyload: true, " +
                "lazyOffset: 1200, " +
                "srcLanguage: '%s', " +
                "tgtLanguage: '%s', " +
                "afterTranslate: (result) =>{QkPageTranslateCallback.afterTranslate(result.success);}, " +
                "afterEachTranslate: (result)=>{QkPageTranslateCallback.afterEachTranslate(result.success);}})", srcLanguageCode, tgtLanguageCode);
        webWindow.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    /**
     * Installs the dynamic asset module, then reads translate.js on success. On failure it stores
     * an empty script, so later translate calls neither reload nor run.
     */
    private final Runnable loadScriptTask = new Runnable() {
        public void run() {
            DynamicAssetsLoader.getInstance().installModule(new AbsSplitLoader.InstallListener() {
                @Override
                public void onSuccess() {
                    translateScript = AssetCopier.readAsset(context.getAssets(), "translate.js");
                }

                @Override
                public void onFail(int code, String msg) {
                    translateScript = "";
                }
            }, false);
        }
    };

    /**
     * Same statistic as onLoadingFinished but tagged loading_2, with no restore state and no
     * timing.
     */
    public void statLoadingResult(boolean success) {
        if (bannerPresenter != null) {
            StatEvent statEvent = TranslateStats.srcClick;
            HashMap<String, String> args = new HashMap<>();
            args.put("ev_ct", "translate");
            args.put("ev_sub", "webtranslate");
            args.put("result", success ? "1" : "0");
            args.put("arg1", "loading_2");
            StatAgent.trackEvent("Page_external_web", 19999, "loading_2", null, null,
                    SpmUtils.buildSpm("9132271", "translate", "loading_2"), args);
        }
    }
}
