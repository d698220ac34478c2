/*
 * Reports analytics events for the web toolbox, sniffer prompts and page summarizing through
 * StatAgent. Most reporters send one of the prebuilt StatEvent constants, either bare or with a
 * small map of string arguments. Menu exposure takes two steps: showToolMenu asks EventDispatcher
 * for the current window, and its callback passes that window to reportMenuClicks, which maps each
 * item's icon type to a button name. Summarize reporting keeps static state. beginSummarize
 * records a start time, page URL and fresh session id, and each later reportSummarizeEvent reads
 * them until the next begin.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.mainmenu.MenuItem2;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import message.EventDispatcher;
import message.MessageIds;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import collection.CollectionUtils;
import app.publish.errors.VideoMultiThreadPlayMgr;

public class SnifferStats {
    /**
     * Exposure event sent once per menu item by reportMenuClicks. It is the only event built in
     * the static block; the rest are declared at the bottom.
     */
    private static final StatEvent buttonDisplay;
    /**
     * Random UUID set by the latest beginSummarize, and empty until the first one.
     */
    private static String clientSessionId;
    /**
     * Page passed to the latest beginSummarize, and null before any begin. It is sent as page_url
     * and is also the source of host.
     */
    private static String pageUrl;
    /**
     * Wall-clock start of the current summarize, in milliseconds. 0 means no begin has run yet,
     * and reportSummarizeEvent then sends a time_cost of "0".
     */
    private static long startTimeMillis;
    /**
     * Event name that beginSummarize passes to reportSummarizeEvent.
     */
    public static String summarizeWebBegin;
    public static String summarizeWebError;
    static {
        SpmUtils.withPrefixAndTwoParts("9132271", "tool_box", "reading_mode");
        SpmUtils.withPrefixAndTwoParts("9132271", "tool_box", "reading_mode");
        summarizeWebBegin = "summarize_web_begin";
        summarizeWebError = "summarize_web_error";
        startTimeMillis = 0;
        clientSessionId = "";
        SpmUtils.withPrefixAndTwoParts("9132271", "toolbox", "chaturl");
        SpmUtils.withPrefixAndTwoParts("9132271", "toolbox", "chaturl");
        buttonDisplay = StatEvent.create("Page_external_web", "button_display", SpmUtils.withPrefixAndTwoParts("9132271", "toolbar", "toolbox"), "toolbox");
    }

    /**
     * Sends one buttonDisplay exposure for each non-null item, but only when the window is a
     * WebWindow or BaseSearchWebWindow. Any other window, including null, reports nothing. The
     * title, url, plate and login_state arguments are filled once for the whole list.
     */
    public static void reportMenuClicks(String plateName, List<MenuItem2> list, AbsWindow window){
        String buttonName;
        String toolButtonName;
        if ((window instanceof WebWindow) || (window instanceof BaseSearchWebWindow)){
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("title", window.getTitle());
            hashMap.put("url", window.getUrl());
            hashMap.put("plate", plateName);
            // login_state is "1" when AccountManager reports a logged-in account, and "0"
            // otherwise.
            hashMap.put("login_state", AccountManager.getInstance().isLoggedIn() ? "1" : "0");
            for (MenuItem2 menuItem2 : list){
                // Null entries are skipped and produce no exposure.
                if (menuItem2 != null){
                    // stat button name of the menu item, empty for items without one
                    switch (menuItem2.getIconType()) {
                        // Examples: icon type 33 gives "nopic_mode". Type 65 reaches the default
                        // chain and gives "web_sniff". An unlisted type such as 99 sends an empty
                        // button name.
                        case 33:
                            buttonName = "nopic_mode";
                            break;
                        case 36:
                            buttonName = "web_search";
                            break;
                        default:
                            // Each branch below sets toolButtonName, which is copied to buttonName.
                            // The final else instead sets buttonName to empty directly and breaks.
                            if (menuItem2.getIconType() == 39) {
                                toolButtonName = "web_translate";
                            } else if (menuItem2.getIconType() == 40) {
                                toolButtonName = "web_report";
                            } else if (menuItem2.getIconType() == 64) {
                                toolButtonName = "extract_content";
                            } else if (menuItem2.getIconType() == 65) {
                                toolButtonName = "web_sniff";
                            } else if (menuItem2.getIconType() == 66) {
                                toolButtonName = "novel_mode";
                            } else if (menuItem2.getIconType() == 67) {
                                toolButtonName = "pic_mode";
                            } else if (menuItem2.getIconType() == 68) {
                                toolButtonName = "screen_shot";
                            } else if (menuItem2.getIconType() == 69) {
                                toolButtonName = "mark_ad";
                            } else if (menuItem2.getIconType() == 70) {
                                toolButtonName = "web_tts";
                            } else if (menuItem2.getIconType() == 71) {
                                toolButtonName = "fit_screen";
                            } else if (menuItem2.getIconType() == 55) {
                                toolButtonName = "save_longpic";
                            } else if (menuItem2.getIconType() == 54) {
                                toolButtonName = "save_pdf";
                            } else if (menuItem2.getIconType() == 56) {
                                toolButtonName = "extract_pic";
                            } else if (menuItem2.getIconType() == 73) {
                                toolButtonName = "chaturl";
                            } else if (menuItem2.getIconType() == 80) {
                                toolButtonName = "send_text_to_pc";
                            } else if (menuItem2.getIconType() == 57) {
                                toolButtonName = "voice_search";
                            } else {
                                buttonName = "";
                                break;
                            }
                            buttonName = toolButtonName;
                            break;
                    }
                    // The same map is reused, so this put replaces the previous item's button
                    // value before the next exposure.
                    hashMap.put("button", buttonName);
                    StatAgent.onExposureWithArgs(buttonDisplay, hashMap);
                    // Icon type 81 also calls VideoStatReporter.reportSpeedLayoutAsync with
                    // VideoMultiThreadPlayMgr's hasRemainingTrial result and the fixed value "2".
                    // Because 81 has no mapping, that item's exposure above carried an empty
                    // button name.
                    if (81 == menuItem2.getIconType()){
                        VideoStatReporter.reportSpeedLayoutAsync(
                            null,
                            VideoMultiThreadPlayMgr.INSTANCE.hasRemainingTrial(),
                            "2"
                        );
                    }
                }
            }
        }
    }

    /**
     * cnt is "0" when CollectionUtils.isEmpty holds for the list, and otherwise the size as text,
     * for example "3" for three tools.
     */
    public static void reportMyToolsAmount(List<MenuItem2> list){
        HashMap hashMap = new HashMap();
        hashMap.put("cnt", "" + (CollectionUtils.isEmpty(list) ? 0 : list.size()));
        StatAgent.onCustomEvent(19999, myToolsAmount, hashMap);
    }

    /**
     * The reporters from here through reportToolTipsDisplay take no arguments and each send one
     * fixed StatEvent. Click and close events go through onClick, and display events through
     * onExposure.
     */
    public static void reportMyToolsMoreClick(){
        StatAgent.onClick(myToolsMoreClick);
    }

    public static void reportUpdateTipsClick(){
        StatAgent.onClick(updateTipsClick);
    }

    public static void reportUpdateTipsDisplay(){
        StatAgent.onExposure(updateTipsDisplay);
    }

    public static void reportToolTipsClose(){
        StatAgent.onClick(toolTipsOpenSnifferClose);
    }

    public static void reportToolTipsClick(){
        StatAgent.onClick(toolTipsOpenSnifferClick);
    }

    public static void reportToolTipsDisplay(){
        StatAgent.onExposure(toolTipsOpenSnifferDisplay);
    }

    /**
     * sceneName is sent unchanged as the only argument of a custom event.
     */
    public static void reportToolTipsSuccess(String sceneName){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("scene", sceneName);
        StatAgent.onCustomEvent(19999, toolTipsOpenSuccess, hashMap);
    }

    /**
     * reportLoadingDisplay and reportLoadingCancel both carry scene. The first sends an exposure
     * and the second a click, on events that share one SPM location.
     */
    public static void reportLoadingDisplay(String sceneName){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("scene", sceneName);
        StatAgent.onExposureWithArgs(openSnifferLoadingDisplay, hashMap);
    }

    public static void reportToolboxViewMore(){
        StatAgent.onClick(toolboxButtonViewMore);
    }

    /**
     * js_cost_time is the given value as decimal text with no unit change, so 250 becomes "250".
     */
    public static void reportJsCost(long costMillis){
        HashMap hashMap = new HashMap();
        hashMap.put("js_cost_time", "" + costMillis);
        StatAgent.onCustomEvent(19999, snifferCostTime, hashMap);
    }

    public static void reportLoadingCancel(String sceneName){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("scene", sceneName);
        StatAgent.onClickWithArgs(openSnifferLoadingCancel, hashMap);
    }

    /**
     * Starts from the parameter map that SnifferStatReporter builds for the manager and adds entry
     * to it. The cast means buildSniffStatParams must return a HashMap, or a ClassCastException is
     * thrown here.
     */
    public static void reportToolboxPopupShow(SnifferItemManager snifferItemManager, String entrySource){
        Map<String, String> buildSniffStatParams = SnifferStatReporter.buildSniffStatParams(snifferItemManager);
        ((HashMap) buildSniffStatParams).put("entry", entrySource);
        StatAgent.onExposureWithArgs(toolboxPopupShow, buildSniffStatParams);
    }

    /**
     * Must run before reportSummarizeEvent if that event is to carry this page, a session id and a
     * real time_cost. It overwrites the state of any earlier summarize, then sends the begin event
     * with error code 0.
     */
    public static void beginSummarize(String summarizePageUrl){
        startTimeMillis = System.currentTimeMillis();
        pageUrl = summarizePageUrl;
        clientSessionId = UUID.randomUUID().toString();
        reportSummarizeEvent(summarizeWebBegin, 0);
    }

    /**
     * Does nothing for a null or empty list. Otherwise webTool selects the plate name: true gives
     * "web_tool", false gives "my_tool".
     */
    public static void showToolMenu(List<MenuItem2> list, boolean webTool){
        if (CollectionUtils.isEmpty(list)){
            return;
        }
        String plateName = webTool ? "web_tool" : "my_tool";
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        // Final copy that the anonymous callback below captures.
        final String finalPlateName = plateName;
        // the window arrives in the callback, the button stats are reported for it
        dispatcher.sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) new ValueCallback() {
            @Override
            public final void onReceiveValue(Object absWindow) {
                // The received Object is cast to AbsWindow, and reportMenuClicks then ignores
                // windows of other types.
                SnifferStats.reportMenuClicks(finalPlateName, list, (AbsWindow) absWindow);
            }
        });
    }

    public static void reportSetTipsClick(){
        StatAgent.onClick(setTipsClick);
    }

    /**
     * close_btn is "1" when byCloseButton is true, and "0" otherwise.
     */
    public static void reportSetTipsClose(boolean byCloseButton){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("close_btn", byCloseButton ? "1" : "0");
        StatAgent.onClickWithArgs(setTipsClose, hashMap);
    }

    public static void reportSetTipsDisplay(){
        StatAgent.onExposure(setTipsDisplay);
    }

    /**
     * The three open-sniffer reporters send a display exposure, a click and a cancel click. Their
     * events share the SPM parts "toolbox" and "open_sniffer".
     */
    public static void reportOpenSnifferDisplay(){
        StatAgent.onExposure(openSnifferDisplay);
    }

    public static void reportOpenSnifferClick(){
        StatAgent.onClick(openSnifferClick);
    }

    public static void reportOpenSnifferCancel(){
        StatAgent.onClick(openSnifferCancelClick);
    }

    /**
     * error_code and time_cost are sent as decimal text. time_cost is the current time minus
     * startTimeMillis: a begin at 1000000 followed by a report at 1004500 gives "4500". With no
     * begin yet it is "0".
     */
    public static void reportSummarizeEvent(String eventName, int errorCode){
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", "" + errorCode);
        hashMap.put("client_session_id", clientSessionId);
        hashMap.put("page_url", pageUrl);
        hashMap.put("host", URLUtil.getHost(pageUrl));
        hashMap.put("time_cost", startTimeMillis > 0 ? "" + (System.currentTimeMillis() - startTimeMillis) : "0");
        // A new StatEvent is built on every call, because eventName varies between begin
        // and error.
        StatAgent.onCustomEvent(19999, StatEvent.create("Page_external_web", eventName, SpmUtils.withPrefixAndTwoParts("9132271", "0", "0"), "summarize_web"), hashMap);
    }
    /**
     * Event constants used by the reporters above. Each is built from the page
     * "Page_external_web", an event name, an SPM string from SpmUtils and a final label. They sit
     * after the static block, but they are only read inside methods.
     */
    private static final StatEvent snifferCostTime = StatEvent.create("Page_external_web", "sniffer_cost_time", SpmUtils.withPrefixAndTwoParts("9132271", "sniff", "sniffer_cost_time"), "stat_cost_time");

    private static final StatEvent toolboxButtonViewMore = StatEvent.create("Page_external_web", "toolbox_button_viewmore", SpmUtils.withPrefixAndTwoParts("9132271", "toolbar", "toolbox_button"), "toolbar");

    private static final StatEvent toolboxPopupShow = StatEvent.create("Page_external_web", "toolbox_popup_show", SpmUtils.withPrefixAndTwoParts("9132271", "toolbar", "toolbox_popup"), "toolbar");
    private static final StatEvent openSnifferCancelClick = StatEvent.create("Page_external_web", "toolbox_open_sniffer_cancel_click", SpmUtils.withPrefixAndTwoParts("9132271", "toolbox", "open_sniffer"), "toolbox");
    private static final StatEvent openSnifferClick = StatEvent.create("Page_external_web", "toolbox_open_sniffer_click", SpmUtils.withPrefixAndTwoParts("9132271", "toolbox", "open_sniffer"), "toolbox");
    private static final StatEvent openSnifferDisplay = StatEvent.create("Page_external_web", "toolbox_open_sniffer_display", SpmUtils.withPrefixAndTwoParts("9132271", "toolbox", "open_sniffer"), "toolbox");

    private static final StatEvent toolTipsOpenSuccess = StatEvent.create("Page_external_web", "tool_tips_sniffer_open_success", SpmUtils.withPrefixAndTwoParts("9132271", "tool_tips", "open_sniffer"), "video_sniff");
    private static final StatEvent toolTipsOpenSnifferDisplay = StatEvent.create("Page_external_web", "tool_tips_open_sniffer_display", SpmUtils.withPrefixAndTwoParts("9132271", "tool_tips", "open_sniffer"), "video_sniff");
    private static final StatEvent toolTipsOpenSnifferClick = StatEvent.create("Page_external_web", "tool_tips_open_sniffer_click", SpmUtils.withPrefixAndTwoParts("9132271", "tool_tips", "open_sniffer"), "video_sniff");
    private static final StatEvent toolTipsOpenSnifferClose = StatEvent.create("Page_external_web", "tool_tips_open_sniffer_close", SpmUtils.withPrefixAndTwoParts("9132271", "tool_tips", "open_sniffer"), "video_sniff");

    private static final StatEvent openSnifferLoadingCancel = StatEvent.create("Page_external_web", "open_sniffer_loading_cancel_click", SpmUtils.withPrefixAndTwoParts("9132271", "open_sniffer", "loading"), "video_sniff");
    private static final StatEvent openSnifferLoadingDisplay = StatEvent.create("Page_external_web", "open_sniffer_loading_display", SpmUtils.withPrefixAndTwoParts("9132271", "open_sniffer", "loading"), "video_sniff");
    private static final StatEvent myToolsMoreClick = StatEvent.create("Page_external_web", "my_tools_more_click", SpmUtils.withPrefixAndTwoParts("9132271", "tool_box", "my_tools"), "toolbox");
    /**
     * Sent as a custom event by reportMyToolsAmount, with the same SPM parts "0" and "0" that
     * reportSummarizeEvent uses.
     */
    private static final StatEvent myToolsAmount = StatEvent.create("Page_external_web", "my_tools_amount", SpmUtils.withPrefixAndTwoParts("9132271", "0", "0"), "toolbox");
    private static final StatEvent updateTipsDisplay = StatEvent.create("Page_external_web", "update_tips_display", SpmUtils.withPrefixAndTwoParts("9132271", "tool_box", "update_tips"), "toolbox");
    private static final StatEvent updateTipsClick = StatEvent.create("Page_external_web", "update_tips_click", SpmUtils.withPrefixAndTwoParts("9132271", "tool_box", "update_tips"), "toolbox");
    private static final StatEvent setTipsDisplay = StatEvent.create("Page_external_web", "toolbar_set_tips_display", SpmUtils.withPrefixAndTwoParts("9132271", "toolbar", "set_tips"), "toolbar");

    private static final StatEvent setTipsClick = StatEvent.create("Page_external_web", "toolbar_set_tips_click", SpmUtils.withPrefixAndTwoParts("9132271", "toolbar", "set_tips"), "toolbar");

    private static final StatEvent setTipsClose = StatEvent.create("Page_external_web", "toolbar_set_tips_close", SpmUtils.withPrefixAndTwoParts("9132271", "toolbar", "set_tips"), "toolbar");
}
