/*
 * Static helpers for web menus. One sends the current page's title and URL through the event
 * dispatcher, and the other maps menu ids to icon file names.
 */
package com.alrivik.feature.webwindow;

import android.os.Bundle;
import android.text.TextUtils;

import message.EventDispatcher;
import message.MessageIds;

public class WebMenuHelper {
    /**
     * Sends HANDLE_PAGE_INFO with a Bundle under the keys "TITLE" and "URL". Both int arguments
     * are always 0.
     */
    public static void dispatchTitleAndUrl(String url, String title) {
        // An empty or null title falls back to the URL, so a non-empty URL always yields a
        // non-empty TITLE.
        if (TextUtils.isEmpty(title)) {
            title = url;
        }
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("URL", url);

        EventDispatcher.getInstance().sendMessage(MessageIds.HANDLE_PAGE_INFO, 0, 0, bundle);
    }

    /**
     * Picks an icon file name by menu id through a switch. Several ids share one icon, for example
     * 20085 and 40001 both give webmenu_copy.png, and any id not listed ends with the default
     * icon.
     */
    public static String getMenuIconName(int menuId) {
        // It starts empty so that the check after the switch can detect an id that matched no
        // case.
        String iconName = "";
        switch (menuId) {
            case 20085:
            case 40001:
                iconName = "webmenu_copy.png";
                break;
            case 40004:
                iconName = "webmenu_search.png";
                break;
            case 10023:
                iconName = "webmenu_search_in_page.png";
                break;
            case 20100:
                iconName = "webmenu_qrcode.png";
                break;
            case 20003:
                iconName = "webmenu_open_new_window.png";
                break;
            case 40022:
                iconName = "webmenu_select_all.png";
                break;
            case 20005:
                iconName = "webmenu_open_pic_viewer.png";
                break;
            case 20103:
                iconName = "webmenu_share.png";
                break;
            case 20002:
                iconName = "webmenu_open_bg.png";
                break;
            case 20112:
                iconName = "webmenu_collect.png";
                break;

            // The braced cases behave like the others; the break after each closing brace still
            // ends the case, so 20102 and 40030 both give webmenu_cloud_drive.png.
            case 20102:
            case 40030:
            {
                iconName = "webmenu_cloud_drive.png";
            }
            break;
            case 20006:
            {
                iconName = "webmenu_save.png";
            }
            break;
            case 40007:
                iconName = "webmenu_turnto.png";
                break;

            case 20012:
                iconName = "webmenu_free_copy.png";
                break;
            case 40025:
                iconName = "webmenu_translate.png";
                break;
            case 20105:
                iconName = "webmenu_pick_up_pic.png";
                break;
            case 20106:
                iconName = "webmenu_obtain_webview_main_text.png";
                break;
            case 20107:
                iconName = "webmenu_erase.png";
                break;
            case 20108:
                iconName = "webmenu_meltabex_word.png";
                break;
            case 20109:
            case 40029:
                iconName = "webmenu_save_as_pdf.png";
                break;
            // Ids 20070, 20110, 40031 and 20113 map to toolbox_ icons rather than webmenu_ ones.
            case 20070:
                iconName = "toolbox_ad_block.png";
                break;
            case 20110:
                iconName = "toolbox_long_pic.png";
                break;
            case 40031:
                iconName = "toolbox_send_to_pc.png";
                break;
            case 20113:
                iconName = "toolbox_screenshot.png";
                break;
        }
        // For example, id 99999 matches no case, iconName stays empty, and the method returns
        // webmenu_default_icon.png.
        if(TextUtils.isEmpty(iconName)){
            iconName = "webmenu_default_icon.png";
        }
        return iconName;
    }
}
