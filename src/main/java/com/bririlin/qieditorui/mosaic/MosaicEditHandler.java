/*
 * Acts as the edit listener the module hands to the draw panel, keeping the module and the asset
 * loader it was built with. It declares no callbacks of its own.
 */
package com.bririlin.qieditorui.mosaic;

import androidx.annotation.NonNull;

import com.bririlin.qieditorui.business.asset.AssetLoader;

public final class MosaicEditHandler implements EditListener {
    @NonNull
    public final MosaicEditModule menuHandler;

    @NonNull
    public final AssetLoader assetSource;

    public MosaicEditHandler(@NonNull MosaicEditModule menuHandler, @NonNull AssetLoader assetSource) {
        this.menuHandler = menuHandler;
        this.assetSource = assetSource;
	}
}
