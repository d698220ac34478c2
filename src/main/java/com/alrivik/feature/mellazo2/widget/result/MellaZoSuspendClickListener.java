/*
 * On click, passes a new OpenWebWindowAction to SuspendHelper.runInMain, which runs the history
 * web window request instead of this handler.
 */
package com.alrivik.feature.mellazo2.widget.result;

import android.view.View;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

public final class MellaZoSuspendClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int i = MellaZoTopBarNew.DEFAULT_STATE;
        SuspendHelper.INSTANCE.runInMain(new OpenWebWindowAction());
    }
}
