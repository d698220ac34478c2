/*
 * Contract for a stateful detector that processes frames into a shared result.
 */
package com.bririlin.skcamera.analysis;

import androidx.annotation.NonNull;

public interface CMDetector {
    State getState();

    void detect(@NonNull ImageFrame imageFrame, DetectionResult result);

    enum State {
        INIT, RUNNING, UNINITIALIZED
    }


}
