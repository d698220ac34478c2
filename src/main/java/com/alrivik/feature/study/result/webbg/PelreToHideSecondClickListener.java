/*
 * Click handler that runs the bottom bar's bubble-click handling for its config item, then hides
 * the wrong-book red dot if it is showing.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

class PelreToHideSecondClickListener implements View.OnClickListener {

    final BottomBarImpl bottomBar;

    final StudyBottomConfigCmsData configData;

    PelreToHideSecondClickListener(BottomBarImpl bottomBarImpl, StudyBottomConfigCmsData bubbleTips) {
        bottomBar = bottomBarImpl;
        configData = bubbleTips;
    }

    @Override
    public void onClick(View view) {
        StudyBottomConfigCmsData config = configData;
        BottomBarImpl.onBubbleClick(bottomBar, view, config);
        // Only a visible dot changes, so a dot that is already hidden or gone keeps its state;
        // INVISIBLE keeps the dot's space.
        if (BottomBarImpl.getWrongBookRedPoint(bottomBar).getVisibility() == View.VISIBLE) {
            BottomBarImpl.getWrongBookRedPoint(bottomBar).setVisibility(View.INVISIBLE);
        }
    }
}
