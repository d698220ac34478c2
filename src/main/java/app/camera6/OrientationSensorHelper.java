/*
 * Publishes device orientation angles computed from the accelerometer and magnetometer. onStart
 * registers both sensors at UI rate and onStop unregisters them. Each reading updates its cached
 * vector; then the rotation matrix and orientation are recomputed from both caches and posted, in
 * degrees, to the camera control view model's preview ratios.
 */
package app.camera6;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.camera.CameraControlVModel;

import app.camera.brightness.BarStateListener;
import app.scan.vmodel.ExtendedViewModelHub;

public class OrientationSensorHelper implements SensorEventListener, BarStateListener {
    private final ExtendedViewModelHub hub;
    private final SensorManager sensorManager;
    /**
     * Both caches start as zeros and keep the last three values from their sensor, so each result
     * combines the newest reading of one sensor with the most recent reading of the other.
     */
    private final float[] accelerometerValues = new float[3];
    private final float[] magnetometerValues = new float[3];
    private final float[] rotationMatrix = new float[9];
    private final float[] orientationAngles = new float[3];

    public OrientationSensorHelper(Context context, @NonNull ExtendedViewModelHub hub) {
        this.hub = hub;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onStop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.length);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, magnetometerValues, 0, magnetometerValues.length);
        }
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);
        // getOrientation yields azimuth, pitch and roll in radians at indices 0, 1 and 2; they are
        // posted in the order pitch, roll, azimuth.
        float rotationZ = (float) Math.toDegrees(orientationAngles[0]);
        float rotationX = (float) Math.toDegrees(orientationAngles[1]);
        float rotationY = (float) Math.toDegrees(orientationAngles[2]);
        CameraControlVModel controlVModel = hub.getViewModel(CameraControlVModel.class);
        // A new array is allocated for each event, so the posted value is never a buffer that is
        // later overwritten.
        controlVModel.getPreviewRatios().postValue(new Float[]{rotationX, rotationY, rotationZ});
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
