/*
 * Resolves each search setting from one of two sources: the local SgiConfig when its primary
 * switch is on, otherwise AISearchConfig. The switch is reread on every call, so flipping it
 * changes all answers at once. The two parameter getters also fall back per value when the local
 * string is empty; the other getters pick one source outright.
 */
package app.sgi;

import android.text.TextUtils;

import app.aisearch.AISearchAvailability;
import app.aisearch.config.AISearchConfig;

// When the SGI primary switch is on, local SGI settings take precedence over the AI search config
public class SgiFacade {
    public static String getAddUrlParamsOrDefault() {
        // Example: the switch is on but nothing is stored locally, so the AI search API params are
        // returned.
        if (!isSgiEnabled() || TextUtils.isEmpty(SgiConfig.getInstance().getAddUrlParams())) {
            return AISearchConfig.getInstance().getApiParams();
        }
        return SgiConfig.getInstance().getAddUrlParams();
    }

    public static String getMainDocumentParamsOrDefault() {
        if (!isSgiEnabled() || TextUtils.isEmpty(SgiConfig.getInstance().getMainDocumentParams())) {
            return AISearchConfig.getInstance().getDocumentParams();
        }
        return SgiConfig.getInstance().getMainDocumentParams();
    }

    public static String getMainDocumentHostOrDefault() {
        // There is no per-value fallback here: with the switch on, an unset local host still
        // resolves, to the search main domain through SgiConfig.
        if (isSgiEnabled()) {
            return SgiConfig.getInstance().getMainDocumentHost();
        }
        return AISearchConfig.getInstance().getReplaceHost();
    }

    private static boolean isSgiEnabled() {
        return SgiConfig.getInstance().isPrimarySwitch();
    }

    public static boolean shouldShowEntry() {
        // && binds tighter than ||, so this is (available and biz switch) or SGI enabled; the
        // primary switch alone is enough to show the entry.
        return AISearchAvailability.getInstance().isAvailable() && AISearchConfig.getInstance().getBizSwitch() || isSgiEnabled();
    }

    public static boolean isV2Enabled() {
        // When nothing is stored, the local value defaults to FeatureFlags.SGI_V2_ENABLED.
        if (isSgiEnabled()) {
            return SgiConfig.getInstance().isV2Switch();
        }
        return AISearchConfig.getInstance().isFeedSwitch();
    }

    public static boolean isOnReviewEnabled() {
        if (isSgiEnabled()) {
            return SgiConfig.getInstance().isOnReviewSwitch();
        }
        return AISearchConfig.getInstance().isOnReviewSwitch();
    }

    public static boolean isPrerenderOnline() {
        if (isSgiEnabled()) {
            return SgiConfig.getInstance().isPrerenderOnline();
        }
        return AISearchConfig.getInstance().isPreRenderOnlineSwitch();
    }

    public static boolean isSearchPredictEnabled() {
        if (isSgiEnabled()) {
            return SgiConfig.getInstance().isSearchPredict();
        }
        return AISearchConfig.getInstance().isPredictSwitch();
    }

    public static boolean isEnvEnabled() {
        if (isSgiEnabled()) {
            return SgiConfig.getInstance().isEnvSwitch();
        }
        // With the primary switch off, the env setting is read from AISearchConfig's SGI switch.
        return AISearchConfig.getInstance().isSgiSwitch();
    }

    public static boolean isPrerenderWindowShow() {
        if (isSgiEnabled()) {
            return SgiConfig.getInstance().isPrerenderWindowShow();
        }
        return AISearchConfig.getInstance().isShowPreRenderWindowSwitch();
    }

    public static boolean isRobotReportEnabled() {
        if (isSgiEnabled()) {
            return SgiConfig.getInstance().isRobotReportBtn();
        }
        return AISearchConfig.getInstance().isShowRobotBtn();
    }

    public static boolean isWebviewBgColorRandomEnabled() {
        if (isSgiEnabled()) {
            return SgiConfig.getInstance().isWebviewBgColorRandom();
        }
        return AISearchConfig.getInstance().isWebViewBgColorRandom();
    }
}
