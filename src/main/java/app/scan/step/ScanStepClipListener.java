package app.scan.step;

import java.util.Map;

/**
 * A camera-page view that wants the top/bottom bar margins of its camera frame. The frame calls
 * {@link #applyBarMargins} before it measures the view and {@link #onBarMarginsApplied} after.
 */
public interface ScanStepClipListener {

    default void applyBarMargins(Map<Object, Integer> barMargins) {
        onEffectConfigChanged(barMargins);
    }

    default void onEffectConfigChanged(Map<Object, Integer> barMargins) {
    }

    default void onEffectConfigRemoved(Map<Object, Integer> barMargins) {
    }

    default void onBarMarginsApplied(Map<Object, Integer> barMargins) {
    }
}
