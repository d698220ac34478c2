/*
 * Fixed statistic events for the nickname page: one for submitting a new name and one for
 * requesting a suggested name, both with a category.
 */
package com.alrivik.feature.personal.mianpage;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class NickNameStats {
    public static StatEvent nameDefineStat = StatEvent.createWithCategory("page_account_nickname", "namedefine", SpmUtils.withPrefixAndTwoParts("29004815", "personfile", "namedefine"), "quark_selfcenter");
    public static StatEvent nameChangeClickStat = StatEvent.createWithCategory("page_account_nickname", "namechange_click", SpmUtils.withPrefixAndTwoParts("29004815", "personfile", "nickname"), "quark_selfcenter");
}
