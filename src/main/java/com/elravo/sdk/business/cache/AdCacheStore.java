/*
 * Declares a keyed store of ad network adapters. It supports lookup, counting and removal by key,
 * adding single adapters, membership and availability checks, and export as a JSON array.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.List;

import org.json.JSONArray;

public interface AdCacheStore {
    boolean removeAdapter(@NonNull AdnAdapter adnAdapter);

    /**
     * The result is nullable, so callers must handle a key with no adapter.
     */
    @Nullable AdnAdapter getFirstAdapter(@NonNull String key);

    int getAdapterCount(String key);

    boolean isKeyEmpty(String key);

    @Nullable List<AdnAdapter> getAdapters(@NonNull String key);

    boolean hasKey(@NonNull String key);

    boolean removeKey(@NonNull String key);

    boolean isAvailable(@NonNull AdnAdapter adnAdapter);

    boolean containsAdapter(@Nullable AdnAdapter adnAdapter);

    void addAdapter(@NonNull AdnAdapter adnAdapter);

    JSONArray toJsonArray();
}
