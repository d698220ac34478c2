/*
 * Keeps an in-memory set of blocked host fragments, filled from a stored config blob, and answers
 * whether a host contains any of them. The constructor runs the init() hook, then reads the blob
 * for configName from UsConfigStore and parses it. Parsed hosts, with '*' removed, reach
 * blockedHosts only through a BlacklistUpdateTask posted to another thread. When onUsItemChange
 * gets an item for the same config name, it parses the item the same way, and for type 1 items it
 * also writes the bytes back to the store. isBlocked repeats the load if loaded is still false.
 */
package com.alrivik.feature.video.cache.us;

import android.text.TextUtils;

import com.uc.business.us.UsConfigStore;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import collection.CollectionUtils;
import hostlist.HostEntryList;
import usdata.ConfigSerializer;
import usdata.UsItem2;
import app.usres.UsItemChangeListener;

public abstract class AbstractHostBlacklistManager implements UsItemChangeListener {

    /**
     * A concurrent set, because BlacklistUpdateTask adds to it on a posted thread while isBlocked
     * reads it on the caller's thread.
     */
    protected Set<String> blockedHosts = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private boolean loaded = false;

    private final String configName;

    public AbstractHostBlacklistManager(String name) {
        this.configName = name;
        // init() runs before the first load, so a subclass hook can prepare state first.
        init();
        if (!loaded) {
            byte[] data = UsConfigStore.read(configName);
            applyBlacklistData(data);
            loaded = true;
        }
    }

    protected void init() {

    }

    private void applyBlacklistData(byte[] data) {
        if (data == null) {
            return;
        }
        HostEntryList list = new HostEntryList();
        if (list.parseFrom(data)) {
            int size = list.getEntries().size();
            Set<String> set = new HashSet<>();
            for (int i = 0; i < size; i++) {
                String host = list.getEntries().get(i).getHost();
                if (!TextUtils.isEmpty(host)) {
                    // * 代表一个通配符
                    set.add(host.replace("*", ""));
                }
            }
            if (!CollectionUtils.isEmpty(set)) {
                // Entries arrive only after the posted task runs, so an isBlocked call made just
                // after loading can still return false; this method only adds entries and never
                // removes them.
                ThreadManager.post(2, new BlacklistUpdateTask(this, set));
            }
        }
    }

    public boolean isBlocked(String host) {
        if (!loaded) {
            byte[] data = UsConfigStore.read(configName);
            applyBlacklistData(data);
            loaded = true;
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Iterates over a snapshot so that adds made during the loop do not affect it.
        Set<String> set = new HashSet<>(blockedHosts);
        for (String item : set) {
            if (!TextUtils.isEmpty(item)) {
                // A plain substring test: the entry "ads" blocks both "ads.host" and "loads.host".
                if (host.contains(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onUsItemChange(final String configKey, final UsItem2 item) {
        if (!TextUtils.isEmpty(configName) && configName.equals(configKey)) {
            byte[] data = ConfigSerializer.serialize(item);
            // Only type 1 items are saved to the store, on a posted thread; other types change the
            // in-memory set only.
            if (1 == item.getType()) {
                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        UsConfigStore.write(configKey, data);
                    }
                });
            }
            applyBlacklistData(data);
        }
    }
}
