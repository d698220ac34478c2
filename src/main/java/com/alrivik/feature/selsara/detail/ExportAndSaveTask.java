/*
 * A Function0 that first sends the window's store an effect to export the office asset at the
 * given path, and then dispatches an action to save image changes.
 */
package com.alrivik.feature.selsara.detail;

import com.bririlin.scank.feature.assetedit.AssetEditPageEvent;
import com.bririlin.scank.feature.assetedit.SaveAssetImageChangeAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExportAndSaveTask implements Function0 {
    public final String path;
    public final AssetDetailEditWindow window;

    public ExportAndSaveTask(AssetDetailEditWindow assetDetailEditWindow, String str) {
        this.window = assetDetailEditWindow;
        this.path = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        AssetDetailEditWindow assetDetailEditWindow = this.window;
        assetDetailEditWindow.getStore().sendEffect(new AssetEditPageEvent.ExportOfficeAssetEvent(this.path));
        // The save is dispatched only after the export effect has been sent, and the action
        // receives 500L.
        assetDetailEditWindow.getStore().dispatch(new SaveAssetImageChangeAction(500L));
        return Unit.INSTANCE;
    }
}
