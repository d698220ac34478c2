/*
 * Holds static user-op state: a CMS sign-in switch, a process-wide flag for whether a dialog is
 * showing, and the rule for offering the retain dialog.
 */
package com.alrivik.feature.study.userop;

import com.uc.sdk.cms.CMSService;

import app.support.KeyValueStore;
import app.util5.StringUtils2;

public class MeltaBexUserStatusHelper {
    public static final int DEFAULT_VALUE = 0;
    public static boolean isSignInSwitchOn() {
        // With no CMS value, the default "1" keeps the switch on.
        return "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_meltabex_sign_in_switch", "1"));
    }



    /**
     * 弹窗显示状态
     */
    private static volatile boolean dialogShowing;
    public static final int USER_STATUS;

    static {
        USER_STATUS = 0;
        HomePagePlan plan = HomePagePlan.INVALID;
    }

    public static boolean isDialogShowing() {
        return dialogShowing;
    }

    public static void clearDialogShowing() {
        dialogShowing = false;
    }

    public static void markDialogShowing() {
        dialogShowing = true;
    }

    public static boolean shouldShowRetainDialog() {
        String type = CMSService.getInstance().getParamConfig("nu_grant_vip_pop_type", "-1");
        // CMS types "1" and "2" suppress the retain dialog. Any other value, including the default
        // "-1", leaves the decision to the stored has_show_retain_dialog flag.
        boolean matched = StringUtils2.equalsIgnoreCaseLength(type, "1") || StringUtils2.equalsNullSafe(type, "2");
        if (matched) {
            return false;
        }
        return !KeyValueStore.getInstance().getBoolean("has_show_retain_dialog", false);
    }

    enum HomePagePlan {
        INVALID,
        USE_LOCAL,
        FORCE_A,
        FORCE_B
    }
}
