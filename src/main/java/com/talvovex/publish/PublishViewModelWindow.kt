/*
 * A window lifecycle owner tied to a WindowManager2 that creates one AsPublishViewModel and holds
 * it for its own lifetime.
 */
package com.talvovex.publish

import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.window.lifecycle.WindowLifecycleOwner

class PublishViewModelWindow(windowManager: WindowManager2) : WindowLifecycleOwner(windowManager) {

    val viewModel = AsPublishViewModel()
}
