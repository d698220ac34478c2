/*
 * Adds computeScrollOffset on top of the OverScroller wrapper, forwarding it to the same
 * OverScroller.
 */
package ui.scroll;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class OverScrollerCompat extends OverScrollerScroller {

    public OverScrollerCompat(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {

        // Advances the animation and reports whether it is still running. Callers poll this before
        // reading getCurrX or getCurrY.
        return scroller.computeScrollOffset();
    }
}
