/*
 * Click handler that hands the tapped view and the config item it was built with to the bottom
 * bar's bubble-click handling.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

class BottomConfigClickListener implements View.OnClickListener {

    final BottomBarImpl bottomBar;

    /**
     * Set once in the constructor, so each button needs its own listener instance.
     */
    final StudyBottomConfigCmsData configData;

    BottomConfigClickListener(BottomBarImpl bottomBarImpl, StudyBottomConfigCmsData bubbleTips) {
        bottomBar = bottomBarImpl;
        configData = bubbleTips;
    }

    @Override
    public void onClick(View view) {
        BottomBarImpl.onBubbleClick(bottomBar, view, configData);
    }
}
