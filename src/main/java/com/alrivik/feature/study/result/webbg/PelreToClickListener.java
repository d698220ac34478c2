/*
 * Click handler that hands the tapped view and its fixed config item to the bottom bar's
 * bubble-click handling, as BottomConfigClickListener does.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

class PelreToClickListener implements View.OnClickListener {

    final BottomBarImpl bottomBar;

    /**
     * Set once in the constructor, so each button needs its own listener instance.
     */
    final StudyBottomConfigCmsData configData;

    PelreToClickListener(BottomBarImpl bottomBarImpl, StudyBottomConfigCmsData bubbleTips) {
        bottomBar = bottomBarImpl;
        configData = bubbleTips;
    }

    @Override
    public void onClick(View view) {
        BottomBarImpl.onBubbleClick(bottomBar, view, configData);
    }
}
