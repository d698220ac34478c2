package comics;

import com.alrivik.business.stat.StatAgent;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stats of the comics pages opened in the web window (the kuaikan chapter jsapi).
 * GUESS: event and spm names; the page is the external web page the jsapi runs in (as WebPageStats).
 */
public final class ComicsStats {
    private static final StatEvent OPEN_NEXT_CHAPTER = StatEvent.create("Page_external_web", "comics_next_chapter_click",
            SpmUtils.build("9132271", "comics", "next_chapter"), "webview");

    private ComicsStats() {
    }

    /** The page asked to open the next chapter and its window was requested. */
    public static void onOpenNextChapter() {
        StatAgent.onClick(OPEN_NEXT_CHAPTER);
    }
}
