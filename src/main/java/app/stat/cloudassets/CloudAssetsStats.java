/*
 * Reports cloud-assets analytics through StatAgent: prompt exposures and button clicks, close and
 * grant events per sync type, and clicks, grant clicks and switch changes on the assets page. Each
 * method builds a fresh string map of parameters and a StatEvent, then passes both to
 * trackExposure, trackClick or trackEvent. The three prompt events are built once in the static
 * initializer and shared; the others are created on each call. Sync types become flag keys through
 * typeToKey, or event names through a switch inside the click methods.
 */
package app.stat.cloudassets;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class CloudAssetsStats {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Maps a sync type to the flag key that is reported with value 1; for example HISTORY gives
     * is_history and FORMDATA gives is_password. A constant with no case keeps the starting empty
     * key.
     */
    private static String typeToKey(SyncSettingType type){
        String key = "";
        switch (type) {
            case MARKAD:
                key = "is_adfilter";
                break;
            case NAVI:
                key = "is_navigation";
                break;
            case BOOKMARK:
                key = "is_bookmark";
                break;
            case BOOKSHELF:
                key = "is_bookshelf";
                break;
            case FORMDATA:
                key = "is_password";
                break;
            case HISTORY:
                key = "is_history";
                break;
            case WALLPAPER:
                key = "is_wallpaper";
                break;
        }
        return key;
    }

    /**
     * The three prompt events share page, SPM value and category and differ only in event name; as
     * static finals they are built once, when the class is initialized.
     */
    private static final StatEvent popupDisplayKey;
    private static final StatEvent popupOpenKey;
    private static final StatEvent popupCloseKey;

    static {
        popupDisplayKey = StatEvent.create("page_cloudassets_dir_open",
                "popup_display",
                SpmUtils.withPrefixAndTwoParts("28538361","cloudassets_open", "0"),
                "cloudassets");
        popupCloseKey = StatEvent.create("page_cloudassets_dir_open",
                "popup_btn_close_click",
                SpmUtils.withPrefixAndTwoParts("28538361","cloudassets_open", "0"),
                "cloudassets");
        popupOpenKey = StatEvent.create("page_cloudassets_dir_open",
                "popup_btn_open_click",
                SpmUtils.withPrefixAndTwoParts("28538361","cloudassets_open", "0"),
                "cloudassets");
    }

    /**
     * 埋点: 云端资产弹出的提示框
     * @param changjing 场景
     */
    public static void statPopupDisplay(String changjing) {
        HashMap<String,String> map = new HashMap<>();
        map.put("changjing", changjing);
        // Display is reported as an exposure, while the open and close buttons below go through
        // trackClick with the same single changjing parameter.
        StatAgent.trackExposure(popupDisplayKey, map);
    }

    /**
     * 埋点: 点击云端资产弹框的开启按钮
     * @param changjing 场景
     */
    public static void statPopupOpen(String changjing) {
        HashMap<String,String> map = new HashMap<>();
        map.put("changjing", changjing);
        StatAgent.trackClick(popupOpenKey, map);
    }

    /**
     * 埋点: 点击云端资产弹框的关闭按钮
     * @param changjing 场景
     */
    public static void statPopupClose(String changjing) {
        HashMap<String,String> map = new HashMap<>();
        map.put("changjing", changjing);
        StatAgent.trackClick(popupCloseKey, map);
    }


    //////////////埋点列表//////////////////////////////
    /**
     * 埋点: 云端资产关闭
     * @param settingType
     */
    public static void statClose(SyncSettingType settingType) {
        HashMap<String,String> map = new HashMap<>();
        // Unlike the prompt events, this one is created on every call with an empty page name. It
        // is sent through trackEvent with the numeric first argument 19999, the same as in
        // statGrant.
        StatEvent key = StatEvent.create("",
                "cloudassets_close",
                SpmUtils.withPrefixAndTwoParts("cloudassets", "0", "0"),
                "cloudassets");
        // Example: BOOKMARK sends the map {is_bookmark=1}.
        map.put(typeToKey(settingType),"1");
        StatAgent.trackEvent(19999, key, map);
    }

    /**
     * 埋点: 云端资产授权
     * @param settingType
     * @param scene  授权场景
     */
    public static void statGrant(SyncSettingType settingType, String scene) {
        HashMap map = new HashMap();
        StatEvent key = StatEvent.create("",
                "cloudassets_grant",
                SpmUtils.withPrefixAndTwoParts("cloudassets", "0", "0"),
                "cloudassets");
        map.put(typeToKey(settingType),"1");
        // Concatenation turns a null scene into the text null instead of a null value; for
        // example, HISTORY with scene null sends is_history=1 and grant_scene=null.
        map.put("grant_scene",""+scene);
        StatAgent.trackEvent(19999, key, map);
    }

////////////////云端资产页面埋点///////////////

    /**
     * 云端资产页面点击
     * @param settingType
     */
    public static void statClick(SyncSettingType settingType, String entry) {
        HashMap<String,String> map = new HashMap<>();
        map.put("entry", entry);
        // The event name comes from this switch, not from typeToKey. For example, BOOKMARK with
        // entry x sends bookmark_click with {entry=x}; a constant with no case leaves the name
        // empty.
        String eventName = "";
        switch (settingType) {
            case MARKAD:
                eventName = "adfilter_click";
                break;
            case NAVI:
                eventName = "navmanage_click";
                break;
            case BOOKMARK:
                eventName = "bookmark_click";
                break;
            case BOOKSHELF:
                eventName = "bookshelf_click";
                break;
            case FORMDATA:
                eventName = "password_click";
                break;
            case HISTORY:
                eventName = "history_click";
                break;
            case WALLPAPER:
                eventName = "paper_click";
                break;
        }

        // Assets-page events all use page page_cloudassets_assets and category cloudassets, with
        // an SPM built from cloudassets_assets, middle and an empty last part.
        StatEvent key = StatEvent.create("page_cloudassets_assets",
                eventName,
                SpmUtils.withPrefixAndTwoParts("cloudassets_assets", "middle",""),
                "cloudassets");
        StatAgent.trackClick(key,
                map);
    }

    /**
     * 点击“授权”按钮的埋点
     * @param settingType
     * @param isFirstGo  上报为 grant_type 1/0
     */
    public static void statGrantClick(SyncSettingType settingType, boolean isFirstGo, String entry) {
        HashMap<String,String> map = new HashMap<>();
        map.put("entry", entry);
        // Example: isFirstGo true sends grant_type=1 and false sends 0, under the per-type grant
        // click name, such as historygrant_click for HISTORY.
        map.put("grant_type", isFirstGo ? "1" : "0");
        String eventName = "";
        switch (settingType) {
            case MARKAD:
                eventName = "adfiltergrant_click";
                break;
            case NAVI:
                eventName = "navgrant_click";
                break;
            case BOOKMARK:
                eventName = "bookmarkgrant_click";
                break;
            case BOOKSHELF:
                eventName = "bookshelfgrant_click";
                break;
            case FORMDATA:
                eventName = "passwordgrant_click";
                break;
            case HISTORY:
                eventName = "historygrant_click";
                break;
            case WALLPAPER:
                eventName = "papergrant_click";
                break;
        }
        StatAgent.trackClick(StatEvent.create("page_cloudassets_assets",
                eventName,
                SpmUtils.withPrefixAndTwoParts("cloudassets_assets", "middle", ""),
                "cloudassets"),
                map);
    }

    /**
     * 云端资产“一键全部授权”按钮的埋点
     * @param isAllGrant   上报为 grant_type 1/0
     * @param entry
     */
    public static void statBackupAllGrant(boolean isAllGrant, String entry) {
        HashMap<String,String> map = new HashMap<>();
        map.put("entry", entry);
        // One event covers every type at once, so no type flag is added; isAllGrant true sends
        // grant_type=1.
        map.put("grant_type", isAllGrant ? "1" : "0");

        StatAgent.trackClick(StatEvent.create("page_cloudassets_assets",
                "backupallgrant_click",
                SpmUtils.withPrefixAndTwoParts("cloudassets_assets", "middle", ""),
                "cloudassets"),
                map);
    }


    /** Same as statGrant: a sync type was granted in the given scene. */
    public static void statGrantOpen(SyncSettingType settingType, String scene) {
        statGrant(settingType, scene);
    }

    /** Same as statClose: a sync type was turned off. */
    public static void statGrantClose(SyncSettingType settingType) {
        statClose(settingType);
    }

    /**
     * The phone backup switch was turned on or off from an entry; sent like the other clicks of
     * the assets page, with switch 1/0.
     */
    public static void statBackupSwitch(boolean isOpen, String entry) {
        HashMap<String,String> map = new HashMap<>();
        map.put("entry", entry);
        map.put("switch", isOpen ? "1" : "0");
        StatAgent.trackClick(StatEvent.create("page_cloudassets_assets",
                "backupswitch_click",
                SpmUtils.withPrefixAndTwoParts("cloudassets_assets", "middle", ""),
                "cloudassets"),
                map);
    }
}
