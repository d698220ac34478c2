/*
 * Saves one image by URL through DownloadAndCopyUtils, then dismisses the bottom dialog, returning
 * Unit so it can serve as a Kotlin callback.
 */
package com.alrivik.feature.mellazo2.tools;

import com.alrivik.feature.mellazo2.widget.BaseBottomDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissAfterDownloadAction implements Function0<Unit> {

    public DismissAfterDownloadAction(String url, BaseBottomDialog dialog) {
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public final Unit invoke() {
        // The save is started before dismiss, so the dialog closes whatever the save's result.
        DownloadAndCopyUtils.INSTANCE.saveSingleImg(this.url);
        this.dialog.dismiss();
        return Unit.INSTANCE;
    }

    public final String url;

    public final BaseBottomDialog dialog;
}
