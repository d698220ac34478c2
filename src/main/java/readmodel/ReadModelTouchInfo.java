package readmodel;

import android.view.MotionEvent;

/**
 * A finished touch in the reader window: the up event and whether the finger moved (more than the
 * tap slop) since the down event.
 */
public final class ReadModelTouchInfo {
    private final MotionEvent event;
    private final boolean move;

    public ReadModelTouchInfo(MotionEvent event, boolean move) {
        this.event = event;
        this.move = move;
    }

    public MotionEvent getEvent() {
        return event;
    }

    public boolean isMove() {
        return move;
    }
}
