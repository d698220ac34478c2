/*
 * On each tab change, posts the cutout signal first, then switches the owner to auto mode for
 * AUTOMATIC or to manual mode for any other value, null included.
 */
package com.alrivik.feature.study.main.paint.aitools;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;

class TabObserver implements Observer {

    final AIToolsPaintBottomLayout owner;

    TabObserver(AIToolsPaintBottomLayout receiver) {
        this.owner = receiver;
    }

    @Override
    public void onChanged(Object o) {
        PaintViewModel.CheckedTab newValue = (PaintViewModel.CheckedTab) o;
        AIToolsPaintBottomLayout.getViewModel(owner).getCutoutSignal().post(null);

        AIToolsPaintBottomLayout.applyAutoManualMode(owner, newValue == PaintViewModel.CheckedTab.AUTOMATIC);
    }
}
