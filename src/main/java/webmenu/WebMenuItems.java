/*
 * Builds the lists of context-menu entries for free copy and for web pages from shared static
 * WebMenuData objects. Those objects are created when the class loads, from string resources and
 * icon names looked up by id. Each public builder starts from getBaseMenuItems and appends more
 * entries, so every call returns a new list but the entries in it are shared objects. The web-page
 * variants add a screenshot entry, plus long-picture and PDF entries when three configuration
 * checks pass for the URL. getWebPageMenuItems also asks through the event dispatcher whether read
 * mode is available.
 */
package webmenu;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebMenuHelper;
import com.alrivik.feature.webwindow.evmeza.EvmeZaConfig;
import com.alrivik.feature.webwindow.evmeza.EvmeZaUrlChecker;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;

import webwindow.longclick.WebToolLongClickConfig;

import message.EventDispatcher;
import message.MessageIds;

import uitag.UiTags;

public class WebMenuItems {

    /**
     * Static fields and the static block run in source order at class load, so every resource and
     * icon lookup happens then. Each id is also passed to getMenuIconName to derive that entry's
     * icon name.
     */
    private static WebMenuData selectAllItem =
            new WebMenuData(ResourceUtil.getString(R.string.context_menu_free_copy_select_all), 40022, WebMenuHelper.getMenuIconName(40022));
    private static WebMenuData copyItem = new WebMenuData(ResourceUtil.getString(R.string.context_menu_free_copy_copy), 40001, WebMenuHelper.getMenuIconName(40001));
    private static WebMenuData searchItem = new WebMenuData(ResourceUtil.getString(R.string.context_menu_free_copy_search), 40004, WebMenuHelper.getMenuIconName(40004));
    private static WebMenuData sendToPcItem =
            new WebMenuData(ResourceUtil.getString(R.string.context_menu_free_send_text_to_pc), 40031, WebMenuHelper.getMenuIconName(40031), UiTags.SEND_TEXT_TO_PC_TAG);
    private static WebMenuData translateItem =
            new WebMenuData(ResourceUtil.getString(R.string.context_menu_free_translate), 40025, WebMenuHelper.getMenuIconName(40025), UiTags.TRANSLATE_TAG);

    static {
        ResourceUtil.getString(R.string.context_menu_save_pdf);
        WebMenuHelper.getMenuIconName(40029);
        ResourceUtil.getString(R.string.context_menu_save_cloud_note);
        WebMenuHelper.getMenuIconName(40030);
    }

    private static WebMenuData openItem = new WebMenuData(ResourceUtil.getString(R.string.context_menu_free_copy_open), 40007, WebMenuHelper.getMenuIconName(40007));

    private static WebMenuData longPicItem = new WebMenuData(ResourceUtil.getString(R.string.context_menu_evmeza_as_long_pic), 20110, WebMenuHelper.getMenuIconName(20110));
    private static WebMenuData pdfItem = new WebMenuData(ResourceUtil.getString(R.string.context_menu_evmeza_as_pdf), 20109, WebMenuHelper.getMenuIconName(20109));
    private static WebMenuData readModeItem = new WebMenuData(ResourceUtil.getString(R.string.context_menu_read_model), 20106,
            WebMenuHelper.getMenuIconName(20106));
    private static WebMenuData screenShotItem = new WebMenuData(ResourceUtil.getString(R.string.context_menu_screen_shot), 20113,
            WebMenuHelper.getMenuIconName(20113));

    public static ArrayList<WebMenuData> getFreeCopyMenuItems(String url, boolean isSelected) {
        // The result is the base entries followed by send-to-PC and then translate.
        ArrayList<WebMenuData> menuDataList = getBaseMenuItems(isSelected);
        menuDataList.add(sendToPcItem);
        menuDataList.add(translateItem);
        return menuDataList;
    }

    private static ArrayList<WebMenuData> getBaseMenuItems(boolean isSelected) {
        ArrayList<WebMenuData> menuDataList = new ArrayList<>();
        menuDataList.add(selectAllItem);
        menuDataList.add(copyItem);
        // For example, isSelected true gives [select all, copy, open], while false gives [select
        // all, copy, search].
        if (isSelected) {
            menuDataList.add(openItem);
        } else {
            menuDataList.add(searchItem);
        }
        return menuDataList;
    }

    public static ArrayList<WebMenuData> getWebPageMenuItems(String url, boolean isSelected) {
        final ArrayList<WebMenuData> menuDataList = getBaseMenuItems(isSelected);
        menuDataList.add(sendToPcItem);
        menuDataList.add(translateItem);
        menuDataList.add(screenShotItem);
        // All three checks must pass. Evaluation stops at the first false one, so the URL checker
        // runs only when the first two hold.
        if (WebToolLongClickConfig.isShowWithLongClick() && EvmeZaConfig.isEnabled() && EvmeZaUrlChecker.isSupported(url)) {
            menuDataList.add(longPicItem);
            menuDataList.add(pdfItem);
        }
        // The read-mode entry is added only if the callback runs with true. Whether it is in the
        // list at return depends on when the dispatcher calls back, because a later call appends
        // to the list the caller already holds.
        EventDispatcher.getInstance()
            .sendMessage(MessageIds.CHECK_READ_MODE_AVAILABLE, 0, 0, (ValueCallback<Boolean>) enable -> {
                if (enable) {
                    menuDataList.add(readModeItem);
                }
            });
        return menuDataList;
    }

    /**
     * Same entries as getWebPageMenuItems, but without the read-mode query.
     */
    public static ArrayList<WebMenuData> getSimpleWebMenuItems(String url, boolean isSelected) {

        ArrayList<WebMenuData> menuDataList = getBaseMenuItems(isSelected);
        menuDataList.add(sendToPcItem);
        menuDataList.add(translateItem);
        menuDataList.add(screenShotItem);
        if (WebToolLongClickConfig.isShowWithLongClick() && EvmeZaConfig.isEnabled() && EvmeZaUrlChecker.isSupported(url)) {
            menuDataList.add(longPicItem);
            menuDataList.add(pdfItem);
        }
        return menuDataList;
    }

}
