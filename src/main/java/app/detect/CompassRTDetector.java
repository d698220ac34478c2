/*
 * Real-time detector bound to a renderer host that lazily builds a StreamDetector from the compass
 * state's current result, cast to DetectConfig.
 */
package app.detect;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.compass.CompassCameraState;
import com.alrivik.feature.study.main.detector.AbstractRealTimeDetector;

import app.render.ElveLiaRenderer;

public class CompassRTDetector extends AbstractRealTimeDetector {
    private CompassCameraState state;

    public CompassRTDetector(@NonNull ElveLiaRenderer host, CompassCameraState source) {
        super(host);
        this.state = source;
    }

    @Override
    protected void initDetector() {
        // The detector is created once; later calls keep the existing one.
        if (this.detector == null) {
            this.detector = new StreamDetector((DetectConfig) state.getResult().getValue(), this.state);
        }
    }
}
