/*
 * Builds the analytics events for the translation bar and the language lists once, during static
 * initialisation, and exposes them for StatAgent calls. Every event uses the page name
 * Page_external_web and an spm made from one shared prefix plus two parts. Events built with
 * createWithCategory also carry the translate category. The start and return events are sent only
 * through the two report methods, which attach the target language and the page URL.
 */
package com.alrivik.feature.pagetranslate;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class TranslateStats {
    /**
     * Private, so these two events are sent only by the report methods below.
     */
    private static final StatEvent returnTranslateClick;
    private static final StatEvent startTranslateClick;
    public static final StatEvent srcClick;
    public static final StatEvent tgtClick;
    public static final StatEvent closeClick;
    public static final StatEvent srcChooseClick;
    public static final StatEvent tgtChooseClick;
    public static final StatEvent continueClick;
    /**
     * The language lists opened from the banner (onHide) and from its collapsed form (onCollapse). GUESS: named
     * after the constants, spm parts taken from the names; the real events are not in the tree.
     */
    public static final StatEvent EV_SHOW_LANGUAGES = StatEvent.createWithCategory("Page_external_web", "ev_show_languages", SpmUtils.withPrefixAndTwoParts("9132271", "ev_show", "languages"), "translate");
    public static final StatEvent EV_SHOW_LANGUAGES_COLLAPSED = StatEvent.createWithCategory("Page_external_web", "ev_show_languages_collapsed", SpmUtils.withPrefixAndTwoParts("9132271", "ev_show_languages", "collapsed"), "translate");

    static {
        ReleaseConfig.isDevRelease();
        srcClick = StatEvent.create("Page_external_web", "src", SpmUtils.withPrefixAndTwoParts("9132271", "translatebar", "src"));
        tgtClick = StatEvent.create("Page_external_web", "tgt", SpmUtils.withPrefixAndTwoParts("9132271", "translatebar", "tgt"));
        SpmUtils.withPrefixAndTwoParts("9132271", "translatebar", "more");
        closeClick = StatEvent.create("Page_external_web", "close", SpmUtils.withPrefixAndTwoParts("9132271", "translatebar", "close"));
        srcChooseClick = StatEvent.create("Page_external_web", "srcchoose", SpmUtils.withPrefixAndTwoParts("9132271", "language", "src"));
        tgtChooseClick = StatEvent.create("Page_external_web", "tgtchoose", SpmUtils.withPrefixAndTwoParts("9132271", "language", "tgt"));
        // ExpandedView's auto-translate switch sends this event with a state of 1 or 0.
        continueClick = StatEvent.createWithCategory("Page_external_web", "continue_click", SpmUtils.withPrefixAndTwoParts("9132271", "translatemore", "continue"), "translate");
        startTranslateClick = StatEvent.createWithCategory("Page_external_web", "start_translate_click", SpmUtils.withPrefixAndTwoParts("9132271", "start_translate", "click"), "translate");
        returnTranslateClick = StatEvent.createWithCategory("Page_external_web", "return_translate_click", SpmUtils.withPrefixAndTwoParts("9132271", "return_translate", "click"), "translate");
    }

    /**
     * Tracks a start-translate click. goalLanguage and url go into the map unchanged under the
     * keys goallanguage and url, so null values are passed on as they are.
     */
    public static void reportStartTranslate(String goalLanguage, String url) {
        HashMap<String, String> newEventInfo = new HashMap<>();
        newEventInfo.put("goallanguage", goalLanguage);
        newEventInfo.put("url", url);
        StatAgent.trackEventWithMap(startTranslateClick, newEventInfo);
    }
    /**
     * Same map layout as reportStartTranslate, sent under the return-translate event.
     */
    public static void reportReturnTranslate(String goalLanguage, String url) {
        HashMap<String, String> newEventInfo = new HashMap<>();
        newEventInfo.put("goallanguage", goalLanguage);
        newEventInfo.put("url", url);
        StatAgent.trackEventWithMap(returnTranslateClick, newEventInfo);
    }
}
