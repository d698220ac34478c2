/*
 * Forwards every touch on the top bar's view to a static handler on the bar. It then returns false
 * so the event is not consumed and normal handling such as clicks still runs.
 */
package com.talvovex.search;

import android.view.MotionEvent;
import android.view.View;

public final class TopBarTouchListener implements View.OnTouchListener {
    public final ASSearchTopBar topBar;

    public TopBarTouchListener(ASSearchTopBar topBarVal) {
        this.topBar = topBarVal;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ASSearchTopBar.handleEditTouch(this.topBar, view, motionEvent);
        return false;
    }
}
