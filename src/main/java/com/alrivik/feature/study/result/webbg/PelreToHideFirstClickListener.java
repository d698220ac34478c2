/*
 * Click handler that runs the bottom bar's bubble-click handling for its config item, then hides
 * the print red dot if it is showing.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

class PelreToHideFirstClickListener implements View.OnClickListener {

    final BottomBarImpl bottomBar;

    final StudyBottomConfigCmsData configData;

    PelreToHideFirstClickListener(BottomBarImpl bottomBarImpl, StudyBottomConfigCmsData info) {
        bottomBar = bottomBarImpl;
        configData = info;
    }

    @Override
    public void onClick(View view) {
        StudyBottomConfigCmsData config = configData;
        BottomBarImpl.onBubbleClick(bottomBar, view, config);
        // Only a visible dot changes; INVISIBLE keeps the dot's space, so the layout around it
        // does not shift.
        if (BottomBarImpl.getPrintRedPoint(bottomBar).getVisibility() == View.VISIBLE) {
            BottomBarImpl.getPrintRedPoint(bottomBar).setVisibility(View.INVISIBLE);
        }
    }
}
