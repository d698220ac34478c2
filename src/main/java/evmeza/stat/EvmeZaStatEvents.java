/*
 * Defines the StatEvent constants for the save-as, save-to-PDF and save-to-note flows, all on the
 * Page_external_web page with the webview_tools category. Events are grouped in pairs that share
 * one SPM built from prefix 9132271 and two parts, so a screen's exposure event and its click
 * event report the same location. EvmeZaStatReporter picks these constants and sends each one
 * through StatAgent either as an exposure or as a click.
 */
package evmeza.stat;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class EvmeZaStatEvents {


    /**
     * Format chooser pair: the reporter sends the first as an exposure and the second as a click
     * that carries button_name, both under web_save_as and format_select.
     */
    public static StatEvent saveAsFormatSelect = StatEvent.create("Page_external_web",
            "save_as_format_select",
            SpmUtils.withPrefixAndTwoParts("9132271", "web_save_as", "format_select"), "webview_tools");
    public static StatEvent saveAsFormatSelectClick = StatEvent.create("Page_external_web",
            "save_as_format_select_click",
            SpmUtils.withPrefixAndTwoParts("9132271", "web_save_as", "format_select"), "webview_tools");

    /**
     * Both sit under the pdf part; the size choice is sent as an exposure and the start as a
     * click, together with the chosen page size.
     */
    public static StatEvent saveAsPdfSizeSelect = StatEvent.create("Page_external_web",
            "save_as_pdf_size_select",
            SpmUtils.withPrefixAndTwoParts("9132271", "web_save_as", "pdf"), "webview_tools");
    public static StatEvent saveAsPdfStart = StatEvent.create("Page_external_web",
            "save_as_pdf_start",
            SpmUtils.withPrefixAndTwoParts("9132271", "web_save_as", "pdf"), "webview_tools");

    /**
     * The outputting exposure and its cancel click share the output part with the success and
     * failure events below.
     */
    public static StatEvent saveAsOutputting = StatEvent.create("Page_external_web",
            "save_as_outputting",
            SpmUtils.withPrefixAndTwoParts("9132271", "web_save_as", "output"), "webview_tools");
    public static StatEvent saveAsOutputtingCancel = StatEvent.create("Page_external_web",
            "save_as_outputting_cancle",
            SpmUtils.withPrefixAndTwoParts("9132271", "web_save_as", "output"), "webview_tools");

    /**
     * Success pair: the exposure and the click both carry the output duration and the file size.
     */
    public static StatEvent saveAsOutputSucceeded = StatEvent.create("Page_external_web",
            "save_as_output_succeeded",
            SpmUtils.withPrefixAndTwoParts("9132271", "web_save_as", "output"), "webview_tools");
    public static StatEvent saveAsOutputSucceededClick = StatEvent.create("Page_external_web",
            "save_as_output_succeeded_click",
            SpmUtils.withPrefixAndTwoParts("9132271", "web_save_as", "output"), "webview_tools");

    /**
     * Failure pair: the exposure and the click both carry failed_reason, and the click also
     * carries button_name.
     */
    public static StatEvent saveAsOutputFailed = StatEvent.create("Page_external_web",
            "save_as_output_failed",
            SpmUtils.withPrefixAndTwoParts("9132271", "web_save_as", "output"), "webview_tools");
    public static StatEvent saveAsOutputFailedClick = StatEvent.create("Page_external_web",
            "save_as_output_failed_click",
            SpmUtils.withPrefixAndTwoParts("9132271", "web_save_as", "output"), "webview_tools");


    /**
     * A separate save_to_pdf part keeps these results apart from the save-as output events,
     * although the event names follow the same pattern.
     */
    public static StatEvent saveToPdfOutputting = StatEvent.create("Page_external_web",
            "save_to_pdf_outputting",
            SpmUtils.withPrefixAndTwoParts("9132271", "save_to_pdf", "output"), "webview_tools");
    public static StatEvent saveToPdfCancel = StatEvent.create("Page_external_web",
            "save_to_pdf_cancel",
            SpmUtils.withPrefixAndTwoParts("9132271", "save_to_pdf", "output"), "webview_tools");

    public static StatEvent saveToPdfSucceeded = StatEvent.create("Page_external_web",
            "save_to_pdf_succeeded",
            SpmUtils.withPrefixAndTwoParts("9132271", "save_to_pdf", "output"), "webview_tools");
    public static StatEvent saveToPdfSucceededClick = StatEvent.create("Page_external_web",
            "save_to_pdf_succeeded_click",
            SpmUtils.withPrefixAndTwoParts("9132271", "save_to_pdf", "output"), "webview_tools");

    public static StatEvent saveToPdfFailed = StatEvent.create("Page_external_web",
            "save_to_pdf_failed",
            SpmUtils.withPrefixAndTwoParts("9132271", "save_to_pdf", "output"), "webview_tools");
    public static StatEvent saveToPdfFailedClick = StatEvent.create("Page_external_web",
            "save_to_pdf_failed_click",
            SpmUtils.withPrefixAndTwoParts("9132271", "save_to_pdf", "output"), "webview_tools");

    /**
     * Notice pair under save_to_note and notice; the click is sent by reportSaveToNoteNoticeClick
     * with button_name.
     */
    public static StatEvent saveToNoteNotice = StatEvent.create("Page_external_web",
            "save_to_note_notice",
            SpmUtils.withPrefixAndTwoParts("9132271", "save_to_note", "notice"), "webview_tools");
    public static StatEvent saveToNoteNoticeClick = StatEvent.create("Page_external_web",
            "save_to_note_notice_click",
            SpmUtils.withPrefixAndTwoParts("9132271", "save_to_note", "notice"), "webview_tools");
}
