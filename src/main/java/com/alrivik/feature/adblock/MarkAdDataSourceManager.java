package com.alrivik.feature.adblock;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.manualadfilter.AdBlockRuleModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adfilter.sync.QuaraVexItem;
import adfilter.sync.QuaraVexManager;
import app.context2.AppContextHolder;
import app.sync4.SyncRecord;

/**
 * The locally marked ad rules (the records AdBlockRuleModel keeps in its rule page) seen as sync
 * items of the "quark_adfilter" business, and the record changes the rule list and the developer
 * menu make. getSyncItems answers from the items of the last load, as the rule page can only be
 * read asynchronously.
 */
public class MarkAdDataSourceManager {

    private static class Holder {
        static final MarkAdDataSourceManager INSTANCE = new MarkAdDataSourceManager();
    }

    public static MarkAdDataSourceManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Items of the last getSyncItemsAsync; replaced as a whole, never changed in place. */
    private volatile List<QuaraVexItem> cachedItems = Collections.emptyList();

    /** Set once a load has been started, so getSyncItems starts the first one itself. */
    private volatile boolean loadStarted = false;

    /** Hosts whose records are kept out of the cloud (setRecordEnabled(record, false)). */
    private final Set<String> disabledHosts = Collections.synchronizedSet(new HashSet<>());

    private MarkAdDataSourceManager() {
    }

    /**
     * The local rules as sync items, from the last load; a copy the caller may change. Before any
     * load this is empty and a load is started, so later calls see the stored rules.
     */
    public List<QuaraVexItem> getSyncItems() {
        if (!loadStarted) {
            getSyncItemsAsync(null);
        }
        return new ArrayList<>(cachedItems);
    }

    /** Reads every stored rule record, keeps the items for getSyncItems and hands them over. */
    public void getSyncItemsAsync(final ValueCallback<List<QuaraVexItem>> callback) {
        loadStarted = true;
        AdBlockRuleModel.getInstance().queryAllRules(AppContextHolder.getContext(), new ValueCallback<List<SyncRecord>>() {
            @Override
            public void onReceiveValue(List<SyncRecord> records) {
                List<QuaraVexItem> items = new ArrayList<>();
                if (records != null) {
                    for (SyncRecord record : records) {
                        QuaraVexItem item = toSyncItem(record);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
                cachedItems = items;
                if (callback != null) {
                    callback.onReceiveValue(new ArrayList<>(items));
                }
            }
        });
    }

    /**
     * Deletes the host's stored rules (AdBlockRuleModel.deleteRule also tells the sync controller
     * that the data changed). With uploadNow the deletion is queued for upload at once, as the
     * merger does for items it drops.
     */
    public void deleteRecord(SyncRecord record, boolean uploadNow) {
        if (record == null || TextUtils.isEmpty(record.getHost())) {
            return;
        }
        String host = record.getHost();
        List<QuaraVexItem> items = new ArrayList<>();
        for (QuaraVexItem item : cachedItems) {
            if (!TextUtils.equals(host, item.getHost())) {
                items.add(item);
            }
        }
        cachedItems = items;
        disabledHosts.remove(host);
        AdBlockRuleModel.getInstance().deleteRule(host, AppContextHolder.getContext());
        if (uploadNow) {
            QuaraVexManager.getInstance().deleteSyncItem(toSyncItem(record));
        }
    }

    /**
     * A disabled record stays local: its sync item is marked as kept out of the cloud. Enabling it
     * again queues the record for upload.
     */
    public void setRecordEnabled(SyncRecord record, boolean enabled) {
        if (record == null || TextUtils.isEmpty(record.getHost())) {
            return;
        }
        if (enabled) {
            disabledHosts.remove(record.getHost());
        } else {
            disabledHosts.add(record.getHost());
        }
        for (QuaraVexItem item : cachedItems) {
            if (TextUtils.equals(record.getHost(), item.getHost())) {
                item.setDisableCloud(!enabled);
            }
        }
        if (enabled) {
            QuaraVexManager.getInstance().addSyncItem(record);
        }
    }

    /** The record as a sync item, the way QuaraVexManager.addSyncItem converts one. */
    private QuaraVexItem toSyncItem(SyncRecord record) {
        if (record == null) {
            return null;
        }
        QuaraVexItem item = new QuaraVexItem();
        item.setSyncId(record.getSyncId());
        item.setHost(record.getHost());
        item.setCreateTime(record.getFirstCreateTime());
        item.setUpdateTime(record.getUpdateTime());
        item.setBaseRuleJson(record.getContent());
        item.setDisableCloud(disabledHosts.contains(record.getHost()));
        return item;
    }
}
