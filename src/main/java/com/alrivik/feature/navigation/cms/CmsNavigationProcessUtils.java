/*
 * Turns CMS navigation payloads into user bookmark records, and those records into a stored
 * navigation model. convertCmsMultiData first builds a NaviWidgetGroup from the CMS multi-data and
 * keeps only widgets whose icon can be located. The convert methods then copy each widget's icon
 * into the navigation icon directory under a name from buildIconName and wrap it in a WidgetInfo
 * tagged with the group's CMS metadata. buildNaviModelList copies WidgetInfo entries into a
 * NavigationData. Each converter calls ensureIconDir before any icon copy, because icons are
 * written to paths from getIconPath.
 */
package com.alrivik.feature.navigation.cms;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.navigation.cms.data.CmsNaviGuidanceWidget;
import com.alrivik.feature.navigation.cms.data.CmsNaviWidget;
import com.alrivik.feature.navigation.model.NavigationData;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.navigation.model.NavigationItem;
import com.alrivik.feature.navigation.view.WidgetInfo;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.fileio2.FileUtils2;
import app.navi.NaviGuidanceGroup;
import app.navi.NaviWidgetGroup;
import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stateless helpers: every method is static, and the only field is the log tag.
 */
public class CmsNavigationProcessUtils {
    private static final String TAG = "CmsNavigationProcessUtils";

    /**
     * Marks a guidance bookmark as CMS-sourced (source 3) and copies six group fields into extend
     * info under cms_* keys. These are the same keys convertCmsNaviWidget fills from a
     * NaviWidgetGroup, so both paths report the same metadata.
     */
    private static void addCmsExtendInfo(NaviGuidanceGroup naviWidgetGroup, WidgetInfo widgetInfo) {
        widgetInfo.setSource(3);
        widgetInfo.addExtendInfo("cms_data_id", naviWidgetGroup.getTitle());
        widgetInfo.addExtendInfo("cms_test_id", naviWidgetGroup.getKey());
        widgetInfo.addExtendInfo("cms_test_data_id", naviWidgetGroup.getIconUrl());
        widgetInfo.addExtendInfo("cms_evt", naviWidgetGroup.getIconName());
        widgetInfo.addExtendInfo("cms_app_key", naviWidgetGroup.getName());
        widgetInfo.addExtendInfo("cms_display_priority", naviWidgetGroup.getType());
    }

    /**
     * 把CMS的数据转换为用户书签数据
     *
     * @param naviWidgetGroup CMS下发的导航数据
     * @return 按 widgets、inFolderWidgets、folderName 分组的用户书签数据，异常时为 null
     */
    public static Map<String, List<WidgetInfo>> convertCmsNaviToUserNaviWithFolder(NaviWidgetGroup naviWidgetGroup) {
        try {
            // CMS书签图标下载保存之前，确保导航图标目录存在
            NavigationIconManager.getInstance().ensureIconDir();
            // On success the keys widgets and inFolderWidgets are always present; folderName is
            // present only when at least one folder-style widget was seen.
            Map<String, List<WidgetInfo>> resultMap = new HashMap<>();
            List<WidgetInfo> widgets = new ArrayList<>();
            List<WidgetInfo> folderNameList = new ArrayList<>();
            List<WidgetInfo> inFolderWidgets = new ArrayList<>();

            // If getWidgets returns null, the loop below throws and the catch turns that into a
            // null result.
            List<CmsNaviWidget> widgetArrayList = naviWidgetGroup.getWidgets();
            // convertCmsNaviWidget may return null when the title or action is empty, and that
            // null is not added to widgets or inFolderWidgets.
            for (CmsNaviWidget widget : widgetArrayList) {
                WidgetInfo widgetInfo = convertCmsNaviWidget(naviWidgetGroup, widget, "cms_home_navigation");
                if (widget == null) {
                    continue;
                }
                // A widget with naviStyle "1" is only a folder marker: its title goes into
                // folderName and it is never added as a bookmark. This check runs before the
                // widgetInfo null check, so the marker is recorded even when its own conversion
                // failed, for example for lack of an icon.
                if (widget.naviStyle != null && widget.naviStyle.equals("1")) {
                    WidgetInfo widgetInfoFolder = new WidgetInfo();
                    widgetInfoFolder.setTitle(widget.getTitle());
                    folderNameList.add(widgetInfoFolder);
                    resultMap.put("folderName", folderNameList);
                    ULog.i(TAG, "convertCmsNavi2UserNaviWithFolder, has folder:" + widget.getTitle());
                    continue;
                }
                if (widgetInfo == null) {
                    continue;
                }
                // inFolder decides which list the bookmark lands in; onChange in the update
                // controller files inFolderWidgets under the first folderName entry.
                if (widget.getInFolder()) {
                    ULog.i(TAG, "convertCmsNavi2UserNaviWithFolder, in folder:" + widget.getTitle());
                    inFolderWidgets.add(widgetInfo);
                } else {
                    ULog.i(TAG, "convertCmsNavi2UserNaviWithFolder, normal:" + widget.getTitle());
                    widgets.add(widgetInfo);
                }
            }
            resultMap.put("widgets", widgets);
            resultMap.put("inFolderWidgets", inFolderWidgets);
            return resultMap;
        } catch (Throwable throwable) {
            ULog.i(TAG, "convertCmsNavi2UserNaviWithFolder, exception:" + throwable.toString());
        }
        return null;
    }

    /**
     * 把CMS的引导页数据转换为用户书签数据
     *
     * @param results                书签信息集合
     * @param naviGuidanceGroup      CMS数据的附加信息
     * @param cmsNaviGuidanceWidgets 引导页书签数据
     * @param listener               动态图标更新监听
     * @return 需要下载的动态图标数量
     */
    public static int addGuidanceWidgets(List<WidgetInfo> results, NaviGuidanceGroup naviGuidanceGroup, @NonNull final CmsNaviGuidanceWidget cmsNaviGuidanceWidgets, final NavigationIconManager.IconUpdateListener listener) {
        // Counts only the dynamic icons whose download is started here; static icons and dynamic
        // icons already cached are not counted.
        int dynamicIconCount = 0;
        if (cmsNaviGuidanceWidgets == null) {
            return dynamicIconCount;
        }
        try {
            // CMS书签图标下载保存之前，确保导航图标目录存在
            NavigationIconManager.getInstance().ensureIconDir();
            String tipName = null;
            // The tip icon name is built from tipsIcon and the first guidance widget's jump URL,
            // then set on every bookmark produced below. With no tipsIcon or no widgets, tipName
            // stays null and no tip is set.
            if (cmsNaviGuidanceWidgets.tipsIcon != null && cmsNaviGuidanceWidgets.getGuidanceWidgets() != null && !cmsNaviGuidanceWidgets.getGuidanceWidgets().isEmpty()) {
                String jump = cmsNaviGuidanceWidgets.getGuidanceWidgets().get(0).jumpUrl;
                tipName = buildIconName(cmsNaviGuidanceWidgets.tipsIcon, jump);
                String tipPath = NavigationIconManager.getInstance().getIconPath(tipName);
                // Without a saved tip file nothing is copied, but tipName is still assigned to the
                // bookmarks.
                if (cmsNaviGuidanceWidgets.getTipSavePath() != null) {
                    FileUtils2.copyFile(new File(cmsNaviGuidanceWidgets.getTipSavePath()), new File(tipPath));
                }
            }
            for (CmsNaviGuidanceWidget.GuidanceWidget widgetInfo : cmsNaviGuidanceWidgets.guidanceWidgets) {
                // Entries without a title or jump URL are skipped, so results can gain fewer items
                // than guidanceWidgets holds.
                if (TextUtils.isEmpty(widgetInfo.getTitle()) || TextUtils.isEmpty(widgetInfo.getJumpUrl())) {
                    continue;
                }
                WidgetInfo userWidget = new WidgetInfo();
                userWidget.setWidgetId(generateWidgetId());
                userWidget.setTitle(widgetInfo.getTitle());
                userWidget.setUrl(widgetInfo.jumpUrl);
                // A static icon URL takes precedence over a dynamic one; with neither, the
                // bookmark gets no icon name.
                if (!StringUtils2.isBlank(widgetInfo.staticIconUrl)) {
                    String iconName = buildIconName(widgetInfo.getTitle(), widgetInfo.jumpUrl);
                    String iconPath = NavigationIconManager.getInstance().getIconPath(iconName);
                    // The icon name is set even when there is no saved file to copy.
                    if (widgetInfo.getIconSavePath() != null) {
                        FileUtils2.copyFile(new File(widgetInfo.getIconSavePath()), new File(iconPath));
                    }
                    userWidget.setIconName(iconName);
                } else if (!StringUtils2.isBlank(widgetInfo.dynamicIconUrl)) {
                    // Dynamic icons are keyed as extra/ plus the normalized jump URL, not by a
                    // buildIconName hash.
                    String iconKey = "extra" + "/" + NavigationIconManager.normalizeIconKey(widgetInfo.jumpUrl);
                    userWidget.setIconName(iconKey);
                    final String title = widgetInfo.getTitle();
                    final String jumpUrl = widgetInfo.jumpUrl;
                    final String iconUrl = widgetInfo.dynamicIconUrl;
                    boolean hasSetDefaultIcon = false;
                    // Only when no icon exists under that key does the code create a placeholder
                    // icon named by buildIconKey(title, jumpUrl), start the download and register
                    // the listener. A cached icon means nothing is downloaded and the count is
                    // unchanged. The same listener is set again for every such widget.
                    if (NavigationIconManager.getInstance().getIcon(AppContextHolder.getApplicationContext(), iconKey, null, null,
                            null, null) == null) {
                        if (!TextUtils.isEmpty(iconUrl)) {
                            String backupIconName = NavigationIconManager.buildIconKey(title, jumpUrl);
                            NavigationIconManager.getInstance().createBackupIcon(AppContextHolder.getApplicationContext(), backupIconName, title);
                            NavigationIconManager.getInstance().downloadExtraIcon(jumpUrl, iconUrl);
                            NavigationIconManager.getInstance().setIconUpdateListener(listener);
                            hasSetDefaultIcon = true;
                        }
                    }
                    if (hasSetDefaultIcon) {
                        dynamicIconCount += 1;
                    }
                }
                if (!TextUtils.isEmpty(tipName)) {
                    userWidget.setTipName(tipName);
                }
                userWidget.addExtendInfo("cms_mid", widgetInfo.getMid());
                // The per-widget cms_mid is added first, then the group-wide cms_* keys and source
                // 3.
                addCmsExtendInfo(naviGuidanceGroup, userWidget);
                results.add(userWidget);
            }
        } catch (Exception e) {
            ULog.i(TAG, "addGuidanceWidgets, exception:" + e.toString());
        } catch (Throwable throwable) {
            return 0;
        }
        return dynamicIconCount;
    }


    /**
     * 把CMS的数据转换为用户书签数据 不带Folder逻辑
     *
     * @param naviWidgetGroup CMS下发的导航数据
     * @return 用户书签数据的集合，异常时为 null
     */
    public static List<WidgetInfo> convertCmsNaviWidgetsHardcode(NaviWidgetGroup naviWidgetGroup) {
        try {
            // CMS书签图标下载保存之前，确保导航图标目录存在
            NavigationIconManager.getInstance().ensureIconDir();
            List<WidgetInfo> widgets = new ArrayList<>();
            List<CmsNaviWidget> widgetList = naviWidgetGroup.getWidgets();
            // Unlike the folder variant, naviStyle and inFolder are ignored here, and null
            // conversions are skipped.
            for (CmsNaviWidget widget : widgetList) {
                // The entry tag cms_home_navigation_hardcode, stored under navi_add_entry,
                // separates these bookmarks from the folder path's cms_home_navigation.
                WidgetInfo widgetInfo = convertCmsNaviWidget(naviWidgetGroup, widget, "cms_home_navigation_hardcode");
                if (widgetInfo != null) {
                    widgets.add(widgetInfo);
                }
            }
            return widgets;
        } catch (Throwable throwable) {
            ULog.i(TAG, "convertCmsNavigationWidget2UserNavigationWidget, exception:" + throwable.toString());
        }
        return null;
    }

    /**
     * Returns null when the title or action is empty, or when anything throws. For example, a
     * non-assets widget with no icon save path fails because new File(null) throws
     * NullPointerException. The icon is copied before the WidgetInfo is built, so a copy that
     * throws drops the whole widget.
     */
    private static WidgetInfo convertCmsNaviWidget(NaviWidgetGroup naviWidgetGroup, CmsNaviWidget widget, String entry) {
        try {
            if (TextUtils.isEmpty(widget.getTitle()) || TextUtils.isEmpty(widget.getAction())){
                return null;
            }
            // The same title and action always give the same icon name, so a re-delivered widget
            // overwrites its earlier icon file.
            String iconName = buildIconName(widget.getTitle(), widget.getAction());
            String iconPath = NavigationIconManager.getInstance().getIconPath(iconName);
            // assets 中的图标
            if (widget.inAssets) {
                // In the assets case, iconSavePath is the asset path that convertCmsMultiData
                // joined from the save path and the icon name, not a file-system file.
                FileUtils2.copyAssetFile(widget.iconSavePath, iconPath);
            }
            // 从下载保存路径复制图标
            else {
                FileUtils2.copyFile(new File(widget.getIconSavePath()), new File(iconPath));
            }
            WidgetInfo widgetInfo = new WidgetInfo();
            widgetInfo.setWidgetId(generateWidgetId());
            widgetInfo.setTitle(widget.getTitle());
            widgetInfo.setUrl(widget.getAction());
            widgetInfo.setIconName(iconName);
            widgetInfo.setBizId(widget.getBizId());
            widgetInfo.setDisableCloud(widget.getDisableCloud());
            widgetInfo.setSource(3);
            // These six values are the CMS data id, test id, test data id, event, app key and
            // priority that convertCmsMultiData stored in the group's title, key, icon URL, icon
            // name, name and type.
            widgetInfo.addExtendInfo("cms_data_id", naviWidgetGroup.getTitle());
            widgetInfo.addExtendInfo("cms_test_id", naviWidgetGroup.getKey());
            widgetInfo.addExtendInfo("cms_test_data_id", naviWidgetGroup.getIconUrl());
            widgetInfo.addExtendInfo("cms_evt", naviWidgetGroup.getIconName());
            widgetInfo.addExtendInfo("cms_app_key", naviWidgetGroup.getName());
            widgetInfo.addExtendInfo("cms_display_priority", naviWidgetGroup.getType());
            widgetInfo.addExtendInfo("cms_mid", widget.getMid());
            // navi_add_entry records which converter produced the bookmark.
            widgetInfo.addExtendInfo("navi_add_entry", entry);
            return widgetInfo;
        } catch (Exception e) {}
        return null;
    }

    /**
     * Copies bookmark fields one by one into NavigationItem entries appended to the list returned
     * by getItems.
     */
    public static NavigationData buildNaviModelList(List<WidgetInfo> userWidgetList) {
        NavigationData navigationData = new NavigationData();
        List<NavigationItem> itemList = navigationData.getItems();

        // Despite its name, folderIndex counts copied items. The limit check runs after every
        // entry, so with 25 type-0 entries the loop stops after the 20th and the last 5 are not
        // copied.
        int folderIndex = 0;
        for (WidgetInfo info : userWidgetList) {
            // 只保存类型 0 和 3 的书签，最多 20 个
            if (info.getType() == 0
                    || info.getType() == 3) {
                NavigationItem item = new NavigationItem();
                item.setTitle(info.getTitle());
                item.setUrl(info.getUrl());
                item.setWidgetId(info.getWidgetId());
                item.setIconName(info.getIconName());
                item.setBackupIconName(info.getBackupIconName());
                item.setUserCustomIconName(info.getUserCustomIconName());
                item.setType(info.getType());
                item.setSource(info.getSource());
                item.setHardcodeIconName(info.getHardcodeIconName());
                item.setCmsId(info.getCmsId());
                item.setFolder(info.isFolder());
                item.setParentWidgetId(info.getParentWidgetId());
                item.setFid(info.getFid());
                item.setSyncId(info.getSyncId());
                item.setPos(info.getPos());
                item.setNeedUploadIcon(info.isNeedUploadIcon());
                item.setModified(info.isModified());
                item.setBizId(info.getBizId());
                item.setBizMid(info.getBizMid());
                item.setHasClicked(info.getHasClicked());
                item.setHasEdited(info.getHasEdited());
                item.setDisableCloud(info.disableCloud());
                item.setLastShowTime(info.getLastShowTime());
                item.setShowDays(info.getShowDays());
                item.setLastClickedTime(info.getLastClickedTime());
                item.setAddTime(info.getAddTime());
                // Extend and bubble entries are both filtered through isIgnoreSaveExtendKey, so
                // keys the WidgetInfo marks as not for saving are dropped from both maps.
                Iterator<Map.Entry<String, String>> iterator = info.getExtendIterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (!info.isIgnoreSaveExtendKey(entry.getKey())) {
                        item.addExtendInfo(entry.getKey(), entry.getValue());
                    }
                }
                Iterator<Map.Entry<String, String>> iteratorB = info.getBubbleIterator();
                while (iteratorB.hasNext()) {
                    Map.Entry<String, String> entry = iteratorB.next();
                    if (!info.isIgnoreSaveExtendKey(entry.getKey())) {
                        item.addBubbleInfo(entry.getKey(), entry.getValue());
                    }
                }
                itemList.add(item);
                folderIndex++;
            }
            if (folderIndex >= 20) {
                break;
            }
        }
        return navigationData;
    }

    /**
     * Returns String.hashCode of "cms_" + title + url as a decimal string, which may start with a
     * minus sign; equal inputs always give the same name.
     */
    public static String buildIconName(@NonNull String title, String url) {
        return String.valueOf(("cms_" + title + url).hashCode());
    }

    /**
     * Adds a random offset of 0 to 15984 to System.nanoTime: nextInt(1000) is shifted left by 4,
     * so 999 << 4 = 15984. This makes two ids taken in the same nanosecond unlikely to match; if
     * anything throws, plain nanoTime is returned.
     */
    private static long generateWidgetId() {
        try {
            int random = new Random(System.nanoTime()).nextInt(1000);
            return System.nanoTime() + (random << 4);
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return System.nanoTime();
    }

    public static NaviWidgetGroup convertCmsMultiData(CMSMultiData<CmsNaviWidget> multiData) {
        // Returns null for null multi-data or an empty widget list. Otherwise it returns a group,
        // which can still hold no widgets if none has a usable icon.
        List<CmsNaviWidget> naviWidgets = multiData != null ? multiData.getBizDataList() : null;
        if (naviWidgets == null || naviWidgets.isEmpty()) {
            return null;
        }
        NaviWidgetGroup naviGroup = new NaviWidgetGroup();
        // The group's title, key, icon URL, icon name, type and name fields are reused to carry
        // CMS metadata, which the converters later copy into extend info.
        String iconSavePath = multiData.getTorleNiaSavePath();
        naviGroup.setTitle(multiData.getDataId());
        naviGroup.setKey(multiData.getTestId());
        naviGroup.setIconUrl(multiData.getTestDataId());
        naviGroup.setIconName(multiData.getCmsEvt());
        naviGroup.setType(multiData.getSupportValue("priority"));
        naviGroup.setName(multiData.getAppKey());
        boolean inAssets = multiData.isInAssets();
        for (CmsNaviWidget widget : naviWidgets) {
            // Asset-delivered widgets are all kept and get an asset path with no existence check.
            // Downloaded ones are kept only when their icon is named and the file exists under the
            // save path; the others are dropped.
            if (inAssets) {
                widget.inAssets = true;
                widget.iconSavePath = iconSavePath + File.separator + widget.icon;
                naviGroup.addWidget(widget);
            } else {
                if (widget.getIcon() != null) {
                    File iconFile = new File(iconSavePath, widget.getIcon());
                    if (iconFile.exists()) {
                        widget.iconSavePath = iconFile.getAbsolutePath();
                        naviGroup.addWidget(widget);
                    }
                }
            }
        }
        return naviGroup;
    }
}
