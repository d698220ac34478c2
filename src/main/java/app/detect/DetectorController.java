/*
 * Owns one ElveLiaRenderer and one CompassRTDetector built on it from the compass state, and hands
 * both out as a DetectorProvider. The renderer is registered with a RenderDetector once one is
 * set. The bar lifecycle callbacks do nothing.
 */
package app.detect;

import com.bririlin.skcamera.render.detector.RenderDetector;
import com.alrivik.feature.study.compass.CompassCameraState;
import com.alrivik.feature.study.main.detector.DetectorProvider;
import com.alrivik.feature.study.main.detector.ICameraRTDetector;

import app.camera.brightness.BarStateListener;
import app.render.ElveLiaRenderer;

public class DetectorController implements DetectorProvider, BarStateListener {

    private final ElveLiaRenderer session = new ElveLiaRenderer();
    private RenderDetector renderDetector;

    private CompassRTDetector detector;

    public DetectorController(CompassCameraState source) {
        this.detector = new CompassRTDetector(session, source);
    }

    @Override
    public ElveLiaRenderer getHost() {
        return session;
    }

    @Override
    public <T extends ICameraRTDetector> T getDetector(Class<T> clazz) {
        // The class argument is ignored and the single compass detector is returned cast to T, so
        // asking for another type fails at the caller.
        return (T) this.detector;
    }

    public void setRenderDetector(RenderDetector currentRenderDetector) {
        // Setting the same detector again is skipped, so the session is registered only once for
        // each new detector.
        if (this.renderDetector == currentRenderDetector) return;
        this.renderDetector = currentRenderDetector;
        this.renderDetector.register(ElveLiaRenderer.class, this.session);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
