/*
 * Defines three stat events that share every create argument but the event name (popup_display,
 * comment_click, feedback_click), so all three report under the same page, SPM and category.
 */
package app.normevio;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class NormeVioStats {
    public static final StatEvent POPUP_DISPLAY_EVENT = StatEvent.create("page_normevio",
            "popup_display",
            SpmUtils.buildSpm("normevio", "homepage", "popup"),
            "normevio");

    public static final StatEvent COMMENT_CLICK_EVENT = StatEvent.create("page_normevio",
            "comment_click",
            SpmUtils.buildSpm("normevio", "homepage", "popup"),
            "normevio");

    public static final StatEvent FEEDBACK_CLICK_EVENT = StatEvent.create("page_normevio",
            "feedback_click",
            SpmUtils.buildSpm("normevio", "homepage", "popup"),
            "normevio");
}
