/*
 * Turns a click on the attached view into the "QuestionSearchOpenCamera" event, which it hands to
 * the bottom bar given at construction, with null as the extra data.
 */
package com.alrivik.feature.study.result.study.framework.bottombar;

import android.view.View;

public final class OpenCameraClickListener implements View.OnClickListener {
    public final DefaultStudyBottomBar bottomBar;

    public OpenCameraClickListener(DefaultStudyBottomBar defaultStudyBottomBar) {
        this.bottomBar = defaultStudyBottomBar;
    }

    @Override
    public final void onClick(View view) {
        int defaultIndex = DefaultStudyBottomBar.DEFAULT_INDEX;
        this.bottomBar.dispatchEvent("QuestionSearchOpenCamera", null);
    }
}
