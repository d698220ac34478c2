package stat;

import androidx.annotation.Nullable;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Stats of the planet publish page. The page's common params (fp_from, entry, hid, reco_id,
 * planet_id, content_id) are put once when the page opens and go with every event built here,
 * together with the event's own params; reset clears them for the next page.
 */
public final class PlanetStats {

    public static final String PAGE_NAME = "page_planet_publish";
    public static final String SPM_A = "planet";
    public static final String SPM_B = "publish";
    /** Event id of click events. */
    public static final int CLICK_EVENT_ID = 2101;
    /** Event id of exposure events. */
    public static final int EXPOSE_EVENT_ID = 2201;

    /** Where the page was opened from; read with the back-pop exposure. */
    public static int sourceType;
    /** Event id the page's clicks are sent under. */
    public static int pageId = CLICK_EVENT_ID;
    /** Event id the page's exposures are sent under. */
    public static int code = EXPOSE_EVENT_ID;

    private static final HashMap<String, String> commonParams = new HashMap<>();
    private static WeakReference<Object> boundPage = new WeakReference<>(null);

    private PlanetStats() {
    }

    /** Remembers the page the events are about; a later bind replaces it. */
    public static synchronized void bind(Object page) {
        boundPage = new WeakReference<>(page);
    }

    public static synchronized void reset() {
        commonParams.clear();
        sourceType = 0;
    }

    /** A null or empty value is not kept. */
    public static synchronized void put(String key, String value) {
        if (key == null || value == null || value.isEmpty()) {
            return;
        }
        commonParams.put(key, value);
        if ("fp_from".equals(key)) {
            try {
                sourceType = Integer.parseInt(value);
            } catch (NumberFormatException ignore) {
                // a non-numeric source keeps its type
            }
        }
    }

    /** The page's common params plus the given ones (which win on a clash). */
    public static synchronized StatEvent buildEvent(String eventName, String spmC, String spmD, @Nullable Map<String, String> params) {
        HashMap<String, String> all = new HashMap<>(commonParams);
        if (params != null) {
            all.putAll(params);
        }
        return StatEvent.create(PAGE_NAME, eventName, SpmUtils.joinWithDots(SPM_A, SPM_B, spmC, spmD), all);
    }

    public static StatEvent buildClickStat(String eventName, String spmC, String spmD, @Nullable Map<String, String> params) {
        return buildEvent(eventName, spmC, spmD, params);
    }

    public static StatEvent buildStatParams(String eventName, String spmC, String spmD, @Nullable Map<String, String> params) {
        return buildEvent(eventName, spmC, spmD, params);
    }

    /** Sends the result of a publish with what the post held. */
    public static void statPublishResult(boolean success, boolean hasImage, boolean hasTitle, boolean hasContent,
                                         boolean hasVote, boolean isCloudDrive, boolean isCopyrightNovel, boolean isLinkSharing) {
        HashMap<String, String> params = new HashMap<>();
        params.put("result", success ? "1" : "0");
        params.put("is_image", hasImage ? "1" : "0");
        params.put("is_title", hasTitle ? "1" : "0");
        params.put("is_content", hasContent ? "1" : "0");
        params.put("is_vote", hasVote ? "1" : "0");
        params.put("is_clouddrive", isCloudDrive ? "1" : "0");
        params.put("is_copyright_novel", isCopyrightNovel ? "1" : "0");
        params.put("is_web_novel", isCopyrightNovel ? "0" : "1");
        params.put("is_link_sharing", isLinkSharing ? "1" : "0");
        StatAgent.onEvent(code, buildEvent("publish_page_publish_result", "publish_result", success ? "success" : "fail", params));
    }
}
