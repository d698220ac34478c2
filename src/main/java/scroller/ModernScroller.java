package scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

/**
 * Implementation of the {@link Scroller} API that uses the {@link android.widget.OverScroller}
 * bundled in the platform SDK.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ModernScroller extends LegacyScroller {

    /**
     * Adds computeScrollOffset on top of the LegacyScroller forwarding.
     */
    public ModernScroller(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // Returns true while the animation is still running, and updates getCurrX and getCurrY.
        return scroller.computeScrollOffset();
    }
}
