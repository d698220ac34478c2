/*
 * Implements `TipsDisplayListener` with callbacks that all do nothing. `TipsManager` uses it when
 * `enqueue` gets a null listener, so every session has a listener to call; the constructor ignores
 * its argument.
 */
package com.alrivik.feature.homepage.toolbartips;

import tipsmodel.TipsItem;

class NoOpTipsDisplayListener implements TipsDisplayListener {

    NoOpTipsDisplayListener(TipsManager tipsManager) {
    }

    @Override
    public void onTipsShown(TipsItem config, int displayCount) {

    }

    @Override
    public void onTipsFailed(TipsItem config, ERROR error) {

    }

    @Override
    public void onTipsDismissed(TipsItem config) {

    }

    @Override
    public void onTipsFinished(TipsItem config) {

    }

    @Override
    public void onTipEvent(TipsItem config, String params) {

    }
}
