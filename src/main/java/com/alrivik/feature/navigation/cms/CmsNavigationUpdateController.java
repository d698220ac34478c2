/*
 * Watches for CMS navigation data and applies it to the user's home navigation. On construction it
 * fetches CMS widgets when CmsNaviManager allows the guide. onChange, reached from that fetch or
 * from the manager's change listener, converts the group with CmsNavigationProcessUtils, then
 * posts MSG_APPLY_CMS_NAVIGATION for plain bookmarks and MSG_ADD_FOLDER for folder contents.
 * Separately, an account-state notification with a nonzero arg1 requests the old-user CMS
 * navigation set and merges it against the bookmarks currently shown, sending missing and add
 * messages through EventDispatcher. Work hops between ThreadManager queues 0 and 2.
 */
package com.alrivik.feature.navigation.cms;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.navigation.NavigationStatHelper;
import com.alrivik.feature.navigation.cms.data.CmsNaviWidget;
import com.alrivik.feature.navigation.cms.data.OldUserCmsNaviWidget;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;
import navigation.NaviConfig;
import app.navi.NaviWidgetGroup;
import app.navi.OldUserNaviGroup;
import app.navi2.CmsNaviManager;
import app.navi2.OldUserNaviConfig;
import navistat.NaviStat;
import settings.SettingsManager;
import collectionutil.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmsNavigationUpdateController extends BaseController implements CmsNaviManager.OnChangeListener {
    private static final String TAG = "CmsNavigationUpdate";
    /**
     * Created only in init, and only when the guide may be shown; it stays null otherwise.
     */
    private CmsNaviManager mModel;
    public CmsNavigationUpdateController() {
        init();
    }

    /**
     * Requests the old-user navigation data on queue 0. A non-null result is handled on queue 2,
     * and only while OldUserNaviConfig reports cached data.
     */
    private void handleOldUserNavigation() {
        OldUserNaviConfig oldUserNaviConfig = OldUserNaviConfig.getInstance();
        ValueCallback<OldUserNaviGroup> oldUserNaviCallback = new ValueCallback<OldUserNaviGroup>() {
            @Override
            public void onReceiveValue(@Nullable OldUserNaviGroup oldUserNaviGroup) {
                if (oldUserNaviGroup == null) {
                    return;
                }
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        if (OldUserNaviConfig.getInstance().isCached()) {
                            handleOldUserNavigationInner(oldUserNaviGroup);
                        }
                    }
                });
            }
        };
        ThreadManager.post(0, () -> {
            OldUserNaviConfig.requestData(oldUserNaviConfig, oldUserNaviCallback);
        });
    }

    // 处理旧用户导航数据
    private void handleOldUserNavigationInner(OldUserNaviGroup oldUserNaviGroup) {
        // The current bookmarks arrive through a synchronous message's callback. A null or empty
        // list returns without saving the data id.
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_NAVIGATION_WIDGETS, 0, 0, new ValueCallback<ArrayList<WidgetInfo>>() {
            @Override
            public void onReceiveValue(ArrayList<WidgetInfo> widgetInfos) {
                if (widgetInfos == null || widgetInfos.isEmpty()) {
                    return;
                }
                int noCmsCount = 0;
                for (WidgetInfo widgetInfoItem : widgetInfos) {
                    // 类型 0 和 3 的书签中统计没有 cmsId 的数量
                    if ((widgetInfoItem.getType() == 0
                            || widgetInfoItem.getType() == 3)
                            && TextUtils.isEmpty(widgetInfoItem.getCmsId()) ) {
                        noCmsCount++;
                    }
                }
                // The merge runs only when 1 to 9 bookmarks of type 0 or 3 lack a cmsId. For
                // example, 3 such bookmarks proceed, while 0 or 12 just save the data id and
                // return.
                if (noCmsCount == 0 || noCmsCount >= 10) {
                    OldUserNaviConfig.getInstance().saveDataId();
                    return;
                }
                // 实现与Cms 导航的merge逻辑
                if (oldUserNaviGroup != null) {
                    List<OldUserCmsNaviWidget> oldUserCmsNaviWidgetsData = oldUserNaviGroup.getWidgets();
                    // Collects bookmarks of any type that carry a cmsId, that is, the CMS
                    // bookmarks currently shown.
                    ArrayList<WidgetInfo> filterUserCmsArrayList = new ArrayList<>();
                    for (int i = 0; i < widgetInfos.size(); i++) {
                        if (widgetInfos.get(i) != null && !TextUtils.isEmpty(widgetInfos.get(i).getCmsId())) {
                            filterUserCmsArrayList.add(widgetInfos.get(i));
                        }
                    }
                    // 处理已经展示的，检查是否已经存在
                    for (int i = 0; i < filterUserCmsArrayList.size(); i++) {
                        String cmsIdToCheck = filterUserCmsArrayList.get(i).getCmsId();
                        if (!findOldUserCmsNaviWidgetByCmsId(oldUserCmsNaviWidgetsData, cmsIdToCheck)) {
                            String msg = !CollectionUtils.isEmpty(oldUserCmsNaviWidgetsData) ? oldUserCmsNaviWidgetsData.get(0).getMid() : "";
                            Object[] objectsToOld = {cmsIdToCheck, oldUserNaviGroup.getTitle(), msg};
                            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_HANDLE_OLD_USER_CMS_NAVI_MISSING, 0, 0, objectsToOld);
                        }
                    }
                    // 处理本轮没展示，看之前是否出现过
                    for (int i = 0; i < oldUserCmsNaviWidgetsData.size(); i++) {
                        final OldUserCmsNaviWidget item = oldUserCmsNaviWidgetsData.get(i);
                        if (item != null) {
                            String thisCmsId = item.getId();
                            if (!findWidgetInfoByCmsId(filterUserCmsArrayList, thisCmsId)) {
                                // 看一下之前是否展示过
                                boolean isPreviouslyCmsNav = false;
                                if (!TextUtils.isEmpty(thisCmsId)) {
                                    Context context = AppContextHolder.getContext();
                                    isPreviouslyCmsNav = context != null && SharedPreferencesUtils.getSharedPreferences(context, "old_user_cms_navigation").contains(thisCmsId);
                                }
                                if (!isPreviouslyCmsNav) {
                                    item.setDataId(oldUserNaviGroup.getTitle());
                                    EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_ADD_OLD_USER_CMS_NAVI, 0, 0, item);
                                }
                            }
                        }
                    }
                    // The data id is saved only after both passes have run.
                    OldUserNaviConfig.getInstance().saveDataId();
                }
            }
        });
    }

    /**
     * Linear scan that skips null entries; a null list returns false. TextUtils.equals treats two
     * nulls as equal, so a null id matches an entry whose cmsId is null.
     */
    private boolean findWidgetInfoByCmsId(List<WidgetInfo> cmsNaviWidgetInfos, String cmsIdToCheck) {
        if (cmsNaviWidgetInfos == null) {
            return false;
        }
        for (int i = 0; i < cmsNaviWidgetInfos.size(); i++) {
            if (cmsNaviWidgetInfos.get(i) != null) {
                String cmsId = cmsNaviWidgetInfos.get(i).getCmsId();
                if (TextUtils.equals(cmsId, cmsIdToCheck)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as findWidgetInfoByCmsId, matched against each old-user widget's id.
     */
    private boolean findOldUserCmsNaviWidgetByCmsId(List<OldUserCmsNaviWidget> oldUserCmsNaviWidgetList, String cmsIdToCheck) {
        if (oldUserCmsNaviWidgetList == null) {
            return false;
        }
        for (int i = 0; i < oldUserCmsNaviWidgetList.size(); i++) {
            if (oldUserCmsNaviWidgetList.get(i) != null) {
                String id = oldUserCmsNaviWidgetList.get(i).getId();
                if (TextUtils.equals(id, cmsIdToCheck)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing when the guide may not be shown. Otherwise it creates the manager once, with
     * this controller as listener, and fetches widgets on queue 0, handing the result to onChange.
     */
    private void init() {
        if (CmsNaviManager.shouldShowNaviGuide()) {
            if (mModel == null) {
                mModel = new CmsNaviManager();
                mModel.setOnChangeListener(this);
            }
            ValueCallback<NaviWidgetGroup> valueCallback = value -> onChange(value);
            ThreadManager.post(0, () -> {
                CmsNaviManager.fetchNaviWidgets(mModel, valueCallback);
            });
        }
    }

    @Override
    public void onChange(@Nullable final NaviWidgetGroup naviWidgetGroup) {
        if (naviWidgetGroup == null) {
            return;
        }
        // The start time is recorded for any non-null group, even one with no widgets.
        NaviConfig.recordStartTime();
        if (naviWidgetGroup.getWidgets() == null || naviWidgetGroup.getWidgets().size() == 0) {
            return;
        }
        // The guide condition is checked again because onChange can also come from the listener
        // after init. A refusal is reported as user_modified when the
        // setting_navi_modified_hardcode flag is set, otherwise as overtime.
        if (!CmsNaviManager.shouldShowNaviGuide()) {
            ULog.i(TAG, "checkUpdateRestriction false");
            String reason;
            if (SettingsManager.getInstance().getBoolean("setting_navi_modified_hardcode", false)) {
                reason = "user_modified";
            } else {
                reason = "overtime";
            }
            NaviStat.statAddFail(naviWidgetGroup.getTitle(), reason);
            NavigationStatHelper.statHomepageLoad(false, reason, false, false);
            return;
        }
        ULog.i(TAG, "onChange begin");
        ThreadManager.post(0, () -> {
            // The data id is the mid of the first raw CMS widget, taken whether or not that widget
            // converts; get(0) is safe because the empty case returned above.
            final String dataId = naviWidgetGroup.getWidgets().get(0).getMid();
            {
                Map<String, List<WidgetInfo>> resultMap = CmsNavigationProcessUtils.convertCmsNaviToUserNaviWithFolder(naviWidgetGroup);
                // These empty defaults remain only when conversion returned null; on success the
                // map's lists replace them.
                List<WidgetInfo> widgets = new ArrayList<>();
                List<WidgetInfo> inFolderWidgets = new ArrayList<>();
                String folderName = null;
                if (resultMap != null) {
                    ULog.i(TAG, "convertCmsNavi2UserNaviWithFolder, " + resultMap.toString());
                    widgets = resultMap.get("widgets");
                    inFolderWidgets = resultMap.get("inFolderWidgets");
                    // Only the first folder-style widget names the folder; any later ones are
                    // ignored.
                    if (resultMap.get("folderName") != null && resultMap.get("folderName").size() > 0) {
                        WidgetInfo item = resultMap.get("folderName").get(0);
                        if (item != null) {
                            folderName = item.getTitle();
                        }
                    }
                }
                else {
                    ULog.i(TAG, "convertCmsNavi2UserNaviWithFolder, widgetInfosMap empty");
                }
                final List<WidgetInfo> widgetInfos = widgets;
                String title = naviWidgetGroup.getTitle();
                // 展示普通书签
                if (widgetInfos != null && widgetInfos.size() > 0) {
                    ULog.i(TAG, "MSG_APPLY_CMS_NAVIGATION begin");
                    Object[] objects = {widgetInfos, title, dataId};
                    ThreadManager.post(2,
                            () -> EventDispatcher.getInstance().sendMessage(MessageIds.MSG_APPLY_CMS_NAVIGATION, 0, 0, objects));
                }

                // 添加文件夹内的书签
                final List<WidgetInfo> widgetInfosInFolder = inFolderWidgets;
                final String folderNameInFolder = folderName;
                // In-folder bookmarks are dropped when no folder-style widget supplied a name.
                if (widgetInfosInFolder != null && widgetInfosInFolder.size()  > 0 && folderNameInFolder != null) {
                    ULog.i(TAG, "MSG_ADD_FOLDER begin");
                    // Result 0 is logged as success, 1 as folder already existing, and anything
                    // else as an error. Every result is also sent as a navigation_folder_oper_add
                    // stat event.
                    ValueCallback<Integer> addFolderResultCallback = value -> {
                        HashMap<String, String> data = new HashMap<>();
                        data.put("result", String.valueOf(value));
                        StatAgent.onEvent(null, 19999, "navigation_folder_oper_add", null, null, null, data);
                        if (value == 0) {
                            ULog.i(TAG, "add folder widgets success");
                        } else if (value == 1) {
                            ULog.i(TAG, "folder exist");
                        } else {
                            ULog.i(TAG, "add folder error, " + value);
                        }
                    };
                    Object[] objectsToProvider = {widgetInfosInFolder, folderNameInFolder, addFolderResultCallback};
                    ThreadManager.post(2,
                            () -> EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ADD_FOLDER, 0, 0, objectsToProvider));
                }
            }
        });
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        if (msgId == MessageIds.MSG_INIT_CMS_NAVIGATION) {
        }
    }

    @Override
    public void onNotification(int notificationId, Message msg) {
        // Only account-state changes with a nonzero arg1 start the old-user merge.
        if (notificationId == NotificationIds.NOTIFY_ACCOUNT_STATE_CHANGED && msg.arg1 != 0) {
            handleOldUserNavigation();
        }
    }

}
