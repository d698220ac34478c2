/*
 * Merges pulled ad-mark records with local items, matched by host, and writes the result into the
 * ad-block rule store. onAdd, onUpdate, onConflict and onDelete only collect items into
 * updatedItems and deletedItems. onMergeEnd turns the collected updates into a host-to-rule map,
 * queues deletes for upload, hands both to AdBlockRuleModel in one call, and clears the lists.
 * onMergeStart also clears them, so a merge begins empty.
 */
package adfilter.sync;

import android.text.TextUtils;

import collectionutil.CollectionUtils;
import appenv.AppEnvironment;
import app.prefs2.PrefsUtil;
import app.sync.SyncLogger;
import app.util5.StringUtils2;
import com.alrivik.feature.adblock.MarkAdDataSourceManager;
import com.alrivik.feature.webwindow.manualadfilter.AdBlockRuleModel;
import com.alrivik.sync.model.JsonSyncItem;
import syncbase.MergeRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuaraVexMerger extends MergeRule<QuaraVexItem> {

    /**
     * Filled while a merge runs and emptied at its start and end. Copy-on-write lists give addAll
     * and iteration a fixed snapshot.
     */
    private List<QuaraVexItem> updatedItems, deletedItems;

    public QuaraVexMerger(List<QuaraVexItem> syncItems) {
        super(syncItems);
        updatedItems = new CopyOnWriteArrayList<>();
        deletedItems = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onAdd(QuaraVexItem localItem) {
        QuaraVexItem streamItem = (QuaraVexItem) localItem;
        if (updatedItems != null) {
            updatedItems.add(streamItem);
        }
    }

    @Override
    public boolean isStale(QuaraVexItem deletedItem, QuaraVexItem localItem) {
        // For example, a delete time of 100 against a local time of 200 returns true; equal times
        // return false.
        QuaraVexItem deletedDataItem = (QuaraVexItem) deletedItem;
        QuaraVexItem streamItem = (QuaraVexItem) localItem;
        return deletedDataItem.getUpdateTime() < streamItem.getUpdateTime();// 更新时间大于删除时间不能删

    }

    @Override
    public void onDelete(QuaraVexItem item) {
        QuaraVexItem deletedDataItem = (QuaraVexItem) item;
        if (deletedDataItem == null) {
            return;
        }
        String host = deletedDataItem.getHost();
        // Deletes with a blank host are dropped, since the host keys every rule change.
        if (StringUtils2.isBlank(host)) {
            return;
        }
        deletedItems.add(deletedDataItem);
    }

    /**
     * Scans the local items passed to the constructor in order. The first item with the same host
     * wins, and a null item or blank host never matches.
     */
    @Override
    public QuaraVexItem findLocal(QuaraVexItem itemParam) {
        QuaraVexItem streamItem = (QuaraVexItem) itemParam;
        if (streamItem == null) {
            return null;
        }
        String host = streamItem.getHost();
        if (StringUtils2.isBlank(host)) {
            return null;
        }
        List<QuaraVexItem> localStoreItems = this.items;
        if (localStoreItems != null) {
            for (QuaraVexItem dataItem : localStoreItems) {
                if (dataItem == null) {
                    continue;
                }
                if (StringUtils2.equalsNullSafe(host, dataItem.getHost())) {
                    return dataItem;
                }
            }
        }
        return null;
    }

    @Override
    public String getBizId() {
        return "quark_adfilter";
    }

    @Override
    public void onMergeEnd() {
        List<QuaraVexItem> waitUpdateSyncItems = new ArrayList<>(), waitDeleteSyncItems = new ArrayList<>();
        if (updatedItems != null) {
            waitUpdateSyncItems.addAll(updatedItems);
        }
        if (deletedItems != null) {
            waitDeleteSyncItems.addAll(deletedItems);
        }
        int updateSize = updatedItems != null ? updatedItems.size() : 0;
        int deleteSize = deletedItems != null ? deletedItems.size() : 0;
        SyncLogger.log("标记广告 -> onHandleSyncResultFinish，更新 size: " + updateSize + " 删除 size：" + deleteSize);
        // 更新到广告过滤的数据接口中去
        MarkAdDataSourceManager.getInstance();
        SyncLogger.log("广告标记 -> updateRuleDataFromHandleSyncResult, updateSyncItems=" + waitUpdateSyncItems
                + " deleteSyncItems=" + waitDeleteSyncItems);
        HashMap<String, String> ruleMap = new HashMap<>();
        List<String> deleteHosts = new ArrayList<>();
        // 规则中缺少 host 时，跳过该条更新
        applyRules:
        {
            if (!CollectionUtils.isEmpty(waitUpdateSyncItems)) {
                for (QuaraVexItem item : waitUpdateSyncItems) {
                    // An update is applied only with a host, a positive createTime and a base
                    // rule; others are dropped without a log line.
                    if (item != null && !TextUtils.isEmpty(item.getHost()) && item.getCreateTime() > 0
                            && !TextUtils.isEmpty(item.getBaseRuleJson())) {
                        if (!TextUtils.isEmpty(item.getJsRuleJson())) {
                            String host = item.getHost();
                            String jsRuleJson = item.getJsRuleJson();
                            if (!TextUtils.isEmpty(host)) {
                                // The script rule is stored per host in a separate prefs file
                                // before the base rule is parsed. It is kept even if that rule
                                // later fails to parse or lacks a host.
                                PrefsUtil.putStringIn(AppEnvironment.getApplicationContext(),
                                        "53a89170a91de49233804c0a7a009a45", host, jsRuleJson);
                            }
                        }
                        // Unparsable base rule JSON is caught and that item is left out of the
                        // map.
                        try {
                            JSONObject rule = new JSONObject(item.getBaseRuleJson());
                            // The host inside the rule JSON must be non-empty too, though the
                            // item's host is what keys the map.
                            if (TextUtils.isEmpty(rule.optString("host"))) {
                                continue;
                            }
                            long syncId = rule.optLong("syncId");
                            long updateTime = rule.optLong("updateTime");
                            // Positive item values replace the rule's own, e.g. item syncId 7 over
                            // rule syncId 3 gives 7, while an item syncId of 0 keeps 3.
                            if (item.getSyncId() > 0 && item.getSyncId() != syncId) {
                                rule.put("syncId", item.getSyncId());
                            }
                            if (item.getUpdateTime() > 0 && item.getUpdateTime() != updateTime) {
                                rule.put("updateTime", item.getUpdateTime());
                            }
                            // A later item with the same host replaces the earlier rule in the
                            // map.
                            ruleMap.put(item.getHost(), rule.toString());
                        } catch (JSONException e) {
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(waitDeleteSyncItems)) {
                for (QuaraVexItem item : waitDeleteSyncItems) {
                    // Each merged delete is also queued for upload through the manager, which acts
                    // only when sync is enabled.
                    QuaraVexManager.getInstance().deleteSyncItem(item);
                    deleteHosts.add(item.getHost());
                    SyncLogger.log("标记广告 -> 缓存本地删除数据：" + item.getHost());
                }
            }
            SyncLogger.log("标记广告 -> 合并数据流程结束，将需要更新和删除的数据统一更新到本地中, 本地更新 size: "
                    + ruleMap.size() + " 本地删除：" + deleteHosts);
            // Updates and deletes reach the rule store together, in a single call after all items
            // are collected.
            AdBlockRuleModel.getInstance().updateRules(AppEnvironment.getApplicationContext(), ruleMap, deleteHosts);
        }
        // 清除掉内存中的待更新和待删除的数据
        if (updatedItems != null) {
            updatedItems.clear();
        }
        if (deletedItems != null) {
            deletedItems.clear();
        }
    }

    @Override
    public void onMergeStart() {
        if (updatedItems != null) {
            updatedItems.clear();
        }
        if (deletedItems != null) {
            deletedItems.clear();
        }
        SyncLogger.log("标记广告 -> onHandleSyncResultStart");
    }

    @Override
    public void onConflict(QuaraVexItem remoteItem, QuaraVexItem localItem) {
        QuaraVexItem rmt = (QuaraVexItem) remoteItem;
        QuaraVexItem lcl = (QuaraVexItem) localItem;
        // The remote side wins only when strictly newer: its times and both rules overwrite the
        // local item, which is marked modified and queued. On an equal or older remote time, the
        // local item is unchanged.
        if (lcl.getUpdateTime() < rmt.getUpdateTime()) {
            lcl.setCreateTime(rmt.getCreateTime());
            lcl.setUpdateTime(rmt.getUpdateTime());
            lcl.setBaseRuleJson(rmt.getBaseRuleJson());
            lcl.setJsRuleJson(rmt.getJsRuleJson());
            lcl.setModified(true);
            if (updatedItems != null) {
                updatedItems.add(lcl);
            }
        }
        // Runs for every conflict, whichever side wins, and queues the remote item for upload when
        // sync is enabled.
        QuaraVexManager.getInstance().deleteSyncItem(rmt);
    }

    @Override
    public void onUpdate(QuaraVexItem localItem) {
        QuaraVexItem streamItem = (QuaraVexItem) localItem;
        if (updatedItems != null) {
            updatedItems.add(streamItem);
        }
    }
}
