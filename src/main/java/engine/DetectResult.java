package engine;

/**
 * One reading of the heart-rate detector, handed over under "result" in the detection map: the
 * heart rate, the blood oxygen and whether a finger covers the camera.
 */
public class DetectResult {

    private final int heartRate;
    private final int bloodOxygen;
    private final boolean fingerDetected;

    public DetectResult(int heartRate, int bloodOxygen, boolean fingerDetected) {
        this.heartRate = heartRate;
        this.bloodOxygen = bloodOxygen;
        this.fingerDetected = fingerDetected;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public boolean isFingerDetected() {
        return fingerDetected;
    }
}
