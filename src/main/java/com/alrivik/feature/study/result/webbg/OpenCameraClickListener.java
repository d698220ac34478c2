/*
 * Click handler that sends the tap to the bottom bar as the "QuestionSearchOpenCamera" JavaScript
 * call with no parameters.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

class OpenCameraClickListener implements View.OnClickListener {

    final BottomBarImpl bottomBar;

    OpenCameraClickListener(BottomBarImpl config) {
        bottomBar = config;
    }

    @Override
    public void onClick(View view) {
        BottomBarImpl.invokeJs(bottomBar, "QuestionSearchOpenCamera", null);
    }
}
