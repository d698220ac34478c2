/*
 * Keeps one business's sync items in memory and persists them as a JSON array string in shared
 * preferences. The file name is built from the business id plus the current user id, under key
 * "data", so each account has its own list. Loading parses each element into a fresh newItem(),
 * and saving writes back every non-null item.
 */
package com.alrivik.sync.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.account.AccountManager;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public abstract class SyncItemStore<T extends JsonSyncItem<T>>  implements SyncStore<JsonSyncItem> {

    /**
     * Built during construction by calling the subclass's bizId(), so bizId must not rely on
     * subclass instance fields, which are not yet set when this initializer runs.
     */
    private final String syncDeleteKey = "sync_delete_" + bizId();

    public abstract T newItem();

    private boolean loaded = false;

    private final List<JsonSyncItem> items = new ArrayList<>();



    @Override
    public void save() {
        JSONArray array = new JSONArray();
        for (JsonSyncItem item : items){
            if (item != null){
                array.add(item.toJsonObject());
            }
        }
        // The uid is read on every call, so the file used follows whichever account is logged in
        // at that moment.
        String userId = AccountManager.getInstance().getUid();
        SharedPrefs.putStringIn(AppContextHolder.getContext(), syncDeleteKey + userId, "data", array.toJSONString());
    }

    @Override
    public List<JsonSyncItem> getItems() {
        return items;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void clear() {
        // Clears memory only: the persisted array stays until save is called, and loaded stays
        // true.
        items.clear();
    }

    @Override
    public void load(){
        String userId = AccountManager.getInstance().getUid();
        String content = SharedPrefs.getStringIn(AppContextHolder.getContext(), syncDeleteKey + userId, "data", "");
        if (!TextUtils.isEmpty(content)){
            try {
                JSONArray array = JSON.parseArray(content);
                int size = array.size();
                for (int i = 0; i < size; i++){
                    JSONObject object = array.getJSONObject(i);
                    T item = newItem();
                    item.parseFromJSONObjectg(object);
                    // Items are appended to whatever is already in memory; if one element fails to
                    // parse, the ones before it stay and the rest are skipped.
                    items.add(item);
                }
            }catch (Exception e){
                // pass
            }

        }
        // 无论是否成功，都要标记为已加载，避免反复尝试
        loaded = true;
    }
}
