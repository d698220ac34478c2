/*
 * Click handler that sends the tap to the bottom bar it was built with, as the
 * "QuestionSearchAddToMistake" JavaScript call with no parameters.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

class AddToMistakeClickListener implements View.OnClickListener {

    final BottomBarImpl bottomBar;

    AddToMistakeClickListener(BottomBarImpl config) {
        bottomBar = config;
    }

    @Override
    public void onClick(View view) {
        BottomBarImpl.invokeJs(bottomBar, "QuestionSearchAddToMistake", null);
    }
}
