/*
 * Process-wide registry that maps a business id to its SyncStore and routes item additions and
 * removals to it. Each store is loaded lazily on first access, its live item list is changed in
 * place, and every change is followed by saving the whole store. Calls naming a business id with
 * no registered store do nothing.
 */
package com.alrivik.sync.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import collection.CollectionUtils;

import syncbiz.SyncRecord;

public class SyncStoreManager {

    public static SyncStoreManager getInstance() {
        // The holder class makes creation lazy and relies on JVM class initialisation to produce a
        // single instance.
        return SyncStoreManager.SyncManagerHolder.instance;
    }

    private static class SyncManagerHolder {
        static SyncStoreManager instance = new SyncStoreManager();
    }

    private SyncStoreManager() {
        super();
    }

    private final Map<String, SyncStore> stores = new HashMap<>();

    /**
     * Compares sync ids only, so items not yet assigned one (id 0) count as duplicates of each
     * other.
     */
    private boolean containsSyncId(List<AbsSyncItem> list, AbsSyncItem item) {
        if (list != null) {
            for (AbsSyncItem other : list) {
                if (other != null && (other.getSyncId() == item.getSyncId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<AbsSyncItem> getStoreItems(String bizId) {
        if (stores.containsKey(bizId)) {
            SyncStore store = stores.get(bizId);
            if (!store.isLoaded()) {
                store.load();
            }
            // Returns the store's own list, so callers' additions and removals change the store
            // directly; null means no store is registered.
            return store.getItems();
        }
        return null;
    }

    private void saveStore(String bizId) {
        if (stores.containsKey(bizId)) {
            SyncStore store = stores.get(bizId);
            store.save();
        }
    }

    public void clearStore(String bizId) {
        if (stores.containsKey(bizId)) {
            SyncStore store = stores.get(bizId);
            store.clear();
            // Saves right after clearing, so the emptied list replaces the persisted one.
            saveStore(bizId);
        }
    }

    /**
     * Silently ignores an item whose bizId has no store or whose sync id is already in its store;
     * otherwise it is added and
     * the whole store is saved.
     */
    public void addItem(AbsSyncItem item) {
        if (item == null) {
            return;
        }
        List<AbsSyncItem> items = getStoreItems(item.bizId());
        if (items == null || containsSyncId(items, item)) {
            return;
        }
        items.add(item);
        saveStore(item.bizId());
    }

    public <T extends AbsSyncItem<T>> void addItems(String bizId, List<T> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<AbsSyncItem> queries = getStoreItems(bizId);
        if (queries == null) {
            return;
        }
        for (T item : list) {
            // Items added earlier in this loop are already in queries, so a sync id repeated
            // within the same list is kept once.
            if (!containsSyncId(queries, item)) {
                queries.add(item);
            }
        }
        saveStore(bizId);
    }

    public List<AbsSyncItem> getItems(String bizId) {
        return getStoreItems(bizId);
    }

    public void registerStore(String bizId, SyncItemStore store) {
        // Registering again under the same business id replaces the earlier store.
        stores.put(bizId, store);
    }

    public void removeItems(String bizId, List<SyncRecord> items) {
        if (CollectionUtils.isEmpty(items)){
            return;
        }
        List<AbsSyncItem> existItems = getStoreItems(bizId);
        if (existItems == null){
            return;
        }
        List<AbsSyncItem> deleteItems = new ArrayList<>();
        for (SyncRecord deleteRecord : items){
            if (deleteRecord == null || deleteRecord.getData() == null){
                continue;
            }
            AbsSyncItem deleteItem = deleteRecord.getData();
            AbsSyncItem compareTarget = null;
            if (deleteItem != null){
                for (AbsSyncItem item : existItems){
                    // Matches by sync id only and takes the first existing item with that id;
                    // records with no match are skipped.
                    if (item != null && item.getSyncId() == deleteItem.getSyncId()){
                        compareTarget = item;
                        break;
                    }
                }
            }
            if (compareTarget != null){
                deleteItems.add(compareTarget);
            }
        }
        // Matches are collected first and removed in one step, so existItems is not modified while
        // it is being iterated.
        existItems.removeAll(deleteItems);
        saveStore(bizId);
    }

}
