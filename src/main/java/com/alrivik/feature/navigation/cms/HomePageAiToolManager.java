/*
 * Builds the home-page AI tool entries and their folder contents from a CMS multi-data config, and
 * falls back to built-in widgets when the config is too short. One shared instance loads the
 * config lazily in initPelreTo, which hasFullToolSet, getHomeWidgets, getWidgetsForParent and
 * isFullHomeLayout call first, and then listens for config changes. applyCmsData swaps the tool
 * list in place and hands it to AiToolSortManager. getHomeWidgets fills five home slots, either
 * straight from the config or, with dynamic sorting on, from sticky, sorted and replacement tools.
 * It leaves the folder's tools in the static dynamicTools cache, which getWidgetsForParent serves
 * before anything else.
 */
package com.alrivik.feature.navigation.cms;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.navigation.NavigationStatHelper;
import com.alrivik.feature.navigation.cms.data.HomePageAiToolData;
import com.alrivik.feature.navigation.dynamic.DynamicToolsResult;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.navigation.view.WidgetInfo;

import stringutil.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.navi.NaviWidgetDefaults;

import aitoolswitch.AiToolSwitchConfig;

import aitoolsort.AiToolSortManager;

import collectionutil.CollectionUtils;

public class HomePageAiToolManager implements MultiDataConfigListener<HomePageAiToolData> {
    /**
     * Fallback widgets, filled once by the static initializer below and only read afterwards; the
     * layout checks and widget queries fall back to it when the CMS list is too short.
     */
    private static final ArrayList<WidgetInfo> widgetList = new ArrayList<>();

    // 用于缓存动态工具列表
    private static final CopyOnWriteArrayList<HomePageAiToolData> dynamicTools = new CopyOnWriteArrayList<>();

    static {
        // Platform default widgets come first, followed by the built-in AI tools;
        // createBuiltinWidget files every built-in tool under the "ai_more" parent, so they match
        // getWidgetsForParent's fallback for that key.
        widgetList.addAll(NaviWidgetDefaults.getDefaultWidgets());
        // Only this entry names a prefetch bundle and turns on both prefetch flags; the entries
        // with an empty URL pass source 1 instead of 0.
        widgetList.add(createBuiltinWidget("AI PPT", "ai_ppt", "ai_tool_ppt_hardcode.png",
                "https://vt.portal.example/blm/ai-tpl-734/m-home?uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401&entry=quark_home&uc_param_str=dnntnwvepffrgibijbprsvpidicheiutdscgkp&qk_doc_params=%7B%22resize_ios_webview%22%3A2%7D",
                0, "aitplparss", true, true));
        widgetList.add(createBuiltinWidget("学术搜索", "academic_search", "ai_tool_scholar_hardcode.png", "", 1, "", false, false));
        widgetList.add(createBuiltinWidget("录音纪要", "ai_record", "ai_tool_record_hardcode.png",
                "https://www.myportal.example/?qk_biz=cloud_disk&qk_tech=flutter&qk_module=/clouddrive/asr_main_list&qk_params=%7B%22statParams%22%3A%7B%22entry%22%3A%22home_page_ai_tools%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D",
                0, "", false, false));
        widgetList.add(createBuiltinWidget("健康助手", "ai_health_assist", "ai_tool_health_hardcode.png",
                "https://assist.portal.example/medicine/?uc_param_str=dnntnwvepffrgibijbprsvpidsdicheiutkpnxgp&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7C%7COPT%3AW_ENTER_ANI%401%7COPT%3AW_EXIT_ANI%401&x_render_type=SSR&entry=quark_ai",
                0, "", false, false));
        widgetList.add(createBuiltinWidget("翻译", "ai_translate", "ai_tool_tran_hardcode.png", "", 1, "", false, false));
        widgetList.add(createBuiltinWidget("文件总结", "file_summary", "ai_tool_summary_hardcode.png",
                "https://vt.portal.example/blm/quark-ai-815/file-chat?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_PAGE_REFRESH%400&quark_ignore_history=true&entry=ai_home",
                0, "", false, false));
        widgetList.add(createBuiltinWidget("AI 简历", "ai_cv", "ai_tool_resume_hardcode.png",
                "https://vt.portal.example/blm/new-resume-tools-656/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE%400%7COPT%3ANIGHT_MODE_MASK%401&webCompass=true&x_render_type=async_ssr&resource_accel=PN%3A%5Bnewresumetoolsparss%5D%7CBW%3A2&entry=navi",
                0, "", false, false));
        widgetList.add(createBuiltinWidget("八字解读", "ai_bazi", "ai_tool_bazi_hardcode.png",
                "http://www.myportal.example?&qk_biz=ai_camera&qk_module=home&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fb.portal.example%2Fapps%2Fmchat%2Froutes%2Fbazi_home%3Fuc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp%26webCompass%3Dtrue%26uc_biz_str%3DOPT%253ABACK_BTN_STYLE%25400%257COPT%253ATOOLBAR_STYLE%25400%257COPT%253AW_PAGE_REFRESH%25400%257COPT%253ASAREA%25400%257COPT%253AIMMERSIVE%25401%257COPT%253ANIGHT_MODE_MASK%25400%257COPT%253AW_ENTER_ANI%25401%257COPT%253Aqk_long_clk%25400%257COPT%253AWEB_MENU_DISABLE%25401%257Cqk_enable_gesture%253Afalse%26compass_params%3Dname%253Aquarkchat%26env%3Dprod%26biz_id%3Dai_bazi%26agent_id%3Dquark_bazi%26entry%3Dnav%26%24kps_info%22%2C%20%22query%22%3A%22%22%2C%20%22input_data%22%3A%22%22%7D",
                0, "", false, false));
        widgetList.add(createBuiltinWidget("AI 特效", "ai_texiao", "ai_tool_texiao_hardcode.png",
                "http://www.myportal.example?qk_module=idea&qk_biz=ai_studio&qk_params=%7B%20%22tabId%22%3A%20%229%22%2C%20%22enter_from%22%3A%22quark_homepage_nav_bar%22%20%20%7D",
                0, "", false, false));
        widgetList.add(createBuiltinWidget("AI 生图", "ai_pic", "ai_tool_pic_hardcode.png", "", 1, "", false, false));
    }

    /**
     * Flipped once by initPelreTo, so the CMS read and listener registration happen a single
     * time per process.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();
    /**
     * CopyOnWriteArrayList, so readers iterating it are not disturbed while applyCmsData replaces
     * its contents.
     */
    private final CopyOnWriteArrayList<HomePageAiToolData> toolDataList = new CopyOnWriteArrayList<>();

    /**
     * Data id of the last applied config; together with mid it lets onMultiDataChanged skip a
     * repeated delivery.
     */
    private String dataId = "";
    /**
     * Mid of the first item in the last applied config.
     */
    private String mid = "";
    /**
     * Receives true after onMultiDataChanged applies new data; while null, nobody is notified.
     */
    private ValueCallback<Boolean> dataChangeCallback;

    // 当前的 parentKey
    private String currentParentKey = "";

    /**
     * Private, so the only instance is the one InstanceHolder creates for getInstance.
     */
    private HomePageAiToolManager() {}

    /**
     * Marks the entry as a folder when any CMS item names its key as parentKey: a tool with key
     * "ai_more" becomes a folder if one item has parentKey "ai_more". The scan runs over a copy of
     * toolDataList.
     */
    private WidgetInfo convertToWidgetInfo(HomePageAiToolData data) {
        boolean isFolder = false;

        if (!CollectionUtils.isEmpty(toolDataList)) {
            for (HomePageAiToolData item : new ArrayList<>(toolDataList)) {
                if (item != null && StringHelper.isNotEmpty(item.parentKey) && StringHelper.equals(item.parentKey,data.key)) {
                    isFolder = true;
                    break;
                }
            }
        }

        return buildWidgetInfo(data, isFolder);
    }

    /**
     * Maps one CMS item to a home widget of type 6 that cannot be deleted. The string flags count
     * only when equal to "1", and prefetch settings are copied only when prefetchInfo exists. No
     * parent key is set here, so callers that list folder contents set it themselves.
     */
    private WidgetInfo buildWidgetInfo(HomePageAiToolData data, boolean isFolder) {
        WidgetInfo widgetInfo = new WidgetInfo();
        widgetInfo.setTitle(data.title);
        widgetInfo.setUrl(data.getDeeplink());
        widgetInfo.setBizId(data.key);
        widgetInfo.setType(6);
        widgetInfo.setCanBeDeleted(false);
        widgetInfo.setIconName(data.iconPath);
        widgetInfo.setUseColorFilter(TextUtils.equals(data.iconUseColorFilter, "1"));
        widgetInfo.setOperateColorFilter(data.iconColorFilter);
        widgetInfo.setSource(TextUtils.equals("1", data.searchPageSwitch) ? 1 : 0);
        widgetInfo.setFolder(isFolder);
        if (data.prefetchInfo != null) {
            widgetInfo.setBundleName(data.prefetchInfo.mBundleName);
            widgetInfo.setEnablePrefetch(data.prefetchInfo.mEnablePrefetch);
            widgetInfo.setEnableDeepPrefetch(data.prefetchInfo.mEnableDeepPrefetch);
        }
        // The back icon key is built from the title and URL set above, so this call must stay
        // after setTitle and setUrl.
        widgetInfo.setBackIconName(NavigationIconManager.buildIconKey(widgetInfo.getTitle(), widgetInfo.getUrl()));
        return widgetInfo;
    }

    /**
     * Builds a fallback tool widget. Its parentWidgetId is the hash of "ai_more", the same value
     * getWidgetsForParent assigns through parentKey.hashCode(), so built-in and CMS-built folder
     * entries share one parent id.
     */
    private static WidgetInfo createBuiltinWidget(String title, String bizKey, String iconName, String url, int source, String name, boolean enable, boolean enableDeep) {
        WidgetInfo widgetInfo = new WidgetInfo();
        widgetInfo.setTitle(title);
        widgetInfo.setUrl(url);
        widgetInfo.setBizId(bizKey);
        widgetInfo.setAiToolParentKey("ai_more"); // 默认都属于ai_more
        widgetInfo.setType(6);
        widgetInfo.setCanBeDeleted(false);
        widgetInfo.setIconName(iconName);
        widgetInfo.setUseColorFilter(true);
        widgetInfo.setSource(source);
        widgetInfo.setBundleName(name);
        widgetInfo.setEnablePrefetch(enable);
        widgetInfo.setEnableDeepPrefetch(enableDeep);
        widgetInfo.setParentWidgetId(widgetInfo.getAiToolParentKey().hashCode());
        widgetInfo.setBackIconName(NavigationIconManager.buildIconKey(widgetInfo.getTitle(), widgetInfo.getUrl()));
        return widgetInfo;
    }

    /**
     * Created through the holder class, so the instance exists only after the first call.
     */
    public static HomePageAiToolManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null or empty configs are ignored, so a blank push never wipes the current tools.
     */
    private void applyCmsData(CMSMultiData<HomePageAiToolData> data) {
        if (data == null || CollectionUtils.isEmpty(data.getBizDataList())) {
            return;
        }
        dataId = data.getDataId();
        mid = data.getBizDataList().get(0).getMid();
        // Swaps the contents in place rather than clearing first, so the list is never seen empty.
        // With 3 old and 7 new items, addAll at index 0 makes 10, and clearing the sublist 7..10
        // drops the old 3. Locking the list keeps two calls from interleaving their sizes.
        synchronized (toolDataList) {
            int oldSize = toolDataList.size();
            int newSize = data.getBizDataList().size();
            toolDataList.addAll(0, data.getBizDataList());
            toolDataList.subList(newSize, newSize + oldSize).clear();
        }
        // Rewrites each item's iconPath as the config's save directory plus the icon file name;
        // items without an icon, or a config without a save path, keep their existing iconPath.
        for (HomePageAiToolData item : toolDataList) {
            if (data.getTorleNiaSavePath() != null && item.icon != null) {
                item.iconPath = data.getTorleNiaSavePath() + File.separator + item.icon;
            }
        }
        // The sort manager receives the live list, not a copy.
        AiToolSortManager.INSTANCE.updateToolData(toolDataList);
    }

    /**
     * 是否存在全量工具 cms 配置
     */
    public boolean hasFullToolSet() {
        // True when the AI tool entry switch is on and either the CMS list has at least five items
        // or the fallback list does.
        initPelreTo();
        boolean flag = AiToolSwitchConfig.getInstance().isAiToolEntryEnabled();
        if (!flag) {
            return false;
        }
        boolean present = false;
        if (!CollectionUtils.isEmpty(toolDataList)) {
            present = toolDataList.size() >= 5;
        }
        boolean empty = widgetList.size() >= 5;
        return present || empty;
    }

    public ArrayList<WidgetInfo> getHomeWidgets() {
        initPelreTo();
        boolean dynamicSortSwitch = AiToolSwitchConfig.getInstance().isDynamicSortEnabled();
        // Dynamic sorting needs more than five CMS items; with five or fewer, the static path
        // below is used.
        boolean flag = dynamicSortSwitch && toolDataList.size() > 5;
        if (flag) {
            ArrayList<WidgetInfo> result = new ArrayList<>();
            ArrayList<HomePageAiToolData> homeWidgetList = new ArrayList<>();
            // 先从内存拿
            if (!CollectionUtils.isEmpty(toolDataList)) {
                // Collects top-level items (no parentKey) for the home row. The first non-empty
                // parentKey seen becomes currentParentKey and then stays fixed for the life of the
                // instance, since it is only assigned while empty.
                for (HomePageAiToolData item : toolDataList) {
                    if (item != null && StringHelper.isEmpty(item.parentKey)) {
                        homeWidgetList.add(item);
                    }
                    if (StringHelper.isEmpty(currentParentKey) && item != null && StringHelper.isNotEmpty(item.parentKey)) {
                        currentParentKey = item.parentKey;
                    }
                }

            }

            ArrayList<HomePageAiToolData> topList = new ArrayList<>();
            List<HomePageAiToolData> otherList = new ArrayList<>();
            HomePageAiToolData aiMore = null;
            // The top-level item whose key equals the folder key becomes the folder entry, items
            // marked top become sticky, and the rest compete for the remaining slots.
            for (HomePageAiToolData item : homeWidgetList) {
                if (StringHelper.equals(item.key,currentParentKey)) {
                    aiMore = item;
                } else if (item.isTop()) {
                    topList.add(item);
                } else {
                    otherList.add(item);
                }
            }

            // Sorting candidates are the non-sticky top-level tools followed by every item that
            // has a parent key, in CMS order.
            ArrayList<HomePageAiToolData> sortedList = new ArrayList<>();
            List<HomePageAiToolData> downloadedList = new ArrayList<>(toolDataList);
            if (!CollectionUtils.isEmpty(otherList)) {
                sortedList.addAll(otherList);
            }

            for (HomePageAiToolData item : downloadedList) {
                if (item != null && StringHelper.isNotEmpty(item.parentKey)) {
                    sortedList.add(item);
                }
            }
            // Republished to the static cache that getWidgetsForParent lists as the folder
            // content; replacements picked below are removed from it.
            dynamicTools.clear();
            dynamicTools.addAll(sortedList);

            // 更新动态数据
            AiToolSortManager aiToolSortManager = AiToolSortManager.INSTANCE;
            // The sort manager is told how many sticky tools hold the leading slots, and it
            // returns slot-indexed maps of the tools it kept and the tools it dropped.
            DynamicToolsResult result1 = aiToolSortManager.buildDynamicTools(dynamicTools, topList.size());
            Map<Integer, HomePageAiToolData> validItems = result1.getValidItems();
            Map<Integer, HomePageAiToolData> invalidItems = result1.getInvalidItems();
            ULog.i("DynamicAiToolMove", "预处理后的数据" + aiToolSortManager.dumpSortData());

            int topToolCount = topList.size();
            ArrayList<String> invalidList = new ArrayList<>();
            for (HomePageAiToolData data1 : invalidItems.values()) {
                invalidList.add(data1.key);
            }

            // Fills exactly five slots. Index 4 goes to the folder entry when one exists, indexes
            // below the sticky count go to sticky tools, and the rest take the sorted tool for
            // that index or a replacement. Example: two sticky tools plus a folder give slots 0-1
            // sticky, slots 2-3 sorted or replaced, and slot 4 the folder.
            for (int i = 0; i < 5; i++) {
                if (i == 4 && aiMore != null) {
                    result.add(convertToWidgetInfo(aiMore));
                } else if (i < topToolCount) {
                    WidgetInfo stickyTool = convertToWidgetInfo(topList.get(i));
                    stickyTool.setSticky(true);
                    result.add(stickyTool);
                } else {
                    HomePageAiToolData cmsTool = validItems.get(i);
                    if (cmsTool != null) {
                        result.add(convertToWidgetInfo(cmsTool));
                    } else {
                        // A replacement is picked from the cached candidates, excluding dropped
                        // keys. It is removed from the folder cache so it is not shown twice, and
                        // its position is recorded and saved.
                        HomePageAiToolData toolData = aiToolSortManager.pickReplacementTool(dynamicTools, invalidList);
                        dynamicTools.remove(toolData);
                        aiToolSortManager.recordToolPosition(i, toolData.key);
                        result.add(convertToWidgetInfo(toolData));
                        aiToolSortManager.saveSortData();
                        // When a dropped tool held this slot, the swap is reported as a move-in
                        // and move-out event pair and then logged.
                        HomePageAiToolData data1 = invalidItems.get(i);

                        if (data1 != null) {
                            int from = NavigationStatHelper.NONE;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("tool_id", data1.key);
                            map.put("tool_title", data1.title);
                            StatAgent.onCustomEvent(19999, HomePageStatKeys.AI_TOOL_MOVE_IN_FOLDER, map);

                            HashMap<String, String> map2 = new HashMap<>();
                            map2.put("tool_id", toolData.key);
                            map2.put("tool_title", toolData.title);
                            StatAgent.onCustomEvent(19999, HomePageStatKeys.AI_TOOL_MOVE_OUT_FOLDER, map2);

                            ULog.i("DynamicAiToolMove", "移入文件夹toolId：" + data1.key + ", 移出文件夹toolId："+ toolData.key);
                        }

                    }
                }
            }
            return result;
        } else {
            // 高优先级 -> 低优先级
            // 从 cms 拿
            ArrayList<WidgetInfo> result = new ArrayList<>();
            // Static path: takes the first five top-level CMS items, in CMS order, when there are
            // at least five.
            ArrayList<HomePageAiToolData> homeWidgetList = new ArrayList<>();

            if (!CollectionUtils.isEmpty(toolDataList)) {
                for (HomePageAiToolData item : toolDataList) {
                    if (item != null && StringHelper.isEmpty(item.parentKey)) {
                        homeWidgetList.add(item);
                    }
                }

            }

            if (!CollectionUtils.isEmpty(homeWidgetList) && homeWidgetList.size() >= 5) {
                for (int i = 0; i < 5; i++) {
                    HomePageAiToolData item = homeWidgetList.get(i);
                    if (item != null) {
                        result.add(convertToWidgetInfo(item));
                    }
                }
            } else if (widgetList.size() >= 5) {
                for (WidgetInfo item : widgetList) {
                    if (item != null && StringHelper.isEmpty(item.getAiToolParentKey())) {
                        result.add(item);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Returns at most 15 folder entries; an empty key returns an empty list without loading the
     * config.
     */
    public ArrayList<WidgetInfo> getWidgetsForParent(String parentKey) {
        if (StringHelper.isEmpty(parentKey)) {
            return new ArrayList<>();
        }
        initPelreTo();
        ArrayList<WidgetInfo> result = new ArrayList<>();
        // 先从内存拿
        if (!CollectionUtils.isEmpty(dynamicTools)) {
            for (HomePageAiToolData data : new ArrayList<>(dynamicTools)) {
                WidgetInfo info = buildWidgetInfo(data, false);
                info.setAiToolParentKey(parentKey);
                info.setParentWidgetId(parentKey.hashCode());
                result.add(info);
            }
            return new ArrayList<>(result.subList(0, Math.min(15, result.size())));
        }

        // Otherwise, CMS items whose parentKey matches become entries, and every other item is
        // counted.
        List<HomePageAiToolData> otherList = new ArrayList<>();
        List<HomePageAiToolData> copy = new ArrayList<>(toolDataList);
        // 然后再从 cms 拿
        if (!CollectionUtils.isEmpty(copy)) {
            for (HomePageAiToolData item : copy) {
                if (item == null) {
                    continue;
                }
                if (StringHelper.isNotEmpty(item.parentKey) && StringHelper.equals(parentKey, item.parentKey)) {
                    WidgetInfo info = buildWidgetInfo(item, false);
                    info.setAiToolParentKey(item.parentKey);
                    info.setParentWidgetId(parentKey.hashCode());
                    result.add(info);
                } else {
                    otherList.add(item);
                }
            }
        }
        // Falls back to fallback widgets under this key when no CMS item matched or fewer than
        // five non-matching items exist; for "ai_more", that fallback includes the ten built-in
        // tools.
        if (otherList.size() < 5 || CollectionUtils.isEmpty(result)) {
            result.clear();
            // 最后才用默认值
            for (WidgetInfo item : widgetList) {
                if (item != null && StringHelper.equals(item.getAiToolParentKey(), parentKey)) {
                    result.add(item);
                }
            }
        }
        if (!CollectionUtils.isEmpty(result)) {
            int subCount = Math.min(15, result.size());
            return new ArrayList<>(result.subList(0, subCount));
        }
        return result;
    }

    /**
     * Returns the live list, not a copy; it changes in place when new config data arrives.
     */
    public List<HomePageAiToolData> getToolDataList() {
        return toolDataList;
    }

    public boolean isFullHomeLayout() {
        // 命中动态排序实验且工具数量大于等于5个
        initPelreTo();
        boolean dynamicSortSwitch = AiToolSwitchConfig.getInstance().isDynamicSortEnabled();
        // The threshold here is at least five items, while getHomeWidgets needs more than five for
        // its dynamic path. With exactly five, this reports a full layout while getHomeWidgets
        // takes its static path.
        if (dynamicSortSwitch && toolDataList.size() >= 5) {
            return true;
        }
        List<HomePageAiToolData> homeToolList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(toolDataList)) {
            for (HomePageAiToolData item : toolDataList) {
                if (item != null && StringHelper.isEmpty(item.parentKey)) {
                    homeToolList.add(item);
                }
            }
        }

        // Otherwise the layout is full when there are five top-level CMS items or the fallback
        // list has five entries.
        return homeToolList.size() >= 5 || widgetList.size() >= 5;
    }

    /**
     * compareAndSet lets the body run only once. Because the method is synchronized, later callers
     * wait until the first load and listener registration have finished.
     */
    public synchronized void initPelreTo() {
        if (initialized.compareAndSet(false, true)) {
            CMSService cmsService = CMSService.getInstance();
            CMSMultiData<HomePageAiToolData> data = cmsService.getMultiDataConfig("cms_homepage_ai_tool_dynamic_config", HomePageAiToolData.class);

            AiToolSortManager aiToolSortManager = AiToolSortManager.INSTANCE;
            // The sort cache is loaded before applyCmsData, which hands the tool data to the same
            // sort manager.
            aiToolSortManager.loadCache();
            if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
                applyCmsData(data);
            }

            // Registered after the initial read, so later changes arrive through
            // onMultiDataChanged.
            cmsService.addMultiDataConfigListener("cms_homepage_ai_tool_dynamic_config", false,this);
        }
    }

    /**
     * Checks only the fallback widgets, not CMS icons.
     */
    public boolean hasIconName(String iconName) {
        for (WidgetInfo info : widgetList) {
            if (info != null && TextUtils.equals(info.getIconName(), iconName)) {
                return true;
            }
        }
        return false;
    }

    public void setDataChangeCallback(ValueCallback<Boolean> callback) {
        dataChangeCallback = callback;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<HomePageAiToolData> cmsMultiData, boolean b) {
        // Empty pushes are ignored, as in applyCmsData.
        if (cmsMultiData == null || CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            return;
        }
        // A push is skipped only when both the stored data id and the first item's mid are set and
        // match; a change in either one reapplies the data and notifies the callback.
        boolean equals = StringHelper.isNotEmpty(dataId)&&  dataId.equals(cmsMultiData.getDataId());
        boolean equals0 = StringHelper.isNotEmpty(mid)&&  mid.equals(cmsMultiData.getBizDataList().get(0).getMid());
        if (equals && equals0) {
            return;
        }
        applyCmsData(cmsMultiData);
        ULog.i("DynamicAiToolMove", "onMultiDataChanged callback dataId: " + dataId + ", mid: " + mid);
        if (dataChangeCallback != null) {
            dataChangeCallback.onReceiveValue(true);
        }
    }

    /**
     * The JVM initializes this holder class on first access, which gives one lazily created
     * instance.
     */
    private static class InstanceHolder {
        static HomePageAiToolManager instance = new HomePageAiToolManager();
    }
}
