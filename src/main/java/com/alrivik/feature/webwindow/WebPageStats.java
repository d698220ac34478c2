/*
 * Defines the stat events for a web page's long-press menus, copy menu, picture tools and tool
 * recommendations, and builds the parameter maps that go with them. Each report method puts the
 * page url and title into a fresh HashMap, usually with the host and an object type taken from the
 * hit-test result, and hands it to StatAgent as a click or an exposure. The hit-test helpers are
 * shared by those methods. reportContextMenuClick chains into reportContextMenuStat, so one
 * context-menu id gives a generic event and, for some ids, a specific click event.
 */
package com.alrivik.feature.webwindow;

import android.text.TextUtils;

import com.uc.webview.export.WebView.HitTestResult;
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult;
import com.uc.webview.internal.interfaces.IWebView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cms.PelreTo;
import webwindow.longclick.LongClickMenuItem;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import urlutil.UrlUtils;
import collectionutil.CollectionUtils;
import webmenu.WebMenuData;

public class WebPageStats {
    /**
     * Each event couples a page name, an event name, an spm path built from three parts, and a
     * final tag. Events that share an spm path, such as the long-press menu exposures below,
     * differ only in their event name.
     */
    public static final StatEvent textSelectionClick = StatEvent.create("Page_external_web", "click", SpmUtils.build("search_result", "longpress_result", "icon_copy"), "webview");
    public static final StatEvent inPageSearchClick = StatEvent.create("Page_external_web", "click", SpmUtils.build("9132271", "longpress_result", "search_inpage"), "webview");
    public static final StatEvent copyAllChooseClick = StatEvent.create("Page_external_web", "list_click", SpmUtils.build("9132271", "copy", "all_choose"), "webview");
    public static final StatEvent copyListClick = StatEvent.create("Page_external_web", "list_click", SpmUtils.build("9132271", "copy", "copy"), "webview");
    public static final StatEvent copySearchClick = StatEvent.create("Page_external_web", "list_click", SpmUtils.build("9132271", "copy", "search"), "webview");
    public static final StatEvent copyTranslateClick = StatEvent.create("Page_external_web", "list_click", SpmUtils.build("9132271", "copy", "translate"), "webview");

    static {
        SpmUtils.build("search_result", "text", "longpress");
    }

    /**
     * Sent by reportLongpressImageClick for taps in the image or link long-press menu.
     */
    public static final StatEvent longpressMenuClick = StatEvent.create("Page_external_web", "longpress_menu_click", SpmUtils.build("9132271", "longpress_menu", "click"), "webview");
    /**
     * Sent by reportLongpressTextAction with the object type and whether extracted content was
     * present.
     */
    public static final StatEvent longpressTextAction = StatEvent.create("Page_external_web", "longpress_web_action", SpmUtils.build("9132271", "text", "longpress"), "webview");
    /** Picture-to-PDF of a page's pictures (PicPickPresenter): entry click, saving / success / failure dialogs. */
    public static final StatEvent PIC_PDF_CLICK = StatEvent.create("Page_external_web", "pic_pdf_click", SpmUtils.build("9132271", "pic_pdf", "click"), "webview");
    public static final StatEvent PIC_PDF_SAVING_SHOW = StatEvent.create("Page_external_web", "pic_pdf_saving_show", SpmUtils.build("9132271", "pic_pdf", "saving"), "webview");
    public static final StatEvent PIC_PDF_CANCEL_CLICK = StatEvent.create("Page_external_web", "pic_pdf_cancel_click", SpmUtils.build("9132271", "pic_pdf", "cancel"), "webview");
    public static final StatEvent PIC_PDF_SUCCESS_SHOW = StatEvent.create("Page_external_web", "pic_pdf_success_show", SpmUtils.build("9132271", "pic_pdf", "success"), "webview");
    public static final StatEvent PIC_PDF_SUCCESS_CLICK = StatEvent.create("Page_external_web", "pic_pdf_success_click", SpmUtils.build("9132271", "pic_pdf", "success"), "webview");
    public static final StatEvent PIC_PDF_FAIL_SHOW = StatEvent.create("Page_external_web", "pic_pdf_fail_show", SpmUtils.build("9132271", "pic_pdf", "fail"), "webview");
    public static final StatEvent PIC_PDF_FAIL_CLICK = StatEvent.create("Page_external_web", "pic_pdf_fail_click", SpmUtils.build("9132271", "pic_pdf", "fail"), "webview");
    /**
     * The five exposure events from here through longpressBradaVanShow share one spm path and are
     * told apart only by event name; each has its own report method below.
     */
    public static final StatEvent longpressMenuShow = StatEvent.create("Page_external_web", "longpress_menu_show", SpmUtils.build("9132271", "longpress_menu", "show"), "webview");
    public static final StatEvent longpressTextShow = StatEvent.create("Page_external_web", "longpress_text_show", SpmUtils.build("9132271", "longpress_menu", "show"), "webview");
    public static final StatEvent longpressTutiziShow = StatEvent.create("Page_external_web", "longpress_tutizi_show", SpmUtils.build("9132271", "longpress_menu", "show"), "webview");
    public static final StatEvent longpressQrcodeShow = StatEvent.create("Page_external_web", "longpress_qrcode_show", SpmUtils.build("9132271", "longpress_menu", "show"), "webview");
    public static final StatEvent longpressBradaVanShow = StatEvent.create("Page_external_web", "longpress_open_pic_viewer_show", SpmUtils.build("9132271", "longpress_menu", "show"), "webview");
    public static final StatEvent longpressTextClick = StatEvent.create("Page_external_web", "longpress_text_click", SpmUtils.build("9132271", "longpress_menu", "click"), "webview");
    /**
     * Sent by reportCopyMenuClick with the name of the menu item that was tapped.
     */
    public static final StatEvent copyMenuClick = StatEvent.create("Page_external_web", "copy_menu_click", SpmUtils.build("9132271", "copy_menu", "click"), "webview");

    /**
     * Of these three picture-detail events, only picsDetailClick is sent from within this class.
     */
    public static final StatEvent picsDetailShow = StatEvent.create("Page_external_web", "pics_detail_show", SpmUtils.build("9132271", "pics_detail", "show"), "webview");
    public static final StatEvent picsDetailClick = StatEvent.create("Page_external_web", "pics_detail_click", SpmUtils.build("9132271", "pics_detail", "click"), "webview");
    public static final StatEvent picsDetailSaveAll = StatEvent.create("Page_external_web", "pics_detail_save_all", SpmUtils.build("9132271", "pics_detail", "save_all"), "webview");

    /**
     * Picture-combine events carry the webview_tools tag instead of webview. Several share one spm
     * path, either pics_select or output, so the event name is what separates them.
     */
    public static final StatEvent picsCombinePicsSelect = StatEvent.create("Page_external_web", "pics_combine_pics_select", SpmUtils.build("9132271", "pics_combine", "pics_select"), "webview_tools");
    public static final StatEvent picsCombinePdf = StatEvent.create("Page_external_web", "pics_combine_pdf", SpmUtils.build("9132271", "pics_combine", "pics_select"), "webview_tools");
    public static final StatEvent picsCombineLargeSizeScreening = StatEvent.create("Page_external_web", "pics_combine_screening_large_size", SpmUtils.build("9132271", "pics_combine", "pics_select"),"webview_tools");
    public static final StatEvent picsCombineOutputting = StatEvent.create("Page_external_web", "pics_combine_outputting", SpmUtils.build("9132271", "pics_combine", "output"), "webview_tools");
    public static final StatEvent picsCombineOutputCancel = StatEvent.create("Page_external_web", "pics_combine_outputting_cancle", SpmUtils.build("9132271", "pics_combine", "output"), "webview_tools");
    public static final StatEvent picsCombineOutputSucceeded = StatEvent.create("Page_external_web", "pics_combine_output_succeeded", SpmUtils.build("9132271", "pics_combine", "output"), "webview_tools");
    public static final StatEvent picsCombineOutputSucceededClick = StatEvent.create("Page_external_web", "pics_combine_output_succeeded_click", SpmUtils.build("9132271", "pics_combine", "output"), "webview_tools");
    public static final StatEvent picsCombineOutputFailed = StatEvent.create("Page_external_web", "pics_combine_output_failed", SpmUtils.build("9132271", "pics_combine", "output"), "webview_tools");
    public static final StatEvent picsCombineOutputFailedClick = StatEvent.create("Page_external_web", "pics_combine_output_failed_click", SpmUtils.build("9132271", "pics_combine", "output"), "webview_tools");


    /**
     * These private events are reached only through reportToolRecommendShow and
     * reportToolRecommendClick; the icon-notice event below is reached only through
     * reportIconNotice.
     */
    private static final StatEvent toolRecommendShow = StatEvent.create("Page_external_web", "tool_recommend_show", SpmUtils.build("9132271", "tool_recommend", "show"), "webview");
    private static final StatEvent toolRecommendClick = StatEvent.create("Page_external_web", "tool_recommend_click", SpmUtils.build("9132271", "tool_recommend", "click"), "webview");

    private static final StatEvent webtoolsIconNotice = StatEvent.create("Page_external_web", "webtools_icon_notice", SpmUtils.build("9132271", "toolbar", "icon_notice"), "toolbar");

    static {
        SpmUtils.build("9132271", "toolbar", "toolbox");
        SpmUtils.build("9132271", "novel", "guide");
        SpmUtils.build("9132271", "novel", "guide");
        SpmUtils.build("9132271", "novel", "guide");
        SpmUtils.build("9132271", "longpress_menu", "show");
    }

    /**
     * Sent by reportCrossDeviceShow, under the same spm path as the other long-press menu
     * exposures.
     */
    public static final StatEvent longpressCrossDeviceShow = StatEvent.create("Page_external_web", "longpress_cross_device_show", SpmUtils.build("9132271", "longpress_menu", "show"), "webview");

    static {
        SpmUtils.build("9132271", "tts", "guide");
        SpmUtils.build("9132271", "nopic", "guide");
    }

    /**
     * Sends an exposure of the toolbar icon notice, with the tool that showed the notice under
     * icon_notice_tool.
     */
    public static void reportIconNotice(String url, String title, String tool) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("title", title);
        params.put("icon_notice_tool", tool);
        StatAgent.onExposure(webtoolsIconNotice, params);
    }

    /**
     * Sends an exposure of a tool recommendation with its tool type; reportToolRecommendClick
     * sends the matching click.
     */
    public static void reportToolRecommendShow(String url, String title, String toolType) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("title", title);
        params.put("tool_type", toolType);
        StatAgent.onExposure(toolRecommendShow, params);
    }

    /**
     * Unwraps the engine-side result behind a HitTestResult. It returns null when the result is
     * null or its inner result is not an IEnhancedHitTestResult, and callers then fall back to an
     * empty string or to other.
     */
    private static IEnhancedHitTestResult asEnhancedResult(HitTestResult result) {
        IWebView.IHitTestResult innerResult = result != null ? result.innerResult() : null;
        return (innerResult instanceof IEnhancedHitTestResult) ? (IEnhancedHitTestResult) innerResult : null;
    }

    /**
     * Never returns a null reference. With no enhanced result it gives the empty string, and the
     * concatenation turns a null link url into the text null.
     */
    public static String getLinkUrl(HitTestResult result) {
        IEnhancedHitTestResult r = asEnhancedResult(result);
        return "" + (r != null ? r.getLinkUrl() : "");
    }

    /**
     * Same fallbacks as getLinkUrl, applied to the image url of the hit.
     */
    public static String getImageUrl(HitTestResult result) {
        IEnhancedHitTestResult r = asEnhancedResult(result);
        return "" + (r != null ? r.getImageUrl() : "");
    }

    /**
     * Maps the hit type to the object_type label that every report method taking a hit-test result
     * sends; a null result gives other.
     */
    public static String getObjectType(HitTestResult result) {
        if (result == null) {
            return "other";
        }

        switch (result.getType()) {
            // For type 0 the type alone does not decide, so the enhanced result is checked. With
            // an image the label is pic, without one it is text, and when the result cannot be
            // unwrapped it is other.
            case 0:
                IEnhancedHitTestResult r = asEnhancedResult(result);
                return r == null ? "other" : (r.hasImage() ? "pic" : "text");
            // Types 1 and 7 give link, 5 and 6 give pic, 8 gives piclink, 9 gives search, and any
            // other type gives other.
            case 1:
            case 7:
                return "link";
            case 5:
            case 6:
                return "pic";
            case 8:
                return "piclink";
            case 9:
                return "search";
            default:
                return "other";
        }
    }

    /**
     * Joins the item names with underscores in list order, with no trailing separator; names copy,
     * search and share give copy_search_share. A list that CollectionUtils.isEmpty reports as
     * empty gives the empty string.
     */
    public static String joinMenuNames(List<WebMenuData> menuList) {
        String menuNames = "";
        if (!CollectionUtils.isEmpty(menuList)) {
            for (int j = 0; j < menuList.size(); j++) {
                WebMenuData menuData = menuList.get(j);
                // The last item is appended without the separator, so a single item gives just its
                // name.
                if (j == menuList.size() - 1) {
                    menuNames = menuNames + menuData.getItemName();
                } else {
                    menuNames = menuNames + menuData.getItemName() + "_";
                }
            }
        }
        return menuNames;
    }

    /**
     * Joins the same way as joinMenuNames, but over the long-click menu's item titles; a null menu
     * or an empty item list gives the empty string.
     */
    public static String joinLongClickMenuNames(LongClickWebMenu longClickWebMenu) {
        String menuNames = "";
        if (!(longClickWebMenu == null || CollectionUtils.isEmpty(longClickWebMenu.getItems()))) {
            List<LongClickMenuItem> menuItems = longClickWebMenu.getItems();
            for (int j = 0; j < menuItems.size(); j++) {
                LongClickMenuItem menuData = menuItems.get(j);
                if (j == menuItems.size() - 1) {
                    menuNames = menuNames + menuData.title;
                } else {
                    menuNames = menuNames + menuData.title + "_";
                }
            }
        }
        return menuNames;
    }

    /**
     * Sends a generic context_menu_click event with the url and the id as text, then lets
     * reportContextMenuStat add that id's specific click event.
     */
    public static void reportContextMenuClick(String url, int contextMenuId) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("context_menu_id", String.valueOf(contextMenuId));
        StatAgent.onEvent("webwindow", "context_menu_click", params);
        reportContextMenuStat(contextMenuId);
    }

    /**
     * Sends one click event for each of the six listed ids and nothing for any other id. Ids 40022
     * and 40001, mapped here to copyAllChooseClick and copyListClick, are also the ids for which
     * reportLongpressTextClick gates text upload.
     */
    public static void reportContextMenuStat(int contextMenuId) {
        switch (contextMenuId) {
            case 20012:
                StatAgent.onClickEvent(textSelectionClick);
                break;
            case 10023:
                StatAgent.onClickEvent(inPageSearchClick);
                break;
            case 40022:
                StatAgent.onClickEvent(copyAllChooseClick);
                break;
            case 40001:
                StatAgent.onClickEvent(copyListClick);
                break;
            case 40004:
                StatAgent.onClickEvent(copySearchClick);
                break;
            case 40025:
                StatAgent.onClickEvent(copyTranslateClick);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the name of the first non-null menu item whose id equals clickMenuId; with a null
     * list or no match, button_name is sent as the empty string. isOfficial is sent as
     * from_extract_content, 1 or 0.
     */
    public static void reportCopyMenuClick(HitTestResult hitTestResult, String url, String title, List<WebMenuData> menuList, int clickMenuId, boolean isOfficial) {
        String menuName = "";
        if (menuList != null) {
            for (WebMenuData menuData : menuList) {
                if (menuData != null && menuData.getItemId() == clickMenuId) {
                    menuName = menuData.getItemName();
                    break;
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("title", title);
        params.put("object_type", getObjectType(hitTestResult));
        params.put("button_name", menuName);
        params.put("from_extract_content", isOfficial ? "1" : "0");
        StatAgent.onClick(copyMenuClick, params);
    }

    /**
     * Sends a click with the hit's object type, picture url and link url alongside the page url,
     * host and title. reportLongpressImageShow sends the same keys as an exposure of
     * longpressMenuShow.
     */
    public static void reportLongpressImageClick(HitTestResult result, String url, String title, String menuName, boolean isOfficial) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("title", title);
        params.put("host", UrlUtils.getHost(url));
        params.put("object_type", getObjectType(result));
        params.put("button_name", menuName);
        params.put("from_extract_content", isOfficial ? "1" : "0");
        params.put("pic_url", getImageUrl(result));
        params.put("link_url", getLinkUrl(result));
        StatAgent.onClick(longpressMenuClick, params);
    }


    public static void reportLongpressImageShow(HitTestResult result, String url, String title, String menuName, boolean isOfficial) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("host", UrlUtils.getHost(url));
        params.put("title", title);
        params.put("object_type", getObjectType(result));
        params.put("button_name", menuName);
        params.put("from_extract_content", isOfficial ? "1" : "0");
        params.put("pic_url", getImageUrl(result));
        params.put("link_url", getLinkUrl(result));
        StatAgent.onExposure(longpressMenuShow, params);
    }

    /**
     * Reports a tap in the long-press text menu with object_type fixed to text and, when upload is
     * allowed, at most the first 20 characters of the selected text.
     */
    public static void reportLongpressTextClick(String url, String title, WebMenuData menuData, String textContent) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("host", UrlUtils.getHost(url));
        params.put("title", title);
        params.put("object_type", "text");
        // Text upload is on by default. It is handed to the cms switch, with false passed as its
        // default, only for menu ids 40022 and 40001.
        boolean enableTextUpload = true;
        if (menuData != null) {
            params.put("button_name", menuData.getItemName());
            int menuId = menuData.getItemId();
            if (menuId == 40022 || menuId == 40001) {
                enableTextUpload = PelreTo.getBooleanConfig("cms_webmenu_report_text_content_switch", false);
            }
        }
        // Empty text, or upload turned off, leaves text_content out of the map entirely. A
        // 25-character text is cut to its first 20 characters, and one of 20 or fewer is sent
        // whole.
        if (enableTextUpload && !TextUtils.isEmpty(textContent)) {
            if (textContent.length() > 20) {
                params.put("text_content", textContent.substring(0, 20));
            } else {
                params.put("text_content", textContent);
            }
        }
        StatAgent.onClick(longpressTextClick, params);
    }

    /**
     * Exposure of the text menu with object_type fixed to text; unlike the click, it carries no
     * text content.
     */
    public static void reportLongpressTextShow(String url, String title, String buttonName) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("host", UrlUtils.getHost(url));
        params.put("title", title);
        params.put("object_type", "text");
        params.put("button_name", buttonName);
        StatAgent.onExposure(longpressTextShow, params);
    }

    /**
     * Exposure of the cross-device entry of the long-press text menu (event longpress_cross_device_show),
     * with the same url/host/title/button_name keys as the text menu's own exposure.
     */
    public static void reportCrossDeviceShow(String url, String title, String buttonName) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("host", UrlUtils.getHost(url));
        params.put("title", title);
        params.put("button_name", buttonName);
        StatAgent.onExposure(longpressCrossDeviceShow, params);
    }

    /**
     * Sends whether the entry is enabled, as enable 1 or 0, together with the hit's object type
     * and picture url.
     */
    public static void reportLongpressBradaVanShow(HitTestResult result, String url, String title, boolean enabled) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("host", UrlUtils.getHost(url));
        params.put("title", title);
        params.put("object_type", getObjectType(result));
        params.put("pic_url", getImageUrl(result));
        params.put("enable", enabled ? "1" : "0");
        StatAgent.onExposure(longpressBradaVanShow, params);
    }

    /**
     * Exposure with the hit's object type and picture url; reportLongpressQrcodeShow sends the
     * same keys under its own event.
     */
    public static void reportLongpressTutiziShow(HitTestResult result, String url, String title) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("host", UrlUtils.getHost(url));
        params.put("title", title);
        params.put("object_type", getObjectType(result));
        params.put("pic_url", getImageUrl(result));
        StatAgent.onExposure(longpressTutiziShow, params);
    }


    /**
     * selectedNum is sent as text under total_count, and type under button_name.
     */
    public static void reportPicsDetailClick(String url, String title, int selectedNum, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("title", title);
        params.put("total_count", "" + selectedNum);
        params.put("button_name", type);
        StatAgent.onClick(picsDetailClick, params);
    }

    public static void reportLongpressQrcodeShow(HitTestResult result, String url, String title) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("host", UrlUtils.getHost(url));
        params.put("title", title);
        params.put("object_type", getObjectType(result));
        params.put("pic_url", getImageUrl(result));
        StatAgent.onExposure(longpressQrcodeShow, params);
    }

    /**
     * notShowAgain is passed through unchanged as notice_no_more, and clickDiv as button_name.
     */
    public static void reportToolRecommendClick(String url, String title, String toolType, String notShowAgain, String clickDiv) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("title", title);
        params.put("tool_type", toolType);
        params.put("button_name", clickDiv);
        params.put("notice_no_more", notShowAgain);
        StatAgent.onClick(toolRecommendClick, params);
    }

    /**
     * Click of a long-press text action with the hit's object type and whether extracted content
     * was present, as 1 or 0.
     */
    public static void reportLongpressTextAction(HitTestResult result, String url, String title, boolean hasExtractContent) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("title", title);
        params.put("host", UrlUtils.getHost(url));
        params.put("object_type", getObjectType(result));
        params.put("from_extract_content", hasExtractContent ? "1" : "0");
        StatAgent.onClick(longpressTextAction, params);
    }
}
