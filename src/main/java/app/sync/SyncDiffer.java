/*
 * Compares locally cached sync items with items fetched from the cloud and builds lists of
 * WrappedSyncItem operations for the sync SDK. As the choosing branches show, type 1 marks items
 * new to the other side, 2 marks changed items and 3 marks items to delete. Items are matched by
 * id through toIdMap. The two diff methods mutate the caller's cloudItems list, removing each
 * matched item so that what remains is treated as new from the cloud. getLocalOnlyItems and
 * getDeleteItemsByCloud also read the stored items for a bizId from SyncStoreManager.
 * getModifiedItems and getItemsToUpload look only at modified cache items.
 */
package app.sync;

import android.text.TextUtils;

import com.uc.base.sync.DataItem;
import com.uc.base.sync.SyncItem;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.sync.model.AbsSyncItem;
import com.alrivik.sync.model.SyncStoreManager;

import collection.CollectionUtils;
import app.stat4.StatEvent;
import util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SyncDiffer {

    /**
     * 对比本地数据与云端数据，生成待同步的数据列表
     * @param localItems 本地数据
     * @param cloudItems 云端数据，处理过的数据会从中移除
     */
    public static <T extends AbsSyncItem<T>> List<SyncItem> diffWithCloud(String bizId, List<T> localItems, List<DataItem> cloudItems) {
        List<SyncItem> updateDataList = new ArrayList<>();
        if (cloudItems == null) {
            return updateDataList;
        }
        Map<Long, DataItem> cloudItemMap = toIdMap(cloudItems);
        /*
         * 1. 拿本地缓存数据与云端数据比对，如果有云端没有的就进行同步，
         *   如果云端比本地多的直接添加到列表中同步本地
         */
        if (!CollectionUtils.isEmpty(localItems)) {
            // Walks the cache backwards; the direction only affects the order of the result. Items
            // with sync id 0 are skipped because nothing on the cloud side can match them.
            for (int i = localItems.size() - 1; i >= 0; i--) {
                T cacheItem = localItems.get(i);
                if (cacheItem == null) {
                    continue;
                }
                // 全新的数据，同步id为0
                if (cacheItem.getSyncId() == 0) {
                    continue;
                }
                // 数据在云端有对应的item
                if (cloudItemMap.containsKey(cacheItem.getSyncId())) {
                    DataItem cloudItem = cloudItemMap.get(cacheItem.getSyncId());
                    // The cloud copy wins only when fingerprints differ and the local item is
                    // unedited. A locally modified item with a different fp adds nothing here,
                    // although its cloud copy is still removed below.
                    if (!TextUtils.equals(cacheItem.getFp(), cloudItem.getFp())
                            && !cacheItem.isModified()) {
                        // 指纹不一致，且本地数据没有修改，这个时候以云端数据为准。
                        updateDataList.add(new WrappedSyncItem(2, cloudItem));
                    }
                    cloudItems.remove(cloudItem);// 移除已处理的云端数据，避免重复处理
                } else {
                    // 数据在云端没有对应的item
                    updateDataList.add(new WrappedSyncItem(3, cacheItem));
                }
            }
        }

        // 移除掉本地已经保存过的数据（ 本地有，cloudItems还有，根据fp判断会重复添加，需要移除）
        List<SyncItem> existLocalData = getLocalOnlyItems(bizId, localItems);
        SyncLogger.log("bizId = " + bizId + ", 删除的数量 = " + existLocalData.size());
        // Stored items that the cache lacks have their cloud copies pulled out of cloudItems, so
        // those copies aren't re-added as new in the final loop.
        for (int i = 0; i < existLocalData.size(); i++) {
            SyncItem syncItem = existLocalData.get(i);
            if (syncItem != null && syncItem.getData() != null && syncItem.getData().getId() != null && syncItem.getData().getId() != 0) {
                if (cloudItemMap.containsKey(syncItem.getData().getId())) {
                    cloudItems.remove(cloudItemMap.get(syncItem.getData().getId()));
                }
            }
        }
        // Everything still left in cloudItems had no cache match and wasn't excluded above, so it
        // becomes a type 1 item. The caller's list ends up holding exactly these.
        for (DataItem cloudItem : cloudItems) {
            if (cloudItem != null) {
                updateDataList.add(new WrappedSyncItem(1, cloudItem));
            }
        }
        return updateDataList;
    }

    /**
     * Follows diffWithCloud with three differences. An empty or null local list returns nothing,
     * so cloud-only items aren't added in that case. A mismatch in either fp or fp2 triggers a
     * cloud update. A cache item missing from the cloud is marked for deletion only when
     * disableCloud() is false.
     */
    public static <T extends AbsSyncItem<T>> List<SyncItem> diffWithCloudStrict(String bizId, List<T> localItems, List<DataItem> cloudItems) {
        List<SyncItem> updateDataList = new ArrayList<>();
        if (localItems == null || localItems.isEmpty() || cloudItems == null) {
            return updateDataList;
        }
        Map<Long, DataItem> cloudItemMap = toIdMap(cloudItems);
        /**
         * 1. 拿本地缓存数据与云端数据比对，如果有云端没有的就进行同步，如果云端比本地多的直接添加到列表中同步本地
         */
        {
            for (int i = localItems.size() - 1; i >= 0; i--) {
                T cacheItem = localItems.get(i);
                if (cacheItem == null) {
                    continue;
                }
                // 全新的数据，同步id为0
                if (cacheItem.getSyncId() == 0) {
                    continue;
                }
                // 数据在云端有对应的item
                if (cloudItemMap.containsKey(cacheItem.getSyncId())) {
                    DataItem cloudItem = cloudItemMap.get(cacheItem.getSyncId());

                    WidgetInfo cacheWidgetInfo = new WidgetInfo();
                    // The cloud content is parsed into a WidgetInfo only to obtain its fp2 for the
                    // comparison below, and this happens for every matched item.
                    cacheWidgetInfo.parseFrom(cloudItem.getContent());

                    if ((!TextUtils.equals(cacheItem.getFp(), cloudItem.getFp())
                            || !TextUtils.equals(cacheItem.fp2(), cacheWidgetInfo.fp2()))
                            && !cacheItem.isModified()) {
                        // 指纹不一致，且本地数据没有修改，这个时候以云端数据为准。
                        updateDataList.add(new WrappedSyncItem(2, cloudItem));
                    }
                    // 将已处理过的数据移除，避免下一步被重复处理
                    cloudItems.remove(cloudItem);
                } else { // 数据在云端没有对应的item
                    if (!cacheItem.disableCloud()) {
                        // 应该将这部分item删除
                        SyncLogger.log("diffOfLocalAndCloud, delete local item, " + cacheItem);
                        updateDataList.add(new WrappedSyncItem(3, cacheItem));
                    }
                }
            }
        }
        // 移除掉本地已经保存过的数据（ 本地有，cloudItems还有，根据fp判断会重复添加，需要移除）
        List<SyncItem> existLocalData = getLocalOnlyItems(bizId, localItems);
        for (int i = 0; i < existLocalData.size(); i++) {
            SyncItem syncItem = existLocalData.get(i);
            if (syncItem != null && syncItem.getData() != null && syncItem.getData().getId() != null && syncItem.getData().getId() != 0) {
                if (cloudItemMap.containsKey(syncItem.getData().getId())) {
                    cloudItems.remove(cloudItemMap.get(syncItem.getData().getId()));
                }
            }
        }
        for (DataItem cloudItem : cloudItems) {
            if (cloudItem != null) {
                updateDataList.add(new WrappedSyncItem(1, cloudItem));
            }
        }
        return updateDataList;
    }

    /**
     * Matches by id with a linear scan, so callers that call it in a loop grow quadratically.
     * Objects.equals lets two null ids match. target and its data must be non-null.
     */
    private static boolean containsItem(List<SyncItem> items, SyncItem target) {
        if (items != null) {
            for (SyncItem item : items) {
                if (item != null && item.getData() != null && Objects.equals(item.getData().getId(), target.getData().getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns type 3 items for stored entries of bizId whose id is absent from cacheList, skipping
     * null ids and duplicate ids. Cache items with a null id are left out of the map, so they
     * never keep a stored item off this list.
     */
    public static <T extends AbsSyncItem<T>> List<SyncItem> getLocalOnlyItems(String bizId, List<T> cacheList) {
        List<AbsSyncItem> localList = SyncStoreManager.getInstance().getItems(bizId);
        Map<Long, DataItem> cacheMap = toIdMap(cacheList);
        List<SyncItem> localOnlyList = new ArrayList<>();
        if (localList == null || localList.isEmpty()) {
            return localOnlyList;
        }
        for (int i = 0; i < localList.size(); i++) {
            AbsSyncItem item = localList.get(i);
            if (item == null || item.getId() == null) {
                continue;
            }
            if (!cacheMap.containsKey(item.getId())) { // 找出本地有，缓存没有的数据
                WrappedSyncItem wrappedSyncItem = new WrappedSyncItem(3, item);
                if (!containsItem(localOnlyList, wrappedSyncItem)) {
                    localOnlyList.add(wrappedSyncItem);
                }
            }
        }
        return localOnlyList;
    }

    /**
     * 找出本地有、缓存没有、云端有的数据，生成删除列表
     */
    public static <T extends AbsSyncItem<T>> List<SyncItem> getDeleteItemsByCloud(String bizId, List<T> cacheList, List<DataItem> cloudList) {
        List<AbsSyncItem> localList = SyncStoreManager.getInstance().getItems(bizId);
        SyncLogger.log("getDeleteDataListByCloudExist, size = " + (localList == null ? 0 : localList.size()));
        Map<Long, DataItem> cacheMap = toIdMap(cacheList);
        Map<Long, DataItem> cloudMap = toIdMap(cloudList);
        List<SyncItem> localOnlyList = new ArrayList<>();
        if (localList == null || localList.isEmpty()) {
            return localOnlyList;
        }
        for (int i = 0; i < localList.size(); i++) {
            AbsSyncItem item = localList.get(i);
            if (item == null || item.getId() == null) {
                continue;
            }
            // Unlike getLocalOnlyItems, the delete item wraps the cloud copy rather than the
            // stored item, and it requires the id to exist in the cloud. Every other stored item
            // is only logged.
            if (!cacheMap.containsKey(item.getId()) && cloudMap.containsKey(item.getId())) {
                // 找出本地有，缓存没有，云端也有的数据
                DataItem cloudItem = cloudMap.get(item.getId());
                if (cloudItem != null) {
                    WrappedSyncItem wrappedSyncItem = new WrappedSyncItem(3, cloudItem);
                    if (!containsItem(localOnlyList, wrappedSyncItem)) {
                        localOnlyList.add(wrappedSyncItem);
                    }
                }
            } else {
                SyncLogger.log("删除数据，云端无本地的删除的数据，bizId = " + bizId + ", syncId = " + item.getSyncId());
            }
        }
        return localOnlyList;
    }

    /**
     * Emits one item per modified cache entry without consulting the cloud: a null or 0 id gives
     * type 1, and any other id gives type 2. E.g. modified items with ids [null, 7] give types [1,
     * 2].
     */
    public static <T extends AbsSyncItem<T>> List<SyncItem> getModifiedItems(List<T> cacheList) {
        List<SyncItem> modifyList = new ArrayList<>();
        if (cacheList == null || cacheList.isEmpty()) {
            return modifyList;
        }
        for (int i = 0; i < cacheList.size(); i++) {
            AbsSyncItem item = cacheList.get(i);
            if (item != null && item.isModified()) {
                WrappedSyncItem wrappedSyncItem;
                // 本地数据已修改且没有同步id，则是在此次同步中新建的数据，需要去上传到云
                if (item.getId() == null || item.getId() == 0) {
                    wrappedSyncItem = new WrappedSyncItem(1, item);
                } else {
                    // 本地数据已修改，但有同步id，则是已经上传了
                    wrappedSyncItem = new WrappedSyncItem(2, item);
                }
                modifyList.add(wrappedSyncItem);
            }
        }
        return modifyList;
    }

    /**
     * 找出本地已修改、需要上传到云端的数据
     */
    public static <T extends AbsSyncItem<T>> List<SyncItem> getItemsToUpload(List<T> cacheList, List<DataItem> cloudList, int minRemoteUploadLength) {
        List<SyncItem> uploadList = new ArrayList<>();
        // Index of cloud items by fingerprint. It stays null when cloudList is null, which the
        // checks below treat as having no match.
        Map<String, DataItem> cloudFpMap = null;
        if (cloudList != null) {
            cloudFpMap = new HashMap<>();
            for (DataItem item : cloudList) {
                if (item == null || item.getFp() == null) {
                    continue;
                }
                cloudFpMap.put(item.getFp(), item);
            }
        }
        Map<Long, DataItem> cloudItemMap = null;
        if (cloudList != null) {
            cloudItemMap = toIdMap(cloudList);
        }
        if (cacheList != null && !cacheList.isEmpty()){
            for (int i = 0; i < cacheList.size(); i++){
                T item = cacheList.get(i);
                if (item == null || !item.isModified()) {
                    continue;
                }
                WrappedSyncItem wrappedSyncItem = null;
                // 本地数据已修改且没有同步id，云端也没有相同指纹，则是在此次同步中新建的数据，需要去上传到云
                if ((item.getId() == null || item.getId() == 0) && (cloudFpMap == null || !cloudFpMap.containsKey(item.getFp()))){
                    wrappedSyncItem = new WrappedSyncItem(1, item);
                } else if ((cloudFpMap == null || !cloudFpMap.containsKey(item.getFp())) && (cloudItemMap == null || cloudItemMap.containsKey(item.getId()))) {
                    // 本地数据已修改，但有同步id，则是已经上传了
                    wrappedSyncItem = new WrappedSyncItem(2, item);
                }
                boolean isAdd = true;
                if (wrappedSyncItem != null) {
                    DataItem dataItem = wrappedSyncItem.data;
                    if (dataItem == null || dataItem.getContent() == null) {
                        continue;
                    }
                    // 数据太大，不上传
                    int contentLength = dataItem.getContent().length;
                    // Oversized content is reported through a stat event carrying bizId and
                    // length, and is then dropped. The check uses >=, so content exactly
                    // minRemoteUploadLength long is dropped too.
                    if (contentLength >= minRemoteUploadLength) { // 上报内容超长
                        String bizId = item.bizId();
                        HashMap<String, String> bizMap = new HashMap<>();
                        bizMap.put("ev_ct", "history_sync");
                        bizMap.put("biz_id", bizId);
                        bizMap.put("c_len", contentLength + "");
                        StatAgent.onEvent(19999, StatEvent.create("", "history_sync_content_super_long", null), bizMap);
                        continue;
                    }
                    // 去重
                    if (!uploadList.isEmpty()){
                        for(SyncItem syncItem : uploadList){
                            if (syncItem == null || syncItem.getData() == null) {
                                continue;
                            }
                            if (StringUtils.equalsNullSafe(syncItem.getData().getFp(), dataItem.getFp())){
                                isAdd = false;
                            }
                        }
                    }
                    if (isAdd) {
                        uploadList.add(wrappedSyncItem);
                    }
                }
            }
        }
        return uploadList;
    }

    /**
     * 把一组syncItem转成map, 以便更高效的查询元素
     */
    private static <T extends DataItem> Map<Long, DataItem> toIdMap(List<T> items) {
        HashMap<Long, DataItem> map = new HashMap<>();
        if (items == null) {
            return map;
        }
        // A later item with the same id overwrites the earlier one, and null items or null ids are
        // left out. A null list gives an empty map.
        for (T item : items) {
            if (item != null && item.getId() != null) {
                map.put(item.getId(), item);
            }
        }
        return map;
    }

}
