/*
 * Translates bottom toolbar clicks into the window's view model events, so the presenter side
 * learns of them only through EventLiveData.
 */
package com.alrivik.feature.study.main.standard;

import com.alrivik.feature.study.commonui.BottomToolBar;

class  BottomToolBarCallback implements BottomToolBar.ToolBarCallback{

    final BaseCameraResultWindow window;

    BottomToolBarCallback(BaseCameraResultWindow window){
        this.window = window;
    }

    @Override
    public void onFunctionClick(int functionId) {
        // Id 1 posts the secondary event, 2 the retake event and 0 the save event; any other id is
        // ignored.
        if (functionId == 1) {
            window.viewModel.getSecondaryEvent().postEvent(null);
        }else if (functionId == 2) {
            window.viewModel.getRetakeEvent().postEvent(null);
        }else if (functionId == 0) {
            window.viewModel.getSaveEvent().postEvent(null);
        }
    }
}
