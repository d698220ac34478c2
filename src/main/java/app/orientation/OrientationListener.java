package app.orientation;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * orientation changed callback
 */
public interface OrientationListener {

    /**
     * called when orientation changed
     *
     * @param rotationRef rotation value
     */
    void onRotationChanged(AtomicInteger rotationRef);
}
