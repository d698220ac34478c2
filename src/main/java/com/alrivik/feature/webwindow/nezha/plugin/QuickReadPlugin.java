/*
 * Decides, for each URL, whether the auto-expand text script is injected at the earliest injection
 * point. onLoad initialises the AutoExpandAllTextModel singleton when the CMS switch is on.
 * getT0InjectJs later asks that model for a rule and its script, and returns an empty string when
 * nothing should be injected.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.text.TextUtils;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.model.AutoExpandAllTextModel;
import com.alrivik.feature.webwindow.smartprotect.SmartBlockHelper;
import com.ucweb.common.util.network.URLUtil;

import cms.PelreTo;
import app.caltaro.SafeDomainChecker;

public class QuickReadPlugin extends AbstractWebPlugin {


    @Override
    protected void onLoad() {
        if (PelreTo.getBoolean("cms_quick_read_switch", true)) {
            AutoExpandAllTextModel.getInstance().init();
        }
    }

    @Override
    protected void onUnload() {
    }

    @Override
    public void onSettingChanged(String str) {

    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public String getT0InjectJs(String url) {
        if (!SmartBlockHelper.isConvenientBrowsingEnabled()) {
            return "";
        }
        if (!PelreTo.getBoolean("cms_quick_read_switch", true)) {
            return "";
        }
        if (!URLUtil.isNetworkUrl(url)) {
            return "";
        }
        // These are substring checks on the normalized URL, so any URL whose host or path contains
        // one of these fragments gets no script.
        if (TextUtils.isEmpty(url) ||
                URLUtil.normalizeUrl(url).contains("sm.cn") || URLUtil.normalizeUrl(url).contains("bririlin.cn") ||
                URLUtil.normalizeUrl(url).contains("uc.cn")) {
            return "";
        }
        // A script is returned only for domains the checker does not report as safe and for which
        // the model finds a rule.
        if (!SafeDomainChecker.getInstance().isSafeDomain(url)) {
            if (AutoExpandAllTextModel.getInstance().findRule(url) != null) {
                return AutoExpandAllTextModel.getInstance().getJs();
            }
        }
        return "";
    }
}
