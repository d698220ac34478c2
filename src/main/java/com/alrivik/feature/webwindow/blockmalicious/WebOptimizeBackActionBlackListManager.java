/*
 * Keeps one shared list of host fragments for which the back-navigation handling is switched off.
 * The list starts with one built-in entry. It is filled from stored config bytes on the first
 * lookup, and grows when a change for the matching config key arrives. Entries are only ever
 * added. Lookups and merges use the list itself as their lock.
 */
package com.alrivik.feature.webwindow.blockmalicious;

import android.text.TextUtils;

import com.uc.business.us.UsConfigStore;
import com.alrivik.config.ReleaseConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

import hostlist.HostEntry;
import hostlist.HostEntryList;
import app.usres.UsItemChangeListener;
import usdata.ConfigSerializer;
import usdata.UsItem2;

public class WebOptimizeBackActionBlackListManager implements UsItemChangeListener {

    /**
     * Key used to read and write the stored bytes, and to filter change notifications.
     */
    private static final String COLUMN_KEY = "web_back_optimize_enable_blacklist";
    /**
     * Host substrings. Every read and write also synchronizes on this list, so it doubles as the
     * monitor.
     */
    private final ArrayList<String> blackList = new ArrayList<>();
    private boolean blackListLoaded = false;

    public static WebOptimizeBackActionBlackListManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Package-private so that the holder creates the single instance. The built-in entry stays
     * even if no config is ever loaded.
     */
    WebOptimizeBackActionBlackListManager() {
        blackList.add(".sm.cn");
    }

    /**
     * Parses the bytes as a host list and merges each non-empty host without duplicates. Null or
     * unparsable data leaves the list unchanged.
     */
    private void loadBlackList(byte[] data) {
        if (data == null) {
            return;
        }
        HostEntryList hostEntryList = new HostEntryList();
        boolean parseResult = hostEntryList.parseFrom(data);
        if (!parseResult) {
            return;
        }
        synchronized (blackList) {
            int count = hostEntryList.getEntries().size();
            for (int i = 0; i < count; i++) {
                HostEntry item = hostEntryList.getEntries().get(i);
                String host = item.getHost();
                if (TextUtils.isEmpty(host)) {
                    continue;
                }
                // Stripping wildcards turns a pattern into a plain substring. For example,
                // "*.example.com" becomes ".example.com", which then matches any URL containing
                // it.
                host = host.replace("*", "");
                if (!blackList.contains(host)) {
                    blackList.add(host);
                }
            }
        }
    }

    /**
     * True when any entry is a substring of url. An empty url returns false.
     */
    public boolean isBlacklisted(String url) {
        // The stored config is read only once: the flag is set even when the data was missing or
        // failed to parse, so later calls do not retry.
        if (!blackListLoaded) {
            byte[] data = UsConfigStore.read(COLUMN_KEY);
            loadBlackList(data);
            ReleaseConfig.isDevRelease();
            blackListLoaded = true;
        }
        ReleaseConfig.isDevRelease();
        boolean matched;
        synchronized (blackList) {
            matched = false;
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            for (String host : blackList) {
                // Empty entries must be skipped, because contains("") is true for every string and
                // would match everything.
                if (TextUtils.isEmpty(host) || !url.contains(host)) {
                    continue;
                }
                matched = true;
                break;
            }
        }
        return matched;
    }

    /**
     * Acts only on COLUMN_KEY. The column is serialized to bytes; when its type is 1 they are also
     * persisted through ThreadManager. They are merged into the list straight away, without
     * waiting for that write.
     */
    @Override
    public void onUsItemChange(String key, final UsItem2 column) {
        if (TextUtils.isEmpty(key) || !COLUMN_KEY.equals(key)) {
            return;
        }
        final byte[] data = ConfigSerializer.serialize(column);
        if (1 == column.getType()) {
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    UsConfigStore.write(COLUMN_KEY, data);
                }
            });
        }
        loadBlackList(data);
        ReleaseConfig.isDevRelease();
    }

    /**
     * The instance is built the first time this holder class is initialized, which Java does once.
     * getInstance above delegates here.
     */
    static final class InstanceHolder {
        private static final WebOptimizeBackActionBlackListManager INSTANCE = new WebOptimizeBackActionBlackListManager();

        static WebOptimizeBackActionBlackListManager getInstance() {
            return INSTANCE;
        }
    }
}
