/*
 * Captures thresholds, scale, x and y offsets and an enabled flag, then passes them unchanged to a
 * threshold listener's onPositionChanged when accepted.
 */
package app.obdalin;

import com.alrivik.melrilio.MelriLioTouchHandler;

import function.Consumer2;

public final class TouchStateConsumer
        implements Consumer2
{
    public final MelriLioTouchHandler.Threshold[] touchAreas;
    public final float scale;
    public final int offsetX;
    public final int offsetY;
    public final boolean enabled;

    public TouchStateConsumer(MelriLioTouchHandler.Threshold[] touchAreas, float scale, int offsetX, int offsetY, boolean enabled) {
        this.touchAreas = touchAreas;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.enabled = enabled;
    }

    /**
     * Each accept call delivers the same captured values, so one instance can be applied to
     * several listeners; an argument that is not a ThresholdListener throws ClassCastException.
     */
    @Override
    public final void accept(Object listener) {
        ((MelriLioTouchHandler.ThresholdListener) listener).onPositionChanged(
                this.touchAreas, this.scale, this.offsetX, this.offsetY, this.enabled);
    }
}
