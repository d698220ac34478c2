package com.alrivik.feature.navigation.model;

import android.text.TextUtils;

import com.alrivik.feature.navigation.cms.CmsNavigationProcessUtils;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import navigation.NaviConfig;

/**
 * The home page's navigation widgets in memory: the top level (parent 0) and one WidgetStore per
 * folder, keyed by the folder's widget id. Loaded from NavigationData, saved back through
 * SaveNavigationTask. Every change bumps the revision that sync compares.
 */
public class NavigationDataSource implements IDataSource {

    private static final long ROOT = 0L;

    private final LinkedHashMap<Long, WidgetStore> stores = new LinkedHashMap<>();
    private int revision;
    private boolean inBatch;

    public NavigationDataSource(NavigationData data) {
        stores.put(ROOT, new WidgetStore(ROOT, new ArrayList<>()));
        ArrayList<WidgetInfo> infos = new ArrayList<>();
        if (data != null) {
            for (NavigationItem item : data.getItems()) {
                if (item != null) {
                    infos.add(toWidgetInfo(item));
                }
            }
        }
        fill(infos);
        NavigationChangeNotifier.getInstance().addListener(new ChangeListener() {
            @Override
            public void onChanged() {
                revision++;
            }
        });
    }

    static WidgetInfo toWidgetInfo(NavigationItem item) {
        WidgetInfo info = new WidgetInfo();
        info.setWidgetId(item.getWidgetId());
        info.setTitle(item.getTitle());
        info.setUrl(item.getUrl());
        info.setIconName(item.getIconName());
        info.setBackIconName(item.getBackupIconName());
        info.setUserCustomIconName(item.getUserCustomIconName());
        info.setHardcodeIconName(item.getHardcodeIconName());
        info.setType(item.getType());
        info.setSource(item.getSource());
        info.setCmsId(item.getCmsId());
        info.setFolder(item.isFolder());
        info.setParentWidgetId(item.getParentWidgetId());
        info.setFid(item.getFid());
        info.setSyncId(item.getSyncId());
        info.rawSetPos(item.getPos());
        info.setNeedUploadIcon(item.isNeedUploadIcon());
        info.setBizId(item.getBizId());
        info.setBizMid(item.getBizMid());
        info.setHasClicked(item.getHasClicked());
        info.setHasEdited(item.getHasEdited());
        info.setDisableCloud(item.isDisableCloud());
        info.setLastShowTime(item.getLastShowTime());
        info.setShowDays(item.getShowDays());
        info.setLastClickedTime(item.getLastClickedTime());
        info.setAddTime(item.getAddTime());
        Iterator<Map.Entry<String, String>> extend = item.getExtendIterator();
        while (extend.hasNext()) {
            Map.Entry<String, String> e = extend.next();
            info.addExtendInfo(e.getKey(), e.getValue());
        }
        Iterator<Map.Entry<String, String>> bubble = item.getBubbleIterator();
        while (bubble.hasNext()) {
            Map.Entry<String, String> e = bubble.next();
            info.addBubbleInfo(e.getKey(), e.getValue());
        }
        info.setModified(item.isModified());
        return info;
    }

    /** Puts widgets into their stores; a widget whose folder is not among them goes to the top level. */
    private void fill(List<WidgetInfo> infos) {
        ArrayList<WidgetInfo> root = new ArrayList<>();
        LinkedHashMap<Long, ArrayList<WidgetInfo>> children = new LinkedHashMap<>();
        for (WidgetInfo info : infos) {
            if (info.isFolder() || info.getParentWidgetId() == ROOT) {
                root.add(info);
                if (info.isFolder()) {
                    children.put(info.getWidgetId(), new ArrayList<>());
                }
            }
        }
        for (WidgetInfo info : infos) {
            if (!info.isFolder() && info.getParentWidgetId() != ROOT) {
                ArrayList<WidgetInfo> list = children.get(info.getParentWidgetId());
                if (list != null) {
                    list.add(info);
                } else {
                    info.setParentWidgetId(ROOT);
                    root.add(info);
                }
            }
        }
        stores.clear();
        stores.put(ROOT, new WidgetStore(ROOT, root));
        for (Map.Entry<Long, ArrayList<WidgetInfo>> e : children.entrySet()) {
            stores.put(e.getKey(), new WidgetStore(e.getKey(), e.getValue()));
        }
    }

    private WidgetStore store(long parentId) {
        WidgetStore store = stores.get(parentId);
        if (store == null) {
            store = new WidgetStore(parentId, new ArrayList<>());
            stores.put(parentId, store);
        }
        return store;
    }

    public void notifyChanged() {
        if (!inBatch) {
            NavigationChangeNotifier.getInstance().notifyListeners();
        }
    }

    public int getRevision() {
        return revision;
    }

    /** Changes that follow are saved together by the next save(). */
    public void beginBatch() {
        inBatch = true;
    }

    public boolean isDisabled() {
        return !NaviConfig.isNaviEnabled();
    }

    // ---- reading ----

    public ArrayList<WidgetInfo> getWidgets(long parentId) {
        WidgetStore store = stores.get(parentId);
        return store == null ? new ArrayList<>() : store.getWidgets();
    }

    public ArrayList<WidgetInfo> getWidgetsByParent(long parentId) {
        return getWidgets(parentId);
    }

    public ArrayList<WidgetInfo> getWidgetsInParent(long parentId) {
        return getWidgets(parentId);
    }

    public ArrayList<WidgetInfo> getFolderWidgets(long folderId) {
        return getWidgets(folderId);
    }

    public ArrayList<WidgetInfo> getRootWidgets() {
        return getWidgets(ROOT);
    }

    /** Every widget: each top-level one followed by its folder's children. */
    public ArrayList<WidgetInfo> getAllWidgets() {
        ArrayList<WidgetInfo> all = new ArrayList<>();
        for (WidgetInfo info : getRootWidgets()) {
            all.add(info);
            if (info.isFolder()) {
                all.addAll(getWidgets(info.getWidgetId()));
            }
        }
        return all;
    }

    public ArrayList<WidgetInfo> getWidgets() {
        return getAllWidgets();
    }

    public ArrayList<WidgetInfo> getWidgetInfos() {
        return getAllWidgets();
    }

    public ArrayList<WidgetInfo> getWidgetList() {
        return getAllWidgets();
    }

    /** The top-level folders in order. */
    public ArrayList<WidgetInfo> getFolderWidgets() {
        ArrayList<WidgetInfo> folders = new ArrayList<>();
        for (WidgetInfo info : getRootWidgets()) {
            if (info.isFolder()) {
                folders.add(info);
            }
        }
        return folders;
    }

    public int getFolderCount() {
        return getFolderWidgets().size();
    }

    /** Position of the folder among the folders, -1 when widgetId is no folder. */
    public int getFolderIndex(long widgetId) {
        ArrayList<WidgetInfo> folders = getFolderWidgets();
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).getWidgetId() == widgetId) {
                return i;
            }
        }
        return -1;
    }

    public int getFolderChildCount(long folderId) {
        return getWidgets(folderId).size();
    }

    public int getRootCount() {
        return getRootWidgets().size();
    }

    /** The last top-level widget that is not a folder. */
    public WidgetInfo getLastRootWidget() {
        ArrayList<WidgetInfo> root = getRootWidgets();
        for (int i = root.size() - 1; i >= 0; i--) {
            if (!root.get(i).isFolder()) {
                return root.get(i);
            }
        }
        return null;
    }

    /** The widget at index in the list that holds widget. */
    public WidgetInfo findWidget(WidgetInfo widget, int index) {
        ArrayList<WidgetInfo> list = getWidgets(widget == null ? ROOT : widget.getParentWidgetId());
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public boolean isFull() {
        return isFull(ROOT);
    }

    public boolean isFull(long parentId) {
        return store(parentId).isFull();
    }

    public WidgetInfo getWidgetByUrl(String url) {
        for (WidgetStore store : stores.values()) {
            WidgetInfo info = store.findByUrl(url);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    public WidgetInfo findWidgetByUrl(String url) {
        return getWidgetByUrl(url);
    }

    public WidgetInfo getWidgetByUrlRegex(String regex) {
        for (WidgetStore store : stores.values()) {
            WidgetInfo info = store.findByUrlPattern(regex);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    public WidgetInfo findWidgetByRegex(String regex) {
        return getWidgetByUrlRegex(regex);
    }

    public WidgetInfo getWidgetByBizId(String bizId) {
        for (WidgetStore store : stores.values()) {
            WidgetInfo info = store.findByBizId(bizId);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    public WidgetInfo getWidgetByCmsId(String cmsId) {
        for (WidgetStore store : stores.values()) {
            WidgetInfo info = store.findByCmsId(cmsId);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    public WidgetInfo getWidgetByTitle(String title) {
        for (WidgetStore store : stores.values()) {
            WidgetInfo info = store.findByTitle(title);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    /** Hash of every widget's sync fingerprint, in order. */
    public int getSyncFingerprint() {
        int fp = 1;
        for (WidgetInfo info : getAllWidgets()) {
            fp = 31 * fp + String.valueOf(info.fp()).hashCode();
        }
        return fp;
    }

    // ---- adding ----

    public WidgetInfo addWidget(WidgetInfo info, boolean uploadIcon) {
        return store(ROOT).addWidget(info, uploadIcon);
    }

    public WidgetInfo insertWidget(WidgetInfo info, boolean uploadIcon) {
        return addWidget(info, uploadIcon);
    }

    public WidgetInfo addWidgetToParent(long parentId, WidgetInfo info) {
        return store(parentId).addWidget(info, false);
    }

    /** A new top-level widget; null when it has no url or the top level is full. */
    public WidgetInfo createWidget(String title, String url, String iconName, String backIconName, int source,
                                   String bizId, boolean disableCloud, String tipName, boolean showGuidance,
                                   boolean uploadIcon) {
        if (TextUtils.isEmpty(url) || isFull(ROOT)) {
            return null;
        }
        WidgetInfo info = new WidgetInfo();
        info.setWidgetId(newWidgetId());
        info.setType(WidgetInfo.TYPE_NAVIGATION_WIDGET);
        info.setTitle(title);
        info.setUrl(url);
        info.setIconName(iconName);
        info.setBackIconName(backIconName);
        info.setSource(source);
        info.setBizId(bizId);
        info.setDisableCloud(disableCloud);
        info.setTipName(tipName);
        info.setShowGuidance(showGuidance);
        info.setAddTime(System.currentTimeMillis());
        return addWidget(info, uploadIcon);
    }

    /**
     * Puts widgets into a new folder named folderName at top-level position index; returns the
     * folder, or null when there is nothing to add.
     */
    public WidgetInfo addWidgets(List<WidgetInfo> widgets, int index, String folderName, String bizId, boolean uploadIcon) {
        if (widgets == null || widgets.isEmpty()) {
            return null;
        }
        WidgetInfo folder = new WidgetInfo();
        folder.setWidgetId(newWidgetId());
        folder.setType(WidgetInfo.TYPE_FOLDER);
        folder.setFolder(true);
        folder.setTitle(folderName);
        folder.setBizId(bizId);
        folder.setSource(WidgetInfo.SOURCE_FOLDER);
        folder.setAddTime(System.currentTimeMillis());
        WidgetStore root = store(ROOT);
        root.getWidgets().add(Math.max(0, Math.min(index, root.getWidgets().size())), folder);
        folder.setParentWidgetId(ROOT);
        WidgetStore children = store(folder.getWidgetId());
        for (WidgetInfo info : widgets) {
            if (info.getWidgetId() == 0) {
                info.setWidgetId(newWidgetId());
            }
            children.addWidget(info, uploadIcon);
        }
        notifyChanged();
        return folder;
    }

    private long lastWidgetId;

    private long newWidgetId() {
        long id = Math.max(System.currentTimeMillis(), lastWidgetId + 1);
        lastWidgetId = id;
        return id;
    }

    // ---- removing and moving ----

    public void removeWidget(WidgetInfo info) {
        if (info == null) {
            return;
        }
        store(info.getParentWidgetId()).deleteWidget(info);
        if (info.isFolder()) {
            stores.remove(info.getWidgetId());
        }
    }

    /** Takes widget out of its folder to the top level; false when it is in none. */
    public boolean moveOutOfFolder(WidgetInfo widget) {
        if (widget == null || widget.getParentWidgetId() == ROOT) {
            return false;
        }
        WidgetStore folder = stores.get(widget.getParentWidgetId());
        if (folder != null) {
            folder.getWidgets().remove(widget);
        }
        store(ROOT).addWidget(widget, false);
        return true;
    }

    public boolean detachWidget(WidgetInfo widget) {
        return moveOutOfFolder(widget);
    }

    public void moveWidgetTo(long parentId, WidgetInfo info, int index) {
        if (info == null) {
            return;
        }
        if (info.getParentWidgetId() != parentId) {
            WidgetStore from = stores.get(info.getParentWidgetId());
            if (from != null) {
                from.getWidgets().remove(info);
            }
            store(parentId).addWidget(info, false);
        }
        store(parentId).moveWidget(info, index);
    }

    public void moveWidgetInFolder(long folderId, WidgetInfo info, int index) {
        store(folderId).moveWidget(info, index);
    }

    /**
     * Drops source onto target: into target when it is a folder, else both into a new folder at
     * target's place.
     */
    public MergeResult merge(WidgetInfo source, WidgetInfo target, int position) {
        if (source == null || target == null || source == target || source.isFolder()) {
            return MergeResult.MERGE_FAIL;
        }
        if (target.isFolder()) {
            if (isFull(target.getWidgetId())) {
                return MergeResult.MERGE_FAIL;
            }
            moveWidgetTo(target.getWidgetId(), source, position);
            return MergeResult.MERGE_TO_FOLDER;
        }
        WidgetStore root = store(ROOT);
        int index = root.getWidgets().indexOf(target);
        if (index < 0) {
            return MergeResult.MERGE_FAIL;
        }
        int sourceIndex = root.getWidgets().indexOf(source);
        if (sourceIndex >= 0 && sourceIndex < index) {
            index--;
        }
        root.getWidgets().remove(target);
        WidgetStore from = stores.get(source.getParentWidgetId());
        if (from != null) {
            from.getWidgets().remove(source);
        }
        ArrayList<WidgetInfo> pair = new ArrayList<>(2);
        pair.add(target);
        pair.add(source);
        return addWidgets(pair, Math.min(index, root.getWidgets().size()), "", null, false) != null
                ? MergeResult.MERGE_NEW_FOLDER : MergeResult.MERGE_FAIL;
    }

    /** Replaces all widgets with list (the result of a sync merge). */
    public void replaceWidgets(List<WidgetInfo> list) {
        fill(list == null ? new ArrayList<>() : list);
        notifyChanged();
    }

    // ---- updating ----

    public void updateWidgetInfo(WidgetInfo info, String title, String url) {
        if (info != null) {
            store(info.getParentWidgetId()).updateTitleAndUrl(info, title, url);
        }
    }

    public void updateBizId(WidgetInfo info, String bizId, String bizMid) {
        if (info != null) {
            store(info.getParentWidgetId()).updateBizIds(info, bizId, bizMid);
        }
    }

    public void updateWidgetBiz(WidgetInfo info, String bizId, String bizMid) {
        updateBizId(info, bizId, bizMid);
    }

    public void updateIcons(WidgetInfo info, String iconName, String backIconName) {
        if (info != null) {
            store(info.getParentWidgetId()).updateIcons(info, iconName, backIconName);
        }
    }

    /** The host-keyed icon becomes the icon; the one drawn from the title is its backup. */
    public void updateWidgetIcon(WidgetInfo info, String urlHost, String iconName) {
        updateIcons(info, urlHost, iconName);
    }

    public void setDisableCloud(WidgetInfo info, boolean disableCloud) {
        if (info != null) {
            store(info.getParentWidgetId()).updateDisableCloud(info, disableCloud);
        }
    }

    public void setUserState(WidgetInfo info, WidgetUserState state) {
        if (info != null) {
            store(info.getParentWidgetId()).recordUserState(info, state);
        }
    }

    public void updateWidgetUserState(WidgetInfo info, WidgetUserState state) {
        setUserState(info, state);
    }

    /** After a sync reset every widget counts as changed, so the next sync uploads it again. */
    public void resetSyncState() {
        for (WidgetInfo info : getAllWidgets()) {
            info.setModified(true);
        }
    }

    // ---- saving ----

    public void save() {
        boolean batch = inBatch;
        inBatch = false;
        NavigationData data = CmsNavigationProcessUtils.buildNaviModelList(getAllWidgets());
        data.setEmptyMarked(getRootWidgets().isEmpty());
        ThreadManager.execute(new SaveNavigationTask(data));
        if (batch) {
            notifyChanged();
        }
    }

    public void saveData() {
        save();
    }

    public void persist() {
        save();
    }
}
