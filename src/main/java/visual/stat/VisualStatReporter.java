/*
 * Sends two fixed statistics events through StatAgent, each built once in the static initializer
 * from a page name, an action name and a dotted SPM path. reportPreviewPage sends the visual
 * preview event with no parameters. reportExportPreview sends the local PDF preview event with a
 * fixed entry, the given preview type and the visual category.
 */
package visual.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class VisualStatReporter {

    private static final StatEvent visualPreviewStat;
    private static final StatEvent localPdfPreviewStat;

    private static final Map<String, String> emptyParams;

    static {

        SpmUtils.joinWithDots("visual", "preview", "save_management", "click");
        visualPreviewStat = StatEvent.create("page_visual_preview", "loading_page_off", SpmUtils.joinWithDots("visual", "preview", "loading", "off"));
        localPdfPreviewStat = StatEvent.create("page_local_preview_pdf", "preview_tool_lately_scan_click", SpmUtils.joinWithDots("a2s0k", "local_preview_pdf", "lately_scan", "click"));
        SpmUtils.joinWithDots("documents", "office_view", "lately_scan", "click");

        // One empty map is shared by every reportPreviewPage call, so it must stay empty.
        emptyParams = new HashMap<>();
    }

    public static void reportPreviewPage() {
        StatAgent.onEvent(visualPreviewStat, emptyParams);
    }

    public static void reportExportPreview( String previewType) {
        // A new map is built for each call, and previewType is put as given, null included.
        Map<String, String> params = new HashMap<>();
        params.put("entry", "export_preview");
        params.put("preview_type", previewType);
        params.put("ev_ct", "visual");
        StatAgent.onEvent(localPdfPreviewStat, params);
    }
}
