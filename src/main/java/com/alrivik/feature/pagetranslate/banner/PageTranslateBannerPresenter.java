/*
 * Coordinates the translation banner with the web view and PageTranslateManager. It keeps the
 * chosen source and target language names, converts them to codes through LanguageCodes whenever
 * it asks the manager to translate, and reports user actions through StatAgent. Banner events
 * arrive as onShow, onHide, onExpand and onCollapse: onShow tears down the page script state and
 * slides the banner out, onHide and onCollapse open the language picker, and onExpand either
 * translates or restores the original page. Languages are expected to be set before initBanner
 * attaches the banner, and showTranslateState/showRestoreState switch the bottom bar's mode.
 * Several calls cast the view to PageTranslateBanner, so they work only with that implementation.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.pagetranslate.LanguageCodes;
import com.alrivik.feature.pagetranslate.PageTranslateManager;
import com.alrivik.feature.pagetranslate.TranslateStats;
import com.alrivik.feature.webwindow.Contract;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;
import settings.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class PageTranslateBannerPresenter implements PageTranslateViewCallback {
    private final Contract.View webView;
    private final PageTranslateView banner;
    private final PageTranslateManager translateManager;
    private String srcLanguage;
    private String tgtLanguage;
    private LanguageListAdapter srcAdapter;
    private LanguageListAdapter tgtAdapter;
    /**
     * Read once from PelreTo; when true, initBanner shows a translate button label instead of
     * starting the loading state.
     */
    private boolean translateByHand;

    private LanguageListAdapter.OnLanguageClickListener tgtSelectListener = new LanguageListAdapter.OnLanguageClickListener() {
        @Override
        public void onLanguageClick(String tgtLanguage) {
            // Picking the current target only closes the picker, and a null pick never matches.
            if (tgtLanguage != null && tgtLanguage.equals(PageTranslateBannerPresenter.this.tgtLanguage)) {
                ((PageTranslateBanner) banner).dismissExpandedView();
                return;
            }
            tgtAdapter.setSelectedText(tgtLanguage);
            PageTranslateBannerPresenter.this.tgtLanguage = tgtLanguage;
            banner.setTgtLanguageText(tgtLanguage);
            ThreadManager.removeRunnable(timeoutRunnable);
            // Any pending run is removed first, so several picks within 200 ms start a single
            // translation using the last choice.
            ThreadManager.postDelayed(2, timeoutRunnable, 200);
            String code = LanguageCodes.toLanguageCode(tgtLanguage);
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ct", "translate");
            params.put("ev_sub", "webtranslate");
            params.put("language", code);
            StatAgent.onEvent(TranslateStats.tgtChooseClick, params);
        }
    };

    /**
     * Runs 200 ms after a target pick: it closes the picker, shows loading, and translates with
     * both current languages.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ((PageTranslateBanner) banner).dismissExpandedView();
            ((PageTranslateBanner) banner).startLoading();
            translateWithLanguages();
        }
    };

    private void translateWithLanguages() {
        String srcLang = LanguageCodes.toLanguageCode(srcLanguage);
        String tgtLang = LanguageCodes.toLanguageCode(tgtLanguage);
        translateManager.translate(webView, srcLang, tgtLang);
    }

    private LanguageListAdapter.OnLanguageClickListener srcSelectListener = new LanguageListAdapter.OnLanguageClickListener() {
        @Override
        public void onLanguageClick(String srcLanguage) {
            // tgtAdapter is already built at this point, because onHide and onCollapse build both
            // adapters before the picker opens. Changing the source rebuilds the target list but
            // keeps tgtLanguage and starts no translation.
            srcAdapter.setSelectedText(srcLanguage);
            tgtAdapter.setItems(LanguageCodes.getTargetLanguageNames(srcLanguage));
            PageTranslateBannerPresenter.this.srcLanguage = srcLanguage;
            banner.setSrcLanguageText(srcLanguage);
            String code = LanguageCodes.toLanguageCode(srcLanguage);
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ct", "translate");
            params.put("ev_sub", "webtranslate");
            params.put("language", code);
            StatAgent.onEvent(TranslateStats.srcChooseClick, params);
        }
    };

    /**
     * Passed to slideOut, so the banner is removed from the web view only after the slide-out
     * animation ends.
     */
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            webView.removeBanner(banner);
        }
    };

    public PageTranslateBannerPresenter(PageTranslateView banner, Contract.View webView, PageTranslateManager manager) {
        this.banner = banner;
        this.webView = webView;
        this.translateManager = manager;
        translateByHand = PelreTo.getBoolean("cms_translate_by_hand", false);
    }

    /**
     * Built once and then reused; the items are display names for sourceLanguageCodes in that
     * order, and the selection is refreshed from srcLanguage on every call.
     */
    private LanguageListAdapter buildSrcAdapter() {
        if (srcAdapter == null) {
            srcAdapter = new LanguageListAdapter();
            srcAdapter.setListener(srcSelectListener);
            ArrayList<String> displayList = new ArrayList<>();
            for (String code : LanguageCodes.sourceLanguageCodes) {
                String display = LanguageCodes.toDisplayName(code);
                displayList.add(display);
            }
            srcAdapter.setItems(displayList);
        }
        srcAdapter.setSelectedText(srcLanguage);
        return srcAdapter;
    }

    /**
     * The target list is derived from the srcLanguage in effect on the first build; later source
     * changes refill it through srcSelectListener.
     */
    private LanguageListAdapter buildTgtAdapter() {
        if (tgtAdapter == null) {
            tgtAdapter = new LanguageListAdapter();
            tgtAdapter.setListener(tgtSelectListener);
            tgtAdapter.setItems(LanguageCodes.getTargetLanguageNames(srcLanguage));
        }
        tgtAdapter.setSelectedText(tgtLanguage);
        return tgtAdapter;
    }

    public boolean isBannerAttached() {
        // Treats the banner as a View; it counts as attached while it has a parent.
        return ((View) banner).getParent() != null;
    }

    /**
     * The url parameter is not used; nothing happens when isAutoTranslateEnabled returns false.
     */
    public void translatePage(Contract.View view, String url) {
        boolean openTranslate = isAutoTranslateEnabled();
        if (!openTranslate) {
            return;
        }
        String sl = LanguageCodes.toLanguageCode(srcLanguage);
        String tl = LanguageCodes.toLanguageCode(tgtLanguage);
        translateManager.translate(view,sl,tl);
    }

    @Override
    public void onShow() {
        // The && guard calls destroy only when a pageTranslate instance exists in the page. The
        // bar is then reset to Translate mode before the banner slides out and is removed.
        webView.evaluateJavascript("__AliTranslate.instance.pageTranslate&&__AliTranslate.instance.pageTranslate.destroy()", null);
        banner.getNormalView().setType(NormalViewNewStyle.Type.Translate);
        ((PageTranslateBanner) banner).slideOut(closeRunnable);
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "translate");
        params.put("ev_sub", "webtranslate");
        StatAgent.onEvent(TranslateStats.closeClick, params);
    }

    @Override
    public void onHide() {
        // Both adapters are built before the picker opens, so their selections match the current
        // languages.
        LanguageListAdapter srcAdapter = buildSrcAdapter();
        LanguageListAdapter tgtAdapter = buildTgtAdapter();
        ((PageTranslateBanner) banner).showExpandedView(srcAdapter, tgtAdapter);
        String sl = LanguageCodes.toLanguageCode(srcLanguage);
        String tl = LanguageCodes.toLanguageCode(tgtLanguage);
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "translate");
        params.put("ev_sub", "webtranslate");
        params.put("srclanguage", sl);
        params.put("tgtlanguage", tl);
        StatAgent.onEvent(TranslateStats.EV_SHOW_LANGUAGES, params);
    }

    @Override
    public void onExpand() {
        // The branch is chosen by the bar's mode: Translate starts a translation, and Restore
        // tears down the page script; any other mode does nothing.
        if (banner.getNormalView().getType() == NormalViewNewStyle.Type.Translate) {
            ((PageTranslateBanner) banner).startLoading();
            String srcLang = LanguageCodes.toLanguageCode(srcLanguage);
            String tgtLang = LanguageCodes.toLanguageCode(tgtLanguage);
            translateManager.translate(webView, srcLang, tgtLang);
            TranslateStats.reportStartTranslate(LanguageCodes.toLanguageCode(tgtLanguage), webView.getUrl());
        } else if (banner.getNormalView().getType() == NormalViewNewStyle.Type.Restore) {
            ((PageTranslateBanner) banner).startLoading();
            webView.evaluateJavascript("__AliTranslate.instance.pageTranslate&&__AliTranslate.instance.pageTranslate.destroy()", null);
            banner.getNormalView().setType(NormalViewNewStyle.Type.Translate);
            // The mode switches to Translate at once, but loading stays visible until
            // showTranslateState runs 800 ms later.
            ThreadManager.postDelayed(2, this::showTranslateState, 800);
            TranslateStats.reportReturnTranslate(LanguageCodes.toLanguageCode(tgtLanguage),webView.getUrl());
        }
    }

    public void initBanner() {
        banner.setSrcLanguageText(srcLanguage);
        banner.setTgtLanguageText(tgtLanguage);
        banner.getNormalView().setType(NormalViewNewStyle.Type.Translate);
        if (translateByHand) {
            banner.setTranslateBtnText(ResourceUtil.getString(R.string.text_translate));
        } else {
            ((PageTranslateBanner) banner).startLoading();
        }
        // The banner is added to the web view before the bubble and slide-in, so both act on an
        // attached view.
        webView.addBanner(banner);
        ((PageTranslateBanner) banner).showBubbleView();
        ((PageTranslateBanner) banner).slideIn();
    }

    public boolean isAutoTranslateEnabled() {
        // With the config switch off this returns true, so every page is translated; with it on,
        // the user setting decides, and it defaults to false.
        boolean registerAutoTranslate = PelreTo.getBoolean("cms_auto_translate_switch", true);
        if (!registerAutoTranslate) {
            return true;
        }
        return SettingsManager.getInstance().getBoolean("setting_auto_translate_switch",false);
    }

    @Override
    public void onCollapse() {
        // Opens the picker just as onHide does, but reports EV_SHOW_LANGUAGES_COLLAPSED instead.
        LanguageListAdapter srcAdapter = buildSrcAdapter();
        LanguageListAdapter tgtAdapter = buildTgtAdapter();
        ((PageTranslateBanner) banner).showExpandedView(srcAdapter, tgtAdapter);
        String sl = LanguageCodes.toLanguageCode(srcLanguage);
        String tl = LanguageCodes.toLanguageCode(tgtLanguage);
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "translate");
        params.put("ev_sub", "webtranslate");
        params.put("srclanguage", sl);
        params.put("tgtlanguage", tl);
        StatAgent.onEvent(TranslateStats.EV_SHOW_LANGUAGES_COLLAPSED, params);
    }

    public void translatePageInView(Contract.View view) {
        // Same gate and translation as translatePage, using the given view instead of webView.
        boolean openTranslate = isAutoTranslateEnabled();
        if (!openTranslate) {
            return;
        }
        String sl = LanguageCodes.toLanguageCode(srcLanguage);
        String tl = LanguageCodes.toLanguageCode(tgtLanguage);
        translateManager.translate(view,sl,tl);
    }

    public void showTranslateState() {
        // The mode set here is what onExpand reads to choose between translating and restoring.
        banner.getNormalView().setType(NormalViewNewStyle.Type.Translate);
        ((PageTranslateBanner) banner).stopLoading();
        banner.setTranslateBtnText(ResourceUtil.getString(R.string.text_translate));
    }

    public void showRestoreState() {
        banner.getNormalView().setType(NormalViewNewStyle.Type.Restore);
        ((PageTranslateBanner) banner).stopLoading();
        banner.setTranslateBtnText(ResourceUtil.getString(R.string.text_restore_original));
    }

    public void setTgtLanguage(String tgtLanguage) {
        // Only stores the value; the banner text changes on initBanner or on a picker choice.
        this.tgtLanguage = tgtLanguage;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }
}
