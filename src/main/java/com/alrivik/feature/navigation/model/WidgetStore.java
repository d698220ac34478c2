/*
 * Holds the ordered children of one parent widget and applies edits to them. Each change first
 * updates the in-memory PosArrayList, then pushes the change to sync where enabled, then calls
 * NavigationChangeNotifier so listeners refresh. Add, clear and delete also write a log line and
 * record a stat event. Lookups scan the list from the front and return the first match. Updates
 * find the stored item by widget id rather than by instance, so a caller may pass a different
 * object that has the same id.
 */
package com.alrivik.feature.navigation.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import apputil.FolderSyncUtils;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.navigation.NavigationStatHelper;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.sync.SyncManager;
import com.alrivik.sync.position.PosArrayList;
import com.ucweb.common.util.thread.ThreadManager;
import navigation.NaviConfig;
import app.navigation.sync.NaviSyncHelper;
import app.navigation.sync.NavigationIconSync;
import app.sync.SyncLogger;
import widgettask.WidgetAddedTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

class WidgetStore {
    /**
     * Stamped onto every added widget. A value of 0 makes isFull use the top-level limit.
     */
    private long parentWidgetId;
    /**
     * getWidgets hands out this list directly, so changes made through it show up here.
     */
    private PosArrayList<WidgetInfo> widgets;

    public WidgetStore(long parentId, ArrayList<WidgetInfo> widgetInfos) {
        this.parentWidgetId = parentId;
        this.widgets = new PosArrayList<>(widgetInfos);
    }

    /**
     * Returns info after inserting it, or null when info is null or is a type-0 item with an empty
     * URL. When ifUploadIcon is true, the icon is also sent to NavigationIconSync.
     */
    public WidgetInfo addWidget(WidgetInfo info, boolean ifUploadIcon) {
        if (info == null) {
            return null;
        }
        if (info.getType() == 0 && TextUtils.isEmpty(info.getUrl())) {
            return null;
        }
        info.setParentWidgetId(this.parentWidgetId);

        // Insert after the leading run of items of type 0, 3 or 6
        int insertPos = -1;
        // Example: types [0, 3, 6, 1, 0] stop the scan at index 3 with insertPos at 2, so the new
        // item lands at index 3, ahead of the type-1 item. An empty list leaves insertPos at -1
        // and inserts at 0.
        for (int i = 0; i < this.widgets.size(); i++) {
            int type = this.widgets.get(i).getType();
            if (type != 0
                    && type != 3
                    && type != 6) {
                break;
            }
            insertPos = i;
        }
        // Turns the index of the last leading item into the slot right after it. If every item is
        // a leading type, this is the end of the list.
        insertPos++;

        this.widgets.add(insertPos, info);

        if (ifUploadIcon) {
            NavigationIconSync.getInstance().uploadNewIcon(info, null);
        }

        NavigationChangeNotifier.getInstance().notifyListeners();

        SyncLogger.log("本地导航数据，添加导航");
        int statType = NavigationStatHelper.statType;
        ThreadManager.execute(new WidgetAddedTask(info));
        return info;
    }

    /**
     * Empties the list, then notifies listeners and records the clear stat. The loop walks
     * getWidgets after the clear has run.
     */
    public void clearWidgets() {
        this.widgets.clear();
        for (WidgetInfo info : getWidgets()) {
            NaviSyncHelper syncHelper = NaviSyncHelper.getInstance();
            Objects.toString(info);
            if (syncHelper.isSyncEnabled()) {
                SyncManager.getInstance().removeItem(info);
            }
        }
        NavigationChangeNotifier.getInstance().notifyListeners();

        SyncLogger.log("本地导航数据，删除全部导航（clearWidgets）");
        int statType = NavigationStatHelper.statType;
        StatAgent.statEvent(19999, HomePageStatKeys.NAVIGATION_CLEAR);
    }

    public void deleteWidget(final WidgetInfo info) {
        // Removal uses equals. If info is absent or null, the list is unchanged, but sync removal
        // (when enabled), notification and the stat still happen.
        this.widgets.remove(info);
        NaviSyncHelper syncHelper = NaviSyncHelper.getInstance();
        Objects.toString(info);
        if (syncHelper.isSyncEnabled()) {
            SyncManager.getInstance().removeItem(info);
        }
        NavigationChangeNotifier.getInstance().notifyListeners();

        SyncLogger.log("本地导航数据，删除导航，delete");
        int statType = NavigationStatHelper.statType;
        // The stat params carry the title and url only when info is non-null. Otherwise the map is
        // sent empty.
        HashMap<String, String> params = new HashMap<>();
        if (info != null) {
            params.put("title", info.getTitle());
            params.put("url", info.getUrl());
        }
        StatAgent.statEventWithParams(19999, HomePageStatKeys.NAVIGATION_DELETE, params);
    }

    /**
     * The match ignores case. An empty bizId returns null without scanning the list.
     */
    public WidgetInfo findByBizId(String bizId) {
        if (TextUtils.isEmpty(bizId)) {
            return null;
        }
        for (int i = 0; i < this.widgets.size(); i++) {
            WidgetInfo info = this.widgets.get(i);
            if (bizId.equalsIgnoreCase(info.getBizId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Unlike the id, title and URL lookups that ignore case, cmsId must match exactly.
     */
    public WidgetInfo findByCmsId(String cmsId) {
        if (TextUtils.isEmpty(cmsId)) {
            return null;
        }
        for (int i = 0; i < this.widgets.size(); i++) {
            WidgetInfo info = this.widgets.get(i);
            if (cmsId.equals(info.getCmsId())) {
                return info;
            }
        }
        return null;
    }

    public WidgetInfo findByWidgetId(long widgetId) {
        // A widgetId of 0 is treated as no id and never matches.
        if (widgetId == 0) {
            return null;
        }
        for (int i = 0; i < this.widgets.size(); i++) {
            WidgetInfo info = this.widgets.get(i);
            if (widgetId == info.getWidgetId()) {
                return info;
            }
        }
        return null;
    }

    public WidgetInfo findByTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        for (int i = 0; i < this.widgets.size(); i++) {
            WidgetInfo info = this.widgets.get(i);
            if (title.equalsIgnoreCase(info.getTitle())) {
                return info;
            }
        }
        return null;
    }

    public WidgetInfo findByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (int i = 0; i < this.widgets.size(); i++) {
            WidgetInfo info = this.widgets.get(i);
            if (url.equalsIgnoreCase(info.getUrl())) {
                return info;
            }
        }
        return null;
    }

    public WidgetInfo findByUrlPattern(String urlRegex) {
        if (TextUtils.isEmpty(urlRegex)) {
            return null;
        }
        try {
            Pattern compile = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE);
            for (int i = 0; i < this.widgets.size(); i++) {
                WidgetInfo info = this.widgets.get(i);
                if (info.getUrl() != null && compile.matcher(info.getUrl()).matches()) {
                    return info;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public long getParentWidgetId() {
        return this.parentWidgetId;
    }

    /**
     * Counts types 0 and 3 only. Type 6 stays in the leading run in addWidget but does not count
     * toward the limit here.
     */
    public int countNormalWidgets() {
        int count = 0;
        for (int i = 0; i < this.widgets.size(); i++) {
            if (this.widgets.get(i).getType() == 0
                    || this.widgets.get(i).getType() == 3) {
                count++;
            }
        }
        return count;
    }

    /**
     * Creates an empty list if the field is null, so it never returns null. The returned list is
     * the live one.
     */
    public ArrayList<WidgetInfo> getWidgets() {
        if (this.widgets == null) {
            this.widgets = new PosArrayList<>();
        }
        return this.widgets;
    }

    public void moveWidget(WidgetInfo info, int newPos) {
        // newPos is checked against the size before removal. With 3 items and newPos 2, the
        // removal leaves 2 items, so add(2, info) appends at the end. If info is not in the list,
        // remove changes nothing and info is still inserted.
        if (info == null || newPos < 0 || newPos >= this.widgets.size()) {
            return;
        }
        this.widgets.remove(info);
        this.widgets.add(newPos, info);
        // A folder is synced, and marked modified, only when sync is enabled. Any other item goes
        // to uploadItem without that check.
        if (info.isFolder()) {
            NaviSyncHelper syncHelper = NaviSyncHelper.getInstance();
            if (syncHelper.isSyncEnabled()) {
                syncHelper.syncGroup(info);
                SyncManager.getInstance();
                FolderSyncUtils.syncFolder(info);
                info.setModified(true);
            }
        } else {
            NaviSyncHelper.getInstance().uploadItem(info);
        }
        NavigationChangeNotifier.getInstance().notifyListeners();
    }

    public boolean isFull() {
        // A top-level store (parent id 0) is checked against NaviConfig.getNaviLimit, and a child
        // store against getNaviMaxCount. Both compare the count from countNormalWidgets.
        return this.parentWidgetId == 0 ? countNormalWidgets() >= NaviConfig.getNaviLimit() : countNormalWidgets() >= NaviConfig.getNaviMaxCount();
    }

    /**
     * Sets the flag only on the first item with the same widget id. It does not mark the item
     * modified or notify listeners.
     */
    public void updateDisableCloud(WidgetInfo targetInfo, boolean disableCloud) {
        if (targetInfo == null) {
            return;
        }
        for (int i = 0; i < this.widgets.size(); i++) {
            WidgetInfo info = this.widgets.get(i);
            if (info.getWidgetId() == targetInfo.getWidgetId()) {
                info.setDisableCloud(disableCloud);
                return;
            }
        }
    }

    /**
     * Marks the matched item modified so it is picked up later, but does not upload it or notify
     * listeners.
     */
    public void updateBizIds(WidgetInfo targetInfo, String bizId, String bizMid) {
        if (targetInfo == null) {
            return;
        }
        for (int i = 0; i < this.widgets.size(); i++) {
            WidgetInfo info = this.widgets.get(i);
            if (info.getWidgetId() == targetInfo.getWidgetId()) {
                info.setBizId(bizId);
                info.setBizMid(bizMid);
                info.setModified(true);
                return;
            }
        }
    }

    /**
     * Both names are replaced even when null or empty, unlike updateTitleAndUrl. The item is not
     * marked modified.
     */
    public void updateIcons(WidgetInfo targetInfo, String iconName, String backIconName) {
        if (targetInfo == null) {
            return;
        }
        for (int i = 0; i < this.widgets.size(); i++) {
            WidgetInfo info = widgets.get(i);
            if (info.getWidgetId() == targetInfo.getWidgetId()) {
                info.setIconName(iconName);
                info.setBackIconName(backIconName);
                return;
            }
        }
    }

    /**
     * An empty title or url keeps the current value. uploadItem runs for the matched item even
     * when both values are empty.
     */
    public void updateTitleAndUrl(WidgetInfo targetInfo, String title, String url) {
        if (targetInfo == null) {
            return;
        }
        for (int i = 0; i < this.widgets.size(); i++) {
            WidgetInfo info = this.widgets.get(i);
            if (info.getWidgetId() == targetInfo.getWidgetId()) {
                if (!TextUtils.isEmpty(title)) {
                    info.setTitle(title);
                }
                if (!TextUtils.isEmpty(url)) {
                    info.setUrl(url);
                }
                NaviSyncHelper.getInstance().uploadItem(info);
                return;
            }
        }
    }

    /**
     * A click sets hasClicked and the current time, and an edit sets hasEdited. Either one marks
     * the item modified and notifies listeners. If no stored item has the id, nothing happens.
     */
    public void recordUserState(WidgetInfo targetInfo, IDataSource.WidgetUserState state) {
        if (targetInfo == null) {
            return;
        }

        for (int i = 0; i < this.widgets.size(); i++) {
            WidgetInfo info = this.widgets.get(i);
            if (info.getWidgetId() == targetInfo.getWidgetId()) {
                switch (state) {
                    case WIDGET_USER_STATE_CLICK: {
                        info.setHasClicked(true);
                        info.setLastClickedTime(System.currentTimeMillis());
                        break;
                    }
                    case WIDGET_USER_STATE_EDIT: {
                        info.setHasEdited(true);
                        break;
                    }
                }
                info.setModified(true);
                NavigationChangeNotifier.getInstance().notifyListeners();
                break;
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Prints through getWidgets, which creates an empty list first if none exists.
        return getWidgets() != null ? getWidgets().toString() : "null";
    }
}
