/*
 * Routes the title bar's back button into the view model's exit event.
 */
package com.alrivik.feature.study.main.standard;

import com.alrivik.feature.study.commonui.TitleBar;

class TitleBarCallback implements TitleBar.TitleBarCallback{

    final BaseCameraResultWindow window;

    TitleBarCallback(BaseCameraResultWindow window){
        this.window = window;
    }

    @Override
    public void onBackClicked() {
        // Posts rather than handling the exit directly; CameraResultPresenter observes this event
        // and shows the exit dialog.
        window.viewModel.getExitEvent().postEvent(null);
    }
}
