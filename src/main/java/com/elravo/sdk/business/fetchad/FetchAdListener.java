/*
 * Receives the result of one ad fetch: success carries the request and an optional list of
 * adapters, and failure carries the request and an optional error.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;

import java.util.List;

/**
 * 广告申请回调
 */
public interface FetchAdListener {

    void onFetchSuccess(@NonNull AdRequest adRequest, @Nullable List<AdnAdapter> defaultAdnAdapter);

    void onFetchFail(@NonNull AdRequest adRequest, @Nullable AdError error);
}
