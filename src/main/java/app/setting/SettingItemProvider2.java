/*
 * Builds the rows shown on settings pages as SettingItemData objects, one list per page, chosen in
 * getItems by a byte page code. It also builds standalone lists for permissions, scenes, quick
 * features and the toolbox. A single lazily created instance keeps one list field per page. Some
 * pages are cleared and refilled on every call so they track current switches; others are filled
 * once and then returned as they are. Every row is made by a few factory methods that set type,
 * id, title, value and enabled state, plus an optional subtitle, hint, badge or icon. Many rows
 * appear or change text based on feature switches, CMS values, stored preferences and the OS
 * version, all read when the list is built.
 */
package app.setting;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.aiagenttask.AiAgentTaskManager;
import com.alrivik.feature.aiagenttask.cms.BannerConfigManager;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.defaultbrowser.DefaultBrowserUtil;
import com.alrivik.feature.floatview.web.FloatToolPanelManager;
import com.alrivik.feature.homepage.HomeCmsSwitches;
import com.alrivik.feature.recent.cms.RecentConfigCmsData;
import com.alrivik.feature.saveform.cms.SaveFormCmsManager;
import com.alrivik.feature.searchpage.cms.SearchFeatureConfig;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.feature.setting.WebLocationPermissionHelper;
import com.alrivik.feature.setting.model.questionnaire.CMSSettingQuestionData;
import com.alrivik.feature.voice.VoiceAutoWakeUpHelper;
import com.alrivik.ui.resource.ResourceUtil;

import app.badge.BadgeResources;
import app.cms.CmsUtil;
import app.config.ConfigSwitch;
import app.flags.FeatureFlags;
import app.telvonex.FormDataSyncHelper;
import app.talranor.WebTurboManager;
import settings.SettingsManager;
import app.prize.PrizeConfig;
import app.questionnaire.QuestionnaireManager;
import app.recent.RecentConfigManager;
import app.saveform.SaveFormSwitcher;
import app.toolbar.ToolbarStyleConfig;
import collectionutil.CollectionUtils;
import app.util5.StringUtils2;
import navigation.NaviConfig;
import scene.permission.ScenePermissionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide provider reached only through getInstance. The lists it returns are the same
 * objects it stores in its fields, so every caller shares them. No copy is made on the way out.
 */
public class SettingItemProvider2 {
    /**
     * None of these fields is set by the constructor; getItems creates each one on first use. For
     * the pages rebuilt on every call, a list a caller got earlier is cleared and refilled in
     * place by the next call for the same page. Anyone keeping a reference will see its contents
     * change.
     */
    private List<SettingItemData> mainItems; // 设置的主列表(即主设置页面要显示的设置项)
    private List<SettingItemData> wipeCacheItems;  // 抹除缓存的二级页面要显示的设置项
    private List<SettingItemData> clearCacheItems; // 清除缓存、下载、视频等入口所在的设置页
    private List<SettingItemData> wallpaperItems;   // 壁纸设置页
    private List<SettingItemData> privacyItems;    // 隐私设置页
    private List<SettingItemData> toolbarItems;    // 工具栏主题
    private List<SettingItemData> voiceItems;  // 语音
    private List<SettingItemData> darkModeItems;  // 暗黑模式
    private List<SettingItemData> videoItems;  // 视频设置
    /**
     * Cached list for page code 12. It holds a single toggle row with id AD_RECO_CARD and is
     * filled only while it is null or empty.
     */
    private List<SettingItemData> adItems;
    /**
     * Cached list for page code 14. It holds a single toggle row with id CONTENT_RECO_CARD and is
     * filled only while it is null or empty.
     */
    private List<SettingItemData> contentRecoItems;
    /**
     * List for page code 15. loadDoodleItems is its only filler, and getItems calls it only while
     * the list is null or empty.
     */
    private List<SettingItemData> doodleItems;
    /**
     * List for page code 16. It is cleared and refilled on every getItems call, so the same list
     * object is reused each time.
     */
    private List<SettingItemData> widgetItems;
    /**
     * List for page code 17. It is cleared and refilled on every call because several of its rows
     * depend on switches and on the current search engine type.
     */
    private List<SettingItemData> smartItems;
    /**
     * List for page code 18. Unlike the other fields, it is replaced by the new list returned from
     * getToolboxItems rather than filled in place.
     */
    private List<SettingItemData> toolboxItems;

    /**
     * Holder-class idiom: the JVM runs the holder's static initialiser once, on the first call
     * that touches the holder. The singleton is therefore created lazily, and Java's
     * class-initialisation rules guard against concurrent first calls.
     */
    private static class InstanceHolder {
        private final static SettingItemProvider2 instance = new SettingItemProvider2();

        static SettingItemProvider2 getInstance() {
            return instance;
        }
    }

    /**
     * Sole public way to obtain the provider. Every call returns the same instance, so the list
     * fields are shared by all callers.
     */
    public static SettingItemProvider2 getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Private so only the holder can create the instance. It does no work; every list is created
     * later, on demand, in getItems or loadDoodleItems.
     */
    private SettingItemProvider2() {
    }

    /**
     * Factory for a row whose title and subtitle are string resource ids. It resolves both ids
     * through ResourceUtil, fixes type 12, and sets enabled to true and value to the string
     * "true". For example, createResItem(R.string.title_storage, R.string.subtitle_storage,
     * SettingId.STORAGE_PERMISSION) gives a type-12 row titled by that resource.
     */
    private SettingItemData createResItem(int title, int subtitle, int id) {
        SettingItemData data = new SettingItemData();
        data.setType((byte) 12);
        data.setTitle(ResourceUtil.getString(title));
        data.setSubtitle(ResourceUtil.getString(subtitle));
        data.setEnabled(true);
        data.setValue(String.valueOf(true));
        data.setId(id);
        return data;
    }

    /**
     * Same result as createResItem, but title and subtitle are strings the caller has already
     * resolved. getSceneItems uses it to pass a site origin through as the title.
     */
    private SettingItemData createTextItem(String title, String subtitle, int id) {
        SettingItemData data = new SettingItemData();
        data.setType((byte) 12);
        data.setTitle(title);
        data.setSubtitle(subtitle);
        data.setEnabled(true);
        data.setValue(String.valueOf(true));
        data.setId(id);
        return data;
    }

    /**
     * Base factory that most other builders in this class go through. The hint is stored as given,
     * and null is allowed. No subtitle, badge, icon or action is set here; callers add those
     * afterwards on the returned object.
     */
    private SettingItemData createItem(byte type, int id, String title, String value, String hint, boolean enable) {
        SettingItemData data = new SettingItemData();
        data.setType(type);
        data.setTitle(title);
        data.setValue(value);
        data.setEnabled(enable);
        data.setId(id);
        data.setHint(hint);
        return data;
    }

    /**
     * Shortcut for createItem with a null hint. Most rows on the settings pages are made here,
     * then given a subtitle, badge or icon by the caller when needed.
     */
    private SettingItemData createSimpleItem(byte type, int id, String title, String value, boolean enable) {
        return createItem(type, id, title, value, null, enable);
    }

    /**
     * Toolbox row factory: like createResItem but with type 14 and an icon name stored through
     * setIcon. getToolboxItems passes names such as "toolbox_pdf.png" as the icon.
     */
    private SettingItemData createToolboxItem(int title, int subtitle, int id, String iconUrl) {
        SettingItemData data = new SettingItemData();
        data.setType((byte) 14);
        data.setTitle(ResourceUtil.getString(title));
        data.setSubtitle(ResourceUtil.getString(subtitle));
        data.setEnabled(true);
        data.setValue(String.valueOf(true));
        data.setId(id);
        data.setIcon(iconUrl);
        return data;
    }

    /**
     * Fills doodleItems in place with exactly two rows: a wallpaper toggle that is on and enabled,
     * then a priority row. Creating the list only when null keeps the same list object across
     * reloads.
     */
    private void loadDoodleItems() {
        if (doodleItems == null) {
            doodleItems = new ArrayList<>();
        }
        // The list can already hold rows if this runs again, so it is cleared first; without this,
        // the two rows would be added a second time.
        doodleItems.clear();
        SettingItemData doodleWallpaperItem = createSimpleItem((byte) 0, SettingId.DOODLE_WALLPAPER,
                ResourceUtil.getString(R.string.common_wallpaper_doodle), String.valueOf(true), true);
        doodleItems.add(doodleWallpaperItem);
        // Unlike the wallpaper row, the priority row starts with value "false" and enabled false.
        SettingItemData doodlePriority = createSimpleItem((byte) 0, SettingId.DOODLE_PRIORITY,
                ResourceUtil.getString(R.string.text_doodle_show_priority), String.valueOf(false), false);
        doodleItems.add(doodlePriority);
    }

    /**
     * Builds a new list on every call, with no caching, so it always reflects the current
     * scene-permission switch. The result always has four rows: location, storage, camera and
     * microphone, in that order.
     */
    public List<SettingItemData> getPermissionItems() {
        List<SettingItemData> list = new ArrayList<>();
        // With scene permissions on, location and storage are type-11 rows with an empty value,
        // and the subtitle is added afterwards. With them off, the else branch builds the same two
        // rows as type-12 rows with value "true" through createResItem.
        if (ScenePermissionManager.isScenePermissionEnabled()) {
            SettingItemData locationItem = createSimpleItem((byte) 11, SettingId.LOCATION_PERMISSION,
                    ResourceUtil.getString(R.string.title_location_message), "", true);
            locationItem.setSubtitle(ResourceUtil.getString(R.string.subtitle_location_message));
            list.add(locationItem);
            SettingItemData storageItem = createSimpleItem((byte) 11, SettingId.STORAGE_PERMISSION,
                    ResourceUtil.getString(R.string.title_storage), "", true);
            storageItem.setSubtitle(ResourceUtil.getString(R.string.subtitle_storage));
            list.add(storageItem);
        } else {
            list.add(createResItem(R.string.title_location_message, R.string.subtitle_location_message, SettingId.LOCATION_PERMISSION));
            list.add(createResItem(R.string.title_storage, R.string.subtitle_storage, SettingId.STORAGE_PERMISSION));
        }
        // Camera and microphone rows do not depend on the switch above and are always made as
        // type-12 rows with value "true".
        list.add(createResItem(R.string.title_camera_permissions, R.string.subtitle_camera_permissions, SettingId.CAMERA_PERMISSION));
        list.add(createResItem(R.string.title_microphone_permissions, R.string.subtitle_microphone_permissions, SettingId.MICROPHONE_PERMISSION));

        return list;
    }

    /**
     * Builds a new list on every call: a weather-doodle row and a nearby row, then one row per
     * site that holds a web location permission. With two stored sites, for example, the list has
     * four rows.
     */
    public List<SettingItemData> getSceneItems() {
        List<SettingItemData> list = new ArrayList<>();
        list.add(createTextItem(
                ResourceUtil.getString(R.string.scene_title_weather_doodle),
                ResourceUtil.getString(R.string.scene_desc_weather_doodle),
                SettingId.WEATHER_DOODLE_SCENE));

        list.add(createTextItem(
                ResourceUtil.getString(R.string.scene_title_near_by),
                ResourceUtil.getString(R.string.scene_desc_near_by),
                SettingId.NEAR_BY_SCENE));

        // Each site row takes its title from the site's origin and shares the fixed scene_desc_web
        // subtitle.
        List<WebLocationPermissionHelper.PermissionItem> permissionSites = WebLocationPermissionHelper.getAllPermissionItems();
        // When the helper reports no sites, the loop is skipped and only the two fixed rows are
        // returned.
        if (!CollectionUtils.isEmpty(permissionSites)) {
            for (WebLocationPermissionHelper.PermissionItem site : permissionSites) {
                list.add(createTextItem(
                        site.getOrigin(),
                        ResourceUtil.getString(R.string.scene_desc_web),
                        SettingId.NEAR_BY_SCENE));
            }
        }
        return list;
    }

    /**
     * Returns the row list for one settings page, chosen by the page code in type. Codes 0, 3, 16
     * and 17 are cleared and rebuilt on each call. Codes 2, 6 to 12, 14 and 15 are built only
     * while their field is null or empty. Code 18 is filled once from getToolboxItems. Any other
     * code, for example 1, 4, 5 or 13, returns null, so callers must handle null. context is read
     * only by the main page, for the default-browser check.
     */
    public List<SettingItemData> getItems(Context context, byte type) {
        switch (type) {
            case 0: { // main page
                // The main page is rebuilt on every call: the field is created once and then
                // cleared, so switch and preference changes show up the next time the page is
                // requested.
                if (mainItems == null) {
                    mainItems = new ArrayList<>();
                }
                mainItems.clear();

                // account and safe
                SettingItemData itemAccountSafe = createSimpleItem((byte) 10, SettingId.ACCOUNT_AND_SAFE,
                        ResourceUtil.getString(R.string.main_setting_item_account_and_safe), "", true);
                itemAccountSafe.setBadge(BadgeResources.ACCOUNT_AND_SAFE);
                itemAccountSafe.setIcon("account_and_safe.png");
                mainItems.add(itemAccountSafe);
                // search browse
                SettingItemData itemSearchBrowse = createSimpleItem((byte) 10, SettingId.SEARCH_BROWSE,
                        ResourceUtil.getString(R.string.main_setting_item_search_browse), "", true);
                itemSearchBrowse.setBadge(BadgeResources.SEARCH_BROWSE);
                itemSearchBrowse.setIcon("search_browse.png");
                mainItems.add(itemSearchBrowse);
                // 性能数据
                if (FeatureFlags.PERF_DATA_ENABLED) {
                    SettingItemData itemPerfData = createSimpleItem((byte) 10, SettingId.PERFORMANCE_DATA,
                            "性能数据采集", "", true);
                    // It shares the badge key and icon of the user-guide row further down.
                    itemPerfData.setBadge(BadgeResources.USER_GUIDE);
                    itemPerfData.setIcon("setting_user_guide.png");
                    mainItems.add(itemPerfData);
                }

                // A divider is a type-9 row with id DIVIDER. Several dividers in one list share
                // that id, so the id alone cannot tell them apart.
                SettingItemData dividerItem1 = createSimpleItem((byte) 9, SettingId.DIVIDER, "",
                        String.valueOf(true), true);
                mainItems.add(dividerItem1);
                // clear common
                SettingItemData clearCommonItem = createSimpleItem((byte) 10, SettingId.CLEAR_COMMON,
                        ResourceUtil.getString(R.string.main_setting_item_clear_common), "", true);
                clearCommonItem.setBadge(BadgeResources.CLEAR_COMMON);
                clearCommonItem.setIcon("setting-default.png");
                mainItems.add(clearCommonItem);

                // show style
                SettingItemData showStyleItem = createSimpleItem((byte) 10, SettingId.SHOW_STYLE,
                        ResourceUtil.getString(R.string.main_setting_item_show_style), "", true);
                showStyleItem.setBadge(BadgeResources.SHOW_STYLE);
                showStyleItem.setIcon("show_style.png");
                mainItems.add(showStyleItem);

                //wallpaper
                SettingItemData wallpaperItem = createSimpleItem((byte) 10, SettingId.WALLPAPER,
                        ResourceUtil.getString(R.string.quark_lab_wallper_setting_title), "", true);
                wallpaperItem.setIcon("wallpaper.png");
                mainItems.add(wallpaperItem);

                // privacy setting
                SettingItemData privacySettingItem = createSimpleItem((byte) 10, SettingId.PRIVACY,
                        ResourceUtil.getString(R.string.common_privacy_setting), "", true);
                privacySettingItem.setBadge(BadgeResources.PRIVACY);
                privacySettingItem.setIcon("privacy.png");
                mainItems.add(privacySettingItem);

                SettingItemData dividerItem2 = createSimpleItem((byte) 9, SettingId.DIVIDER, "",
                        String.valueOf(true), true);
                mainItems.add(dividerItem2);
                // default browser setting
                boolean canDefaultBrowser = DefaultBrowserUtil.shouldShowBrowserItemTip();
                boolean setDefaultSuccess = SettingsManager.getInstance().getBoolean("set_default_browser_success_once", false);
                boolean isDefault = DefaultBrowserUtil.isDefaultByResolver(context);
                String content = canDefaultBrowser && setDefaultSuccess && isDefault ? DefaultBrowserUtil.getItemContent() : "";
                SettingItemData defaultBrowserSettingItem = createSimpleItem((byte) 13, SettingId.DEFAULT_BROWSER,
                        ResourceUtil.getString(R.string.common_default_browser_setting), content, true);
                defaultBrowserSettingItem.setBadge(BadgeResources.DEFAULT_BROWSER);
                defaultBrowserSettingItem.setIcon("default_browser.png");
                mainItems.add(defaultBrowserSettingItem);
                // user guide
                SettingItemData itemUserGuide = createSimpleItem((byte) 10, SettingId.USER_GUIDE,
                        ResourceUtil.getString(R.string.user_guide), "", true);
                itemUserGuide.setBadge(BadgeResources.USER_GUIDE);
                itemUserGuide.setIcon("setting_user_guide.png");
                mainItems.add(itemUserGuide);
                // feedback
                SettingItemData feedbackSettingItem = createSimpleItem((byte) 10, SettingId.FEEDBACK,
                        ResourceUtil.getString(R.string.feedback), "", true);
                feedbackSettingItem.setBadge(BadgeResources.FEEDBACK);
                feedbackSettingItem.setIcon("feedback.png");
                mainItems.add(feedbackSettingItem);
                // 问卷设置
                if (QuestionnaireManager.getInstance().isQuestionnaireEnabled()) {
                    String url = "";
                    String title = "";
                    CMSSettingQuestionData data = QuestionnaireManager.getInstance().getQuestionData();
                    if (data != null) {
                        // A null URL from the data becomes "". If data itself is null, both url
                        // and title keep their "" start values.
                        url = (data.questionnaireUrl == null) ? "" : data.questionnaireUrl;
                        title = data.title;
                    }
                    // An empty or null title from the data falls back to the questionnaire
                    // resource string. So data with title null and a URL still produces a row
                    // titled by that resource.
                    if (TextUtils.isEmpty(title)) {
                        title = ResourceUtil.getString(R.string.questionnaire);
                    }
                    SettingItemData questionnaireItem = createSimpleItem((byte) 13,
                            SettingId.QUESTIONNAIRE, title, url, true);
                    questionnaireItem.setIcon("questionnaire.png");
                    mainItems.add(questionnaireItem);
                }
                // about browser
                SettingItemData aboutBrowserItem = createSimpleItem((byte) 10, SettingId.ABOUT_BROWSER,
                        ResourceUtil.getString(R.string.main_setting_item_about_browser_title), "", true);
                aboutBrowserItem.setIcon("icon_about.png");
                mainItems.add(aboutBrowserItem);

                // prizes
                if (CDParamsService.getInstance().getBoolean("tips_dot_prizes_switch", true)) {
                    String tipsDotBids = "";
                    boolean show = false;
                    if (StringUtils2.isNotBlank(tipsDotBids)) {
                        String[] bids = tipsDotBids.split("\\|");
                        for (String bid : bids) {
                            if (StringUtils2.equalsIgnoreCaseLength(bid, SoftInfo.getBid())) {
                                show = true;
                                break;
                            }
                        }
                    }
                    if (show) { // 是否显示优惠红点逻辑
                        SettingItemData itemPrizes = createSimpleItem((byte) 7, SettingId.PRIZES,
                                ResourceUtil.getString(R.string.main_setting_item_prizes), "", PrizeConfig.isPrizeEnabled(""));
                        mainItems.add(itemPrizes);
                    }
                }

                // debug setting item
                SettingItemData itemDebugSetting = createSimpleItem((byte) 1, SettingId.DEBUG,
                        ResourceUtil.getString(R.string.developer_option_window_title_debug), "", true);
                // It is the only row in this class given an action; that action is built with this
                // provider instance.
                itemDebugSetting.setAction(new WelleVex2LayoutObserver(this));
                mainItems.add(itemDebugSetting);
                return mainItems;
            }
            // Common settings page, rebuilt in place on every call like the main page. Many rows
            // here depend on CMS or manager switches read at build time.
            case 3: { // common settings page
                if (clearCacheItems == null) {
                    clearCacheItems = new ArrayList<>();
                }
                clearCacheItems.clear();

                SettingItemData itemClearCache = createSimpleItem((byte) 1, SettingId.CLEAR_CACHE,
                        ResourceUtil.getString(R.string.common_clear_cache), String.valueOf(true), true);
                clearCacheItems.add(itemClearCache);
                SettingItemData itemDownload = createSimpleItem((byte) 1, SettingId.DOWNLOAD,
                        ResourceUtil.getString(R.string.download_setting), String.valueOf(true), true);
                clearCacheItems.add(itemDownload);
                SettingItemData itemVideo = createSimpleItem((byte) 1, SettingId.VIDEO_SETTING,
                        ResourceUtil.getString(R.string.video_setting_item_title), String.valueOf(true), true);
                clearCacheItems.add(itemVideo);
                // The crash-recovery toggle is shown unless the CMS key reads false; true is
                // passed as the second argument here.
                boolean crashResumeEnable = CmsUtil.getBoolean("cms_crash_resume_enable", true);
                if (crashResumeEnable) {
                    SettingItemData itemCrashRecovery = createSimpleItem((byte) 0, SettingId.CRASH_RECOVERY,
                            ResourceUtil.getString(R.string.common_crash_recovery),
                            String.valueOf(true), true);
                    clearCacheItems.add(itemCrashRecovery);
                }
                SettingItemData itemDivider = createSimpleItem((byte) 9, SettingId.DIVIDER, "", String.valueOf(true), true);
                clearCacheItems.add(itemDivider);
                // 密码保险箱
                // cms降级开关
                if (SaveFormCmsManager.getInstance().isSaveFormEnabled()) {
                    SettingItemData itemPasswordBox = createSimpleItem((byte) 6, SettingId.PASSWORD_BOX,
                            ResourceUtil.getString(R.string.main_setting_item_password_box), "", true);
                    itemPasswordBox.setBadge(BadgeResources.PASSWORD_BOX);
                    itemPasswordBox.setIcon("setting_password_box.png");
                    // The subtitle depends on three states. Save-form unavailable gives the
                    // not-open text. Available with sync enabled gives sync-open or sync-close
                    // depending on canSync(). Available without sync gives the plain open text.
                    if (!SaveFormSwitcher.isSaveFormAvailable()) {
                        itemPasswordBox.setSubtitle(ResourceUtil.getString(R.string.main_setting_item_password_box_not_open));
                    } else {
                        if (FormDataSyncHelper.isFormDataSyncEnabled()) {
                            int subtitleId = FormDataSyncHelper.canSync() ? R.string.main_setting_item_password_box_sync_open :
                                    R.string.main_setting_item_password_box_sync_close;
                            itemPasswordBox.setSubtitle(ResourceUtil.getString(subtitleId));
                        } else {
                            itemPasswordBox.setSubtitle(ResourceUtil.getString(R.string.main_setting_item_password_box_open));
                        }
                    }
                    clearCacheItems.add(itemPasswordBox);
                }
                SettingItemData itemDivider2 = createSimpleItem((byte) 9, SettingId.DIVIDER, "", String.valueOf(true), true);
                clearCacheItems.add(itemDivider2);
                // The AI banner toggle depends only on the banner config manager. The
                // integrate-card and bottom-message toggles after it are always added.
                if (BannerConfigManager.getInstance().isEnabled()) {
                    SettingItemData itemBannerSetting = createSimpleItem((byte) 0, SettingId.AI_BANNER,
                            ResourceUtil.getString(R.string.common_homepage_ai_banner_setting), String.valueOf(true), true);
                    clearCacheItems.add(itemBannerSetting);
                }
                SettingItemData itemIntGrate = createSimpleItem((byte) 0, SettingId.INTEGRATE_CARD,
                        ResourceUtil.getString(R.string.common_homepage_integrate_card_setting), String.valueOf(true), true);
                clearCacheItems.add(itemIntGrate);
                SettingItemData itemBottomMsg = createSimpleItem((byte) 0, SettingId.BOTTOM_MSG,
                        ResourceUtil.getString(R.string.common_bottom_msg_setting), String.valueOf(true), true);
                clearCacheItems.add(itemBottomMsg);
                // Built by hand with the same fields createResItem would set: type 12, a resource
                // title and subtitle, enabled, value "true", and id AI_TASK.
                if (AiAgentTaskManager.INSTANCE.isFeatureEnabled()) {
                    SettingItemData itemAiTask = new SettingItemData();
                    itemAiTask.setType((byte) 12);
                    itemAiTask.setTitle(ResourceUtil.getString(R.string.common_ai_task_setting));
                    itemAiTask.setSubtitle(ResourceUtil.getString(R.string.common_ai_task_setting_subtitle));
                    itemAiTask.setEnabled(true);
                    itemAiTask.setValue(String.valueOf(true));
                    itemAiTask.setId(SettingId.AI_TASK);
                    clearCacheItems.add(itemAiTask);
                }
                // The screenshot tools toggle needs this CMS key to read true; false is the
                // argument passed, unlike the crash-resume check above.
                boolean smartScreenShotEnable = CmsUtil.getBoolean("cms_monitor_system_screenshot_switch", false);
                if (smartScreenShotEnable) {
                    SettingItemData itemSmartScreenShot = createSimpleItem((byte) 0, SettingId.SCREENSHOT_TOOLS,
                            ResourceUtil.getString(R.string.common_screenshot_tools_setting), String.valueOf(true), true);
                    clearCacheItems.add(itemSmartScreenShot);
                }
                // The push settings row is added on every rebuild with no switch check. Its fields
                // match createResItem's output.
                SettingItemData itemPushCenter = new SettingItemData();
                itemPushCenter.setType((byte) 12);
                itemPushCenter.setTitle(ResourceUtil.getString(R.string.common_push_setting));
                itemPushCenter.setSubtitle(ResourceUtil.getString(R.string.common_push_setting_subtitle));
                itemPushCenter.setEnabled(true);
                itemPushCenter.setValue(String.valueOf(true));
                itemPushCenter.setId(SettingId.PUSH_SETTING);
                clearCacheItems.add(itemPushCenter);
                // The window swipe gesture row is added unconditionally as a type-6 row.
                SettingItemData itemWindowSwipeGesture = createSimpleItem((byte) 6, SettingId.WINDOW_SWIPE_GESTURE,
                        ResourceUtil.getString(R.string.common_window_swipe_gesture_swich), String.valueOf(true), true);
                clearCacheItems.add(itemWindowSwipeGesture);
                // A null recent config counts as disabled, so no recent row is added. Otherwise
                // the config's enableRecent flag decides.
                RecentConfigCmsData recentConfigCmsData = RecentConfigManager.getInstance().getConfig();
                boolean recentEnable = (recentConfigCmsData != null) ? recentConfigCmsData.enableRecent : false;
                if (recentEnable) {
                    SettingItemData itemRecent = createSimpleItem((byte) 0, SettingId.RECENT,
                            ResourceUtil.getString(R.string.common_homepage_recent_setting), String.valueOf(true), true);
                    clearCacheItems.add(itemRecent);
                }
                // The navigation AI tool row is built by hand like the AI task row and depends
                // only on HomeCmsSwitches.isNavigationEnabled().
                if (HomeCmsSwitches.isNavigationEnabled()) {
                    SettingItemData itemAiTool = new SettingItemData();
                    itemAiTool.setType((byte) 12);
                    itemAiTool.setTitle(ResourceUtil.getString(R.string.common_home_page_navigation_ai_tool_title));
                    itemAiTool.setSubtitle(ResourceUtil.getString(R.string.common_home_page_navigation_ai_tool_subtitle));
                    itemAiTool.setEnabled(true);
                    itemAiTool.setValue(String.valueOf(true));
                    itemAiTool.setId(SettingId.NAVI_AI_TOOL);
                    clearCacheItems.add(itemAiTool);
                }
                // The AI folder row is listed whenever navi intelligence is on, but it is disabled
                // when NaviConfig reports AI tool navigation enabled. So both switches on gives a
                // visible but disabled AI_FOLDER row.
                if (HomeCmsSwitches.isNaviIntelligenceEnabled()) {
                    SettingItemData itemAiTool = new SettingItemData();
                    itemAiTool.setType((byte) 12);
                    itemAiTool.setTitle(ResourceUtil.getString(R.string.common_home_page_ai_folder_title));
                    itemAiTool.setSubtitle(ResourceUtil.getString(R.string.common_home_page_ai_folder_subtitle));
                    itemAiTool.setEnabled(true);
                    if (NaviConfig.isAiToolNaviEnabled()) {
                        itemAiTool.setEnabled(false);
                    }
                    itemAiTool.setValue(String.valueOf(true));
                    itemAiTool.setId(SettingId.AI_FOLDER);
                    clearCacheItems.add(itemAiTool);
                }
                // The returned object is the stored clearCacheItems list itself, so the next call
                // for code 3 clears and refills what this caller holds.
                return clearCacheItems;
            }
            // The wipe-cache page is built only while the list is null or empty. It always gets
            // eight rows, so after the first call it is returned unchanged unless a caller has
            // emptied it.
            case 2: { // wipe cache
                if (wipeCacheItems == null || wipeCacheItems.isEmpty()) {
                    if (wipeCacheItems == null) {
                        wipeCacheItems = new ArrayList<>();
                    }
                    wipeCacheItems.clear();
                    // Every wipe row is type 2, starts with value "false" and enabled false, and
                    // keeps that initial state because the list is cached.
                    SettingItemData itemWipeInputSearchHistory = createSimpleItem((byte) 2, SettingId.WIPE_INPUT_SEARCH,
                            ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_inpue_and_search_record), String.valueOf(false), false);
                    wipeCacheItems.add(itemWipeInputSearchHistory);
                    SettingItemData itemWipePassword = createSimpleItem((byte) 2, SettingId.WIPE_PASSWORD,
                            ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_username_and_password_record), String.valueOf(false), false);
                    wipeCacheItems.add(itemWipePassword);
                    SettingItemData itemWipeCookies = createSimpleItem((byte) 2, SettingId.WIPE_COOKIES,
                            ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_cookies), String.valueOf(false), false);
                    wipeCacheItems.add(itemWipeCookies);
                    SettingItemData itemWipeHistory = createSimpleItem((byte) 2, SettingId.WIPE_HISTORY,
                            ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_history_record), String.valueOf(false), false);
                    wipeCacheItems.add(itemWipeHistory);
                    SettingItemData itemWipeVideoHistory = createSimpleItem((byte) 2, SettingId.WIPE_VIDEO_HISTORY,
                            ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_video_history_record), String.valueOf(false), false);
                    wipeCacheItems.add(itemWipeVideoHistory);
                    // The web cache, image cache and cached file rows join two resources into one
                    // title: the item name followed by the shared
                    // wipe_cache_setting_item_wipe_cached_caculate string.
                    SettingItemData itemWebCache = createSimpleItem((byte) 2, SettingId.WIPE_WEB_CACHE,
                            ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_web_cache) + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_cached_caculate), String.valueOf(false), false);
                    wipeCacheItems.add(itemWebCache);
                    SettingItemData itemWipeImageCache = createSimpleItem((byte) 2, SettingId.WIPE_IMAGE_CACHE,
                            ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_image_cache) + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_cached_caculate), String.valueOf(false), false);
                    wipeCacheItems.add(itemWipeImageCache);
                    SettingItemData itemWipeCachedFile = createSimpleItem((byte) 2, SettingId.WIPE_CACHED_FILE,
                            ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_cached_file) + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_cached_caculate), String.valueOf(false), false);
                    wipeCacheItems.add(itemWipeCachedFile);
                }
                return wipeCacheItems;
            }
            // The wallpaper page is built once, while empty, with six rows in a fixed order and no
            // switch checks.
            case 6: { // wallpaper
                if (wallpaperItems == null || wallpaperItems.isEmpty()) {
                    if (wallpaperItems == null) {
                        wallpaperItems = new ArrayList<>();
                    }
                    wallpaperItems.clear();
                    SettingItemData itemEnableWallpaper = createSimpleItem((byte) 0, SettingId.ENABLE_WALLPAPER,
                            ResourceUtil.getString(R.string.quark_lab_wallper_setting_enable_wallpaper), String.valueOf(true), true);
                    wallpaperItems.add(itemEnableWallpaper);
                    SettingItemData enableLogoItem = createSimpleItem((byte) 0, SettingId.ENABLE_LOGO,
                            ResourceUtil.getString(R.string.quark_lab_wallper_setting_enable_logo), String.valueOf(true), true);
                    wallpaperItems.add(enableLogoItem);
                    SettingItemData iconColorItem = createSimpleItem((byte) 6, SettingId.ICON_COLOR,
                            ResourceUtil.getString(R.string.quark_lab_wallper_setting_icon_color), String.valueOf(true), true);
                    wallpaperItems.add(iconColorItem);
                    // Select-from-album and share-wallpaper are type-1 rows with an empty value.
                    // The other four rows here hold "true".
                    SettingItemData SelectFromAlbumItem = createSimpleItem((byte) 1, SettingId.SELECT_FROM_ALBUM,
                            ResourceUtil.getString(R.string.quark_lab_wallper_setting_select_from_album), "", true);
                    wallpaperItems.add(SelectFromAlbumItem);
                    SettingItemData officialWallpaperItem = createSimpleItem((byte) 6, SettingId.OFFICIAL_WALLPAPER,
                            ResourceUtil.getString(R.string.quark_lab_wallper_setting_official_wallpaper), String.valueOf(true), true);
                    wallpaperItems.add(officialWallpaperItem);
                    SettingItemData shareWallpaperItem = createSimpleItem((byte) 1, SettingId.SHARE_WALLPAPER,
                            ResourceUtil.getString(R.string.quark_lab_wallper_setting_share_wallpaper), "", true);
                    wallpaperItems.add(shareWallpaperItem);
                }
                return wallpaperItems;
            }
            // The privacy page is cached after its first build. It has two toggles with value
            // "true", then seven type-10 rows with empty values.
            case 7: { // privacy
                if (privacyItems == null || privacyItems.isEmpty()) {
                    if (privacyItems == null) {
                        privacyItems = new ArrayList<>();
                    }
                    privacyItems.clear();
                    SettingItemData blockThirdPartyCookie = createSimpleItem((byte) 0, SettingId.BLOCK_THIRD_PARTY_COOKIE,
                            ResourceUtil.getString(R.string.common_block_third_party_cookie), String.valueOf(true), true);
                    privacyItems.add(blockThirdPartyCookie);
                    SettingItemData doNotTrack = createSimpleItem((byte) 0, SettingId.DO_NOT_TRACK,
                            ResourceUtil.getString(R.string.common_do_not_track), String.valueOf(true), true);
                    privacyItems.add(doNotTrack);
                    SettingItemData adReco = createSimpleItem((byte) 10, SettingId.AD_RECO,
                            ResourceUtil.getString(R.string.common_ad_reco), "", true);
                    privacyItems.add(adReco);
                    SettingItemData contentReco = createSimpleItem((byte) 10, SettingId.CONTENT_RECO,
                            ResourceUtil.getString(R.string.common_content_reco), "", true);
                    privacyItems.add(contentReco);
                    SettingItemData teenMode = createSimpleItem((byte) 10, SettingId.TEEN_MODE,
                            ResourceUtil.getString(R.string.common_teen_mode), "", true);
                    privacyItems.add(teenMode);
                    SettingItemData teenFeedback = createSimpleItem((byte) 10, SettingId.TEEN_FEEDBACK,
                            ResourceUtil.getString(R.string.common_teen_feedback), "", true);
                    privacyItems.add(teenFeedback);
                    SettingItemData collectMsg = createSimpleItem((byte) 10, SettingId.COLLECT_MSG,
                            ResourceUtil.getString(R.string.common_collect_msg), "", true);
                    privacyItems.add(collectMsg);
                    SettingItemData userInfoExport = createSimpleItem((byte) 10, SettingId.USER_INFO_EXPORT,
                            ResourceUtil.getString(R.string.common_user_info_export), "", true);
                    privacyItems.add(userInfoExport);
                    SettingItemData cloudThirdParty = createSimpleItem((byte) 10, SettingId.CLOUD_THIRD_PARTY,
                            ResourceUtil.getString(R.string.common_cloud_third_party_title), "", true);
                    privacyItems.add(cloudThirdParty);
                }
                return privacyItems;
            }
            // The voice page is cached after its first build, so the EVO voice and config switches
            // are read only then. A later change to them has no effect while the list is
            // non-empty.
            case 8: { // voice
                if (voiceItems == null || voiceItems.isEmpty()) {
                    if (voiceItems == null) {
                        voiceItems = new ArrayList<>();
                    }
                    voiceItems.clear();
                    // The auto wake-up row is added only when isUnetEnabled() is false. Like every
                    // voice row, it is built with createItem so it carries a description string as
                    // its hint.
                    if (!EvoVoiceSearchConfigHelper.INSTANCE.isUnetEnabled()) {
                        SettingItemData autoWakeUp = createItem((byte) 8, SettingId.AUTO_WAKE_UP,
                                ResourceUtil.getString(R.string.common_auto_wake_up),
                                String.valueOf(true),
                                ResourceUtil.getString(R.string.common_auto_wake_up_desc),
                                true);
                        voiceItems.add(autoWakeUp);
                    }
                    VoiceAutoWakeUpHelper.getInstance();
                    if (ConfigSwitch.getBoolean("", true)) {
                        SettingItemData futureVersion = createItem((byte) 8, SettingId.FUTURE_VERSION,
                                ResourceUtil.getString(R.string.common_future_version),
                                String.valueOf(true),
                                ResourceUtil.getString(R.string.common_future_version_desc),
                                true);
                        voiceItems.add(futureVersion);
                        SettingItemData continuousConversation = createItem((byte) 8, SettingId.CONTINUOUS_CONVERSATION,
                                ResourceUtil.getString(R.string.common_continuous_conversation),
                                String.valueOf(true), ResourceUtil.getString(R.string.common_continuous_conversation_desc),
                                true);
                        voiceItems.add(continuousConversation);
                    }
                    // The voice assistant row is added whatever the switches say, so the voice
                    // list always holds at least this row.
                    SettingItemData voiceAssistant = createItem((byte) 8, SettingId.VOICE_ASSISTANT,
                            ResourceUtil.getString(R.string.common_voice_assistant),
                            String.valueOf(true), ResourceUtil.getString(R.string.common_voice_assistant_desc),
                            true);
                    voiceItems.add(voiceAssistant);
                }
                return voiceItems;
            }
            // The toolbar page is cached after its first build. It always starts with fix-toolbar,
            // sliding-back and toolbar-style rows; whether the homepage toolbar style row follows
            // depends on the two style strings read below.
            case 9: { // toolbar theme
                if (toolbarItems == null || toolbarItems.isEmpty()) {
                    if (toolbarItems == null) {
                        toolbarItems = new ArrayList<>();
                    }
                    toolbarItems.clear();
                    SettingItemData fixToolbarItem = createSimpleItem((byte) 0, SettingId.FIX_TOOLBAR,
                            ResourceUtil.getString(R.string.common_fix_toolbar), String.valueOf(true), true);
                    toolbarItems.add(fixToolbarItem);
                    SettingItemData enableSlidingBack = createSimpleItem((byte) 0, SettingId.SLIDING_BACK,
                            ResourceUtil.getString(R.string.common_sliding_back_to_homepage), String.valueOf(true), true);
                    toolbarItems.add(enableSlidingBack);
                    SettingItemData toolbarStyle = createSimpleItem((byte) 6, SettingId.TOOLBAR_STYLE,
                            ResourceUtil.getString(R.string.common_toolbar_style), String.valueOf(true), true);
                    toolbarItems.add(toolbarStyle);
                    // style comes from ToolbarStyleConfig. style2 is the menu style saved in
                    // SettingsManager, with "" as its default.
                    String style = ToolbarStyleConfig.getStyle();
                    String style2 = SettingsManager.getInstance().getString("setting_toolbar_menu_style", "");
                    // For style "0" or "1" the homepage style row is always added, and an empty
                    // saved style2 is set to the current style. For example, style "1" with
                    // nothing saved adds the row and stores "1". For style "3" the row is added
                    // only if style2 was saved earlier. Any other style adds no row.
                    if ("0".equals(style) || "1".equals(style)) {
                        SettingItemData homepageStyleItem = createSimpleItem((byte) 6, SettingId.HOMEPAGE_TOOLBAR_STYLE,
                                ResourceUtil.getString(R.string.common_homepage_toolbar_style), String.valueOf(true), true);
                        toolbarItems.add(homepageStyleItem);
                        // This preference write happens only while the toolbar list is being
                        // built, which is on the first request or after the list has been emptied.
                        if (TextUtils.isEmpty(style2)) {
                            SettingsManager.getInstance().putString("setting_toolbar_menu_style", style);
                        }
                    } else if ("3".equals(style)) {
                        if (!TextUtils.isEmpty(style2)) {
                            SettingItemData homepageStyleItem = createSimpleItem((byte) 6, SettingId.HOMEPAGE_TOOLBAR_STYLE,
                                    ResourceUtil.getString(R.string.common_homepage_toolbar_style), String.valueOf(true), true);
                            toolbarItems.add(homepageStyleItem);
                        }
                    }
                }
                return toolbarItems;
            }
            // The dark mode page is cached after its first build; the OS version check runs only
            // then.
            case 10: { // dark mode
                if (darkModeItems == null || darkModeItems.isEmpty()) {
                    if (darkModeItems == null) {
                        darkModeItems = new ArrayList<>();
                    }
                    darkModeItems.clear();
                    // Build.VERSION_CODES.P is API 28, so the follow-system dark theme row appears
                    // only on API 29 and later.
                    if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.P)) {
                        SettingItemData followSystemDarkMode = createSimpleItem((byte) 6, SettingId.FOLLOW_SYSTEM_DARK,
                                ResourceUtil.getString(R.string.common_follow_system_dark_theme), String.valueOf(true), true);
                        darkModeItems.add(followSystemDarkMode);
                    }
                    // The webpage night toggle starts at "false" but is enabled. The webpage mask
                    // row after it starts at "false" and is disabled.
                    SettingItemData webpageNight = createSimpleItem((byte) 0, SettingId.WEBPAGE_NIGHT,
                            ResourceUtil.getString(R.string.dark_mode_setting_webpage_night), String.valueOf(false), true);
                    darkModeItems.add(webpageNight);
                    SettingItemData webpageMask = createSimpleItem((byte) 1, SettingId.WEBPAGE_MASK,
                            ResourceUtil.getString(R.string.dark_mode_setting_webpage_mask), String.valueOf(false), false);
                    darkModeItems.add(webpageMask);
                }
                return darkModeItems;
            }
            // The video page is cached after its first build. Its rows are filled field by field
            // instead of through the factories, so the play style, float outside and long-click
            // speed rows have no value set.
            case 11: { // video
                if (videoItems == null || videoItems.isEmpty()) {
                    if (videoItems == null) {
                        videoItems = new ArrayList<>();
                    }
                    videoItems.clear();
                    // The play style row is included only in dev release builds and is then the
                    // first row.
                    if (ReleaseConfig.isDevRelease()) {
                        SettingItemData playStyle = new SettingItemData();
                        playStyle.setType((byte) 6);
                        playStyle.setTitle(ResourceUtil.getString(R.string.video_setting_itme_play_style_setting));
                        playStyle.setEnabled(true);
                        playStyle.setId(SettingId.PLAY_STYLE);
                        videoItems.add(playStyle);
                    }
                    // The float outside row is type 11, with a subtitle and a separate description
                    // stored as its hint.
                    SettingItemData floatOutsideStyle = new SettingItemData();
                    floatOutsideStyle.setType((byte) 11);
                    floatOutsideStyle.setTitle(ResourceUtil.getString(R.string.video_setting_itme_float_outside_title));
                    floatOutsideStyle.setSubtitle(ResourceUtil.getString(R.string.video_setting_itme_float_outside_subtitle));
                    floatOutsideStyle.setEnabled(true);
                    floatOutsideStyle.setId(SettingId.FLOAT_OUTSIDE);
                    floatOutsideStyle.setHint(ResourceUtil.getString(R.string.video_setting_itme_float_outside_desc));
                    videoItems.add(floatOutsideStyle);
                    SettingItemData longClickSpeedStyle = new SettingItemData();
                    longClickSpeedStyle.setType((byte) 6);
                    longClickSpeedStyle.setTitle(ResourceUtil.getString(R.string.video_setting_itme_longclick_speed_title));
                    longClickSpeedStyle.setId(SettingId.LONGCLICK_SPEED);
                    longClickSpeedStyle.setEnabled(true);
                    videoItems.add(longClickSpeedStyle);
                    // The pull-to-small row carries the same fields createResItem would set, but
                    // is built by hand.
                    SettingItemData pullToSmallStyle = new SettingItemData();
                    pullToSmallStyle.setType((byte) 12);
                    pullToSmallStyle.setTitle(ResourceUtil.getString(R.string.video_setting_itme_pull_to_small_title));
                    pullToSmallStyle.setSubtitle(ResourceUtil.getString(R.string.video_setting_itme_pull_to_small_subtitle));
                    pullToSmallStyle.setId(SettingId.PULL_TO_SMALL);
                    pullToSmallStyle.setValue(String.valueOf(true));
                    pullToSmallStyle.setEnabled(true);
                    videoItems.add(pullToSmallStyle);
                    // The Wi-Fi and mobile auto-play rows are toggles that both start at "true".
                    SettingItemData wifiAutoPlayStyle = new SettingItemData();
                    wifiAutoPlayStyle.setType((byte) 0);
                    wifiAutoPlayStyle.setTitle(ResourceUtil.getString(R.string.video_setting_itme_wifi_auto_play));
                    wifiAutoPlayStyle.setId(SettingId.WIFI_AUTO_PLAY);
                    wifiAutoPlayStyle.setValue(String.valueOf(true));
                    wifiAutoPlayStyle.setEnabled(true);
                    videoItems.add(wifiAutoPlayStyle);
                    SettingItemData mobileAutoPlayStyle = new SettingItemData();
                    mobileAutoPlayStyle.setType((byte) 0);
                    mobileAutoPlayStyle.setTitle(ResourceUtil.getString(R.string.video_setting_itme_mobile_auto_play));
                    mobileAutoPlayStyle.setId(SettingId.MOBILE_AUTO_PLAY);
                    mobileAutoPlayStyle.setValue(String.valueOf(true));
                    mobileAutoPlayStyle.setEnabled(true);
                    videoItems.add(mobileAutoPlayStyle);
                }
                return videoItems;
            }
            // The ad recommendation page holds one toggle, with id AD_RECO_CARD rather than the
            // AD_RECO id used by the privacy page row.
            case 12: { // ad recommendation
                if (adItems == null || adItems.isEmpty()) {
                    if (adItems == null) {
                        adItems = new ArrayList<>();
                    }
                    adItems.clear();
                    SettingItemData adReco = createSimpleItem((byte) 0, SettingId.AD_RECO_CARD,
                            ResourceUtil.getString(R.string.common_ad_reco), String.valueOf(true), true);
                    adItems.add(adReco);
                }
                return adItems;
            }
            // The content recommendation page holds one toggle, with id CONTENT_RECO_CARD rather
            // than the CONTENT_RECO id used on the privacy page.
            case 14: { // content recommendation
                if (contentRecoItems == null || contentRecoItems.isEmpty()) {
                    if (contentRecoItems == null) {
                        contentRecoItems = new ArrayList<>();
                    }
                    contentRecoItems.clear();
                    SettingItemData contentReco = createSimpleItem((byte) 0, SettingId.CONTENT_RECO_CARD,
                            ResourceUtil.getString(R.string.common_content_reco), String.valueOf(true), true);
                    contentRecoItems.add(contentReco);
                }
                return contentRecoItems;
            }
            // The doodle page delegates to loadDoodleItems. That method always adds two rows, so
            // once built the list is returned unchanged.
            case 15: { // doodle
                if (doodleItems == null || doodleItems.isEmpty()) {
                    loadDoodleItems();
                }
                return doodleItems;
            }
            // The widget/display page is cleared and rebuilt on every call, although every row in
            // it is fixed and none reads a switch.
            case 16: { // widget / display
                if (widgetItems == null) {
                    widgetItems = new ArrayList<>();
                }

                widgetItems.clear();
                SettingItemData appWidget = createSimpleItem((byte) 1, SettingId.APP_WIDGET,
                        ResourceUtil.getString(R.string.app_widget), String.valueOf(true), true);
                widgetItems.add(appWidget);
                SettingItemData dividerItem = createSimpleItem((byte) 9, SettingId.DIVIDER, "",
                        String.valueOf(true), true);
                widgetItems.add(dividerItem);
                SettingItemData nightMode = createSimpleItem((byte) 1, SettingId.NIGHT_MODE,
                        ResourceUtil.getString(R.string.night_mode), String.valueOf(true), true);
                widgetItems.add(nightMode);
                SettingItemData fontSize = createSimpleItem((byte) 1, SettingId.FONT_SIZE,
                        ResourceUtil.getString(R.string.common_font_size), String.valueOf(true), true);
                widgetItems.add(fontSize);
                SettingItemData toolbarText = createSimpleItem((byte) 1, SettingId.TOOLBAR_TEXT,
                        ResourceUtil.getString(R.string.common_toolbar_text), String.valueOf(true), true);
                widgetItems.add(toolbarText);
                SettingItemData doodle = createSimpleItem((byte) 1, SettingId.DOODLE_SETTING,
                        ResourceUtil.getString(R.string.text_doodle_setting), String.valueOf(true), true);
                widgetItems.add(doodle);
                // Adapt-screen is the only toggle row here; the others are type-1 rows.
                SettingItemData screenAdapter = createSimpleItem((byte) 0, SettingId.ADAPT_SCREEN,
                        ResourceUtil.getString(R.string.common_adapt_screen), String.valueOf(true), true);
                widgetItems.add(screenAdapter);
                return widgetItems;
            }
            // The smart browsing/search page is rebuilt on every call, because the prerender,
            // float tool, search web, engine type and search feature switches are read each time.
            case 17: { // smart browsing / search
                if (smartItems == null) {
                    smartItems = new ArrayList<>();
                }
                smartItems.clear();

                // The smart protect row has an empty value and a fixed subtitle set right after
                // creation.
                SettingItemData smartProtect = createSimpleItem((byte) 6, SettingId.H5_SMART_PROTECT,
                        ResourceUtil.getString(R.string.text_h5_smart_protect), "", true);
                smartProtect.setSubtitle(ResourceUtil.getString(R.string.text_filter_ad_quick_read));
                smartItems.add(smartProtect);
                // The AI preload row appears only while WebTurboManager reports prerendering
                // enabled.
                if (WebTurboManager.getInstance().isPrerenderEnabled()) {
                    SettingItemData aiPreload = createSimpleItem((byte) 6, SettingId.AI_PRELOAD,
                            ResourceUtil.getString(R.string.common_ai_preload), String.valueOf(true), true);
                    smartItems.add(aiPreload);
                }
                SettingItemData noPic = createSimpleItem((byte) 0, SettingId.SMART_NO_MAP,
                        ResourceUtil.getString(R.string.common_smart_no_map), String.valueOf(true), true);
                smartItems.add(noPic);
                SettingItemData smartPage = createSimpleItem((byte) 0, SettingId.SMART_PAGE,
                        ResourceUtil.getString(R.string.common_smart_page), String.valueOf(true), true);
                smartItems.add(smartPage);

                // The save-PDF panel toggle depends on the float tool panel being enabled.
                if (FloatToolPanelManager.getInstance().isFloatToolEnabled()) {
                    SettingItemData savePdf = createSimpleItem((byte) 0, SettingId.SAVE_PDF_PANEL,
                            ResourceUtil.getString(R.string.common_webpage_save_pdf_panel), String.valueOf(true), true);
                    smartItems.add(savePdf);
                }

                SettingItemData dividerTemp = createSimpleItem((byte) 9, SettingId.DIVIDER, "", String.valueOf(true), true);
                smartItems.add(dividerTemp);
                SettingItemData searchEngine = createSimpleItem((byte) 6, SettingId.SEARCH_ENGINE,
                        ResourceUtil.getString(R.string.common_search_engine), String.valueOf(true), true);
                // The search engine subtitle is a fixed resource string; the selected engine is
                // not read here.
                searchEngine.setSubtitle(ResourceUtil.getString(R.string.common_search_engine_quark));
                smartItems.add(searchEngine);
                // The SGS setting row needs three things: search web enabled, the CMS key reading
                // true (false is the argument passed), and current engine type 0. A different
                // engine type hides the row even with both switches on.
                if (SgiSearchUrlHelper.isSearchWebEnabled()) {
                    boolean sgsSwitchOn = CmsUtil.getBoolean("cms_sgi_search_setting_enable", false);
                    if (sgsSwitchOn && SearchEngineManager.instance.getCurrentEngineType() == 0) {
                        SettingItemData sgsSetting = createSimpleItem((byte) 6, SettingId.SGS_SETTING,
                                ResourceUtil.getString(R.string.common_sgs_setting), String.valueOf(true), true);
                        smartItems.add(sgsSetting);
                    }
                }
                SettingItemData uaSetting = createSimpleItem((byte) 6, SettingId.UA_SETTING,
                        ResourceUtil.getString(R.string.common_ua_setting), String.valueOf(true), true);
                smartItems.add(uaSetting);
                // The quick search row appears only for the older vertical search, that is,
                // vertical search on and the new vertical search off.
                if (SearchFeatureConfig.getInstance().isVerticalSearchEnabled() && !SearchFeatureConfig.getInstance().isNewVerticalSearchEnabled()) {
                    SettingItemData quickSearch = createSimpleItem((byte) 6, SettingId.QUICK_SEARCH,
                            ResourceUtil.getString(R.string.common_quick_search_setting), String.valueOf(true), true);
                    smartItems.add(quickSearch);
                }

                SettingItemData dividerTemp2 = createSimpleItem((byte) 9, SettingId.DIVIDER, "", String.valueOf(true), true);
                smartItems.add(dividerTemp2);
                SettingItemData searchPreload = createSimpleItem((byte) 0, SettingId.PRESET_WORD,
                        ResourceUtil.getString(R.string.common_homepage_preset_word_setting), String.valueOf(true), true);
                smartItems.add(searchPreload);
                // The AI tool recommendation toggle is shown only when SearchFeatureConfig enables
                // the AI tool setting. The search-by-history and smart remind rows after it are
                // always added.
                if (SearchFeatureConfig.getInstance().isAiToolSettingEnabled()) {
                    SettingItemData aiToolRecommend = createSimpleItem((byte) 0, SettingId.AI_TOOL_RECOMMEND,
                            ResourceUtil.getString(R.string.text_search_ai_tool_recommend), String.valueOf(true), true);
                    smartItems.add(aiToolRecommend);
                }
                SettingItemData myRemeberVisible = createSimpleItem((byte) 0, SettingId.SEARCH_BY_HISTORY,
                        ResourceUtil.getString(R.string.text_search_by_history_show), String.valueOf(true), true);
                smartItems.add(myRemeberVisible);

                SettingItemData smartRemind = createSimpleItem((byte) 6, SettingId.SMART_REMIND,
                        ResourceUtil.getString(R.string.text_smart_remind_window_title), String.valueOf(true), true);
                smartItems.add(smartRemind);

                return smartItems;
            }
            // The toolbox page takes the new list from getToolboxItems on first use or when
            // emptied, then keeps returning that stored list.
            case 18: { // toolbox
                if (toolboxItems == null || toolboxItems.isEmpty()) {
                    toolboxItems = getToolboxItems();
                }
                return toolboxItems;
            }
            // Codes not handled above fall through to the null return below; no empty list is made
            // for them.
            default:
                break;
        }
        return null;
    }

    /**
     * Builds a new list of seven rows on every call, with nothing cached. Five are createResItem
     * rows with a title and subtitle, and the filler-ad and features entries are type-1 rows with
     * a title only.
     */
    public List<SettingItemData> getQuickItems() {
        List<SettingItemData> list = new ArrayList<>();
        SettingItemData quickRead = createResItem(R.string.text_quick_read_title, R.string.text_quick_read_subtitle, SettingId.QUICK_READ);
        list.add(quickRead);
        SettingItemData interceptJump = createResItem(R.string.text_intercept_jump_title, R.string.text_intercept_jump_subtitle, SettingId.INTERCEPT_JUMP);
        list.add(interceptJump);
        SettingItemData filterAd = createResItem(R.string.text_filter_ad_title, R.string.text_filter_ad_subtitle, SettingId.FILTER_AD);
        list.add(filterAd);
        SettingItemData fillerAd = createSimpleItem((byte) 1, SettingId.FILLER_AD,
                ResourceUtil.getString(R.string.text_manager_filler_ad), String.valueOf(true), true);
        list.add(fillerAd);
        SettingItemData smartAccelerate = createResItem(R.string.text_smart_accelerate_title, R.string.text_smart_accelerate_subtitle, SettingId.SMART_ACCELERATE);
        list.add(smartAccelerate);
        SettingItemData smartProtect = createResItem(R.string.text_smart_protect_title, R.string.text_smart_protect_subtitle, SettingId.SMART_PROTECT);
        list.add(smartProtect);
        SettingItemData features = createSimpleItem((byte) 1, SettingId.FEATURES,
                ResourceUtil.getString(R.string.text_features), String.valueOf(true), true);
        list.add(features);
        return list;
    }

    /**
     * Builds a new list of four toolbox rows on every call: resource sniffer, web PDF, web content
     * and picture extract. Each uses createToolboxItem with its own icon file name. getItems
     * stores the first result for page code 18, while direct callers get a new list each time.
     */
    public List<SettingItemData> getToolboxItems() {
        List<SettingItemData> list = new ArrayList<>();
        SettingItemData resSniffer = createToolboxItem(R.string.text_setting_res_sniffer_title, R.string.text_setting_res_sniffer_subtitle, SettingId.RES_SNIFFER, "toolbox_page_sniff.png");
        list.add(resSniffer);
        SettingItemData webPdf = createToolboxItem(R.string.text_setting_web_pdf_title, R.string.text_setting_web_pdf_subtitle, SettingId.WEB_PDF, "toolbox_pdf.png");
        list.add(webPdf);
        SettingItemData webContent = createToolboxItem(R.string.text_setting_web_content_title, R.string.text_setting_web_content_subtitle, SettingId.WEB_CONTENT, "toolbox_read_model.png");
        list.add(webContent);
        SettingItemData picExtract = createToolboxItem(R.string.text_toolbox_pic_extract, R.string.text_setting_pic_extract_subtitle, SettingId.PIC_EXTRACT, "toolbox_pic_extract.png");
        list.add(picExtract);
        return list;
    }
}
