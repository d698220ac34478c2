/*
 * Pairs a DocFilterLayer with an AssetLoader. The filter list's click handler casts its listener
 * to this type and passes both fields to DocFilterLayer.selectFilter.
 */
package com.bririlin.qieditorui.docfilter;

import com.bririlin.qieditorui.business.asset.AssetLoader;

public final class FilterSelectHandler implements QIDocFilterRecyclerView.FilterChangeListener {
    public final DocFilterLayer controller;
    public final AssetLoader asset;

    public FilterSelectHandler(DocFilterLayer controller, AssetLoader asset) {
        this.controller = controller;
        this.asset = asset;
    }
}
