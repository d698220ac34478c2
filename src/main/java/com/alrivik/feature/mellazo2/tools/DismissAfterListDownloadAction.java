/*
 * Saves a list of images through DownloadAndCopyUtils and then dismisses the bottom dialog.
 */
package com.alrivik.feature.mellazo2.tools;

import com.alrivik.feature.mellazo2.widget.BaseBottomDialog;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissAfterListDownloadAction implements Function0<Unit> {

    public DismissAfterListDownloadAction(List urls, BaseBottomDialog dialog) {
        this.urls = urls;
        this.dialog = dialog;
    }

    @Override
    public final Unit invoke() {
        List list = this.urls;
        // With a null list nothing is saved and the dialog stays open; an empty list is still
        // passed on and the dialog closes.
        if (list != null) {
            DownloadAndCopyUtils.INSTANCE.saveListImg(list);
            this.dialog.dismiss();
        }
        return Unit.INSTANCE;
    }

    public final List urls;

    public final BaseBottomDialog dialog;
}
