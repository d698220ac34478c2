package app.obdalin;

import com.alrivik.brivanix.view.FlingHelper;
import com.alrivik.melrilio.MelriLioTouchHandler;

/**
 * What one fling of the pop view drags: the touch handler, the direction (view: true when
 * scrolling down) and the interval it runs in (startY: from threshold index, range: to threshold
 * index). FlingHelper hands these to MelriLioTouchHandler.dragTo on every frame.
 */
public class FlingEndCallback implements FlingHelper.FlingListener {
    public final MelriLioTouchHandler touchHandler;
    public final boolean view;
    public final int startY;
    public final int range;

    public FlingEndCallback(MelriLioTouchHandler touchHandler, boolean scrollDown, int fromIndex, int toIndex) {
        this.touchHandler = touchHandler;
        this.view = scrollDown;
        this.startY = fromIndex;
        this.range = toIndex;
    }
}
