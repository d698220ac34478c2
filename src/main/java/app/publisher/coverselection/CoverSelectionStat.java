/*
 * Reports analytics for the publisher cover selection page through StatAgent. The four events are
 * built once in the static block. Each public method sends one of them, with an empty parameter
 * map, as an exposure or a click.
 */
package app.publisher.coverselection;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import kotlin.jvm.JvmStatic;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class CoverSelectionStat {

    /**
     * This value is passed as the last argument to every StatEvent.create call below, so all four
     * events share it.
     */
    private static final String SPM_A = "ai_mobile_pic";
    private static final StatEvent nextStepIconClickEvent;
    private static final StatEvent pageExposeEvent;
    private static final StatEvent photoIconClickEvent;
    private static final StatEvent returnClickEvent;

    static {
        // Every event uses the same page name, and its SPM is built from the same page segment
        // plus a control name and an action.
        pageExposeEvent = StatEvent.create("Page_home_publisher_cover_selection", "page_expose", SpmUtils.build("publisher_cover_selection", "page", "expose"), SPM_A);
        returnClickEvent = StatEvent.create("Page_home_publisher_cover_selection", "return_click", SpmUtils.build("publisher_cover_selection", "return", "click"), SPM_A);
        photoIconClickEvent = StatEvent.create("Page_home_publisher_cover_selection", "photo_icon_click", SpmUtils.build("publisher_cover_selection", "photo_icon", "click"), SPM_A);
        nextStepIconClickEvent = StatEvent.create("Page_home_publisher_cover_selection", "next_step_icon_click", SpmUtils.build("publisher_cover_selection", "next_step_icon", "click"), SPM_A);
    }

    @JvmStatic
    public static final void onNextStepIconClick() {
        // A fresh empty map is passed on each call, so the click carries no extra parameters
        // beyond those fixed in the event.
        HashMap<String, String> hashMap = new HashMap<>();
        StatAgent.onClick(nextStepIconClickEvent, hashMap);
    }

    @JvmStatic
    public static final void onPageExpose() {
        HashMap<String, String> hashMap = new HashMap<>();
        StatAgent.onExpose(pageExposeEvent, hashMap);
    }

    @JvmStatic
    public static final void onPhotoIconClick() {
        HashMap<String, String> hashMap = new HashMap<>();
        StatAgent.onClick(photoIconClickEvent, hashMap);
    }

    @JvmStatic
    public static final void onReturnClick() {
        HashMap<String, String> hashMap = new HashMap<>();
        StatAgent.onClick(returnClickEvent, hashMap);
    }
}
