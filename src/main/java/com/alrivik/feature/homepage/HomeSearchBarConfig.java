package com.alrivik.feature.homepage;

import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;

/**
 * What the home search bar offers: the button left of the words (from the CMS) and the AI search.
 */
public class HomeSearchBarConfig {

    public static HomeSearchLeftBtnCmsModel.LeftIconType getLeftIconType() {
        return HomeSearchLeftBtnCmsModel.getInstance().getLeftIconType();
    }

    /** The left button is the AI pick icon. */
    public static boolean isPickIconEnabled() {
        return getLeftIconType() == HomeSearchLeftBtnCmsModel.LeftIconType.AI_PICK;
    }

    public static boolean isAiSearchEnabled() {
        return SgiSearchUrlHelper.isAiSearchEnabled();
    }

    /** The left button is the deep-think button, which opens the list of AI models. */
    public static boolean isAiModelListEnabled() {
        return getLeftIconType() == HomeSearchLeftBtnCmsModel.LeftIconType.DEEP_THINK;
    }

    /** With AI search on, the home page shows the large AI input box in place of the plain search bar. */
    public static boolean isSuperFloatingSearchBoxEnabled() {
        return isAiSearchEnabled();
    }

    /** The search bar shows a left button before its words. */
    public static boolean hasLeadingEntry() {
        return getLeftIconType() != HomeSearchLeftBtnCmsModel.LeftIconType.NONE;
    }

    /** The AI pick entry is on when the left button is the AI pick icon. */
    public static boolean isAiPickEnabled() {
        return isPickIconEnabled();
    }
}
