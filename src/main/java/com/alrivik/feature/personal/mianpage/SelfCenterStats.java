/*
 * Builds the personal center click stat events once, in the static initializer, and exposes them
 * as static fields for StatAgent calls such as those in PersonalPagePresenter.
 */
package com.alrivik.feature.personal.mianpage;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class SelfCenterStats {

    public static StatEvent bookmarkStat;
    public static StatEvent cloudDriveStat;
    public static StatEvent novelVipStat;
    public static StatEvent logoffConfirmStat;
    public static StatEvent logoffCancelStat;

    static {
        SpmUtils.withPrefixAndTwoParts("", "logoff", "logoff");
        bookmarkStat = StatEvent.create("Page_quark_selfcenter", "bookmark_click", SpmUtils.withPrefixAndTwoParts("", "selfcenter", "bookmark_click"));
        cloudDriveStat = StatEvent.create("Page_quark_selfcenter", "clouddrive_click", SpmUtils.withPrefixAndTwoParts("", "selfcenter", "clouddrive_click"));
        novelVipStat = StatEvent.create("Page_quark_selfcenter", "novelvip_click", SpmUtils.withPrefixAndTwoParts("", "selfcenter", "novelvip_click"));
        // The two logoff events use createWithPage, which adds a page name, and share the same
        // logoff SPM; the other three pass their own click name as the SPM's last part.
        logoffConfirmStat = StatEvent.createWithPage("Page_quark_selfcenter", "logoff_confirm_click", SpmUtils.withPrefixAndTwoParts("", "logoff", "logoff"), "quark_selfcenter");
        logoffCancelStat = StatEvent.createWithPage("Page_quark_selfcenter", "logoff_cancel_click", SpmUtils.withPrefixAndTwoParts("", "logoff", "logoff"), "quark_selfcenter");
    }
}
