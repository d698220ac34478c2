/*
 * Reload handler that forwards a reload request to PaperCropBatchProcessor.submitCropTasks. It
 * captures the processor, session, item list, key, width, height and the x and y arrays at
 * construction. Each reload call passes all of them unchanged, together with the request's int,
 * string and cancel callback, so one dispatcher can serve repeated reloads of the same batch.
 */
package com.alrivik.feature.study.edit.crop;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import java.util.List;

public final class CropResultDispatcher implements WebResultJsEventHelper.ReloadHandler {
    public final PaperCropBatchProcessor owner;
    public final CropSessionContext session;
    public final List items;
    public final String key;
    public final int width;
    public final int height;
    public final int[] xs;
    public final int[] ys;
    public CropResultDispatcher(PaperCropBatchProcessor paperCropBatchProcessor, CropSessionContext cropSessionContext, List list, String str, int i, int i2, int[] iArr, int[] iArr2) {
        this.owner = paperCropBatchProcessor;
        this.session = cropSessionContext;
        this.items = list;
        this.key = str;
        this.width = i;
        this.height = i2;
        this.xs = iArr;
        this.ys = iArr2;
    }

    @Override
    public final void reload(int i, String str, ValueCallback2 cancelCallback) {
        PaperCropBatchProcessor.submitCropTasks(
                this.owner, this.session, this.items, this.key, this.width, this.height, this.xs, this.ys, i, str, cancelCallback);
    }
}
