package heartrate;

import engine.DetectResult;

/**
 * The heart rate and blood oxygen shown while detecting; the view model publishes one every few
 * seconds, zeros until the detector has a reading.
 */
public class HeartRateResult {

    private final int heartRate;
    private final int bloodOxygen;

    public HeartRateResult(int heartRate, int bloodOxygen) {
        this.heartRate = heartRate;
        this.bloodOxygen = bloodOxygen;
    }

    public HeartRateResult(DetectResult result) {
        this(result.getHeartRate(), result.getBloodOxygen());
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }
}
