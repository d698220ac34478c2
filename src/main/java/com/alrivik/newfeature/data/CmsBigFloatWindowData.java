package com.alrivik.newfeature.data;

import com.alrivik.cms.v1adapter.AbsCms2ConvertData;
import com.alrivik.feature.upgrade.data.UpgradeIntroduction;

import java.util.ArrayList;
import java.util.List;

/**
 * CMS data of the big float window ("cms_big_float_window"): its pages, when it may be shown and
 * whether it has been shown already.
 */
public class CmsBigFloatWindowData extends AbsCms2ConvertData {

    /** CMS extra key of the show moment: "*", "new", "upgrade" or "new|upgrade". */
    public static final String KEY_SHOW_MOMENT = "show_moment";

    private final List<UpgradeIntroduction.Page> items = new ArrayList<>();

    private boolean hasShow;

    /** The pages, in the order of the CMS items array; FloatWindowManager fills it. */
    public List<UpgradeIntroduction.Page> getItems() {
        return items;
    }

    public boolean isHasShow() {
        return hasShow;
    }

    public void setHasShow(boolean hasShow) {
        this.hasShow = hasShow;
    }

    /** When the window may be shown, from the CMS extra data; null when the CMS gives none. */
    public String getShowMoment() {
        return getStrValue(KEY_SHOW_MOMENT);
    }

    /** What is stored per data beside the CMS value (CmsAdditionalStore, as JSON). */
    public static class Addition {
        public boolean has_show;
    }
}
