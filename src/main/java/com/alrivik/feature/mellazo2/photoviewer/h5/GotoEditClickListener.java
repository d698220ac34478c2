/*
 * On click, starts a coroutine in a new scope on the main dispatcher, and the coroutine runs the
 * suspending gotoEdit for the held viewer.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import android.view.View;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;


public final class GotoEditClickListener implements View.OnClickListener {
    public final CommonPhotoViewer viewer;

    public GotoEditClickListener(CommonPhotoViewer commonPhotoViewer) {
        this.viewer = commonPhotoViewer;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // With CoroutineStart.DEFAULT the body is dispatched to the main thread instead of running
        // inside onClick, so onClick returns before gotoEdit starts.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> PhotoViewerProviderGotoEditKt.gotoEdit(this.viewer, continuation));
    }
}
