/*
 * Callback contract through which a selected import item, never null, reaches its listener.
 */
package com.meltabex.homepage.view.main;

import androidx.annotation.NonNull;

import app.importer2.ImportItem;

public interface AssetDataListener {
    void onAssetItemSelected(@NonNull ImportItem item);
}
