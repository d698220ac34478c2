/*
 * Keeps JS snapshot settings declared in manifests in step with the engine's JsAot snapshot list.
 * On manifest add or remove, parseConfigItems reads the manifest's ext "snapshot" array into
 * ConfigItems, which are stored in or removed from configs by URL and pushed to or deleted from
 * JsAot. Pushes before engine init are deferred to a single init callback that sends everything
 * then held in configs. Both hooks do nothing unless the cps_s_mn_snst setting is on.
 */
package com.uc.compass.manifest;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.Settings;
import com.uc.webview.export.extension.JsAot;
import com.uc.webview.export.extension.U4Engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SnapshotConfigManager implements IManifestLifecycle {
    public static class Holder {
        /**
         * Created when Holder is first initialised, normally through instance(); JVM class
         * initialisation makes this thread-safe.
         */
        static SnapshotConfigManager instance = new SnapshotConfigManager();
    }
    /**
     * Maps each snapshot URL to its config, so a later manifest declaring the same URL replaces
     * the earlier entry, and removing either manifest drops it.
     */
    private final ConcurrentHashMap<String, ConfigItem> configs = new ConcurrentHashMap<>();
    /**
     * Ensures the engine init callback is registered at most once, however many manifests arrive
     * before initialisation.
     */
    private final AtomicBoolean callbackRegistered = new AtomicBoolean(false);
    public @interface PropKeys {
        String EXT_SNAPSHOT = "snapshot";
        String VERSION = "v";
        String URL = "url";
    }

    public static class ConfigItem {
        public String url;
        public String v;
        public String name;

        public ConfigItem(@NonNull String url, @NonNull String v, @NonNull String name) {
            this.url = url;
            this.v = v;
            this.name = name;
        }
    }

    /**
     * Returns one ConfigItem per array entry with a non-empty v and url, or null when nothing is
     * usable. For example, manifest "a" with snapshot [{"v":"1","url":"u"},{"url":"w"}] yields the
     * single item (u, 1, a); an empty manifest name discards every entry.
     */
    private ArrayList<ConfigItem> parseConfigItems(Manifest manifest) {
        if (!(manifest != null && manifest.ext != null)) {
            return null;
        }
        String name = manifest.name;
        JSONArray configArray = manifest.ext.getJSONArray(PropKeys.EXT_SNAPSHOT);
        if (configArray == null) {
            return null;
        }
        ArrayList<ConfigItem> items = new ArrayList<>();
        for (int i = 0; i < configArray.size(); i++) {
            JSONObject jsonObject = configArray.getJSONObject(i);
            ConfigItem item = null;
            if (jsonObject != null && !TextUtils.isEmpty(name)) {
                String version = jsonObject.getString(PropKeys.VERSION);
                String url = jsonObject.getString(PropKeys.URL);
                if (!(TextUtils.isEmpty(version) || TextUtils.isEmpty(url))) {
                    item =new ConfigItem(url, version, name);
                }
            }
            if (item != null) {
                items.add(item);
            }
        }
        // Callers test only for null, so an empty result becomes null.
        if (items.isEmpty()) {
            items = null;
        }
        return items;
    }

    public static boolean enableManifestConfig() {
        return Settings.getInstance().getBoolean("cps_s_mn_snst");
    }

    public static SnapshotConfigManager instance() {
        return Holder.instance;
    }

    /**
     * Empty input is refused before ConcurrentHashMap.get, which throws on a null key.
     */
    public ConfigItem getConfig(String url) {
        if (!TextUtils.isEmpty(url)) {
            return configs.get(url);
        }
        return null;
    }

    /**
     * Sends url-to-version pairs to JsAot in one call; if two items share a URL, the later one's
     * version wins in the map.
     */
    private void pushSnapshotUrls(ArrayList<ConfigItem> items) {
        Objects.toString(items);
        if (items != null && !items.isEmpty()) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < items.size(); i++) {
                ConfigItem config = items.get(i);
                if (config != null) {
                    map.put(config.url, config.v);
                }
            }
            JsAot.addSnapshotUrl(map);
        }
    }

    @Override
    public void onAddManifest(Manifest manifest) {
        if (!enableManifestConfig()) {
            return;
        }
        ArrayList<ConfigItem> items = parseConfigItems(manifest);
        if (items != null) {
            for (ConfigItem item : items) {
                configs.put(item.url, item);
            }
            // Before init, the items wait in configs and the callback pushes the whole map once
            // the engine reports 1; after init, only this manifest's items are pushed.
            if (!U4Engine.isInited()) {
                if (callbackRegistered.compareAndSet(false, true)) {
                    U4Engine.addInitProcessCallback(integer -> {
                        if (integer.intValue() == 1) {
                            if (!configs.isEmpty()) {
                                Collection<ConfigItem> values = configs.values();
                                pushSnapshotUrls(new ArrayList<>(values));
                            }
                        }
                    });
                }
            } else {
                pushSnapshotUrls(items);
            }
        }
    }

    @Override
    public void onRemoveManifest(Manifest manifest) {
        if (!enableManifestConfig()) {
            return;
        }
        ArrayList<ConfigItem> items = parseConfigItems(manifest);
        if (items != null) {
            for (ConfigItem item : items) {
                configs.remove(item.url);
            }
            // Before init there is nothing to delete in the engine: the entries are already gone
            // from configs, so the deferred push leaves them out.
            if (!U4Engine.isInited()) {
                return;
            }
            Objects.toString(items);
            if (items == null || items.isEmpty()) {
                return;
            }
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                ConfigItem config = items.get(i);
                if (config != null) {
                    urls.add(config.url);
                }
            }
            if (!urls.isEmpty()) {
                JsAot.deleteSnapshotUrl(urls.toArray(new String[urls.size()]));
            }
        }
    }
}
