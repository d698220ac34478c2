package com.alrivik.feature.selsara;

import com.alrivik.feature.study.main.ActionContract;

/**
 * What AssetEditWindow forwards its taps to: every button of the window only hands the presenter
 * an ActionContract.UIAction naming the control.
 */
public interface AssetEditPresenter {

    void handleUiAction(ActionContract.UIAction action);
}
