/*
 * Contract for a home-page strip of import items: it exposes its Android view, takes an item list
 * and forwards item selection to a listener.
 */
package com.meltabex.homepage.view.imp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltabex.homepage.view.main.AssetDataListener;

import java.util.List;

import app.importer2.ImportItem;

public interface ImportView {
    @NonNull
    View getView();

    void setData(@Nullable List<ImportItem> items);

    void setListener(AssetDataListener listener);
}
