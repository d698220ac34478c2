package engine;

import com.alrivik.feature.study.main.detector.DetectionListener;

/**
 * A stand-in for the heart-rate detection engine task (the camera-frame detector is not part of
 * this tree). It keeps the listener and the running state; without the engine no frame is analysed,
 * so no result map is ever delivered.
 */
public class DetectorTask implements TaskManager.Task {

    private volatile DetectionListener detectionListener;
    private volatile boolean running;

    public void setDetectionListener(DetectionListener listener) {
        this.detectionListener = listener;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
