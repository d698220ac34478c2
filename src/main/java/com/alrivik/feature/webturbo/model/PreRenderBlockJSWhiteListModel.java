/*
 * Holds a lazily created singleton list of text fragments that decides whether a JS API name is
 * allowed; three built-in entries seed the list. The first isJsApiAllowed call extends it from
 * bytes stored under the "prerender_block_jsapi_whitelist" key. Later pushes of that key through
 * onUsItemChange extend it again and may persist the new bytes. Entries are only ever added, never
 * removed.
 */
package com.alrivik.feature.webturbo.model;

import android.text.TextUtils;

import com.uc.business.us.UsConfigStore;
import com.alrivik.config.ReleaseConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

import app.usres.UsItemChangeListener;
import usdata.ConfigSerializer;
import usdata.UsItem2;
import hostlist.HostEntry;
import hostlist.HostEntryList;

public class PreRenderBlockJSWhiteListModel implements UsItemChangeListener {
    private static final class JsWhiteListHolder {
        private static final PreRenderBlockJSWhiteListModel INSTANCE = new PreRenderBlockJSWhiteListModel();

        static PreRenderBlockJSWhiteListModel get() {
            return INSTANCE;
        }
    }

    private ArrayList<String> jsWhiteList;
    private boolean loaded;

    private PreRenderBlockJSWhiteListModel() {
        this.jsWhiteList = new ArrayList<>();
        this.loaded = false;
        this.jsWhiteList.add("novel.getBookStatus");
        this.jsWhiteList.add("smspring.interactiveEvent");
        this.jsWhiteList.add("poplayer.triggerShow");
    }

    public static PreRenderBlockJSWhiteListModel getInstance() {
        return JsWhiteListHolder.get();
    }

    private void loadWhiteList(byte[] configData) {
        if (configData == null) {
            return;
        }
        HostEntryList hostEntryList = new HostEntryList();
        // Nothing is added when parseFrom reports failure, and entries already in the list stay.
        if (hostEntryList.parseFrom(configData)) {
            int size = hostEntryList.getEntries().size();
            for (int i = 0; i < size; i++) {
                String host = ((HostEntry) hostEntryList.getEntries().get(i)).getHost();
                if (!TextUtils.isEmpty(host)) {
                    // Asterisks are removed rather than treated as wildcards, so "*novel.get*"
                    // becomes "novel.get", which isJsApiAllowed then matches anywhere inside a
                    // name.
                    String replace = host.replace("*", "");
                    if (!this.jsWhiteList.contains(replace)) {
                        this.jsWhiteList.add(replace);
                    }
                }
            }
        }
    }

    public boolean isJsApiAllowed(String apiName) {
        // The stored config is read only once for the singleton; later changes arrive through
        // onUsItemChange instead.
        if (!this.loaded) {
            loadWhiteList(UsConfigStore.read("prerender_block_jsapi_whitelist"));
            ReleaseConfig.isDevRelease();
            this.loaded = true;
        }
        ReleaseConfig.isDevRelease();
        if (this.jsWhiteList != null && !TextUtils.isEmpty(apiName)) {
            for (String fragment : this.jsWhiteList) {
                // Substring match: with the seed entry "poplayer.triggerShow", a name such as
                // "poplayer.triggerShowV2" is allowed too.
                if (apiName.contains(fragment)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onUsItemChange(final String key, UsItem2 usItem2) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if ("prerender_block_jsapi_whitelist".equals(key)) {
            final byte[] itemData = ConfigSerializer.toBytes(usItem2);
            // Only items whose persist flag is 1 are written back to UsConfigStore, through a
            // posted task; the in-memory list is extended immediately either way.
            if (1 == usItem2.getPersistFlag()) {
                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        UsConfigStore.write(key, itemData);
                    }
                });
            }
            loadWhiteList(itemData);
            ReleaseConfig.isDevRelease();
        }
    }
}
