/*
 * Sends analytics for the AI picture definition and expand screens; blmSkin selects the expand
 * names, otherwise the definition names are used. buildEvent assembles the event and buildExtras
 * seeds each map with fp_from. Each stat method then adds its own keys and reports a page view,
 * exposure or click through StatAgent.
 */
package ai.gartedor;

import androidx.annotation.NonNull;

import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtStatReporter;

import java.util.HashMap;
import java.util.Map;

public class MellaZoStat {

    /**
     * The spm is built from the mode prefix plus event and args; for example, expand mode with
     * "size" and "click" uses the ai_pic_expand prefix. The event category is always
     * "ai_mobile_pic".
     */
    public static StatEvent buildEvent(boolean blmSkin,
                                       String page,
                                       String event,
                                       String args,
                                       Map<String, String> extras) {
        StatEvent statEvent = new StatEvent(
                blmSkin ? "page_ai_pic_expand" : "page_ai_pic_definition",
                page, SpmUtils.withPrefixAndTwoParts(blmSkin ? "ai_pic_expand" : "ai_pic_definition", event, args),
                "ai_mobile_pic", extras);
        return statEvent;
    }

    @NonNull
    private static Map<String, String> buildExtras(String from) {
        Map<String, String> extras = new HashMap<>();
        extras.put("fp_from", from);
        return extras;
    }

    /**
     * Reports the page show first, then attaches fp_from, arg1 and ev_ct as page properties.
     */
    public static void statPageView(PageIdentity page, boolean blmSkin, String from) {
        UtStatReporter.onPageShow(page, false);
        Map<String, String> extras = buildExtras(from);
        extras.put("arg1", "page_ai_pic_definition_pageview");
        extras.put("ev_ct", "ai_mobile_pic");
        StatAgent.updatePageProperties(page, extras);
    }

    public static void statExpose(boolean blmSkin, String from) {
        StatEvent event = buildEvent(blmSkin,
                blmSkin ? "page_ai_pic_expand_expose" : "page_ai_pic_definition_expose",
                "0",
                "0",
                buildExtras(from));
        StatAgent.onExposure(event);
    }

    public static void statGenerateClick(boolean blmSkin, String from, String sizeId, String definitionId, String originalResolution) {
        Map<String, String> extras = buildExtras(from);
        // Expand clicks carry the size and original resolution, while definition clicks carry the
        // definition id.
        if (blmSkin) {
            extras.put("size_id", sizeId);
            extras.put("original_resolution", originalResolution);
        } else {
            extras.put("definition_id", definitionId);
        }
        StatEvent event = buildEvent(blmSkin,
                "generate_click", "generate", "click", extras);
        StatAgent.onClick(event);
    }

    public static void statDefinitionClick(boolean blmSkin, String from, String definitionId) {
        Map<String, String> extras = buildExtras(from);
        extras.put("definition_id", definitionId);
        StatEvent event = buildEvent(blmSkin,
                "definition_click", "definition", "click", extras);
        StatAgent.onClick(event);
    }

    public static void statSizeClick(boolean blmSkin, String from, String sizeId) {
        Map<String, String> extras = buildExtras(from);
        extras.put("size_id", sizeId);
        StatEvent event = buildEvent(blmSkin,
                "size_click", "size", "click", extras);
        StatAgent.onClick(event);
    }

    public static void statPictureExpose(boolean blmSkin, String from, String picFrom, int width, int height) {
        Map<String, String> extras = buildExtras(from);
        extras.put("pic_from", picFrom);
        // The resolution is written as width*height; for example, 1080 and 1920 give "1080*1920".
        extras.put("original_resolution", width + "*" + height);
        StatEvent event = buildEvent(blmSkin,
                blmSkin ? "page_ai_pic_expand_picture_expose" : "page_ai_pic_definition_picture_expose",
                "picture", "expose", extras);
        StatAgent.onExposure(event);
    }

}
