/*
 * Turns save-as, save-to-PDF and save-to-note actions into StatAgent exposure and click events.
 * The session-based methods read the URL, title, window id, format and page-size flags from an
 * EvmeZaSession and build the shared fields with buildParams and buildOutputParams. The
 * save-to-PDF and note methods take plain values instead and fill every field themselves. Click
 * methods usually add button_name on top of the fields that the matching exposure sends.
 */
package evmeza.stat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.evmeza.EvmeZaSession;

import java.util.HashMap;

public class EvmeZaStatReporter {

    /**
     * Callers pass session.windowId as enter; it maps 0 to 3 onto entry names, for example 2 gives
     * "recommend", and any other value, negatives included, gives an empty string.
     */
    private static HashMap<String, String> buildParams(String url, String title, int enter) {
        HashMap<String, String> values = new HashMap<>();
        values.put("url", url);
        values.put("title", title);
        values.put("enter_from", (enter == 0 ? "tool_box" :
                enter == 1 ? "longpress_menu" :
                        enter == 2 ? "recommend" :
                                enter == 3 ? "extract_content_bar" : ""));
        return values;
    }

    /**
     * Builds on the base fields; for example, isPdf false with isWholePage true gives
     * output_format "pic" and page_size "slit_a4".
     */
    private static HashMap<String, String> buildOutputParams(String url, String title, int enter, boolean isPdf, boolean isWholePage) {
        HashMap<String, String> values = buildParams(url, title, enter);
        values.put("output_format", (isPdf ? "pdf" : "pic"));
        values.put("page_size", (isWholePage ? "slit_a4" : "long_page"));
        return values;
    }

    /**
     * Here enter_from is taken as given rather than mapped from a number.
     */
    public static void reportSaveToNoteNoticeClick(String title, String url, String enterFrom, String buttonName) {
        HashMap<String, String> values = new HashMap<>();
        values.put("url", url);
        values.put("title", title);
        values.put("enter_from", enterFrom);
        values.put("button_name", buttonName);
        StatAgent.onClick(EvmeZaStatEvents.saveToNoteNoticeClick, values);
    }

    public static void reportSaveAsFormatSelect(EvmeZaSession session) {
        // The exposure carries only the base fields, with no format or page size.
        StatAgent.onExposure(EvmeZaStatEvents.saveAsFormatSelect, buildParams(session.url, session.title, session.windowId));
    }

    public static void reportSaveAsFormatSelectClick(EvmeZaSession session, String buttonName) {
        HashMap<String, String> values = buildParams(session.url, session.title, session.windowId);
        values.put("button_name", buttonName);
        StatAgent.onClick(EvmeZaStatEvents.saveAsFormatSelectClick, values);
    }

    public static void reportSaveAsOutputFailed(EvmeZaSession session, String failedReason) {
        // Adds failed_reason to the output fields so the failure can be grouped by cause.
        HashMap<String, String> values = buildOutputParams(session.url, session.title, session.windowId, session.isPdf, session.isWholePage);
        values.put("failed_reason", failedReason);
        StatAgent.onExposure(EvmeZaStatEvents.saveAsOutputFailed, values);
    }

    public static void reportSaveAsOutputFailedClick(EvmeZaSession session, String failedReason, String buttonName) {
        HashMap<String, String> values = buildOutputParams(session.url, session.title, session.windowId, session.isPdf, session.isWholePage);
        values.put("failed_reason", failedReason);
        values.put("button_name", buttonName);
        StatAgent.onClick(EvmeZaStatEvents.saveAsOutputFailedClick, values);
    }

    public static void reportSaveAsOutputSucceeded(EvmeZaSession session) {
        HashMap<String, String> values = buildOutputParams(session.url, session.title, session.windowId, session.isPdf, session.isWholePage);
        // The duration is successTime minus saveStartTime, and the file size is divided by 1024
        // with truncation, so 3000 becomes 2.
        values.put("output_duration", String.valueOf(session.successTime - session.saveStartTime));
        values.put("file_size", String.valueOf(session.fileSize / 1024));
        StatAgent.onExposure(EvmeZaStatEvents.saveAsOutputSucceeded, values);
    }

    public static void reportSaveAsOutputSucceededClick(EvmeZaSession session, String buttonName) {
        HashMap<String, String> values = buildOutputParams(session.url, session.title, session.windowId, session.isPdf, session.isWholePage);
        // Uses the same duration and size fields as reportSaveAsOutputSucceeded, so the click
        // lines up with its exposure.
        values.put("output_duration", String.valueOf(session.successTime - session.saveStartTime));
        values.put("file_size", String.valueOf(session.fileSize / 1024));
        values.put("button_name", buttonName);
        StatAgent.onClick(EvmeZaStatEvents.saveAsOutputSucceededClick, values);
    }

    public static void reportSaveAsOutputting(EvmeZaSession session) {
        // The outputting exposure and its cancel click carry only the output fields, with no
        // timing or reason.
        HashMap<String, String> values = buildOutputParams(session.url, session.title, session.windowId, session.isPdf, session.isWholePage);
        StatAgent.onExposure(EvmeZaStatEvents.saveAsOutputting, values);
    }

    public static void reportSaveAsOutputtingCancel(EvmeZaSession session) {
        HashMap<String, String> values = buildOutputParams(session.url, session.title, session.windowId, session.isPdf, session.isWholePage);
        StatAgent.onClick(EvmeZaStatEvents.saveAsOutputtingCancel, values);
    }

    public static void reportSaveAsPdfSizeSelect(EvmeZaSession session) {
        StatAgent.onExposure(EvmeZaStatEvents.saveAsPdfSizeSelect, buildParams(session.url, session.title, session.windowId));
    }

    public static void reportSaveAsPdfStart(EvmeZaSession session) {
        HashMap<String, String> values = buildParams(session.url, session.title, session.windowId);
        // Adds page_size only, because output_format is not part of the base fields.
        values.put("page_size", (session.isWholePage ? "slit_a4" : "long_page"));
        StatAgent.onClick(EvmeZaStatEvents.saveAsPdfStart, values);
    }

    public static void reportSaveToPdfFailedClick(String url, String title, String enterFrom, String failedReason, String buttonName) {
        HashMap<String, String> values = new HashMap<>();
        values.put("url", url);
        values.put("title", title);
        values.put("enter_from", enterFrom);
        // Format and page size are fixed to pdf and long_page here, unlike the session methods,
        // which derive them from flags.
        values.put("output_format", "pdf");
        values.put("page_size", "long_page");
        values.put("failed_reason", failedReason);
        values.put("button_name", buttonName);
        StatAgent.onClick(EvmeZaStatEvents.saveToPdfFailedClick, values);
    }

    public static void reportSaveToPdfSucceededClick(String url, String title, String enterFrom, String buttonName, long outputDuration, long fileSize) {
        HashMap<String, String> values = new HashMap<>();
        values.put("url", url);
        values.put("title", title);
        values.put("enter_from", enterFrom);
        values.put("output_format", "pdf");
        values.put("page_size", "long_page");
        values.put("output_duration", String.valueOf(outputDuration));
        // fileSize is passed through as given, not divided by 1024 as in
        // reportSaveAsOutputSucceeded.
        values.put("file_size", String.valueOf(fileSize));
        values.put("button_name", buttonName);
        StatAgent.onClick(EvmeZaStatEvents.saveToPdfSucceededClick, values);
    }
}
