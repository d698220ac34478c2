/*
 * A Function0 that only sends the window's store an effect to export the office asset at the given
 * path. Unlike ExportAndSaveTask, it dispatches no save action.
 */
package com.alrivik.feature.selsara.detail;

import com.bririlin.scank.feature.assetedit.AssetEditPageEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExportTask implements Function0 {
    public final String path;
    public final AssetDetailEditWindow window;

    public ExportTask(AssetDetailEditWindow assetDetailEditWindow, String str) {
        this.window = assetDetailEditWindow;
        this.path = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        this.window.getStore().sendEffect(new AssetEditPageEvent.ExportOfficeAssetEvent(this.path));
        // Kotlin Function0 callers expect Unit here, not null.
        return Unit.INSTANCE;
    }
}
