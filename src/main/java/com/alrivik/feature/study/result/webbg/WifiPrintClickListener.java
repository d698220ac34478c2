/*
 * Click handler that asks the bottom bar to run the "QuestionSearchPrint" JavaScript call with
 * type "wifi", then hides the print red dot if it is showing.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class WifiPrintClickListener implements View.OnClickListener {

    final BottomBarImpl bottomBar;

    WifiPrintClickListener(BottomBarImpl config) {
        bottomBar = config;
    }

    @Override
    public void onClick(View view) {
        Map<String, String> param = new HashMap<>(2);
        param.put("type", "wifi");
        BottomBarImpl.invokeJs(bottomBar, "QuestionSearchPrint", param);
        // Only a visible dot changes; INVISIBLE keeps its space in the layout.
        if (BottomBarImpl.getPrintRedPoint(bottomBar).getVisibility() == View.VISIBLE) {
            BottomBarImpl.getPrintRedPoint(bottomBar).setVisibility(View.INVISIBLE);
        }
    }
}
