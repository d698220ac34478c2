/*
 * Callback handed the current list of GalvoVikData.ListData entries through onListChanged.
 */
package com.alrivik.feature.searchpage.mellazo;

import com.alrivik.feature.searchpage.cms.GalvoVikData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ScholarshipListCallback {
    void onListChanged(@NotNull List<? extends GalvoVikData.ListData> list);
}
