package com.uc.nezha.plugin.adblock;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.nezha.base.settings.SettingProvider;
import com.uc.webview.export.WebResourceRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The rule blocks shared by every ADBlockPlugin: the www rules ("adblock_rule", desktop pages),
 * the app rules ("adblock_app_rule", mobile pages) and the important rules
 * ("adblock_important_rule", used on both while "enable_adblock_important" is "1"). A block
 * reloads its rules when its setting changes.
 */
class ADBlockManager {
    private final RuleBlock ruleBlock;
    private final AppRuleBlock appRuleBlock;
    private final ImportantRuleBlock importantRuleBlock;
    /** Trace mode of the www and app blocks: matches are counted, nothing is hidden or blocked. */
    private volatile boolean enabled;

    private final SettingProvider.SettingListener settingListener = new SettingProvider.SettingListener() {
        @Override
        public boolean isAlive() {
            return true;
        }

        @Override
        public void onSettingChanged(String key) {
            if ("adblock_rule".equals(key)) {
                ruleBlock.update(true);
            } else if ("adblock_app_rule".equals(key)) {
                appRuleBlock.update(true);
            } else if ("adblock_important_rule".equals(key)) {
                importantRuleBlock.update(true);
            }
        }
    };

    public ADBlockManager() {
        this.ruleBlock = new RuleBlock(this);
        this.appRuleBlock = new AppRuleBlock(this);
        this.importantRuleBlock = new ImportantRuleBlock(this);
        SettingProvider.addListener("adblock_rule", this.settingListener);
        SettingProvider.addListener("adblock_app_rule", this.settingListener);
        SettingProvider.addListener("adblock_important_rule", this.settingListener);
        this.ruleBlock.update(true);
        this.appRuleBlock.update(true);
        this.importantRuleBlock.update(true);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * The block of a page mode: 2 = mobile (app rules), 1 = desktop (www rules). With readyOnly a
     * block whose rules are not loaded yet gives null.
     */
    @Nullable
    public ADBlock getBlock(int mode, boolean readyOnly) {
        ADBlock block;
        if (mode == 2) {
            block = this.appRuleBlock;
        } else if (mode == 1) {
            block = this.ruleBlock;
        } else {
            return null;
        }
        if (readyOnly && !block.isReady()) {
            return null;
        }
        return block;
    }

    @Nullable
    private ADBlock getImportantBlock() {
        if (!"1".equals(SettingProvider.getString("enable_adblock_important"))) {
            return null;
        }
        return this.importantRuleBlock.isReady() ? this.importantRuleBlock : null;
    }

    /** The hit counts of the page as the json of WebADStatistics. */
    public String getCountInfo(String url, boolean isMobile, @NonNull WebADStatistics statistics) {
        return statistics.toJson();
    }

    /** Hands the page's statistics to the block of the page mode, which reports and resets them. */
    public void report(@NonNull String url, boolean isMobile, @NonNull WebADStatistics statistics,
            @NonNull AdBlockListener listener) {
        ADBlock block = getBlock(isMobile ? 2 : 1, true);
        if (block != null) {
            block.reportStatistics(url, statistics, listener);
        } else {
            statistics.reset();
        }
    }

    /** The css hide rules of the page: those of the page mode's block and the important ones. */
    @NonNull
    public List<String> getCssRules(@NonNull String url, boolean isMobile) {
        ADBlock block = getBlock(isMobile ? 2 : 1, true);
        ADBlock important = getImportantBlock();
        List<String> main = block == null ? Collections.<String>emptyList() : block.getHideRules(url);
        List<String> extra = important == null ? Collections.<String>emptyList() : important.getHideRules(url);
        if (extra.isEmpty()) {
            return main;
        }
        List<String> rules = new ArrayList<>(main);
        rules.addAll(extra);
        return rules;
    }

    /**
     * Whether a sub-resource request of the page is blocked. destination is the request
     * destination code of the "uc-destination" header (7 iframe, 8 image, 10 object, 13 script,
     * 16 style, 18 media; 23 a new window); a rule's option mask holds one bit per destination.
     * The page is mainUrl, or frameHost when no main url is known.
     */
    public boolean shouldBlock(String mainUrl, @NonNull WebResourceRequest request, int destination,
            String frameHost, String parentFrameList, boolean isMobile, @NonNull WebADStatistics statistics) {
        Uri uri = request.getUrl();
        if (uri == null) {
            return false;
        }
        String ref = !TextUtils.isEmpty(mainUrl) ? mainUrl : frameHost;
        if (TextUtils.isEmpty(ref)) {
            return false;
        }
        int type = destination >= 0 && destination < 31 ? 1 << destination : 0;
        ADBlock important = getImportantBlock();
        if (important != null && important.shouldBlock(uri, type, ref, statistics)) {
            return true;
        }
        ADBlock block = getBlock(isMobile ? 2 : 1, true);
        return block != null && block.shouldBlock(uri, type, ref, statistics);
    }

    /**
     * Whether a js alert or confirm of the page is suppressed by a top rule: a rule for the page's
     * host names the text the message must contain. In trace mode it is only counted.
     */
    public boolean shouldBlockTopUrl(String url, String message, boolean isMobile,
            @NonNull WebADStatistics statistics) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ADBlock block = getBlock(isMobile ? 2 : 1, true);
        if (block == null || !block.hasFilters()) {
            return false;
        }
        AtomicInteger extraInfo = new AtomicInteger(0);
        AtomicBoolean isContinue = new AtomicBoolean(false);
        block.checkTopMatch(message == null ? "" : message, url, extraInfo, isContinue, statistics);
        return extraInfo.get() != 0 && !isContinue.get();
    }

    /** The sim-click selectors of the page, for $UCADBlock.executeJavaScriptBlocking; "" when none. */
    @NonNull
    public String getBlockingScript(String url, boolean isMobile) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        ADBlock block = getBlock(isMobile ? 2 : 1, true);
        if (block == null || !block.hasFilters()) {
            return "";
        }
        return block.getSimClickRules(url, true);
    }
}
