/*
 * Reload handler that forwards a reload request from WebResultJsEventHelper to
 * PaperCropBatchProcessor.queueCropTasks. The constructor captures the processor, session, item
 * list, key, height and the two coordinate arrays. reload combines those captured values with the
 * request's int, string and cancel callback.
 */
package com.alrivik.feature.study.edit.crop;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import java.util.List;

public final class CropEventForwarder implements WebResultJsEventHelper.ReloadHandler {
    public final PaperCropBatchProcessor owner;
    public final CropSessionContext session;
    public final List items;
    public final String key;
    public final int height;
    public final int[] xs;
    public final int[] ys;
    public CropEventForwarder(PaperCropBatchProcessor paperCropBatchProcessor, CropSessionContext cropSessionContext, List list, String str, int i, int i2, int[] iArr, int[] iArr2) {
        this.owner = paperCropBatchProcessor;
        this.session = cropSessionContext;
        this.items = list;
        this.key = str;
        this.height = i2;
        this.xs = iArr;
        this.ys = iArr2;
    }

    @Override // com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper.ReloadHandler
    public final void reload(int i, String str, ValueCallback2 cancelCallback) {
        // Zero goes in the fifth position, where CropResultDispatcher passes its stored width to
        // submitCropTasks.
        PaperCropBatchProcessor.queueCropTasks(
                this.owner, this.session, this.items, this.key, 0, this.height, this.xs, this.ys, i, str, cancelCallback);
    }
}
