/*
 * A Kotlin Function0 that holds an edit state and its window. When invoked, it passes both to the
 * window's static onEditStateChanged and returns that call's result unchanged.
 */
package com.alrivik.feature.selsara.detail;

import com.bririlin.scank.feature.assetedit.AssetEditState;

import kotlin.jvm.functions.Function0;

public final class EditStateSupplier implements Function0 {
    public final AssetEditState state;
    public final AssetDetailEditWindow window;

    public EditStateSupplier(AssetEditState assetEditState, AssetDetailEditWindow assetDetailEditWindow) {
        this.state = assetEditState;
        this.window = assetDetailEditWindow;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return AssetDetailEditWindow.onEditStateChanged(this.state, this.window);
    }
}
