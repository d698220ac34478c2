/*
 * Callback handed a single GalvoVikData.ListData entry through onItemSelected.
 */
package com.alrivik.feature.searchpage.mellazo;

import com.alrivik.feature.searchpage.cms.GalvoVikData;

import org.jetbrains.annotations.NotNull;

public interface ScholarshipItemCallback {
    void onItemSelected(@NotNull GalvoVikData.ListData listData);
}
