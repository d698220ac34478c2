/*
 * Bundles a threshold array and an index so that, when applied to a threshold listener, it reports
 * that threshold as reached.
 */
package app.obdalin;

import com.alrivik.melrilio.MelriLioTouchHandler;

import function.Consumer2;

public final class TouchAreaConsumer
        implements Consumer2
{
    public final MelriLioTouchHandler.Threshold[] touchAreas;
    public final int index;

    public TouchAreaConsumer(MelriLioTouchHandler.Threshold[] touchAreas, int index) {
        this.touchAreas = touchAreas;
        this.index = index;
    }

    /**
     * The argument must be a ThresholdListener; anything else throws ClassCastException.
     */
    @Override
    public final void accept(Object listener) {
        ((MelriLioTouchHandler.ThresholdListener) listener).onThresholdReached(this.touchAreas, index);
    }
}
