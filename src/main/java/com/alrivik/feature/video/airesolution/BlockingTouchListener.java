/*
 * Touch listener that reports every touch as handled, so the view it is set on swallows all
 * touches.
 */
package com.alrivik.feature.video.airesolution;

import android.view.MotionEvent;
import android.view.View;

class BlockingTouchListener implements View.OnTouchListener {
    BlockingTouchListener(AIResolutionTipsView view) {
    }
 
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
