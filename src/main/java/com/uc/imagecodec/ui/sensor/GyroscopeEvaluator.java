/*
 * Integrates gyroscope angular rates into two clamped offset fractions and turns them into scroll
 * values for a view. Between start and stop it listens to the default gyroscope at the fastest
 * rate, and each event after the first adds rate times elapsed seconds to the offsets. It then
 * reaches the owning SensorDetector through its callback, writes the view size and the derived
 * scroll into the shared EvaluationParams and hands them to the detector's listener. The callback
 * must be a SensorDetector.DetectorCallback, since every event casts it to one.
 */
package com.uc.imagecodec.ui.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

public class GyroscopeEvaluator extends Evaluator implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;

    /**
     * Offsets are fractions of the view's size, kept between -0.8 and 0.8 by onSensorChanged.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Timestamp of the previous sensor event in nanoseconds; zero means none has been seen yet.
     */
    private long lastTimestamp;

    public GyroscopeEvaluator(View view) {
        super(view);
    }

    @Override
    public float offsetX(View source) {
        // Scales the fraction by the view width and truncates toward zero, so 0.5 on a 360-pixel
        // view gives 180.
        return (int)(offsetX * source.getWidth());
    }

    @Override
    public float offsetY(View source) {
        return (int)(offsetY * source.getHeight());
    }

    @Override
    protected void onStart(View view) {
        sensorManager = (SensorManager)view.getContext().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        // Offsets and lastTimestamp restart at zero, so the first event after a restart only
        // records its timestamp.
        offsetX = offsetY = 0;
        lastTimestamp = 0;
    }

    @Override
    protected void onStop(View view) {
        sensorManager.unregisterListener(this, sensor);
        sensor = null;
        sensorManager = null;
    }

    @Override
    public void reset(boolean resetOffsetX, boolean resetOffsetY, boolean reset) {
        if (resetOffsetX) {
            offsetX = 0;
        }
        if (resetOffsetY) {
            offsetY = 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0) {

            // Sensor timestamps are in nanoseconds, so this gives seconds; events 20,000,000 ns
            // apart give dT = 0.02.
            final float dT = (event.timestamp - lastTimestamp) * (1.0f / 1000000000.0f);

            // Rotation about the device's y axis (values[1]) drives the horizontal offset, and
            // rotation about x (values[0]) drives the vertical one.
            float axisX = event.values[1];
            float axisY = event.values[0];
            float axisZ = event.values[2];

            // Rates are halved and negated before integration; at 1 rad/s about y for 0.02 s,
            // offsetX moves by -0.01.
            axisX = -axisX / 2;
            axisY = -axisY / 2;

            offsetX += axisX * dT;
            if (offsetX > 0.8f) {
                offsetX = 0.8f;
            } else if (offsetX < -0.8f) {
                offsetX = -0.8f;
            }
            offsetY += axisY * dT;
            if (offsetY > 0.8f) {
                offsetY = 0.8f;
            } else if (offsetY < -0.8f) {
                offsetY = -0.8f;
            }

            // The callback leads back to the owning SensorDetector, whose evaluator, generator and
            // listener are read through its static accessors.
            final SensorDetector.DetectorCallback callback = (SensorDetector.DetectorCallback)getCallback();

            final View view = getView();
            if (view != null) {

                SensorDetector detector = callback.getDetector();
                if (SensorDetector.getEvaluator(detector) != null && SensorDetector.getValuesGenerator(detector) != null) {

                    EvaluationParams parms = SensorDetector.getValuesGenerator(detector).getParams();
                    if (parms != null) {

                        // View size is refreshed on every event so the scroll below follows layout
                        // changes.
                        parms.setViewWidth(view.getWidth());
                        parms.setViewHeight(view.getHeight());

                        // Update for X axis.

                        ValuesGenerator generator = SensorDetector.getValuesGenerator(detector);
                        BaseValuesGenerator baseGenerator = (BaseValuesGenerator) generator;
                        float offset = SensorDetector.getEvaluator(detector).offsetX(view);
                        // Example: screen 1080, view 360, offsetX 0.5 so offset 180; origin = 360
                        // - 180*360/360 = 180, factor = 360/1440 = 0.25, scrollX = 180*0.25/2 =
                        // 22.5.
                        float origin = (baseGenerator.getParams().getScreenWidth() - baseGenerator.getParams().getViewWidth()) / 2f;

                        float factor = 0;
                        switch (0) {
                            default:
                            case 0:
                                origin -= (offset * baseGenerator.getParams().getViewWidth()) / 360;
                                factor = generator.getParams().getViewWidth() / (generator.getParams().getScreenWidth() + generator.getParams().getViewWidth() * 1F);
                                parms.setScrollX(origin * factor * 1f / 2);
                                break;
                        }

                        // Update for Y axis.

                        generator = SensorDetector.getValuesGenerator(detector);
                        baseGenerator = (BaseValuesGenerator) generator;
                        offset = SensorDetector.getEvaluator(detector).offsetY(view);
                        // Same steps as the X axis, with heights in place of widths.
                        origin = (baseGenerator.getParams().getScreenHeight() - baseGenerator.getParams().getViewHeight()) / 2f;

                        factor = 0;
                        switch (0) {
                            default:
                            case 0:
                                origin -= (offset * baseGenerator.getParams().getViewHeight()) / 360;
                                factor = generator.getParams().getViewHeight() / (generator.getParams().getScreenHeight() + generator.getParams().getViewHeight() * 1F);
                                parms.setScrollY(origin * factor * 1f / 2);
                                break;
                        }


                        // The listener gets the same params instance on every event, so values it
                        // keeps are overwritten by the next event.
                        if (SensorDetector.getListener(detector) != null) {
                            SensorDetector.getListener(detector).onValues(view, parms);
                        }
                    }
                }
            }
        }
        // Recorded even when the update above is skipped, so the next interval is measured from
        // this event.
        lastTimestamp = event.timestamp;
    }
}
