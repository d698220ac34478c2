package com.alrivik.feature.study.main.rareword;

import android.graphics.RectF;

/**
 * One step of the rare-word scan, as the camera's bottom menu passes it on: the state code (0 loading,
 * 1 ready, 2 released, 3 card closed, 4 scanning, 5 result shown, 6 result locked), the scan frame's
 * offset where it matters, and the recognised word when there is one.
 */
public class RareWordState {
    public final int state;
    public RectF scanRectOffset;
    public RareWordResponseParser.RareWordDataWrapper result;

    public RareWordState(int state) {
        this.state = state;
    }

    public RareWordState(int state, RectF scanRectOffset) {
        this.state = state;
        this.scanRectOffset = scanRectOffset;
    }
}
